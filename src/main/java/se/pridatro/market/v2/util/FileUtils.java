package se.pridatro.market.v2.util;

import java.io.IOException;

import se.pridatro.market.v2.services.download.CantChangeFilePermissionException;

public class FileUtils {
    /**
     * Mode 644 means the owner can read and write, and everyone else can only read.
     */
    public void setChmod644(final String path) throws CantChangeFilePermissionException {
        try {
            // path is passed as a single argument so it is never split or reinterpreted
            String[] setChmod = {"chmod", "644", path};
            // Returns once the process starts; it does not wait for chmod to finish.
            Runtime.getRuntime().exec(setChmod);
        } catch (IOException e) {
            throw new CantChangeFilePermissionException(path);
        }
    }
}
