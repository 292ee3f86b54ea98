/*
 * Shows tiles in pages of a ViewPager, packing as many tiles per page as their style widths allow
 * within gridWidth. Each list result from applyTileListSource or applyTileSource is grouped by
 * groupTiles and handed to a new PagerAdapter. That adapter builds pages through instantiateItem
 * as horizontal rows of tiles and tears them down through destroyItem. gridWidth starts at 1 and
 * only grows through setRealTileConfiguration, and grouping reads its value at the time each list
 * arrives. The loading spinner shown in onCreate is removed in onReady.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.util.ImageRecycle;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Component that display tiles inside a page view.
 * This is similar to gridview but instead we use the {@link ViewPager} for displaying
 * content.
 */
public class TilePageCarousel extends Component implements Tile, TileComponent {
    @Inject
    @Named("default")
    protected TileFactory tileFactory;
    public static final ViewGroup.LayoutParams MATCH_PARENT = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private final static int SWIPE_DELAY = 5000;

    /**
     * Inflated in onCreate; applyTileListData replaces its adapter for every list.
     */
    protected ViewPager viewPager;
    private boolean forceWidth = false;

    protected TileClickListener.TileClickHandler clickHandler = new TileClickListener.TileClickHandler();
    /**
     * Capacity of one page in tile-style width units; it stays 1 until a configuration widens it.
     */
    protected int gridWidth = 1;

    public TilePageCarousel(Context context) {
        super(context);
    }

    public TilePageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TilePageCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {

        setOverlayLoadingSpinner();
        // The inflated layout's root must be a ViewPager for this cast to succeed.
        viewPager = (ViewPager) inflate(getContext(), R.layout.component_tile_page_carousel, null);
        setLayout(viewPager);
    }

    @Override
    protected void onReady() {
        super.onReady();
        removeOverlay();
    }

    @Override
    public void setRealTileConfiguration(TileConfiguration tileConfiguration) {
        // Keeps the larger value, so page capacity never shrinks: a width of 3 after 1 gives 3,
        // and a later 2 still leaves 3.
        gridWidth = Math.max(gridWidth, tileConfiguration.width );
    }

    @Override
    public void applyTileSource(Source<TileData> source) {
        // A single TileData is wrapped in a one-element list so both cases share
        // applyTileListData.
        source.asObservable().subscribe(result -> {
            if (result.isSuccess()) {
                if (result.get() instanceof TileListData) {
                    applyTileListData((TileListData) result.get());
                } else {
                    TileListData data = new TileListData(1);
                    data.add(result.get());
                    applyTileListData(data);
                }
            } else {
                setOverlayErrorMessage(result.asFailure().exception());
            }
        }, Logger.w::log);
    }

    @Override
    public void applyTileListSource(Source<TileListData> source) {
        source.asObservable().subscribe(result -> {
            if (result.isSuccess()) {
                applyTileListData(result.get());
            } else {
                setOverlayErrorMessage(result.asFailure().exception());
            }
        }, Logger.w::log);
    }


    protected void applyTileListData(TileListData data) {
        List<List<TileData>> tiles = groupTiles(data);
        // A new adapter is set for each list, so every page is rebuilt from the latest grouping.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tiles.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return TilePageCarousel.this.instantiateItem(tiles.get(position), container, data);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                TilePageCarousel.this.destroyItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }
        });
    }

    /**
     * Removes the page and unbinds its drawables; objects that are not views are ignored.
     */
    protected void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
            ImageRecycle.unbindDrawables((View) object);
        }
    }

    protected Tile getTile(TileData tileData, TileListData data) {
        // The tile is given the style the factory assigns to this data, then fed a source that
        // emits the data once through Result.tryCatchResult; invalidate always reports false.
        Tile tile = tileFactory.createTile(getContext(), tileData, getFormFactor(), data);
        tile.setRealTileConfiguration(tileFactory.tileStyle(getContext(), tileData, getFormFactor()));
        tile.applyTileSource(new Source<TileData>() {
            @Override
            public Observable<Boolean> invalidate() {
                return Observable.just(false);
            }

            @Override
            public Observable<Result<TileData>> asObservable() {
                return Observable.just(tileData).compose(Result.tryCatchResult());
            }
        });
        return tile;
    }

    /**
     * Creates the page view holding the tiles of one group.
     *
     * @return the view to use
     */
    protected View instantiateItem(List<TileData> group, ViewGroup container, TileListData data) {
        LinearLayout layout = new LinearLayout(getContext());
        // Width 0 with weight 1 gives every tile on a page an equal share of the row, whatever its
        // style width.
        LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        for (TileData tileData : group) {
            Tile tile = getTile(tileData, data);
            Component tileComponent = tile.getComponent();
            tileComponent.setLayoutParams(tileParams);
            // Each tile is registered with the click handler and with this component's waitFor
            // before it is added to the page.
            clickHandler.registry(tile, tileData);
            waitFor(tileComponent);
            layout.addView(tileComponent);
        }
        container.addView(layout);
        return layout;
    }

    /**
     * Group tile so they fit into grid, based on the width of each tile's style.
     * The given list is emptied.
     *
     * @param data the list of tile data that we want to present in pages
     * @return every list in the list should fit in one page
     */
    protected List<List<TileData>> groupTiles(List<TileData> data) {
        List<List<TileData>> groups = new ArrayList<>();
        // Each pass builds one page by scanning all remaining tiles in order and taking every tile
        // that still fits, so a narrow tile further on can fill a gap left before a wider one.
        while (!data.isEmpty()) {
            List<TileData> group = new ArrayList<>();
            long sum = 0;
            for (Iterator<TileData> iterator = data.iterator(); iterator.hasNext(); ) {
                TileData tile = iterator.next();
                // The first tile of a page is always taken, even if wider than gridWidth, so each
                // pass removes at least one tile and the loop ends. Example with gridWidth 2 and
                // widths A=1, B=2, C=1: the first page is A and C (adding B would make 3), and the
                // second page is B.
                if (sum==0 || sum+tileFactory.tileStyle(getContext(),tile,getFormFactor()).width <= gridWidth) {
                    group.add(tile);
                    sum += tileFactory.tileStyle(getContext(),tile,getFormFactor()).width;
                    iterator.remove();
                }
            }
            groups.add(group);
        }
        return groups;
    }


    @Override
    public void setFactory(TileFactory factory) {
        this.tileFactory = factory;
    }

    @Override
    public void setTileClickListener(TileClickListener listener) {
        clickHandler.setListener(listener);
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
