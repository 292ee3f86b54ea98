/*
 * Turns an app's screenshot URIs into a carousel of image tiles. applyAppTile maps each
 * AppDetailTileData from its source into one SimpleImageTileData for each URI. Along the way it
 * stores the app's title, package, id, category and full detail data in fields, and it skips any
 * id that is not AppDetailTileData. Each time a list is applied, a click listener is installed
 * that opens the screenshot screen at the tapped image and tracks a screen view using those
 * fields. The fields hold the app mapped most recently, and clicks read them at that moment.
 */
package se.pridatro.market.v2.gui.components.appdetail;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import se.pridatro.market.v2.gui.components.TileCarousel;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.gui.modules.ScreenshotActivityModule;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileIdData;
import se.pridatro.market.v2.model.data.tiles.SimpleImageTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.sources.MapSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerParameterName;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackingParameter;
import se.pridatro.market.v2.services.applandtracker.TrackingType;

public class AppDetailScreenShots extends TileCarousel
{
	@Inject protected PridatroTracker pridatroTracker;
	private String appCategoryName;
	private String appTitle;
	private String appPackageName;
	private int appId;
	private AppDetailTileData appDetailTileData;
	
	public AppDetailScreenShots(Context context)
    {
	    super(context);
    }
	
	public AppDetailScreenShots(Context context, AttributeSet attrs)
    {
	    super(context, attrs);
    }
	
	public AppDetailScreenShots(Context context, AttributeSet attrs, int defStyle)
    {
	    super(context, attrs, defStyle);
    }
	
	@Override
	protected void onCreate(AttributeSet attrs)
	{
		super.onCreate(attrs);
		setNoContentFoundMessage(se.pridatro.market.core.R.string.No_screenshots_found);
	}
	
	public void applyAppTile(Source<AppTileIdData> source)
	{
		applyTileListSource(new MapSource<>(source, (AppTileIdData idData) -> {
			if(idData instanceof AppDetailTileData)
			{
				AppDetailTileData appDetailTileData = (AppDetailTileData) idData;
				this.appTitle = appDetailTileData.title;
				this.appDetailTileData = appDetailTileData;
				this.appPackageName = appDetailTileData.packageName;
				this.appId = appDetailTileData.appId;
				this.appCategoryName = appDetailTileData.parentCategoryName;
				
				// A null or empty URI list maps to an empty list instead of a skip, so the
				// carousel still gets an update.
				if (appDetailTileData.screenShotUri != null && !appDetailTileData.screenShotUri.isEmpty())
				{
					TileListData tiles = new TileListData(appDetailTileData.screenShotUri.size());
					for (String uri : appDetailTileData.screenShotUri)
					{
						SimpleImageTileData tile = new SimpleImageTileData(uri);
						tiles.add(tile);
					}
					return tiles;
				}
				else
					return new TileListData(0);
			}
			else
				throw new MapSource.SkipElementException();
		}));
	}

	@Override
	protected void onApplyTileListData(TileListData tileListData)
	{
		super.onApplyTileListData(tileListData);
		
		// The listener is replaced for every applied list. It reads the app fields when a click
		// happens, not when it is installed.
		setTileClickListener(new TileClickListener() {
			
			@Override
			public void onTileClick(Tile tile, TileData data) {
		ScreenshotActivityModule.IntentWrapper intentWrapper = new ScreenshotActivityModule.IntentWrapper();
				intentWrapper.appDetailTileData.set(appDetailTileData);
		// Only image tiles set a focused item, so any other tile opens the screen with just the
		// app data.
		if (data instanceof SimpleImageTileData)
			intentWrapper.focusedItem.set(((SimpleImageTileData) data).uri);
		intentWrapper.startActivity(getContext());
		// appId + "" turns the int id into a string. The other values are null until some app has
		// been mapped.
		pridatroTracker.track(TrackingType.SCREENVIEW, "Game/Screenshots",
				new PridatroTrackingParameter(PridatroTrackerParameterName.PACKAGE_NAME, appPackageName),
				new PridatroTrackingParameter(PridatroTrackerParameterName.APP_ID, appId + ""),
				new PridatroTrackingParameter(PridatroTrackerParameterName.APP_NAME, appTitle),
				new PridatroTrackingParameter(PridatroTrackerParameterName.APP_CATEGORY, appCategoryName));
			}
			
			@Override
			public boolean onTileLongClick(Tile tile, TileData data) {
				return false;
			}
		});
		

		
	}
}
