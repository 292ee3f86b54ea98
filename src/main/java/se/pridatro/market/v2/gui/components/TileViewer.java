/*
 * Shows the items of a TileListData source as tiles in a grid. applyTileListSource subscribes on
 * the main thread, and each successful result goes through onHasTiles. onHasTiles asks tileFactory
 * for a Tile and a TileConfiguration per item, registers the tile for clicks and collects one
 * readiness observable per tile. createModel packs the tiles into a GridModel of gridWidth
 * columns, and layoutElement replaces the grid's children with them. MyGridLayout then sizes each
 * child from the column width and aspectRatio at measure time, while D-pad left and right move
 * focus through the grid children in index order.
 */
package se.pridatro.market.v2.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.tiles.SlidingBannerTile;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.util.GridModel;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

public class TileViewer extends Component implements TileComponent {
	/**
	 * Pairs a tile with the configuration whose width, height and dynamic-height flag drive
	 * createModel and layoutElement.
	 */
	public static class TileMeta {
		public Tile tile;
		public TileConfiguration style;

        public TileMeta(Tile tile, TileConfiguration style) {
			this.tile = tile;
			this.style = style;
		}
	}

	/**
	 * Filled by field injection with the factory bound as "default". setFactory can replace it,
	 * and onHasTiles needs it set before any data arrives.
	 */
	@Inject
	@Named("default")
	protected TileFactory tileFactory;

	/**
	 * Column count, 2 unless the gridWidth attribute overrides it. onMeasure divides the measured
	 * width by it, so it must be above zero.
	 */
	protected int gridWidth;
	/**
	 * Cell width divided by cell height. With the default 0.72, a 540 px column gives cells 750 px
	 * high.
	 */
	protected double aspectRatio;
	protected String noContentFoundMessage;
    protected GridLayout tileGrid;
	/**
	 * Owns the click listener and the tile-to-data registrations made in onHasTiles.
	 */
	protected TileClickListener.TileClickHandler clickHandler = new TileClickListener.TileClickHandler();
	/**
	 * Makes the grid fill this frame. layoutElement reapplies it on every layout.
	 */
	private final FrameLayout.LayoutParams FRAME_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Read once by each new MyLayoutParams and again in layoutElement for full-width tiles.
	 */
	private boolean enforceAspectRatio = true;

//  handle focus nav
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        View focused = getActivity().getCurrentFocus();

        // Only key-down events are handled here. Key-up and other actions go straight to the
        // superclass.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                onPressRight(focused, event);
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !(focused instanceof ViewPager)) {
                onPressLeft(focused, event);
            }else {
                return super.dispatchKeyEvent(event);
            }

            // Left and right presses are reported as consumed whatever the helpers returned.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Index of the grid child holding focus, or 0 when none does. So a right press with nothing
     * focused moves to child 1, not child 0.
     */
    private int focusedItem() {
        View focused = tileGrid.getFocusedChild();
        int currentFocusIndex = 0;
        if(focused != null) {
            currentFocusIndex = tileGrid.indexOfChild(focused);
        }

        return currentFocusIndex;
    }

    private boolean onPressRight(View focused, KeyEvent event){
        int currentFocusIndex = focusedItem();
        if(focused instanceof ViewPager) {
            // The superclass handles the event, but dispatchKeyEvent ignores this result and still
            // returns true.
            return super.dispatchKeyEvent(event);
        }
        if(tileGrid.getChildCount() == 0) {
            return true;
        }
        // Focus stays inside the grid. With 4 children and focus on index 3, right refocuses index
        // 3 instead of leaving.
        if(currentFocusIndex == tileGrid.getChildCount() - 1) { //if last on page, prevent selecting next page and go selected last tile
            tileGrid.getChildAt(currentFocusIndex).requestFocus();
        } else {
            tileGrid.getChildAt(currentFocusIndex + 1).requestFocus();
        }

        return true;
    }

    private boolean onPressLeft(View focused, KeyEvent event){
        int currentFocusIndex = focusedItem();
        if(focused instanceof ViewPager) {
            return super.dispatchKeyEvent(event);
        }
        if(tileGrid.getChildCount() == 0) {
            return true;
        }
        // Mirrors the right-press rule: at index 0, left keeps focus on the first child.
        if(currentFocusIndex == 0) {
            tileGrid.getChildAt(currentFocusIndex).requestFocus();
        } else {
            tileGrid.getChildAt(currentFocusIndex - 1).requestFocus();
        }

        return true;
    }

        public TileViewer(Context context) {
        super(context);
    }

    public TileViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


	public void setNoContentFoundMessage(String noContentFoundMessage) {
		this.noContentFoundMessage = noContentFoundMessage;
	}

	@Override
	protected void onCreate(AttributeSet attrs) {
		Logger.local().VERBOSE.log("Begin onCreate for TileViewer: " + this);

		// Defaults for when no styled attribute is given. The getters below pass them back as
		// fallbacks.
		this.gridWidth = 2;
		this.aspectRatio = 0.72;
		this.noContentFoundMessage = getContext().getString(R.string.No_apps_found);

		// The theme's TileViewer attributes override the defaults. recycle must come after the
		// reads, since the array is returned to a pool.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TileViewer, 0, 0);
		setGridWidth(a.getInteger(R.styleable.TileViewer_gridWidth, getGridWidth()));
		setAspectRatio(a.getFloat(R.styleable.TileViewer_aspectRatio, (float) getAspectRatio()));
		a.recycle();

		// The grid is added once, here. The loading spinner overlays it until onReady removes it.
		tileGrid = new MyGridLayout(getContext());
		this.addView(tileGrid);
		setOverlayLoadingSpinner();

		Logger.local().VERBOSE.log("Finish onCreate for TileViewer: " + this);
	}

	@Override
	protected void onReady() {
		// Unhide the grid layout and remove the spinner.
		tileGrid.setVisibility(VISIBLE);
		removeOverlay();
	}

	public boolean isEnforceAspectRatio() {
		return enforceAspectRatio;
	}

	public void setEnforceAspectRatio(boolean newEnforce) {
		this.enforceAspectRatio = newEnforce;
	}

	public int getGridWidth() {
		return gridWidth;
	}

	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
	}

	public double getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	@Override
	public void setFactory(TileFactory tileFactory) {
		this.tileFactory = tileFactory;
	}

	@Override
	public void setTileClickListener(TileClickListener tileClickListener) {
		clickHandler.setListener(tileClickListener);
	}

	private Source<TileListData> source;

	@Override
	public void applyTileListSource(Source<TileListData> source) {
		this.source = source;

		// Always construct new tiles from the data.
		this.source.asObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(stdResult -> {
					if (stdResult.isSuccess()) {
						this.onHasTiles(stdResult.get());
					} else {
						Logger.local().WARNING.log(stdResult.asFailure().exception().getMessage());
						setOverlayErrorMessage(stdResult.asFailure().exception());
					}
				}, (Throwable e) -> {
					Logger.remote().ERROR.log(e);
				});
	}

	protected void onHasTiles(TileListData tileData) {
		final List<TileMeta> tiles = new ArrayList<>(tileData.size());
		final List<Observable<?>> allReadyObservables = new ArrayList<>();

        // Build each tile.
		for (final TileData data : tileData) {
			// createTile may return null. Such items are skipped completely: no meta, no click
			// registration and no readiness observable.
			final Tile tile = tileFactory.createTile(getContext(), data, getFormFactor(), null);
			if (tile != null) {
				final TileConfiguration configuration = tileFactory.tileStyle(getContext(), data, getFormFactor());

				tile.setRealTileConfiguration(configuration);
				// Each tile gets a single-item source that emits its own data wrapped in a Result.
				// invalidate always reports false, so nothing is refetched.
				tile.applyTileSource(new Source<TileData>() {
					@Override
					public Observable<Boolean> invalidate() {
						return Observable.just(false);
					}

					@Override
					public Observable<Result<TileData>> asObservable() {
						return Observable.just(data)
								.compose(Result.tryCatchResult());
					}
				});

				Component c = tile.getComponent();
				// These wrap-content params are temporary; layoutElement replaces them with
				// MyLayoutParams.
				c.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

				tiles.add(new TileMeta(tile, configuration));
				clickHandler.registry(tile, data);

				// Sliding banner tiles signal readiness through their precached images.
                if (tile instanceof SlidingBannerTile) {
                    allReadyObservables.add(((SlidingBannerTile) tile).hasPrecachedImages());
                } else {
                    // Each other tile counts as ready when its component's ready observable emits.
                    allReadyObservables.add(tile.getComponent().ready());
                }
			}
		}

		// Wait until all tiles report ready before marking this component ready.
		if(allReadyObservables.isEmpty()) {
			setReady();
		} else {
			Observable
					.zip(allReadyObservables, os -> ComponentStatus.READY)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(status -> setReady(), RxUtils.getStandardErrorConsumer());
		}

		// Build the model and layout the grid.
		final GridModel<TileMeta> m = createModel(tiles);
		// The grid is laid out right away, without waiting for readiness, so tiles appear under
		// the overlay while they load.
		layoutElement(m.asGridLayout());
	}

	public Source<TileListData> getSource() {
		return source;
	}

	protected GridModel<TileMeta> createModel(List<TileMeta> tiles) {
		// The model has gridWidth columns and no practical row limit. Whether tiles may be
		// rearranged comes from a boolean resource.
		final GridModel<TileMeta> m = new GridModel<>(getGridWidth(), Integer.MAX_VALUE, getResources().getBoolean(R.bool.allow_rearange_tiles));
		for (final TileMeta tile : tiles) {
			// Full-width tiles with dynamic height become row separators. Other widths are
			// clamped, so a width-3 tile in a 2-column grid spans 2.
			if (tile.style.width == Integer.MAX_VALUE && tile.style.isSupportingDynamicHeight) {
				m.addRowSeparator(tile);
			} else {
				m.add(tile, Math.min(tile.style.width, getGridWidth()), tile.style.height);
			}
		}
		return m;
	}

	protected void layoutElement(final List<GridModel.Box<TileMeta>> boxes) {
		removeOverlay();

		// An empty list shows the no-content text, but the grid is still cleared below so old
		// tiles do not remain.
		if (boxes.isEmpty()) {
			setOverlayText(noContentFoundMessage);
		}

		// Remove all the children from the grid.
		while (tileGrid.getChildCount() > 0) {
			tileGrid.removeView(tileGrid.getChildAt(tileGrid.getChildCount() - 1));
		}
		tileGrid.setColumnCount(getGridWidth());
		tileGrid.setLayoutParams(FRAME_PARAMS);

		for (final GridModel.Box<TileMeta> tile : boxes) {
			final MyLayoutParams params = new MyLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// colspan and rowspan are kept so MyGridLayout can size the child in pixels when it
			// measures.
			params.colspan = tile.getWidth();
			params.rowspan = tile.getHeight();
			params.rowSpec = GridLayout.spec(tile.getY(), tile.getHeight());
			params.columnSpec = GridLayout.spec(tile.getX(), tile.getWidth());

            // Only a tile that starts at column 0 and spans every column is changed here: its
            // fixed height is turned off when it supports dynamic height. Other tiles keep the
            // default from MyLayoutParams.
            if (tile.getX() == 0 && getGridWidth() == tile.getWidth() && isEnforceAspectRatio()) {
                params.overrideHeight = !tile.getId().style.isSupportingDynamicHeight;
            }

            Component c = tile.getId().tile.getComponent();
            c.setLayoutParams(params);

            // Only components that support focus get focus, click and the focus drawable. Others
            // stay as they are.
            if(c.supportFocus()) {
                //Set tile focusable
                c.setFocusable(true);
                c.setClickable(true);
                c.setBackgroundResource(R.drawable.focusable);
            }

            tileGrid.addView(c);
		}
	}

    /**
	 * Grid layout that sizes its children from the column width and the aspect ratio
	 * before measuring.
	 */
	protected class MyGridLayout extends GridLayout {

		public MyGridLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The measured width is divided as an int before becoming double. For example, 1081 /
			// 2 gives 540, so cheight = 540 / 0.72 = 750.
			double cwidth = MeasureSpec.getSize(widthMeasureSpec) / getGridWidth();
			double cheight = cwidth / aspectRatio;

			for (int i = 0; i < getChildCount(); i++) {
				final View c = getChildAt(i);
				final ViewGroup.LayoutParams p = c.getLayoutParams();
				if (p instanceof MyLayoutParams) {
					final MyLayoutParams params = (MyLayoutParams) p;
					boolean change = false;

					// overrideWidth starts true and is never changed in this file, so every
					// MyLayoutParams child gets colspan × column width.
					if (params.overrideWidth) {
						int newValue = (int) ((double) params.colspan * cwidth);
						if (newValue != p.width) {
							change = true;
							p.width = (int) ((double) params.colspan * cwidth);
						}
					}

					if (params.overrideHeight) {
						// Rows use cheight, e.g. rowspan 2 with cheight 750 gives 1500 px.
						int newValue = (int) ((double) params.rowspan * cheight);
						if (newValue != p.height) {
							change = true;
							p.height = (int) ((double) params.rowspan * cheight);
						}
					}

					// Params are reset only when a size changed. Reapplying unchanged ones would
					// request another layout on every measure.
					if (change) { // Update the layout again.
						c.setLayoutParams(p);
					}
				}
			}

			// The superclass measures with the pixel sizes just written into the params.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class MyLayoutParams extends GridLayout.LayoutParams {
		private int colspan;
		private int rowspan;
		private boolean overrideWidth = true;
		/**
		 * Taken from the viewer when the params are created, so later setEnforceAspectRatio calls
		 * affect only newly built params.
		 */
		private boolean overrideHeight = TileViewer.this.isEnforceAspectRatio();
	}
}
