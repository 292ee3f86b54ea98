/*
 * Immutable value describing one state or progress change of a package's download, carrying the
 * two sizes and the file path; DownloadObservable builds these from broadcast extras.
 */
package se.pridatro.market.v2.services.download;

public class DownloadEvent {

    private final EventType eventType;
    /**
     * DownloadObservable sets both sizes to 0 when the broadcast lacks them.
     */
    private final long downloadedSize;
    private final long totalSize;
    private final String packageName;
    private final String path;

    /**
     * In the argument order, the package name comes before the sizes and the path, unlike the
     * field order.
     */
    public DownloadEvent(EventType eventType, String packageName, long downloadedSize, long totalSize, String path) {
        this.eventType = eventType;
        this.packageName = packageName;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.path = path;
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "DownloadEvent{" +
                "event=" + eventType +
                ", packageName=" + packageName +
                ", downloadedSize=" + downloadedSize +
                ", totalSize=" + totalSize +
                ", path='" + path + '\'' +
                '}';
    }

    /**
     * Constant names must match the "e" broadcast extra exactly, because DownloadObservable
     * converts that extra with valueOf.
     */
    public enum EventType {
        DOWNLOAD_STARTED,
        DOWNLOADING,
        CANCEL,
        ERROR,
        INSTALL_PENDING,
        DOWNLOAD_FLOW_COMPLETED,
    }

}
