/*
 * Non-cancelable dialog that shows the progress of a download named in its arguments and closes
 * itself when the download flow finishes. onCreate reads the downloadId slot, gets a
 * lifecycle-bound event stream from the injected DownloadObservable, passes it to the progress
 * component, and dismisses the dialog on the DOWNLOAD_FLOW_COMPLETED event.
 */
package se.pridatro.market.v2.gui.dialogs.update;

import android.app.Fragment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.components.SimpleProgressComponent;
import se.pridatro.market.v2.gui.dialogs.AbstractDialogFragment;
import se.pridatro.market.v2.services.download.DownloadEvent;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.util.StringUtils;

public class ProgressDialogFragment extends AbstractDialogFragment {

    @Inject
    protected DownloadObservable downloadObservable;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_download;
    }

    @Override
    protected void onCreate(@Nullable View view) {
        IntentWrapper wrapper = new IntentWrapper().read(this);
        // Back presses and outside taps cannot close it, so only the completion event dismisses
        // it.
        setCancelable(false);

        String title = StringUtils.safeLoadString(getContext(), R.string.Downloading___, getResources().getString(R.string.update));
        ((TextView) getView().findViewById(R.id.title)).setText(title);

        SimpleProgressComponent component = (SimpleProgressComponent) view.findViewById(R.id.update_odpa_component);

        // downloadId defaults to null; UpdateDialogFragmentManager writes the package name here,
        // which is the same id it passes to beginDownload.
        Observable<DownloadEvent> eventObservable = downloadObservable.getObservable(wrapper.downloadId.get(), getPridatroLifecycle());

        component.applyDownloadObservable(eventObservable);

        eventObservable.map(DownloadEvent::getEventType)
                .filter(DownloadEvent.EventType.DOWNLOAD_FLOW_COMPLETED::equals)
                .subscribe(
                        eventType -> dismissAllowingStateLoss(),
                        Logger.c::log
                );
    }

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        public Slot<String> downloadId = new Slot<>(this, String.class, "downloadId", null);

        @Override
        public IntentWrapper read(Fragment fragment) {
            super.read(fragment);
            return this;
        }

    }
}
