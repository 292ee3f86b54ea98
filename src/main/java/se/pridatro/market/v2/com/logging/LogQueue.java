/*
 * Keeps pending log frames in an app-private text file, one line per frame in the form key,JSON,
 * where the key is the System.nanoTime value at save time. saveBlocking appends a line, getAll
 * rereads and parses the whole file, removeAll empties it, and remove rewrites it without one key.
 * A static entry count, shared by every caller, is cached beside the file and set to -1 to force a
 * recount on the next getSize. File access runs under the static lock, and a save is refused once
 * 100 entries are held.
 */
package se.pridatro.market.v2.com.logging;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.logging.messages.MessageFrameObject;
import se.pridatro.market.v2.util.gson.GsonJson;

public class LogQueue implements LogMessageQueue {

    /**
     * Singleton Pattern
     */
    private Context context;
    /**
     * Published through double-checked locking in instance; volatile makes the finished object
     * visible to threads that skip the synchronized block.
     */
    private static volatile LogQueue mInstance;
    /**
     * -1 means unknown, so getSize rereads the file; being static, the count is shared by all
     * instances.
     */
    private static int size = -1;
    /**
     * Reentrant monitor: saveBlocking already holds it when it calls getSize, which takes it
     * again.
     */
    private final static Object lock = new Object();

    protected LogQueue(Context context) {
        synchronized (lock){
            this.context = context;
        }
    }

    public static LogQueue instance(Context context){
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    // Only the application context is kept, so the singleton holds no
                    // shorter-lived context, and contexts passed on later calls are ignored.
                    mInstance = new LogQueue(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private String getLogFilePath() {
        return context.getFilesDir() + "/log_message_queue";
    }

    public int getSize() {
        synchronized (lock){
            // On the first call or after removeAll, the file is parsed once to count entries;
            // later calls return the cached value that incSize keeps current.
            if (size == -1)
                size = getAll().size();
            return size;
        }
    }

    private void incSize() {
        size++;
    }

    private void resetSize() {
        size = -1;
    }

    public synchronized boolean saveBlocking(MessageFrameObject value) {
        // The nanosecond clock as a decimal string has no comma, so the line splits cleanly at its
        // first comma when read back.
        return saveBlocking(System.nanoTime() + "", value);
    }

    private synchronized boolean saveBlocking(String key, MessageFrameObject value) {
        synchronized (lock) {
            // With the limit at 100, a queue holding 100 entries rejects the save and returns
            // false without touching the file.
            if (getSize() >= getMaxSize()) {
                return false;
            }
            try {
                File csv = new File(getLogFilePath());
                FileOutputStream outputStream = new FileOutputStream(csv, true);
                OutputStreamWriter osr = new OutputStreamWriter(outputStream);
                try {
                    // Each record is preceded by a newline, so the file starts with an empty line,
                    // which getAll skips because it has no comma.
                    osr.append("\n");
                    osr.append(key).append(",").append(GsonJson.strictGson.toJson(value));
                    osr.flush();
                } finally {
                    try {
                        osr.close();
                    } finally {
                        outputStream.close();
                    }
                }
                // Counted only after the write and both closes succeed; an IOException leaves the
                // count unchanged and returns false.
                incSize();
            } catch (IOException e) {
                Logger.local().INFO.log(e);
                return false;
            }
            return true;
        }
    }

    public Map<String, MessageFrameObject> getAll() {
        synchronized (lock) {
            Map<String, MessageFrameObject> o = new HashMap<>();
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(new File(getLogFilePath()));
                Scanner scan = new Scanner(inputStream);
                while (scan.hasNext()) {
                    String line = scan.nextLine();
                    // Lines without a comma, such as the leading empty line or the content of a
                    // cleared file, are skipped.
                    if (line.contains(",")) {
                        // A limit of 2 splits only at the first comma, keeping commas inside the
                        // JSON intact: "12,{"a":1,"b":2}" gives key "12" and the full object.
                        String[] keyAndJson = line.split(",", 2);
                        MessageFrameObject me = GsonJson.strictGson.fromJson(keyAndJson[1], MessageFrameObject.class);
                        o.put(keyAndJson[0], me);
                    }
                }
                scan.close();
                inputStream.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A missing file yields an empty map; other I/O errors are printed and the map built
            // so far is returned.
            return o;
        }
    }

    public boolean removeAll() {
        synchronized (lock) {
            PrintWriter writer;
            File csv = new File(getLogFilePath());
            if (csv.isFile()) {
                try {
                    // Opening a PrintWriter on the file truncates it to zero length; the file
                    // itself stays.
                    writer = new PrintWriter(csv);
                    writer.print("");
                    writer.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The count is reset even when no file exists, so the next getSize recounts.
            resetSize();
            return true;
        }
    }

    public synchronized boolean remove(@Nullable String keyForNext) {
        // Read-modify-write: the remaining entries are held in memory, the file is emptied, and
        // each entry is appended again under its old key, in HashMap iteration order rather than
        // the old file order.
        Map<String, MessageFrameObject> log = getAll();
        if (log.remove(keyForNext) != null) {
            removeAll();
            for (Map.Entry<String, MessageFrameObject> entry : log.entrySet()) {
                saveBlocking(entry.getKey(), entry.getValue());
            }
            return true;
        }
        // An absent key leaves the file untouched.
        return false;
    }

    /**
     * How many log post can you store without a connection.
     */
    protected int getMaxSize() {
        return 100;
    }
}
