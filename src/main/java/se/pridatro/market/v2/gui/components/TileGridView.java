/*
 * Shows tiles in a grid whose cells keep a fixed aspect ratio, fed by a source of tile lists, and
 * pages in more items as the user scrolls near the end. Results from applyTileListSource or
 * applyTileSource arrive on the main thread at applyTileListData. That method appends only the new
 * entries to the adapter and attaches the adapter to a lazily built GridView. The inner GridView
 * sizes every child from its own width, the column count and the aspect ratio before measuring.
 * When scrolling nears the end and the source is a TileSource, nextPage is requested; isLoading
 * and numberOfElementBeforeUpdate allow one request at a time and stop paging once a page leaves
 * the list size unchanged.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Named;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.components.tiles.TileRecycle;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.sources.StaticSource;
import se.pridatro.market.v2.model.sources.TileSource;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * A component that displays a list of tiles in a grid.
 * This component uses a GridView internally.
 */
public class TileGridView extends Component implements Tile, TileComponent, AbsListView.OnScrollListener {

    /**
     * Distance from the end, in items, at which onScroll asks for the next page: with 20 items
     * loaded, a request is due once firstVisibleItem plus visibleItemCount exceeds 14.
     */
    public final static int LIMIT_FOR_FETCH_MORE_ITEMS = 6;
    /**
     * Column count kept only until the GridView exists; after that setGridWidth and getGridWidth
     * work on the GridView itself.
     */
    private int gridWidth;
    private double aspectRatio;
    /**
     * Dispatches item clicks and long clicks to whatever listener is set through
     * setTileClickListener.
     */
    protected TileClickListener.TileClickHandler clickHandler = new TileClickListener.TileClickHandler();
    private GridViewWithFixHeight layout;
    private Adapter adapter;
    /**
     * Kept so onScroll can ask it for further pages when it is a TileSource; applyTileSource does
     * not set it.
     */
    private Source<TileListData> source;
    @Inject
    @Named("default")
    protected TileFactory tileFactory;
    /**
     * Starts true so no page is requested before the first list arrives; onScroll sets it when a
     * request goes out, and applyTileListData clears it when the list size changes.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(true);
    /**
     * Adapter count recorded just before a page request, compared with the size of the next list
     * to tell whether the page added anything.
     */
    private AtomicInteger numberOfElementBeforeUpdate = new AtomicInteger(0);
    /**
     * Builds the GridView once and caches it in layout, so the listeners and column count are
     * applied only on the first call and later calls return the same view.
     */
    private GridView getGridViewLayout() {
        if (layout != null) {
            return layout;
        }

        GridViewWithFixHeight layout = new GridViewWithFixHeight(getContext());
        layout.setOnScrollListener(this);
        // Takes the column count stored in gridWidth up to now; later changes go straight to the
        // GridView through setGridWidth.
        layout.setNumColumns(gridWidth);
        layout.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        layout.setColumnWidth(GridView.AUTO_FIT);
        // Clicks are forwarded only for Tile views whose adapter entry is not null, passing along
        // the TileData at that position.
        layout.setOnItemClickListener((parent, view, position, id) -> {
            if (view instanceof Tile && getAdapter().hasItem(position)) {
                clickHandler.onTileClick((Tile) view, getAdapter().getTypedItem(position));
            }
        });

        // Returns false for non-tile views so the long click is not consumed.
        layout.setOnItemLongClickListener((parent, view, position, id) -> {
            if (view instanceof Tile && getAdapter().hasItem(position)) {
                return clickHandler.onTileLongClick((Tile) view, getAdapter().getTypedItem(position));
            }
            return false;
        });
        this.layout = layout;
        setLayout(layout);
        this.layout.requestLayout();
        return layout;

    }

    /**
     * Created on first use and shared by the click listeners, scrolling and data updates, so all
     * of them see the same list.
     */
    private Adapter getAdapter() {
        if (adapter == null) {
            adapter = new Adapter();
        }
        return adapter;
    }

    public TileGridView(Context context) {
        super(context);
    }

    public TileGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        // These defaults of ratio 0.72 and 2 columns are set first so they act as fallbacks when
        // the TileViewer attributes are absent.
        aspectRatio = 0.72;
        gridWidth = 2;
        /*
         * Load xml attributes
         */
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TileViewer,
                0, 0);
        setGridWidth(a.getInteger(R.styleable.TileViewer_gridWidth, getGridWidth()));
        setAspectRatio(a.getFloat(R.styleable.TileViewer_aspectRatio, (float) getAspectRatio()));
        a.recycle();

        // A loading spinner covers the component until ready emits.
        setOverlayLoadingSpinner();

        // On ready the grid is made visible, and the spinner is replaced by a no-apps message if
        // the adapter holds nothing, or removed otherwise; getGridViewLayout may create the grid
        // here if no data has arrived yet.
        ready().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            Logger.local().VERBOSE.log("is ready now.");
            getGridViewLayout().setVisibility(VISIBLE);
            if (getAdapter().isEmpty()) {
                setOverlayText(R.string.No_apps_found);
            } else {
                removeOverlay();
            }
        }, ex -> {
        });

        Logger.local().VERBOSE.log("onCreate done.");
    }

    /**
     * Runs on the main thread for each list result: it appends new entries, attaches the adapter
     * on the first call and only notifies it on later calls.
     */
    private void applyTileListData(TileListData tileListData) {
        Logger.local().VERBOSE.log("Apply TileListData, size of list: " + tileListData.size());
        getAdapter().update(tileListData);
        if (getGridViewLayout().getAdapter() == null) {
            getGridViewLayout().setAdapter(getAdapter());
        } else {
            getAdapter().notifyDataSetChanged();
        }

        // Only a change in size ends the loading state, so if a page request returns the same
        // count as before, isLoading stays true and onScroll makes no further requests.
        if (tileListData.size() != numberOfElementBeforeUpdate.get()) {
            isLoading.set(false);
        }

        // Only an empty list sets ready here; for a non-empty list this class makes no setReady
        // call, and getView passes each tile to waitForOneOf instead.
        if(getAdapter().isEmpty()){
            setReady();
        }
    }

    @Override
    public void applyTileSource(Source<TileData> source) {
        // The source is not stored, so a grid fed this way never pages; results are moved to the
        // main thread before touching views.
        source.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result.isSuccess()) {
                // A single TileData that is not already a list is wrapped in a one-element
                // TileListData so both cases go through applyTileListData.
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
        this.source = source;
        // Results are moved to the main thread before they reach the adapter and views.
        source.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGotResult, Logger.w::log);
    }

    /**
     * Shared by the initial subscription and by each nextPage result; a failure shows its
     * exception in the overlay instead of changing the list.
     */
    private void onGotResult(Result<TileListData> result) {
        if (result.isSuccess()) {
            applyTileListData(result.get());
        } else {
            setOverlayErrorMessage(result.asFailure().exception());
        }
    }

    /**
     * @return the grid width (number of columns)
     */
    public int getGridWidth() {
        // The GridView's count takes precedence once it exists, unless that count is AUTO_FIT, in
        // which case the stored gridWidth is returned.
        if (layout != null && layout.getNumColumns() != GridView.AUTO_FIT) {
            return layout.getNumColumns();
        }
        return gridWidth;
    }

    /**
     * Change grid width (number of columns).
     */
    public void setGridWidth(int gridWidth) {
        // Before the GridView exists the value is only stored, and getGridViewLayout applies it
        // when it builds the grid; afterwards the stored field is left unchanged.
        if (layout != null) {
            layout.setNumColumns(gridWidth);
        } else {
            this.gridWidth = gridWidth;
        }
    }

    /**
     * @return the aspect ratio of a tile, as width divided by height
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the aspect ratio of a tile as width divided by height;
     * the height of a tile is its width divided by this value.
     *
     * @param aspectRatio default value is 0.72
     */
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * GridView require width and height. This can be done using a fix value.
     * Instead we have an axiom that the height is related to the width.
     * This class override the onMeasure method and:
     * - Calculate the width of a tile (which is width of this class divided by number of columns).
     * - Calculate the height based on the width and the aspect ratio.
     * - Apply the new measures to all content in the list.
     */
    private class GridViewWithFixHeight extends GridView {
        /**
         * One LayoutParams object is returned by generateDefaultLayoutParams and set on every
         * child, so updating it in onMeasure resizes all tiles at once.
         */
        private AbsListView.LayoutParams params = new AbsListView.LayoutParams(0, 0);

        public GridViewWithFixHeight(Context context) {
            super(context);
            setSelector(R.drawable.focusable);
        }

        public GridViewWithFixHeight(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public GridViewWithFixHeight(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return params;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 1080 px wide grid with 2 columns gives tiles 540 px wide and, at ratio
            // 0.72, (int)(540 / 0.72) = 750 px high.
            params.width = width / getGridWidth();
            params.height = (int) (params.width / aspectRatio);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setLayoutParams(params);
            }
            // Children receive the new size before the GridView measures them.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }


    /**
     * Basic adapter which use tileFactory
     */
    private class Adapter extends BaseAdapter {

        /**
         * Grows only by appending; entries already shown are never replaced or removed.
         */
        private List<TileData> currentSet = new ArrayList<>();

        /**
         * Add the elements beyond the current size to the current list of elements
         */
        private void update(List<TileData> tileListData) {
            int prevSize = currentSet.size();
            // Only the part of the incoming list past the current size is appended, so the
            // incoming list must be at least as long as currentSet, and earlier positions are
            // taken as unchanged. Example: with 10 shown, a list of 16 adds positions 10 to 15.
            currentSet.addAll(tileListData.subList(currentSet.size(), tileListData.size()));
            Logger.local().VERBOSE.log("Update Adapter, added " + (currentSet.size() - prevSize) + " elements");
        }

        @Override
        public int getCount() {
            return currentSet.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the data; callers inside this class use
            // getTypedItem to get the TileData.
            return position;
        }

        private boolean hasItem(int position) {
            // True when the entry at position is not null; position must lie within currentSet.
            return currentSet.get(position) != null;
        }

        private TileData getTypedItem(int position) {
            return currentSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Tile tile;
            // for recycle element if the contentView is not null and contentView
            // use the same class that the factory would generate from the model then.
            if (convertView != null && convertView.getClass().equals(tileFactory.tileType(getContext(), currentSet.get(position), getFormFactor()))) {
                // A view of the matching class is reused only if it implements TileRecycle, and
                // onRecycle resets it before the new data is applied; otherwise a new tile is
                // created.
                if (convertView instanceof TileRecycle) {
                    Logger.local().VERBOSE.log("Recycle view for: " + convertView);
                    ((TileRecycle) convertView).onRecycle();
                    tile = (Tile) convertView;
                } else {
                    Logger.local().VERBOSE.log("Tile not support recycle create new view");
                    tile = tileFactory.createTile(getContext(), currentSet.get(position), getFormFactor(), null);
                }
            } else {
                Logger.local().VERBOSE.log("Create new view");
                tile = tileFactory.createTile(getContext(), currentSet.get(position), getFormFactor(), null);
            }
            // Recyclable tiles take the data directly through applyTile; other tiles get it
            // through a StaticSource.
            if (tile instanceof TileRecycle) {
                ((TileRecycle) tile).applyTile(currentSet.get(position));
            } else {
                tile.applyTileSource(new StaticSource<>(currentSet.get(position)));
            }

            /*
             * Todo: we should consider that if recycle tile then we need to make sure that correct background is showing if any changes has happen to exists model.
             */
            tile.getComponent().setBackgroundResource(R.drawable.focusable);
            // The tile component is passed to this grid's waitForOneOf before being returned as
            // the cell view.
            getComponent().waitForOneOf(tile.getComponent());
            return tile.getComponent();
        }

    }

    @Override
    public void setFactory(TileFactory tileFactory) {
        this.tileFactory = tileFactory;
    }

    public Source<TileListData> getSource() {
        return source;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: firstVisibleItem 10, visibleItemCount 6 and totalItemCount 20 give 16 > 14, so
        // more items are needed.
        boolean needMoreElement = (firstVisibleItem + visibleItemCount > totalItemCount - LIMIT_FOR_FETCH_MORE_ITEMS);
        // Paging applies only to TileSource sources, which provide nextPage.
        if (needMoreElement && (source instanceof TileSource)) {
            // getAndSet allows one outstanding request, so another scroll event while isLoading is
            // true does nothing; an empty grid never triggers a request.
            if (totalItemCount > 0 && !isLoading.getAndSet(true)) {
                // Recorded so applyTileListData can tell whether the page changed the list size.
                numberOfElementBeforeUpdate.set(getAdapter().getCount());
                Logger.local().VERBOSE.log("Request more items for: firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
                ((TileSource) source).nextPage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    // nextPage runs on the IO scheduler, and its result comes back on the main
                    // thread through the same path as the first list.
                    onGotResult(result);
                });
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void setTileClickListener(TileClickListener listener) {
        clickHandler.setListener(listener);
    }

    @Override
    public void setRealTileConfiguration(TileConfiguration tileConfiguration) {
        // TODO Apply calculated configuration here
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
