/*
 * Coarse states of a flow; ProgressEvent pairs DOWNLOADING with a detailed DownloadEvent.
 */
package se.pridatro.market.v2.gui.components.downloadapp;

public enum DownloadStatus {
	PENDING,
	WAITING,
	DOWNLOADING,
	IDLE
}
