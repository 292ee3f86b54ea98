package se.pridatro.market.v2.model.sources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;

import java.util.NoSuchElementException;

import javax.inject.Inject;

import se.pridatro.market.v2.model.data.CommentData;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The user's own review (rating and comment) of each app, kept in a local SQLite table keyed by
 * app id. Each call opens the database and closes it when done.
 */
public class CommentDatabaseSource {
    static final String DB_NAME = "comments";
    static final int DB_VERSION = 1;
    static final String COMMENTS_TABLE = "comments";
    static final String APP_ID_COLUMN = "appId";
    static final String TIMESTAMP_COLUMN = "timestamp";
    static final String RATING_COLUMN = "rating";
    static final String COMMENT_COLUMN = "comment";
    static final String NAME_COLUMN = "name";

    private final Context context;

    @Inject
    public CommentDatabaseSource(Context context) {
        this.context = context;
    }

    /**
     * Reads the app's review when subscribed: a success with it, or a failure
     * (NoSuchElementException) when there is none.
     */
    public Observable<Result<CommentData>> asObservable(int appId) {
        return Observable.<Result<CommentData>>fromCallable(() -> {
            SQLiteDatabase db = new DbAdapter(context).getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(COMMENTS_TABLE,
                        new String[]{TIMESTAMP_COLUMN, RATING_COLUMN, COMMENT_COLUMN, NAME_COLUMN},
                        APP_ID_COLUMN + " = ?", new String[]{String.valueOf(appId)},
                        null, null, null);
                if (!cursor.moveToFirst()) {
                    return Result.failure(new NoSuchElementException("No comment for app " + appId));
                }
                return Result.success(new CommentData(cursor.getLong(0), cursor.getDouble(1), cursor.getString(2), cursor.getString(3)));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        });
    }

    /**
     * Stores the app's review when subscribed, replacing an earlier one.
     *
     * @return whether it was stored.
     */
    public Observable<Boolean> setValue(int appId, CommentData commentData) {
        return Observable.fromCallable(() -> {
            ContentValues values = new ContentValues();
            values.put(APP_ID_COLUMN, appId);
            values.put(TIMESTAMP_COLUMN, commentData.timestamp);
            values.put(RATING_COLUMN, commentData.rating);
            values.put(COMMENT_COLUMN, commentData.comment);
            values.put(NAME_COLUMN, commentData.name);
            SQLiteDatabase db = new DbAdapter(context).getWritableDatabase();
            try {
                return db.insertWithOnConflict(COMMENTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
            } finally {
                db.close();
            }
        });
    }

    static class DbAdapter extends SQLiteOpenHelper {
        DbAdapter(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + COMMENTS_TABLE +
                    "(" +
                    APP_ID_COLUMN + " integer primary key, " +
                    TIMESTAMP_COLUMN + " integer, " +
                    RATING_COLUMN + " real, " +
                    COMMENT_COLUMN + " text, " +
                    NAME_COLUMN + " text" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
