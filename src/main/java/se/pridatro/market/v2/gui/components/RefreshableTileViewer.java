/*
 * Tile grid with pull-to-refresh. onCreate builds the layout, sets defaults of two columns and a
 * 0.72 aspect ratio that XML attributes may override, adds the grid and shows a loading spinner.
 * applyTileListSource keeps the source, replaces any earlier subscription, and renders tiles
 * through onHasTiles or shows an error overlay. Swipe refresh is allowed only when the source is
 * an AppTileFetcher; onRefreshCalled re-sends that fetcher's request through the injected
 * appTileSource. The injected fields are filled by the members-injection adapter.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Named;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.errorhandler.SilentRetry;
import se.pridatro.market.v2.model.sources.AppTileFetcher;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.util.NetworkUtils;

public class RefreshableTileViewer extends TileViewer {
    private SwipeRefreshLayout swipeRefreshLayout;
    private Source<TileListData> source;
    /**
     * Stays true until a source is applied. applyTileListSource sets it according to the source
     * type.
     */
    private boolean swipeToRefreshEnabled = true;
    /**
     * Kept so that applying a new source disposes the previous subscription and old results no
     * longer reach the grid.
     */
    private Disposable sourceSubscription;
    @Inject protected AppTileSource appTileSource;
    @Inject protected NetworkUtils networkUtils;
    @Inject @Named("default") protected TileFactory tileFactory;

    public RefreshableTileViewer(Context context) {
        super(context);
    }

    public RefreshableTileViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshableTileViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        Logger.local().VERBOSE.log("Begin onCreate for TileViewer: " + this);
        setLayout(R.layout.component_refreshable_tileviewer);
        FrameLayout innerFrame = findViewById(R.id.component_tileviewer_content_innerFrameLayout);
        swipeRefreshLayout = findViewById(R.id.component_tileviewer_content_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> onRefreshCalled(swipeRefreshLayout));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // defaults
        this.gridWidth = 2;
        this.aspectRatio = 0.72;
        this.noContentFoundMessage = getContext().getString(R.string.No_apps_found);

        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TileViewer, 0, 0);
        setGridWidth(arr.getInteger(R.styleable.TileViewer_gridWidth, this.getGridWidth()));
        // The attribute is read as a float, so the double default 0.72 is narrowed and widened
        // back.
        setAspectRatio(arr.getFloat(R.styleable.TileViewer_aspectRatio, (float) this.getAspectRatio()));
        arr.recycle();

        this.tileGrid = new MyGridLayout(getContext());
        innerFrame.addView(tileGrid);

        // The spinner stays until tiles or an error overlay replace it.
        setOverlayLoadingSpinner();
        Logger.local().VERBOSE.log("Finish onCreate for TileViewer: " + this);
    }

    private void onRefreshCalled(SwipeRefreshLayout view) {
        // Besides stopping the indicator, this disables the swipe gesture, so no further refreshes
        // start for a non-refreshable source.
        if (!swipeToRefreshEnabled || !(this.source instanceof AppTileFetcher)) {
            view.setEnabled(false);
            view.setRefreshing(false);
        } else {
            // When offline, no request is made and only the indicator is stopped.
            if (networkUtils.hasInternetConnection()) {
                AppTileFetcher appTileFetcher = (AppTileFetcher) this.source;
                // The fetcher's own request is re-sent with force fetch set and SilentRetry error
                // handling. Work runs on the io scheduler and results arrive on the main thread.
                appTileSource.setForceFetch(true)
                        .asSource(appTileFetcher.getRequest(), new SilentRetry())
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    // A failed refresh leaves the current tiles in place. The
                                    // indicator stops on success, failure or stream error.
                                    if (result.isSuccess()) {
                                        onHasTiles(result.get());
                                    }
                                    view.setRefreshing(false);
                                },
                                e -> view.setRefreshing(false)
                        );
            } else {
                view.setRefreshing(false);
            }
        }
    }

    @Override
    public void applyTileListSource(Source<TileListData> source) {
        // Disable swipe to refresh, if not using an AppTileFetcher -- there is no generic
        // Source that could be refreshed, so we wouldn't know how to make a request in the
        // onRefreshCalled function.
        if (!(source instanceof AppTileFetcher)) {
            this.swipeToRefreshEnabled = false;

            // Also make sure to remove this feature, if we're on the ui thread
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        } else {
            this.swipeToRefreshEnabled = true;
            if (Looper.getMainLooper().equals(Looper.myLooper()) && swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
            }
        }

        this.source = source; // Save source for later

        // Disposing first means that if sources are switched rapidly, only the latest one can
        // update the grid.
        if (sourceSubscription != null) {
            sourceSubscription.dispose();
        }
        sourceSubscription = source.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        onHasTiles(result.get());
                    } else {
                        Logger.local().WARNING.log(result.asFailure().exception().getMessage());
                        setOverlayErrorMessage(result.asFailure().exception());
                    }

                    // Relies on swipeRefreshLayout having been set in onCreate, unlike the guarded
                    // calls above.
                    swipeRefreshLayout.setRefreshing(false);
                }, e -> {
                    Logger.local().WARNING.log(e.getMessage());
                    setOverlayErrorMessage(e);
                    swipeRefreshLayout.setRefreshing(false);
                }, () -> { });
    }
}
