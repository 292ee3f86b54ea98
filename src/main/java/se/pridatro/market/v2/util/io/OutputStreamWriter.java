/*
 * Wraps an OutputStream for writing: skip emits a run of zero bytes and writeLong emits a long as
 * eight bytes, lowest byte first. Each method, and flush, returns the writer so calls can be
 * chained.
 */
package se.pridatro.market.v2.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamWriter {

    protected OutputStream os;

    public OutputStreamWriter(OutputStream os) {

        this.os = os;
    }

    public OutputStreamWriter skip(long num) throws IOException {

        // The count must fit an int array length, because the zero-filled buffer is allocated
        // whole and written in one call.
        if (num >= Integer.MAX_VALUE) {

            throw new IOException("Can't skip more then MAX_INT chars.");
        }

        byte[] buf = new byte[(int) num];
        os.write(buf);

        return this;
    }

    // Writes the value as eight little-endian bytes
    public OutputStreamWriter writeLong(long value) throws IOException {

        // OutputStream.write keeps only the low eight bits of its int argument, so each unsigned
        // shift selects the next byte.
        os.write((int) value);
        os.write((int) (value >>> 8));
        os.write((int) (value >>> 16));
        os.write((int) (value >>> 24));
        os.write((int) (value >>> 32));
        os.write((int) (value >>> 40));
        os.write((int) (value >>> 48));
        os.write((int) (value >>> 56));

        return this;
    }

    public OutputStreamWriter flush() throws IOException {

        os.flush();

        return this;
    }
}
