/*
 * Keeps cache entries as files under the app cache directory, with one subdirectory per group and
 * one file per key, named by the MD5 of keyToString. Each file holds a 512-byte header of five
 * longs (magic, change time, creation time and two lifetimes) followed by the payload that
 * subclasses write in writeData and parse in readData. put removes any file with the same hash in
 * every group before writing. get finds the file, checks the header and reports the two lifetime
 * tests, and clear deletes the files of whole groups. syncObject guards file lookup and deletion,
 * and currentDiskUsage counts the bytes stored.
 */
package se.pridatro.market.v2.model.sources.cache;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.util.io.InputStreamReader;
import se.pridatro.market.v2.util.io.OutputStreamWriter;

public abstract class SimpleCache<K, T> implements Cache<K, T>
{
    /**
     * Written as the first long of every file; readHeader throws when a file starts with anything
     * else, so get treats that file as a miss.
     */
    protected static final long MAGIC_NUMBER = 2019860094079627257l;

    public static class SimpleCacheResult<T> implements Cache.Result<T>
    {
        private T value;
        private boolean timeToLive;
        private boolean maxTimeout;

        public SimpleCacheResult(T value, boolean ttl, boolean maxTimeout)
        {
            this.value = value;
            this.timeToLive = ttl;
            this.maxTimeout = maxTimeout;
        }

        @Override
        public T get()
        {
            return value;
        }

        @Override
        public boolean validTimeToLive()
        {
            return timeToLive;
        }

        @Override
        public boolean validMaxTimeToLive()
        {
            return maxTimeout;
        }
    }

    protected static class CacheMeta
    {
        private final long lastChangeTime;
        private final long createdTime;
        private final long timeToLive;
        private final long maxTimeToLive;

        public CacheMeta(final long lastChangeTime, final long createdTime,
            final long timeToLive, final long maxTimeToLive)
        {
            this.lastChangeTime = lastChangeTime;
            this.createdTime = createdTime;
            this.timeToLive = timeToLive;
            this.maxTimeToLive = maxTimeToLive;
        }
    }

    /**
     * Shared lock for file lookup, deletion, creation and the usage counter across the io threads
     * that put runs on.
     */
    protected final Object syncObject = new Object();
    /**
     * Total bytes of group files. It is recomputed at construction and after clear, lowered when
     * put replaces a file and raised by each newly written file's full size.
     */
    protected long currentDiskUsage = 0;

    private final File root;

    public SimpleCache(final Context context, final String name)
    {
        this.root = new File(context.getCacheDir().getAbsolutePath() + File.separator + name);

        if (!root.isDirectory())
        {
            root.mkdirs();
        }
        currentDiskUsage = calcDiskUsage();
    }

    /**
     * Sums the file sizes exactly one level below each group directory; loose files in the root
     * and nested directories are not counted.
     */
    private long calcDiskUsage()
    {
        long result = 0;
        for (File group : root.listFiles())
        {
            if (group.isDirectory())
            {
                for (File file : group.listFiles())
                {
                    synchronized (syncObject)
                    {
                        result += file.isFile() ? file.length() : 0;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs on the subscribing thread, since no scheduler is applied. Groups are matched by name,
     * so modes sharing a group name clear each other's entries.
     */
    @Override public Observable<Boolean> clear(final Mode... groups)
    {
        return Observable.create((subscriber) -> {
            for (final Mode group : groups)
            {
                final File groupDirectory = new File(root.getAbsolutePath() + File.separator + group.group());
                if (groupDirectory.isDirectory())
                {
                    for (final File file : groupDirectory.listFiles())
                    {
                        synchronized (syncObject)
                        {
                            if (file.isFile())
                            {
                                file.delete();
                            }
                        }
                    }
                }
            }
            currentDiskUsage = calcDiskUsage();
            subscriber.onNext(true);
            subscriber.onComplete();
        });
    }

    /**
     * Deletes the key's file only when exactly one group holds it, and returns whether a file was
     * deleted; currentDiskUsage is not changed here.
     */
    public boolean remove(final K key)
    {
        final String hash = calcHash(key);
        synchronized (syncObject)
        {
            final File file = findCacheFile(hash);
            if (file != null && file.exists())
            {
                Logger.local().DEBUG.log("Delete old version of file: " + file);
                return file.delete();
            }
        }

        return false;
    }

    @Override public Observable<Boolean> put(final Mode group, final K key, final T data)
    {
        // Runs on the io scheduler, unlike get and clear.
        return Observable.<Boolean>create((subscriber) -> {
            final String hash = calcHash(key);
            final String hashKey = hash + " (" + key + ")";

            // A null hash means MD5 is unavailable and the key cannot be named, so the put ends
            // with an error instead of a value.
            if (hash == null)
            {
                Logger.local().VERBOSE.log("Detected error when putting data. Failed to calculate MD5 for: " + hashKey);
                subscriber.onError(new Exception("Fail to calc MD5."));
                return;
            }

            FileOutputStream fileOutputStream = null;
            try
            {
                final File cacheFile;

                synchronized (syncObject)
                {
                    // The old file is removed from whatever group holds it, because leaving it
                    // while writing into another group would give findCacheFile two copies, which
                    // it deletes as a conflict.
                    final File file = findCacheFile(hash);
                    if (file != null && file.isFile())
                    {
                        currentDiskUsage -= file.length();
                        Logger.local().DEBUG.log("Delete old version of file: " + file);
                        file.delete();
                    }

                    final File cacheDirectory = new File(root.getAbsolutePath() + File.separator + group.group());
                    cacheDirectory.mkdirs();
                    cacheFile = new File(cacheDirectory.getAbsolutePath() + File.separator + hash);
                    fileOutputStream = new FileOutputStream(cacheFile);
                    // The file is created and its header written while holding the lock; the
                    // payload is written outside it, so a slow writeData does not hold up other
                    // calls that need the lock.
                    writeHeader(fileOutputStream, group.timeToLive(), group.maxTimeToLive());
                }
                // A false result from writeData is still emitted as the value, and the file stays
                // on disk with whatever was written.
                final boolean written = writeData(data, fileOutputStream);
                closeStream(fileOutputStream);
                synchronized (syncObject)
                {
                    // Usage grows by the whole file size including the header, e.g. 512 + 300 =
                    // 812 bytes for a 300-byte payload.
                    currentDiskUsage += cacheFile.length();
                }
                subscriber.onNext(written);
                subscriber.onComplete();
            }
            catch (final Exception e)
            {
                // Any failure, including a FileOutputStream that could not be opened, closes the
                // stream if one exists and forwards the exception.
                Logger.local().VERBOSE.log("Detected error when put data, got: " + e.getMessage() + ", for: " + hashKey);
                closeStream(fileOutputStream);
                subscriber.onError(e);
            }

        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Result<T>> get(final K key)
    {
        // No scheduler is applied, so the lookup and the file read happen on the subscribing
        // thread.
        return Observable.create((subscriber) -> {
            final String hash = calcHash(key);
            final String hashKey = hash + " (" + key + ")";

            final File file = findCacheFile(hash);
            FileInputStream fileInputStream = null;

            // A missing file and a file that fails to read (bad magic or a parse error) both end
            // in the same "No cache was found" error.
            if (file != null && file.isFile())
            {
                try
                {
                    fileInputStream = new FileInputStream(file);
                    Logger.local().VERBOSE.log("Open file handler: " + fileInputStream);
                    CacheMeta header = readHeader(fileInputStream);
                    subscriber.onNext(resultMap(readData(fileInputStream), header, hashKey));
                    closeStream(fileInputStream);
                    subscriber.onComplete();
                }
                catch (final Exception e)
                {
                    subscriber.onError(new Exception("No cache was found for: " + hashKey));
                    closeStream(fileInputStream);
                }
            }
            else
            {
                subscriber.onError(new Exception("No cache was found for: " + hashKey));
            }
        });
    }

    /**
     * Close errors are swallowed, so closing never replaces a value or error already sent to the
     * subscriber.
     */
    private void closeStream(final Closeable handler)
    {
        if (handler != null)
        {
            try
            {
                handler.close();
                Logger.local().VERBOSE.log("Close file handler: " + handler);
            }
            catch (final IOException e)
            {
                /* silent */
            }
        }
    }

    private Result<T> resultMap(final T value, final CacheMeta header, final String key)
    {
        Logger.local().DEBUG.log("Get value from SimpleCache for key " + key);
        // Example with PUBLIC: for an entry written at t, a read at t+30 min gets both flags true
        // (t+60 min > now). At t+2 h the first flag is false, while the second stays true until
        // t+365 days.
        return new SimpleCacheResult<>(value, header.lastChangeTime + header.timeToLive > System.currentTimeMillis(),
            header.createdTime + header.maxTimeToLive > System.currentTimeMillis());
    }

    /**
     * Exactly one match is returned. With two or more matches every copy is deleted and null is
     * returned, so conflicting entries count as a miss. Null is also returned when nothing matches
     * or the root is not a directory.
     */
    private File findCacheFile(final String filename)
    {
        // Search all group to find the cache.
        synchronized (syncObject)
        {
            if (root.isDirectory())
            {
                final List<File> result = new ArrayList<>(5);
                final File[] groups = root.listFiles();
                if (groups != null)
                {
                    for (final File group : groups)
                    {

                        if (group.isDirectory())
                        {
                            final File cache = new File(group.getAbsolutePath() + File.separator + filename);
                            if (cache.isFile())
                            {
                                result.add(cache);
                            }
                        }
                    }
                }
                if (result.size() == 1)
                {
                    return result.get(0);
                }
                else
                {
                    for (final File file : result)
                    {
                        file.delete();
                    }
                    return null;
                }
            }
        }
        return null;
    }

    // write header information: magic number, last change time, created time, time to live and max time to live.
    protected void writeHeader(final OutputStream fileOutputStream, final long timeToLive, final long maxTimeToLive)
        throws IOException
    {

        // Both time fields take the current time, from two separate clock reads. The skip of 512 -
        // 5 * 8 = 472 bytes gives the header a fixed size, and readHeader skips the same count, so
        // the two methods must change together.
        new OutputStreamWriter(fileOutputStream)
            .writeLong(MAGIC_NUMBER)
            .writeLong(System.currentTimeMillis())
            .writeLong(System.currentTimeMillis())
            .writeLong(timeToLive)
            .writeLong(maxTimeToLive)
            .skip(512 - 5 * Long.BYTES).flush(); // * 5 because we are writing 5 longs
    }

    protected CacheMeta readHeader(final InputStream inputStream)
        throws IOException
    {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        // A mismatch aborts before any other field is read, and get turns the exception into a
        // cache miss.
        long magicNumber = inputStreamReader.readLong();
        if (magicNumber != MAGIC_NUMBER)
            throw new IOException("Invalid magic number");
        long lastChangeTime = inputStreamReader.readLong();
        long createdTime = inputStreamReader.readLong();
        long timeToLive = inputStreamReader.readLong();
        long maxTimeToLive = inputStreamReader.readLong();
        // Must equal the count that writeHeader skips, or readData would start inside the header
        // or inside the payload.
        inputStreamReader.skip(512 - 5 * Long.BYTES); // * 5 because we are reading 5 longs
        return new CacheMeta(lastChangeTime, createdTime, timeToLive, maxTimeToLive);
    }

    /**
     * Write {@link T} data to {@link OutputStream}
     *
     * @param data data for writing
     * @param outputStream stream to write data in
     * @return returns {@code true} if the data has been written successfully, otherwise {@code false}
     */
    public abstract boolean writeData(T data, OutputStream outputStream);

    /**
     * Create {@link T} from {@link InputStream}
     * @param inputStream source of the {@link T} data
     * @return parsed {@link T}
     */
    public abstract T readData(InputStream inputStream);

    /**
     * Get {@link K} as string
     *
     * @param key key to transform
     * @return key as string
     */
    public abstract String keyToString(K key);

    /**
     * @param key to use
     * @return MD5(key) as string
     */
    public String calcHash(K key)
    {
        try
        {
            // Signum 1 makes the 128-bit digest a non-negative number; in base 32 it needs at most
            // 26 digits, because 26 × 5 = 130 ≥ 128 bits.
            String result = new BigInteger(1, MessageDigest.getInstance("MD5").digest(keyToString(key).getBytes())).toString(32);
            // One leading "0" is added to any shorter result, so a 25-digit value becomes 26
            // characters long.
            return result.length() < 26 ? "0" + result : result;
        }
        catch (final NoSuchAlgorithmException e)
        {
            // Null signals that no MD5 implementation exists; put checks for it and ends with an
            // error.
            return null;
        }
    }
}
