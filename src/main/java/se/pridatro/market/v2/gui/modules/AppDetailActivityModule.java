/*
 * Drives the app detail page. The module binds ActivityManager to AppDetailActivityManager. In
 * onCreate the manager reads the intent extras, shows the header from a passed tile at once, then
 * loads the detail tile on an io thread and fills in the page on the main thread. Once the detail
 * arrives, setupDownloadButton wires the button to a ButtonState picked by updateButtonState, and
 * runFlow subscribes to the chosen flow. Events from the flows and from the download service both
 * end in onDownloadEvent, which shares the downloadInProgress flag with onProgressEvent so a
 * flow's IDLE cannot reset the button during a download.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import dagger.Module;
import dagger.Provides;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.NoSuchElementException;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.activitys.AppDetailActivity;
import se.pridatro.market.v2.gui.components.CommentsAndRating;
import se.pridatro.market.v2.gui.components.DownloadButtonView;
import se.pridatro.market.v2.gui.components.ExpandableTextView;
import se.pridatro.market.v2.gui.components.appdetail.AppDetailInfoBox;
import se.pridatro.market.v2.gui.components.appdetail.AppDetailScreenShots;
import se.pridatro.market.v2.gui.components.downloadapp.ButtonState;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadFlow;
import se.pridatro.market.v2.gui.components.downloadapp.DownloadStatus;
import se.pridatro.market.v2.gui.components.downloadapp.ProgressEvent;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Download;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Launch;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Purchase;
import se.pridatro.market.v2.gui.components.downloadapp.flow.SubscriptionClub;
import se.pridatro.market.v2.gui.components.downloadapp.flow.Uninstall;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.gui.util.ErrorMessage;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileIdData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.errorhandler.gui.MainComponentErrorHandler;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.model.sources.StaticSource;
import se.pridatro.market.v2.services.download.DownloadEvent;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.packagemanager.PackageObservable;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The app page: the app's detail tile from the server, its screenshots, description, info box,
 * comments and rating, and the download button that gets, buys, opens, updates or uninstalls it.
 */
@Module(
        injects = AppDetailActivity.class,
        complete = false,
        library = true
)
public class AppDetailActivityModule {

    @Provides
    ActivityManager provideActivityManager(AppDetailActivityManager manager) {
        return manager;
    }

    /**
     * Runs the app page for one activity. The flow and helper fields are filled by field injection
     * after the constructor returns, so they are still null in the constructor and can only be
     * used from onCreate on.
     */
    public static class AppDetailActivityManager extends BaseActivityManager {

        @Inject protected Download download;
        @Inject protected Purchase purchase;
        @Inject protected SubscriptionClub subscriptionClub;
        @Inject protected Launch launch;
        @Inject protected Uninstall uninstall;
        @Inject protected PackageAssistant packageAssistant;
        @Inject protected DownloadObservable downloadObservable;
        @Inject protected MyAppsDbAccess myAppsDbAccess;

        /**
         * Set in onCreate before load or any listener can run; load reads it again on each retry.
         */
        private IntentWrapper intentWrapper;
        /**
         * Null until the first detail tile arrives; updateButtonState returns early while it is
         * null.
         */
        private AppDetailTileData appDetail;
        /**
         * Replaced on every updateButtonState call; the click and menu listeners read the field
         * when clicked, so they act on the latest state.
         */
        private ButtonState buttonState;
        /**
         * True from the moment a download starts until the download service reports its end, so
         * the end of a flow does not reset the button while the service still works.
         */
        private boolean downloadInProgress = false;
        /**
         * Copied from the installApp extra and cleared after one automatic run, so a later
         * onAppDetail does not start the install again while the extra stays in the intent.
         */
        private boolean installRequested;

        @Inject
        public AppDetailActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout has to be set before any findViewById below, including the ones in
            // showHeader and load.
            activity.setContentView(R.layout.activity_appdetail);

            intentWrapper = new IntentWrapper();
            intentWrapper.read(activity.getIntent());
            installRequested = intentWrapper.installApp.get();

            // A tile click hands over the tile's data, so the header shows at once.
            AppTileIdData app = intentWrapper.app.get();
            // An id-only AppTileIdData, such as one built by IntentWrapper.appId, carries no title
            // or icon, so the header waits for the detail tile.
            if (app instanceof AppTileData) {
                showHeader((AppTileData) app);
            }

            // Retry runs the whole load again, and its showLoading hides the error box.
            activity.findViewById(R.id.appdetail_retry).setOnClickListener(v -> load());
            load();
        }

        /**
         * Fetches the app's detail tile by app id, or by package name when only that is known.
         */
        protected void load() {
            ListTileRequestData request = new ListTileRequestData();
            AppTileIdData app = intentWrapper.app.get();
            // An app in the extra sends its numeric id as a string, so appId 42 becomes "42".
            // Otherwise the package name goes into the same appId field, and with neither extra
            // set the request carries null.
            request.appId = app != null ? String.valueOf(app.appId) : intentWrapper.appPackageName.get();
            request.extendResult = true;

            // Only the error box and the spinner change here; the content keeps its visibility,
            // which is hidden after an earlier showError.
            showLoading();
            // Uses only the first emission of the source. After Result.asThrows the stream carries
            // the tile list, and the map keeps its first AppDetailTileData. The request runs on
            // the io scheduler and both outcomes arrive on the main thread, where views may be
            // changed.
            new AppTileSource(activity)
                    .asSource(request, new MainComponentErrorHandler(activity))
                    .asObservable()
                    .take(1)
                    .compose(Result.asThrows())
                    .map(list -> {
                        for (TileData tile : list) {
                            if (tile instanceof AppDetailTileData) {
                                return (AppDetailTileData) tile;
                            }
                        }
                        // An empty list, or a list with no detail tile, ends here; showError
                        // recognises NoSuchElementException and shows the no-apps text instead of
                        // the generic message.
                        throw new NoSuchElementException("No detail tile for " + request.appId);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAppDetail, this::showError);
        }

        /**
         * Main-thread success path of load: it stores the tile for the button code, swaps the
         * spinner and error box for the content, then fills every section from the same tile.
         */
        protected void onAppDetail(AppDetailTileData detail) {
            appDetail = detail;
            activity.findViewById(R.id.appdetail_loading).setVisibility(View.GONE);
            activity.findViewById(R.id.appdetail_error).setVisibility(View.GONE);
            activity.findViewById(R.id.appdetail_content).setVisibility(View.VISIBLE);

            // The opener's click time gives the time from click to shown page. A click at 1000 and
            // arrival at 1800 on the same millisecond clock logs 800; without the extra nothing is
            // tracked.
            Long clickedTime = intentWrapper.clickedTime.get();
            if (clickedTime != null) {
                pridatroTracker.trackTime("LoadingTime", "AppDetail", System.currentTimeMillis() - clickedTime);
            }

            showHeader(detail);
            ((ExpandableTextView) activity.findViewById(R.id.appdetail_description)).setText(detail.description);

            // One StaticSource wraps the single detail tile and is shared by the screenshots, info
            // box and comments, so all three show the same data without another request.
            StaticSource<AppTileIdData> source = new StaticSource<>(detail);
            ((AppDetailScreenShots) activity.findViewById(R.id.appdetail_screenshots)).applyAppTile(source);
            ((AppDetailInfoBox) activity.findViewById(R.id.appdetail_infobox)).applyTileSource(source);
            ((CommentsAndRating) activity.findViewById(R.id.appdetail_comments)).applyAppTile(source, intentWrapper.shallOpenRatingDialog.get());

            // Must come after appDetail is set, because the button setup and updateButtonState
            // read it.
            setupDownloadButton();
        }

        /**
         * Runs twice on the usual path, first with the tile from the intent and then with the
         * detail tile, which overwrites it. A price of 0 or an empty display string shows the Free
         * text; otherwise the display string is shown as it is.
         */
        protected void showHeader(AppTileData app) {
            ((TextView) activity.findViewById(R.id.appdetail_title)).setText(app.title);
            ((TextView) activity.findViewById(R.id.appdetail_company)).setText(app.company);
            ((RatingBar) activity.findViewById(R.id.appdetail_rating)).setRating(app.rating);
            ((TextView) activity.findViewById(R.id.appdetail_price)).setText(
                    app.price == 0 || TextUtils.isEmpty(app.priceDisplayString) ? activity.getString(R.string.Free) : app.priceDisplayString);
            // Without an icon URI the image view keeps what it already shows, for example the icon
            // from the intent tile.
            if (!TextUtils.isEmpty(app.iconUri)) {
                new ImageLoader().loadImage(activity, app.iconUri, (ImageView) activity.findViewById(R.id.appdetail_icon));
            }
        }

        protected void showLoading() {
            activity.findViewById(R.id.appdetail_error).setVisibility(View.GONE);
            activity.findViewById(R.id.appdetail_loading).setVisibility(View.VISIBLE);
        }

        /**
         * Error path of load: logs the error and leaves only the error box visible, with its text
         * chosen by the exception type.
         */
        protected void showError(Throwable error) {
            Logger.local().WARNING.log(error);
            activity.findViewById(R.id.appdetail_loading).setVisibility(View.GONE);
            activity.findViewById(R.id.appdetail_content).setVisibility(View.GONE);
            activity.findViewById(R.id.appdetail_error).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.appdetail_error_text)).setText(new ErrorMessage().getErrorMessageByException(
                    error, error instanceof NoSuchElementException ? R.string.No_apps_found : R.string.Something_went_wrong_Try_again_later));
        }

        /**
         * The listeners read buttonState when clicked, not when set, so later calls to
         * updateButtonState change what a click does without rewiring anything.
         */
        private void setupDownloadButton() {
            final DownloadButtonView button = getDownloadButton();
            final String packageName = appDetail.packageName;

            button.findViewById(R.id.download_button).setOnClickListener(v -> runFlow(buttonState.onClick()));
            button.findViewById(R.id.download_button_menu).setOnClickListener(v -> buttonState.onMenu());
            // Cancel goes to the download service by package name; the CANCEL event it answers
            // with comes back through onDownloadEvent and resets the button.
            button.findViewById(R.id.progress_bar_cancel).setOnClickListener(v -> downloadObservable.cancel(packageName));

            // With no package name there is nothing to follow, so the button only gets its first
            // state.
            if (packageName != null) {
                // Tied to the activity's lifecycle and delivered on the main thread, because
                // onDownloadEvent changes views.
                downloadObservable.getObservable(packageName, lifecycle)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onDownloadEvent, Logger.w::log);

                // Only changes to this app's package rebuild the button, for example turning Open
                // back into Get it or a price after an uninstall.
                new PackageObservable(activity, lifecycle, packageAssistant)
                        .onChange()
                        .filter(packageName::equals)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(changed -> updateButtonState(), Logger.w::log);
            }

            // Runs after the listeners are set, so buttonState exists before any click can reach
            // it.
            updateButtonState();

            // The "download" deep link asks for the install as the page opens.
            if (installRequested && !packageAssistant.isInstalled(packageName)) {
                // Cleared before the flow starts, so a later onAppDetail cannot trigger the
                // automatic install a second time.
                installRequested = false;
                runFlow(buttonState.onClick());
            }
        }

        /**
         * Chooses what the button does: open (or update) an installed app, with uninstall in its
         * menu; otherwise get a free or owned app, buy a paid one, or go through the club of a
         * club app.
         */
        protected void updateButtonState() {
            // Guards calls made before the first detail tile has arrived.
            if (appDetail == null) {
                return;
            }
            final String packageName = appDetail.packageName;

            // Order decides the state: installed beats club, and club beats price. An installed
            // paid app shows Open or Update, and a club app that is not installed always goes
            // through the club flow, even when it is free.
            if (packageName != null && packageAssistant.isInstalled(packageName)) {
                // Compares the installed version with the tile's versionCode; Update reuses the
                // download flow, with the uninstall menu still attached.
                if (packageAssistant.hasUpdate(packageName, appDetail.versionCode)) {
                    buttonState = new ButtonState(activity, R.string.Update, download, this::showMenu);
                } else {
                    buttonState = new ButtonState(activity, R.string.Open, launch, this::showMenu);
                }
            } else if (appDetail.clubs != null && !appDetail.clubs.isEmpty()) {
                buttonState = new ButtonState(activity, this::getLabel, subscriptionClub);
            } else if (appDetail.price == 0 || myAppsDbAccess.isAcquired(packageName)) {
                buttonState = new ButtonState(activity, R.string.Get_it, download);
            } else {
                buttonState = new ButtonState(activity, this::getLabel, purchase.normal());
            }

            DownloadButtonView button = getDownloadButton();
            TextView label = button.findViewById(R.id.download_button);
            label.setText(buttonState.getText(appDetail));
            label.setVisibility(buttonState.getVisibility());
            button.findViewById(R.id.download_button_menu).setVisibility(buttonState.getMenuVisibility());
            // Resets the progress or installing look on every call; this is how CANCEL, ERROR,
            // completed downloads and flow errors bring the button back to its default.
            button.updateDownloadButtonVisibility(DownloadButtonView.DownloadButtonState.DEFAULT);
        }

        /**
         * Same rule as the header price: a price of 0 or a missing display string gives Get it,
         * otherwise the display string.
         */
        private String getLabel(AppTileData data) {
            return data.price == 0 || TextUtils.isEmpty(data.priceDisplayString)
                    ? activity.getString(R.string.Get_it) : data.priceDisplayString;
        }

        /**
         * The menu section of the button offers to uninstall the app.
         */
        private void showMenu() {
            // Anchored to the menu section of the button, which only shows when the button state
            // gives that section a visible state.
            PopupMenu menu = new PopupMenu(activity, getDownloadButton().findViewById(R.id.download_button_menu));
            menu.getMenu().add(R.string.Uninstall).setOnMenuItemClickListener(item -> {
                // The uninstall flow's events go through runFlow and onProgressEvent like those of
                // any other flow.
                runFlow(uninstall);
                return true;
            });
            menu.show();
        }

        /**
         * Events are handled on the main thread. On error the flow is logged and the button is
         * rebuilt from the current install state, so a failed purchase or download shows its
         * choice again.
         */
        private void runFlow(DownloadFlow flow) {
            flow.get(appDetail)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onProgressEvent, error -> {
                        Logger.w.log(error);
                        updateButtonState();
                    });
        }

        protected void onProgressEvent(ProgressEvent event) {
            // A null percent shows the progress look without a number while the flow is waiting.
            if (event.getStatus() == DownloadStatus.PENDING) {
                showProgress(null);
            } else if (event.getStatus() == DownloadStatus.DOWNLOADING) {
                // The flow's DOWNLOADING events carry the service's DownloadEvent and take the
                // same path as events from the service subscription.
                onDownloadEvent(event.getDownloadEvent());
            } else if (event.getStatus() == DownloadStatus.IDLE && !downloadInProgress) {
                updateButtonState();
            }
        }

        protected void onDownloadEvent(DownloadEvent event) {
            switch (event.getEventType()) {
                case DOWNLOAD_STARTED:
                    downloadInProgress = true;
                    showProgress(null);
                    break;
                case DOWNLOADING:
                    downloadInProgress = true;
                    // Percent is computed from the byte counts: 25 of 200 gives 100 * 25 / 200 =
                    // 12. A total of 0 or less means the size is unknown and gives null.
                    showProgress(event.getTotalSize() > 0 ? (int) (100 * event.getDownloadedSize() / event.getTotalSize()) : null);
                    break;
                case INSTALL_PENDING:
                    // The installing look stays until a package change or a later end event
                    // rebuilds the state.
                    getDownloadButton().updateDownloadButtonVisibility(DownloadButtonView.DownloadButtonState.INSTALLING);
                    break;
                case CANCEL:
                case ERROR:
                case DOWNLOAD_FLOW_COMPLETED:
                    // All three end states clear the flag before rebuilding, so a later IDLE from
                    // a flow may reset the button again.
                    downloadInProgress = false;
                    updateButtonState();
                    break;
            }
        }

        /**
         * Passes null on to the view when the percent is unknown.
         */
        private void showProgress(Integer percent) {
            DownloadButtonView button = getDownloadButton();
            button.setProgress(percent);
            button.updateDownloadButtonVisibility(DownloadButtonView.DownloadButtonState.IN_PROGRESS);
        }

        /**
         * Looked up on every call instead of being cached, so the id has to exist in
         * activity_appdetail.
         */
        private DownloadButtonView getDownloadButton() {
            return activity.findViewById(R.id.appdetail_download_button);
        }

        /**
         * Extras of the app page. The app is given as its tile data or id (app), or by package
         * name (appPackageName).
         */
        public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {
            /**
             * Each key string is the intent extra name, so the code that builds these intents and
             * this reader have to use the same keys.
             */
            public Slot<AppTileIdData> app = new Slot<>(this, AppTileIdData.class, "app", null);
            public Slot<String> appPackageName = new Slot<>(this, String.class, "appPackageName", null);
            public Slot<Boolean> installApp = new Slot<>(this, Boolean.class, "installApp", false);
            public Slot<Boolean> shallOpenRatingDialog = new Slot<>(this, Boolean.class, "shallOpenRatingDialog", false);
            public Slot<Boolean> hasUpdate = new Slot<>(this, Boolean.class, "hasUpdate", false);
            public Slot<String> clickedName = new Slot<>(this, String.class, "clickedName", null);
            public Slot<Long> clickedTime = new Slot<>(this, Long.class, "clickedTime", null);

            @Inject
            public IntentWrapper() {
            }

            /**
             * Fills the app slot with an id-only tile and returns the wrapper so calls can be
             * chained; onCreate does not use such a tile for the header.
             */
            public IntentWrapper appId(int appId) {
                app.set(new AppTileIdData(appId));
                return this;
            }

            /**
             * Returns this wrapper's own type so a read can be chained with its slots.
             */
            @Override
            public IntentWrapper read(Intent intent) {
                super.read(intent);
                return this;
            }

            @Override
            public Class<?> getActivityClass() {
                // The activity that intents built from this wrapper open.
                return AppDetailActivity.class;
            }
        }
    }
}
