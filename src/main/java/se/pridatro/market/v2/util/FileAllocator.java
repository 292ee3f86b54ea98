/*
 * Chooses storage directories for files and caches by comparing the free space that StatFs
 * reports. The location getters list the external app directory first and the internal one second,
 * and fall back to internal alone when there is no external directory. getRecommendFileLocation
 * creates each candidate and picks the one with the most free bytes. hasEnoughSpace requires each
 * checked cache directory to hold the larger of a 50 MiB floor and twice the requested size.
 */
package se.pridatro.market.v2.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;

/**
 * Finds disk locations with enough free space.
 *
 */
public class FileAllocator {

    /**
     * Floor of 50 MiB (52,428,800 bytes) that must stay free whatever the requested size.
     */
    public static final long MIN_FREE_DISK_SPACE = 50 * 1024 * 1024;
    /**
     * Multiplier on the requested size, so a write needs twice its size free.
     */
    public static final double MIN_FREE_DISK_QUOTA = 2.0;

    @Inject
    public FileAllocator() {
    }

    /**
     * looks for possible alternative locations
     */
    public List<String> getFileLocation(Context context) {

        File ext = context.getExternalFilesDir(null);
        if (ext == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so only the
            // internal directory is offered.
            return Collections.singletonList(context.getFilesDir().getAbsolutePath());
        }

        String lExt = ext.getAbsolutePath();

        String lInt = context.getFilesDir().getAbsolutePath();

        return Arrays.asList(lExt, lInt);
    }

    /**
     * looks for possible alternative cache location
     *
     */
    public List<String> getCacheFileLocation(Context context) {

        File ext = context.getExternalCacheDir();
        if (ext != null) {
            String lExt = ext.getAbsolutePath();

            String lInt = context.getCacheDir().getAbsolutePath();

            return Arrays.asList(lExt, lInt);
        } else {
            return Collections.singletonList(context.getCacheDir().getAbsolutePath());
        }

    }

    public boolean hasEnoughSpace(Context context, long size) {
        if (!hasEnoughSpace(context.getCacheDir(), size)) {
            return false;
        }

        //check all possible cache dir incase some of them is in different file system
        if (Build.VERSION.SDK_INT >= 19) {
            // Covers the primary external cache and any secondary volumes. Null entries are
            // skipped, as are directories that do not exist, instead of failing the check.
            for (File dir : context.getExternalCacheDirs()) {
                if (dir != null && dir.exists()) {
                    if (!hasEnoughSpace(dir, size)) {
                        return false;
                    }
                }
            }
            return true;
        }

        // Below API 19 the check also fails when there is no external cache directory at all.
        return context.getExternalCacheDir() != null && hasEnoughSpace(context.getExternalCacheDir(), size);
    }

    protected boolean hasEnoughSpace(File dir, long size) {
        double bytesAvailable = bytesAvailable(dir.getPath());
        // Example: a size of 10 MiB gives max(50 MiB, 20 MiB) = 50 MiB, and a size of 40 MiB gives
        // 80 MiB. Free space must be strictly greater than this.
        double minSpace = Math.max(MIN_FREE_DISK_SPACE, size * MIN_FREE_DISK_QUOTA);
        return bytesAvailable > minSpace;
    }

    /**
     * looks for possible alternative locations and returns the one with the most free space
     */
    public String getRecommendFileLocation(Context context, boolean isCache) {

        // Starting at 0 means a path reporting 0 bytes, including a failed stat, is never chosen.
        // If every path reports 0, the result is null.
        long best = 0;
        String bestPath = null;

        List<String> paths = isCache ? getCacheFileLocation(context) : getFileLocation(context);

        for (String path : paths) {
            // The directory is created first so StatFs can inspect it. If external storage is
            // unmounted, mkdirs fails, the stat reports 0 and the next path wins.
            if (!new File(path).isDirectory())
                new File(path).mkdirs(); //if external is not mounted use next path
            // Ties keep the earlier path, so external wins over internal when both have equal free
            // space.
            if (bytesAvailable(path) > best) {
                best = bytesAvailable(path);
                bestPath = path;
            }
        }

        return bestPath;

    }


    /**
     * How much room is left in dir
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public long bytesAvailable(String dir) {

        StatFs stats;
        try {
            stats = new StatFs(dir);

            // Older platforms only have the int getters, which are widened to long before
            // multiplying so the product does not overflow int.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
            } else {
                return stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
            }
        } catch (Exception e) {
            Logger.i.log("stat failed on " + dir, e);
            // Any stat failure is logged and counted as no free space.
            return 0;
        }

    }

}
