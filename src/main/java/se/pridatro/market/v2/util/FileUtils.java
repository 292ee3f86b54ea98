package se.pridatro.market.v2.util;

import java.io.IOException;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.services.download.CantChangeFilePermissionException;

public class FileUtils {
    /**
     * Mode 644 means the owner can read and write, and everyone else can only read.
     */
    public void setChmod644(final String path) throws CantChangeFilePermissionException {
        try {
            // path is passed as a single argument so it is never split or reinterpreted
            String[] setChmod = {"chmod", "644", path};
            // Waits for chmod to finish and logs it if it reports an error.
            Process process = Runtime.getRuntime().exec(setChmod);
            try {
                int exitCode = process.waitFor();
                if (exitCode != 0) {
                    Logger.w.log("chmod 644 failed (" + exitCode + "): " + path);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                process.getOutputStream().close();
                process.getInputStream().close();
                process.getErrorStream().close();
            }
        } catch (IOException e) {
            throw new CantChangeFilePermissionException(path);
        }
    }
}
