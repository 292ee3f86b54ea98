package se.pridatro.market.v2.model.sources;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Loads images by URI into views through Picasso (memory and disk cache). The loads into a view
 * must start on the main thread.
 */
public class ImageLoader {

    @Inject
    public ImageLoader() {
    }

    public void loadImage(Context context, String uri, ImageView imageView) {
        loadImage(context, uri, imageView, (Transformation) null);
    }

    public void loadImage(Context context, String uri, ImageView imageView, Transformation transformation) {
        if (TextUtils.isEmpty(uri)) {
            Picasso.with(context.getApplicationContext()).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        request(context, uri, transformation).into(imageView);
    }

    /**
     * The callback hears whether the image was set; an empty URI counts as an error.
     */
    public void loadImage(Context context, String uri, ImageView imageView, Callback callback) {
        if (TextUtils.isEmpty(uri)) {
            callback.onError();
            return;
        }
        request(context, uri, null).into(imageView, callback);
    }

    /**
     * Loads when subscribed and emits once whether the image was set.
     */
    public Observable<Boolean> loadImageObservable(Context context, String uri, ImageView imageView) {
        return loadImageObservable(context, uri, imageView, null);
    }

    public Observable<Boolean> loadImageObservable(Context context, String uri, ImageView imageView, Transformation transformation) {
        return Observable.create(emitter -> {
            if (TextUtils.isEmpty(uri)) {
                Picasso.with(context.getApplicationContext()).cancelRequest(imageView);
                imageView.setImageDrawable(null);
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            emitter.setCancellable(() -> Picasso.with(context.getApplicationContext()).cancelRequest(imageView));
            request(context, uri, transformation).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onError() {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * Fetches the image into the cache when subscribed and emits once whether it succeeded.
     */
    public Observable<Boolean> preCacheImageObservable(Context context, String uri) {
        return Observable.create(emitter -> {
            if (TextUtils.isEmpty(uri)) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            request(context, uri, null).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onError() {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            });
        });
    }

    private RequestCreator request(Context context, String uri, Transformation transformation) {
        RequestCreator request = Picasso.with(context.getApplicationContext()).load(uri);
        return transformation != null ? request.transform(transformation) : request;
    }
}
