/*
 * Wraps an InputStream for reading: skip advances past a byte count and readLong builds a long
 * from eight bytes. Both end with an EOFException when the stream runs out before they finish.
 * skip returns the reader so calls can be chained.
 */
package se.pridatro.market.v2.util.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamReader {

    protected InputStream is;

    public InputStreamReader(InputStream is) {

        this.is = is;
    }

    public InputStreamReader skip(long num) throws IOException {

        long left = num;
        while (left > 0) {
            long n = is.skip(left);
            // InputStream.skip may return 0 before the stream has ended. Reading one byte either
            // makes progress or throws EOFException, so the loop cannot spin.
            if (n <= 0) {
                read();
                n = 1;
            }
            left -= n;
        }

        return this;
    }

    // Reads eight bytes as a little-endian long
    public long readLong() throws IOException {
        long value = 0L;
        value |= ((read() & 0xFFL)   ) ;
        value |= ((read() & 0xFFL) << 8);
        value |= ((read() & 0xFFL) << 16);
        value |= ((read() & 0xFFL) << 24);
        value |= ((read() & 0xFFL) << 32);
        value |= ((read() & 0xFFL) << 40);
        value |= ((read() & 0xFFL) << 48);
        value |= ((0xFFL & read()) << 56);
        return value;
    }

    private int read() throws IOException {

        int val = is.read();

        if (val == -1) {

            throw new EOFException();
        }

        return val;
    }
}
