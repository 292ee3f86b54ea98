/*
 * Shows a horizontally paged row of tiles built from tile data. It shows a loading spinner until
 * onReady. Data comes either as a single tile or as a tile list, from a source observed on the
 * main thread. Each list replaces the pager's adapter, which builds a tile for each index through
 * the tile factory, feeds it its own data, sizes it and registers it with the shared click
 * handler. An empty list shows a configurable message instead. The factory and click listener are
 * injected under the name "default" but can be replaced through the TileComponent methods.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Named;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.activitys.TestingActivity;
import se.pridatro.market.v2.gui.components.tiles.ImageTile;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.gui.util.ScrollPager;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.AppTileFetcher;
import se.pridatro.market.v2.model.sources.AppTileSource;
import se.pridatro.market.v2.util.resultset.Result;

public class TileCarousel extends Component implements Tile, TileComponent, TestingActivity.SupportTesting {

    private ScrollPager scrollpager;

    @Inject @Named("default")
    protected TileFactory tileFactory;

    @Inject @Named("default")
    protected TileClickListener tileClickListener;

    /**
     * When true, each tile fills the pager's width; otherwise tiles wrap their content and image
     * tiles are center-cropped.
     */
    private boolean forceWidth = false;

    /**
     * Set once a listener is given explicitly, so later data loads do not put back the injected
     * default.
     */
    private boolean clickListenerSet = false;

    private String noContentFoundMessage;

    /**
     * Maps each built tile to its data and forwards clicks to the current listener.
     */
    protected TileClickListener.TileClickHandler clickHandler = new TileClickListener.TileClickHandler();

    public TileCarousel(Context context) {
        super(context);
    }

    public TileCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setOverlayLoadingSpinner();

        noContentFoundMessage = getContext().getString(R.string.No_apps_found);

        scrollpager = new ScrollPager(getContext());
        // The pager is the whole content of this component, so all tiles live inside it.
        setLayout(scrollpager);
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Clears the spinner set in onCreate.
        removeOverlay();
    }

    @Override
    public void setRealTileConfiguration(TileConfiguration config) {
    }

    @Override
    public void applyTileSource(Source<TileData> source) {
        source.asObservable()
                .compose(Result.asSuccess())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if(data instanceof TileListData){
                        onApplyTileListData((TileListData) data);
                    } else {
                        // A single tile is wrapped in a list of one, so both source kinds share
                        // one rendering path.
                        TileListData list = new TileListData(1);
                        list.add(data);
                        onApplyTileListData(list);
                    }
                }, Logger.w::log);
    }

    @Override
    public void applyTileListSource(Source<TileListData> source) {
        source.asObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> result.onResult(this::onApplyTileListData, this::setOverlayErrorMessage), Logger.w::log);
    }

    protected void onApplyTileListData(TileListData data) {
        if(!clickListenerSet) {
            // Runs on every data load, so the injected listener is used until setTileClickListener
            // is called.
            clickHandler.setListener(tileClickListener);
        }
        // Each load installs a new adapter, replacing any tiles already shown.
        scrollpager.setAdapter(new ScrollPager.Adapter() {

            @Override
            public int getSize() {
                return data.size();
            }

            @Override
            public View getElement(int index) {
                final TileData tileData = data.get(index);
                // The factory is read when each element is built, so setFactory affects tiles
                // built afterwards.
                Tile tile = tileFactory.createTile(getContext(), tileData, getFormFactor(), null);
                // A fixed source that emits this tile's data once; invalidate always reports
                // false, so the tile cannot refresh it.
                Source<TileData> source = new Source<TileData>() {
                    @Override
                    public Observable<Boolean> invalidate() {
                        return Observable.just(false);
                    }

                    @Override
                    public Observable<Result<TileData>> asObservable() {
                        return Observable.just(tileData).compose(Result.tryCatchResult());
                    }
                };
                tile.applyTileSource(source);

                Component component = tile.getComponent();

                // Height always fills the pager; width depends on forceWidth.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(isForceWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                component.setLayoutParams(layoutParams);
                if(!isForceWidth() && component instanceof ImageTile) {
                    ((ImageTile) component).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                if(component.supportFocus()) {
                    component.setFocusable(true);
                    component.setClickable(true);
                    component.setBackgroundResource(R.drawable.focusable);
                }

                // The tile must be registered here or clicks on it are not routed to the listener.
                clickHandler.registry(tile, tileData);
                waitFor(component);

                return component;
            }
        });
        // The adapter is set even when empty, so any old tiles are cleared before the message
        // shows.
        if(data.isEmpty())
        {
            setOverlayText(noContentFoundMessage);
        }
    }

    @Override
    public void setFactory(TileFactory factory) {
        this.tileFactory = factory;
    }

    @Override
    public void setTileClickListener(TileClickListener tileClickListener) {
        clickListenerSet = true;
        // The handler's listener is replaced at once, so tiles already registered use the new
        // listener.
        clickHandler.setListener(tileClickListener);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public boolean isForceWidth() {
        return forceWidth;
    }

    public void setForceWidth(boolean forceWidth) {
        this.forceWidth = forceWidth;
    }


    @Override
    public void setupTestCase(TestingActivity activity) {
        // Builds a new carousel for the test activity, fed from an app tile source with empty
        // request data; this instance is not used.
        AppTileFetcher source = new AppTileSource(getContext()).asSource(new ListTileRequestData(), new EmptyHandler());
        TileCarousel component = new TileCarousel(activity);
        component.setForceWidth(false);
        component.applyTileListSource(source);
        activity.setContentView(component);
    }

    /* By default TileCarousel will show the message "No apps found" if the data set is empty.
     * Use this method to set a specific message instead.
     */
    public void setNoContentFoundMessage(int stringresource) {
        // The string is resolved now and read only when data is applied, so call this before a
        // source delivers an empty list.
        this.noContentFoundMessage = getContext().getString(stringresource);
    }
}
