/*
 * Shows an app's average rating, its list of comments, and the user's own rating and comment, and
 * forwards rating changes to the server and to a local comment store. A caller passes applyAppTile
 * a source of tile data. Once a full AppTileData arrives, the component wires the rating controls,
 * loads comments through a CommentTileSource, stores appId and packageName, and refreshes the
 * user's section. That section is refreshed again whenever the rating dialog reports an event or a
 * package changes. Each refresh reads the local CommentDatabaseSource to decide what to show.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.SendCommentResource;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.dialogs.CommentsAndRatingManager;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.CommentData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileIdData;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.errorhandler.gui.SubComponentErrorHandler;
import se.pridatro.market.v2.model.sources.CommentDatabaseSource;
import se.pridatro.market.v2.model.sources.CommentTileSource;
import se.pridatro.market.v2.services.packagemanager.PackageObservable;
import se.pridatro.market.v2.util.apk.PackageAssistant;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * Component to display comments and rating of an app.
 */
public class CommentsAndRating extends Component {

    @Inject
    protected CommentsAndRatingManager commentsAndRatingManager;
    @Inject
    protected PackageAssistant packageAssistant;
    @Inject
    protected CommentDatabaseSource dbSource;
    @Inject
    protected ServiceProvider serviceProvider;
    @Inject
    protected SwebConfiguration serviceConfiguration;
    @Inject
    protected CommentTileSourceFactory commentTileSourceFactory;

    /**
     * Stays null until applyAppTile sets it. updateYourCommentsAndRatingState treats null as "no
     * app known yet" and skips the database reads.
     */
    private Integer appId = null;
    private String packageName;

    public CommentsAndRating(Context context) {
        super(context);
    }

    public CommentsAndRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsAndRating(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreate(AttributeSet attributeSet) {
        setLayout(R.layout.component_commentsandrating);

        ((TileViewer)findViewById(R.id.comments_list)).setEnforceAspectRatio(false);
        ((TileViewer)findViewById(R.id.comments_list)).setNoContentFoundMessage("");

        // Layout previews in the editor stop here, so no event streams are subscribed while
        // rendering.
        if (isInEditMode())
            return;

        // Both subscriptions are bound to the component lifecycle and refresh the user's section
        // on the main thread. One fires after the comment dialog reports a rating. The other fires
        // after any package change, because install state decides whether the section is visible.
        commentsAndRatingManager
                .dialogEvents(getLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userRating -> updateYourCommentsAndRatingState(), Logger.w::log);

        new PackageObservable(getContext(), getLifecycle(), new PackageAssistant(getContext()))
                .onChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packageName -> updateYourCommentsAndRatingState(), Logger.w::log);
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Only emissions that are AppTileData are applied; any other AppTileIdData is ignored and
     * leaves the component not ready. An error carried inside a result becomes an overlay message,
     * while an error in the stream itself is only logged.
     */
    public void applyAppTile(Source<AppTileIdData> appTileIdDataSource, boolean showDialogImmediatlyAfterSubcribe) {
        appTileIdDataSource
                .asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Result.tryCatch())
                .subscribe(
                        result -> result.onResult(
                            ((data) -> {
                                if(data instanceof AppTileData) {
                                    applyAppTile((AppTileData) data, showDialogImmediatlyAfterSubcribe);
                                    setReady();
                                }
                            }),
                            this::setOverlayErrorMessage),
                        Logger.w::log);
    }

    /**
     * appId and packageName must be stored before the final updateYourCommentsAndRatingState call,
     * because that method reads both fields.
     */
    private void applyAppTile(AppTileData appTileData, boolean showDialogImmediatlyAfterSubcribe) {
        ((RatingBar) findViewById(R.id.your_rating)).setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // A user cannot rate below one star: a touch that lands at 0.5 snaps to 1.0. The
            // callback caused by this programmatic setRating arrives with fromUser false, so it
            // does not trigger the dialog a second time.
            if(fromUser && rating < 1.0) ratingBar.setRating(1.0f);
            // The dialog opens directly from a rating change only in touch mode. Outside touch
            // mode, the click listener set below is the path that opens it.
            if(fromUser && ratingBar.isInTouchMode()) onUserChangeRating(appTileData.appId).onClick(ratingBar);
        });

        // An immediate open passes 0.0 through showCommentsAndRatingDialog, so a zero rating is
        // written locally and sent to the server before the dialog shows.
        if (showDialogImmediatlyAfterSubcribe) showCommentsAndRatingDialog(0.0f, appTileData.appId);

        findViewById(R.id.your_rating).setOnClickListener(onUserChangeRating(appTileData.appId));
        findViewById(R.id.your_comment_frame).setOnClickListener(onUserChangeRating(appTileData.appId));
        findViewById(R.id.edit_comment).setOnClickListener(onUserChangeRating(appTileData.appId));

        // A new CommentTileSource is built for this app id on every apply.
        CommentTileSource commentTileSource = commentTileSourceFactory.get(getContext(), appTileData.appId);
        ((TileViewer)findViewById(R.id.comments_list)).applyTileListSource(commentTileSource);

        setAppId(appTileData.appId);
        ((RatingBar)findViewById(R.id.rating)).setRating(appTileData.rating);
        ((TextView) findViewById(R.id.rating_display_string)).setText(String.format("%.1f", appTileData.rating));
        setPackageName(appTileData.packageName);

        updateYourCommentsAndRatingState();
    }

    /**
     * Decides whether the user's section is visible and whether a stored review is shown inside
     * it. dbSource is read twice: once to set visibility and once to fill in the stored text and
     * stars.
     */
    protected void updateYourCommentsAndRatingState() {
        final boolean installed = packageName != null && packageAssistant.isInstalled(packageName);

        if (appId != null) {
            dbSource.asObservable(appId)
                .map((c) -> c.getOrElse(null) != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((d) -> setYourCommentsAndRatingState(installed || d, d), Logger.w::log);
        }
        else {
            // With no app id, only install state matters. The call is wrapped in an Observable
            // subscribed on the main thread so the view update runs there. The Observable never
            // emits, so the empty consumer is never called.
            Observable
                .create((obs) ->{setYourCommentsAndRatingState(installed, false);})
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
        }

        if(appId != null) {
            dbSource.asObservable(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((crc) -> {
                    CommentData commentData = crc.getOrElse(null);
                    // The text and stars are overwritten only when a comment exists; otherwise the
                    // values already on screen remain.
                    if (commentData != null) {
                        ((TextView) findViewById(R.id.you_comment)).setText(commentData.comment);
                        ((RatingBar) findViewById(R.id.your_rating)).setRating((float) commentData.rating);
                    }
                }, Logger.w::log);
        }
    }

    /**
     * visible controls the whole user section; rated controls the review frame and switches the
     * title between "your review" and "rate the app".
     */
    protected void setYourCommentsAndRatingState(boolean visible, boolean rated) {
        findViewById(R.id.your_comments_and_rating).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.your_comment_frame).setVisibility(rated ? View.VISIBLE : View.GONE);
        ((TextView)findViewById(R.id.you_title)).setText(rated ? R.string.Your_review : R.string.Rate_the_app);
    }

    /**
     * The rating bar is read when the click happens, not when the listener is created, so the
     * current star value is the one passed on.
     */
    protected View.OnClickListener onUserChangeRating(final int appId)
    {
        return v -> showCommentsAndRatingDialog(((RatingBar) findViewById(R.id.your_rating)).getRating(), appId);
    }

    /**
     * The steps are: read the stored comment, or start an empty one if the read did not succeed;
     * set its rating; send the rating to the server without waiting; save the comment locally;
     * then open the dialog on the main thread. The dialog opens only after the local save emits,
     * and a failure anywhere in the chain is only logged.
     */
    private void showCommentsAndRatingDialog(final float newRating, final int appId) {
        dbSource
            .asObservable(appId)
            .map(c -> c.isSuccess() ? c.get() : new CommentData())
            .map(c -> c.setRating(Math.max(0.0f, newRating)))
            .doOnNext((c) -> sendRating(appId, newRating)
                .subscribe(b -> {}, e -> Logger.e.log("Comment Dialog not loaded ", e)))
            .flatMap(c -> dbSource.setValue(appId, c))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    (d) -> commentsAndRatingManager.showDialog(appId, newRating),
                    (e) -> Logger.e.log("Comment Dialog not loaded ", e));
    }

    /**
     * Sends only a rating, scaled by ten and truncated to an int: 4.0 becomes 40 and 3.5 becomes
     * 35. The returned stream emits true when the request emits, and emits false instead of an
     * error.
     */
    protected Observable<Boolean> sendRating(final int appId, final double rating) {
        SendCommentResource.Req commentRequest = new SendCommentResource.Req();
        commentRequest.appId = appId;
        commentRequest.comment = new SendCommentResource.Comment();
        commentRequest.comment.rating = (int) (rating * 10.0);

        return serviceProvider
                .performRequest(
                        SendCommentResource.class,
                        commentRequest,
                        new BackgroundCommunicationErrorHandler(getContext()),
                        serviceConfiguration)
                .map(c -> true)
                .onErrorReturn(e -> false);
    }

    /**
     * This factory is injected rather than the CommentTileSource constructor being called
     * directly. Each get call builds a new source with its own SubComponentErrorHandler.
     */
    public static class CommentTileSourceFactory {
        @Inject
        public CommentTileSourceFactory() {
        }

        public CommentTileSource get(Context context, int appId) {
            return new CommentTileSource(context, appId, new SubComponentErrorHandler(context));
        }
    }

}
