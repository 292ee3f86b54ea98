/*
 * Tile view that shows a single image. applyTileSource turns the source into a stream of image
 * URIs, and applyImageUri loads each one into the layout's image view through the injected
 * ImageLoader, tinted with getOverlayColor. The tile is marked ready on each success and on error.
 * preCacheImageUri is a separate path that warms the image cache on a background thread and
 * reports through a BehaviorSubject.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;
import javax.inject.Provider;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.tiles.SimpleImageTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.util.resultset.Result;

public class ImageTile extends AbstractTile implements Tile {

    @Inject
    protected Provider<ImageLoader> imageLoaderProvider;

    public ImageTile(Context context) {
        super(context);
    }

    public ImageTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_imagetile);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        ((ImageView) findViewById(R.id.imageView)).setScaleType(scaleType);
    }

    /**
     * The parent applyTileSource is not called here. cast fails the stream with a
     * ClassCastException for any item that is not SimpleImageTileData, and map keeps only its uri.
     */
    public void applyTileSource(Source<TileData> model) {
        this.applyImageUri(model.asObservable().compose(Result.asThrows()).cast(SimpleImageTileData.class).map(x -> x.uri));
    }

    protected Observable<Boolean> preCacheImageUri(Observable<String> uri) {
        // A BehaviorSubject hands its latest value to subscribers that arrive after the precache
        // finished; it holds no value until the first one.
        final BehaviorSubject<Boolean> subject = BehaviorSubject.create();
        // Success and failure both emit true, so the subject only says the attempt is over, not
        // that it worked. The loader work is subscribed on the io scheduler and the signal is
        // delivered on the main thread.
        uri
                .flatMap(x -> imageLoaderProvider.get().preCacheImageObservable(getContext(), x))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> subject.onNext(true), err -> subject.onNext(true));
        return subject;
    }

    protected void applyImageUri(Observable<String> uri) {
        // Each URI triggers its own load through flatMap. Subscription and delivery are on the
        // main thread because the load looks up and fills the ImageView.
        uri
                .flatMap(x -> imageLoaderProvider.get().loadImageObservable(getContext(), x, ((ImageView) findViewById(R.id.imageView)), new ColorFilterTransformation(getOverlayColor())))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    ImageTile.this.setReady();
                    }, err -> {
                    // An error is logged remotely and still marks the tile ready. Being an Rx
                    // error, it also ends the stream, so URIs emitted after it are not loaded.
                    Logger.remote().ERROR.log(err);
                    ImageTile.this.setReady();
                });
    }

    protected Drawable getBitmapDrawable(Bitmap bitmap) {
        // Passing the resources lets the drawable take the screen density from them when drawing
        // the bitmap.
        return new BitmapDrawable(getContext().getResources(), bitmap);
    }

    protected int getColor(@ColorRes int r) {
        // From API 23 the theme-aware overload is used; older versions only offer the one-argument
        // lookup.
        if (Build.VERSION.SDK_INT >= 23) {
            return getContext().getResources().getColor(r, getContext().getTheme());
        } else {
            return getContext().getResources().getColor(r);
        }
    }

    /**
     * Tint passed to ColorFilterTransformation in applyImageUri; overriding this changes the
     * filter for every image the tile loads.
     */
    public int getOverlayColor() {
        return 0xffffff;
    }
}
