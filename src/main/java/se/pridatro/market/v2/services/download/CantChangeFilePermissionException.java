/*
 * IOException whose message names the file path that could not be made publicly readable.
 */
package se.pridatro.market.v2.services.download;

import java.io.IOException;

public class CantChangeFilePermissionException extends IOException {
    public CantChangeFilePermissionException(String path) {
        super("Can't change permission of file " + path + " to be public readable.");
    }
}
