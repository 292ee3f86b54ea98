/*
 * Coordinates one activity's update flow: an update prompt, a download started on confirmation,
 * and a progress dialog. The constructor prepares both fragments with their arguments and
 * subscribes to their dialog events; start then adds the prompt. ON_POSITIVE begins the download
 * and swaps the prompt for the progress dialog, and dismissing the progress dialog brings the
 * prompt back. ON_NEGATIVE removes both dialogs unless the update is forced, and every prompt
 * event is forwarded to updateDialogObservable. Dialog tags are derived from the activity class,
 * so static methods can look them up without a manager.
 */
package se.pridatro.market.v2.gui.dialogs.update;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Intent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.gui.dialogs.DialogEvent;
import se.pridatro.market.v2.gui.dialogs.DialogObservable;
import se.pridatro.market.v2.services.account.PersistentAccountInfo;
import se.pridatro.market.v2.services.download.ApkInstallerBroadcastReceiver;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.update.UpdateEvent;
import se.pridatro.market.v2.util.rx.RxUtils;

public class UpdateDialogFragmentManager {

    private FragmentManager fragmentManager;

    private Activity activity;

    private DownloadObservable downloadObservable;

    private DownloadRequest downloadRequest;

    private ProgressDialogFragment progressDialogFragment;

    private UpdateDialogFragment updateDialogFragment;

    /**
     * Forwards each update-dialog event to subscribers of getUpdateDialogObservable; because it is
     * a PublishSubject, events emitted before someone subscribes are not replayed.
     */
    private PublishSubject<DialogEvent> updateDialogObservable = PublishSubject.create();

    private String progressDialogId;

    private String updateDialogId;


    public UpdateDialogFragmentManager(Lifecycle lifecycle, Activity activity, UpdateEvent event, DownloadObservable downloadObservable, DownloadRequest downloadRequest) {
        this.activity = activity;
        fragmentManager = activity.getFragmentManager();

        this.downloadObservable = downloadObservable;
        this.downloadRequest = downloadRequest;

        updateDialogFragment = new UpdateDialogFragment();
        updateDialogId = getUpdateDialogId(activity);
        UpdateDialogFragment.IntentWrapper dialogIntentWrapper = new UpdateDialogFragment.IntentWrapper();
        dialogIntentWrapper.contentText.set(event.updateText);
        dialogIntentWrapper.isForceUpdate.set(event.type == UpdateEvent.UpdateType.FORCE);
        dialogIntentWrapper.write(updateDialogFragment);


        progressDialogFragment = new ProgressDialogFragment();
        progressDialogId = getProgressDialogId(activity);
        ProgressDialogFragment.IntentWrapper progressIntentWrapper = new ProgressDialogFragment.IntentWrapper();
        // The package name serves as the download id and matches the id passed to beginDownload,
        // so the progress dialog observes this same download.
        progressIntentWrapper.downloadId.set(activity.getPackageName());
        progressIntentWrapper.write(progressDialogFragment);


        // Subscriptions are selected by dialog tag and tied to the given lifecycle.
        DialogObservable dialogObservable = new DialogObservable(activity, lifecycle);

        dialogObservable.asObservable(progressDialogId)
                .filter(dialogEvent -> dialogEvent == DialogEvent.ON_DISMISS)
                .subscribe(
                        ignored -> replaceTransaction(progressDialogFragment, updateDialogFragment, updateDialogId),
                        Logger.w::log
                );

        dialogObservable.asObservable(updateDialogId)
                .subscribe(
                        dialogEvent -> {

                            if (dialogEvent == DialogEvent.ON_POSITIVE) {
                                startDownload();
                                showProgressDialog();
                            } else if (dialogEvent == DialogEvent.ON_NEGATIVE) {
                                // For a forced update, the negative choice leaves both dialogs in
                                // place, but the event is still forwarded below.
                                if (event.type != UpdateEvent.UpdateType.FORCE) {
                                    remove(updateDialogId)
                                            .remove(progressDialogId);
                                }
                            }

                            updateDialogObservable.onNext(dialogEvent);

                        },
                        Logger.w::log
                );

    }


    /**
     * Call this after construction; add skips the prompt if a fragment already holds its tag.
     */
    public void start() {
        add(updateDialogFragment, updateDialogId);
    }

    private void showProgressDialog() {
        replaceTransaction(updateDialogFragment, progressDialogFragment, progressDialogId);
    }

    private void startDownload() {
        String title = activity.getString(R.string.update);

        Intent onClickIntent = new Intent();
        // The pending intent reopens this same activity class, and FLAG_UPDATE_CURRENT refreshes
        // the extras of an existing matching pending intent.
        onClickIntent.setClass(activity, activity.getClass());

        PendingIntent activityIntent = PendingIntent.getActivity(activity, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent installerIntent = ApkInstallerBroadcastReceiver.getPreparedIntent(activity);
        // The request is built with addDownloadOdpa and the stored user id as the tracking uid;
        // successful results are ignored and errors go to the standard error consumer.
        downloadObservable.beginDownload(
                0,
                activity.getPackageName(),
                title,
                "",
                downloadRequest.builder().addDownloadOdpa()
                        .addTrackingUid(new PersistentAccountInfo(activity).getUserId())
                        .asObservable(),
                activityIntent,
                installerIntent
        ).subscribe(
                Functions.emptyConsumer(),
                RxUtils.getStandardErrorConsumer()
        );

    }


    private UpdateDialogFragmentManager add(DialogFragment fragment, String tag) {
        // Checking both the tag and isAdded prevents adding the prompt twice, for example when
        // start runs again or a fragment with that tag already exists.
        if (fragmentManager.findFragmentByTag(tag) == null && !fragment.isAdded()) {
            fragmentManager
                    .beginTransaction()
                    .add(fragment, tag)
                    .show(fragment)
                    .commitAllowingStateLoss();
        }

        return this;
    }

    private UpdateDialogFragmentManager remove(String tag) {
        // A missing tag is ignored, so removing a dialog that is already closed does nothing.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        return this;
    }

    private UpdateDialogFragmentManager replaceTransaction(DialogFragment oldFragment, DialogFragment newFragment, String newFragmentTag) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The removal is queued on the same transaction as the addition below.
        if (oldFragment.isAdded()) {
            transaction.remove(oldFragment);
        }

        if (fragmentManager.findFragmentByTag(newFragmentTag) == null && !newFragment.isAdded()) {
            transaction.add(newFragment, newFragmentTag)
                    .show(newFragment)
                    .commitAllowingStateLoss();
        }
        return this;
    }

    public Observable<DialogEvent> getUpdateDialogObservable() {
        // Passing through a Flowable with BUFFER and back gives callers a plain Observable of the
        // same events.
        return updateDialogObservable.toFlowable(BackpressureStrategy.BUFFER).toObservable();
    }


    /**
     * Returns true if either dialog tag is present in the activity's fragment manager; being
     * static, it can be called before any manager exists.
     */
    public static boolean isShowingDialogsInCurrentActivity(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag(getProgressDialogId(activity)) != null
                || activity.getFragmentManager().findFragmentByTag(getUpdateDialogId(activity)) != null;
    }

    public static String getUpdateDialogId(Activity activity) {
        // Each tag is a fixed prefix followed by the canonical class name, so every activity class
        // gets its own pair, and the two prefixes differ, which keeps the tags apart.
        return "progressDialogId" + activity.getClass().getCanonicalName();
    }

    public static String getProgressDialogId(Activity activity) {
        return "updateDialogId" + activity.getClass().getCanonicalName();
    }

}
