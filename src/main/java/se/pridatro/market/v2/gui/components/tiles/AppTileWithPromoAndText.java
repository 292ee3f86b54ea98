/*
 * Tile view that shows an app's image, title and short description from a stream of tile data.
 * After the parent applyTileSource runs, each item reaching the subscriber is cast to AppTileData
 * on the main thread. The image loader then fetches either the promo or the icon image into the
 * layout's image view, while the title, content description and description text are filled in.
 * setReady is called once the text is set, and again when the image load finishes or fails.
 */
package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.sources.ImageLoader;
import se.pridatro.market.v2.util.resultset.Result;

public class AppTileWithPromoAndText extends AbstractTile implements Tile {

    @Inject
    protected Provider<ImageLoader> imageLoaderProvider;

    public AppTileWithPromoAndText(Context context) {
        super(context);
    }

    public AppTileWithPromoAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTileWithPromoAndText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_apptilewithpromoandtext);
    }

    public void applyTileSource(Source<TileData> source) {
        super.applyTileSource(source);

        Observable<TileData> subject = source.asObservable().compose(Result.asSuccess());

        // Observed on the main thread because the subscriber touches views. An item that is not
        // AppTileData throws inside the subscriber; RxJava then ends the subscription and passes
        // the error to Logger.w.
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(
                data -> {
                    final AppTileData appTileData = (AppTileData) data;

                    // The image load is not awaited. The text below is set and setReady runs
                    // before either callback fires, and each callback then calls setReady again.
                    imageLoaderProvider.get().loadImage(getContext(), getImageUri(appTileData), getImagePlaceholder(), new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            AppTileWithPromoAndText.this.setReady();
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            AppTileWithPromoAndText.this.setReady();
                        }
                    });

                    setTitle(appTileData.title);
                    setContentDescription(appTileData.title);
                    setDescription(appTileData.shortDescription);
                    AppTileWithPromoAndText.this.setReady();
                },
                Logger.w::log);
    }

    /**
     * Picks the promo image only for tiles wider than one unit with a non-empty promoUri. For
     * example, width 2 with a promoUri gives the promo. Width 1, or width 2 with a null or empty
     * promoUri, falls back to iconUri.
     */
    protected String getImageUri(AppTileData appTileData) {
        if (appTileData.style().width > 1 && !TextUtils.isEmpty(appTileData.promoUri)) {
            return appTileData.promoUri;
        }

        return appTileData.iconUri;
    }

    /**
     * Load target for the image, and also the view the loader uses as its placeholder.
     */
    protected ImageView getImagePlaceholder() {
        return (ImageView) findViewById(R.id.imageView);
    }

    protected void setTitle(String title) {
        ((TextView) findViewById(R.id.descriptionViewTitle)).setText(title);
    }

    protected void setDescription(String description) {
        ((TextView) findViewById(R.id.descriptionViewDescription)).setText(description);
    }

    /**
     * The tile serves as its own Component.
     */
    @Override
    public Component getComponent() {
        return this;
    }
}
