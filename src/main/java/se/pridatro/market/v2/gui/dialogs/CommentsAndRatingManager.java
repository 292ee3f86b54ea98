/*
 * Opens a rating-and-comment dialog fragment for one app and exposes its dialog events. showDialog
 * packs the app id and starting rating into the fragment's arguments and adds it under TAG, and
 * dialogEvents listens under that same TAG through DialogObservable. The fragment fills the text
 * with any comment stored earlier and checks the input when the positive button is tapped. It then
 * sends the comment to the server and, only when the server answers OK, saves it in
 * CommentDatabaseSource and closes.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.SendCommentResource;
import se.pridatro.market.v2.gui.activitys.Lifecycle;
import se.pridatro.market.v2.model.data.CommentData;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.CommentDatabaseSource;

/**
 * The dialog in which the user rates an app and writes a comment. The comment is sent to the
 * server and, once accepted, stored as the user's own comment for the app.
 */
public class CommentsAndRatingManager {

    /**
     * Used both as the fragment tag and as the key dialogEvents listens to, so the two must stay
     * equal.
     */
    private static final String TAG = CommentsAndRatingManager.class.getSimpleName();
    private static final String APP_ID = "appId";
    private static final String RATING = "rating";

    private final Activity activity;

    @Inject
    public CommentsAndRatingManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Events of the comment dialogs, until the lifecycle ends.
     */
    public Observable<DialogEvent> dialogEvents(Lifecycle lifecycle) {
        return new DialogObservable(activity, lifecycle).asObservable(TAG);
    }

    public void showDialog(int appId, float rating) {
        Bundle arguments = new Bundle();
        arguments.putInt(APP_ID, appId);
        arguments.putFloat(RATING, rating);

        CommentsAndRatingDialogFragment fragment = new CommentsAndRatingDialogFragment();
        fragment.setArguments(arguments);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw; the add may then be lost on restore.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class CommentsAndRatingDialogFragment extends AbstractDialogFragment {

        @Inject
        protected CommentDatabaseSource dbSource;
        @Inject
        protected ServiceProvider serviceProvider;
        @Inject
        protected SwebConfiguration serviceConfiguration;

        @Override
        public int getLayoutId() {
            return R.layout.dialog_commentsandrating;
        }

        @Override
        protected void onCreate(@Nullable View view) {
            final int appId = getArguments().getInt(APP_ID);
            final RatingBar ratingBar = findViewById(R.id.comment_rating);
            final EditText commentText = findViewById(R.id.comment_text);

            ratingBar.setRating(getArguments().getFloat(RATING));

            // The comment stored earlier is offered for editing.
            dbSource.asObservable(appId)
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(stored -> {
                        // getOrElse(null) turns an absent stored comment into null, which the next
                        // check handles.
                        CommentData comment = stored.getOrElse(null);
                        // Only an empty field is filled, so text the user typed before the lookup
                        // finished is not overwritten.
                        if (comment != null && comment.comment != null && commentText.getText().length() == 0) {
                            commentText.setText(comment.comment);
                        }
                    }, Logger.w::log);

            findViewById(R.id.negativeButton).setOnClickListener(v -> dismiss());
            findViewById(R.id.positiveButton).setOnClickListener(v -> {
                final float rating = ratingBar.getRating();
                // Trimmed, so a comment of only spaces counts as empty below.
                final String comment = commentText.getText().toString().trim();
                // At least one whole star is required; for example 0 or 0.5 shows the toast and
                // nothing is sent.
                if (rating < 1.0f) {
                    Toast.makeText(getActivity(), R.string.Please_rate_the_app, Toast.LENGTH_SHORT).show();
                } else if (comment.isEmpty()) {
                    commentText.setError(getString(R.string.Please_write_a_comment));
                } else {
                    send(appId, rating, comment);
                }
            });
        }

        /**
         * The rating travels as tenths of a star, as in the rating sent from the component.
         */
        private void send(final int appId, final float rating, final String comment) {
            SendCommentResource.Req req = new SendCommentResource.Req();
            req.appId = appId;
            req.comment = new SendCommentResource.Comment();
            req.comment.comment = comment;
            // For example 3.5 stars becomes 35; the cast drops any fraction below a tenth.
            req.comment.rating = (int) (rating * 10.0);

            // Disabled while the request runs so a second tap cannot send the comment twice; only
            // the error path enables it again, since success dismisses.
            findViewById(R.id.positiveButton).setEnabled(false);
            serviceProvider
                    .performRequest(SendCommentResource.class, req, new BlockingActionErrorHandler(getActivity()), serviceConfiguration)
                    .flatMap(resp -> {
                        // Any result other than OK becomes an error, so nothing is stored locally
                        // and the error branch below runs.
                        if (resp.sendCommentResult != SendCommentResource.SendCommentResult.OK) {
                            throw new Exception("Comment not accepted: " + resp.sendCommentResult);
                        }
                        // Stores the time of acceptance in epoch milliseconds and the rating as
                        // stars, not tenths.
                        return dbSource.setValue(appId, new CommentData(System.currentTimeMillis(), rating, comment));
                    })
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(stored -> dismiss(), error -> {
                        Logger.w.log(error);
                        // Closed before the answer came: there is no view left to update.
                        if (getView() == null) {
                            return;
                        }
                        findViewById(R.id.positiveButton).setEnabled(true);
                        Toast.makeText(getActivity(), R.string.Comment_could_not_be_sent, Toast.LENGTH_LONG).show();
                    });
        }
    }
}
