/*
 * Carries one step of a download flow: either a bare status, or a DownloadEvent, which always sets
 * the status to DOWNLOADING.
 */
package se.pridatro.market.v2.gui.components.downloadapp;

import se.pridatro.market.v2.services.download.DownloadEvent;

public class ProgressEvent {

	private DownloadStatus status;
	private DownloadEvent downloadEvent;

	public ProgressEvent(DownloadStatus status) {
		this.status = status;
	}

	public ProgressEvent(DownloadEvent event) {
		this.downloadEvent = event;
		this.status = DownloadStatus.DOWNLOADING;
	}

	public ProgressEvent(DownloadEvent.EventType event, String packageName) {
		// Zero for both numeric fields and null for the last one, so only the event type and the
		// package name carry meaning.
		this(new DownloadEvent(event, packageName, 0L, 0L, null));
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public DownloadEvent getDownloadEvent() {
		return downloadEvent;
	}
}
