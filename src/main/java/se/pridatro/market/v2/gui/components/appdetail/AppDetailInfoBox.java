/*
 * Shows a list of label and value rows about an app inside a TileViewer, one row for each Element
 * constant. onCreate installs a tile factory that handles only KeyValueTileData and loads
 * placeholder rows whose values are all "-". applyTileSource swaps in real rows once its source
 * emits a successful AppTileData, and it signals ready after the viewer reports the new list
 * ready. getTileSource builds each row from getValueFor, which formats one field or returns null
 * when it is missing. getIntentLinkFor adds a search deep link only to the developer row.
 */
package se.pridatro.market.v2.gui.components.appdetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.FormFactor;
import se.pridatro.market.v2.gui.components.TileViewer;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.AppTileIdData;
import se.pridatro.market.v2.model.data.tiles.KeyValueTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.model.sources.StaticSource;
import se.pridatro.market.v2.services.deeplinking.DeepLinkingAuthority;
import se.pridatro.market.v2.services.deeplinking.UriBuilder;
import se.pridatro.market.v2.util.StringUtils;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

public class AppDetailInfoBox extends Component
{
	@Inject protected StringUtils stringUtils;
	
	/**
	 * The order of the constants sets the order of the rows, and each constant holds the string
	 * resource used as that row's label.
	 */
	public enum Element
	{
		DEVELOPER(R.string.Developer),
		VERSION(R.string.Version),
		SIZE(R.string.Size),
		RATING(R.string.Rating),
		WEBSITE(R.string.Website),
		EMAIL(R.string.Email),
		LATEST_UPDATE(R.string.last_update),
		RELEASE_DATE(R.string.release_date);
		
		private int title;
		
		Element(int title)
		{
			this.title = title;
		}
	}
	
	public AppDetailInfoBox(Context context)
	{
		super(context);
	}
	
	public AppDetailInfoBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public AppDetailInfoBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreate(AttributeSet attrs)
	{
		setLayout(R.layout.component_appdetailinfobox);
		
		// In a layout editor preview it stops after inflating, so no viewer wiring or subscription
		// runs.
		if (isInEditMode())
			return;
		
		TileViewer tileViewer = (TileViewer) findViewById(R.id.tileviewer);
		// Errors from the viewer's ready stream are passed to Logger.w and are not rethrown.
		tileViewer.ready().subscribe(readySubscriber(), Logger.w::log);
		waitForOneOf(tileViewer);
		
		tileViewer.setEnforceAspectRatio(false);
		tileViewer.setFactory(new TileFactory() {
			
			@Override
			public Tile createTile(Context context, TileData data, FormFactor formFactor, TileData info) {
				// Any other data gets no tile here, and tileType below has to give the same answer
				// for the same data.
				if(data instanceof KeyValueTileData) {
					return new AppDetailInfoElementTile(context);
				}
				
				return null;
			}
			
			@Override
			public Class<? extends Tile> tileType(Context context, TileData data,
					FormFactor formFactor) {
				if(data instanceof KeyValueTileData) {
					return AppDetailInfoElementTile.class;
				}
				
				return null;
			}
			
			@Override
			public TileConfiguration tileStyle(Context context, TileData data,
					FormFactor formFactor) {
				return data.style();
			}
		});
		
		// A null tileData makes every row a label with "-" until applyTileSource supplies real
		// data.
		tileViewer.applyTileListSource(getTileSource(null));
    }
	
	public void applyTileSource(Source<AppTileIdData> appTileIdDataSource)
	{
		// A failed result or an id that is not a full AppTileData is ignored, and the rows already
		// shown stay in place.
		appTileIdDataSource.asObservable().subscribe((Result<AppTileIdData> appTileIdData) -> {
			if (appTileIdData.isSuccess() && appTileIdData.get() instanceof AppTileData)
			{
				TileViewer tileViewer = (TileViewer) findViewById(R.id.tileviewer);
				
				// set the tile to the infobox
				tileViewer.applyTileListSource(getTileSource((AppTileData)appTileIdData.get()));
				
				// setReady runs on the Android main thread after the refreshed list reports ready.
				// Errors go to the standard error consumer.
				tileViewer.ready().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(b -> setReady(), RxUtils.getStandardErrorConsumer());
			}
		}, Logger.w::log);
	}
	
	protected Source<TileListData> getTileSource(AppTileData tileData)
	{
		TileListData data = new TileListData(Element.values().length);
		for (Element element : Element.values())
		{
			String value;
			// A null tileData or a null value from getValueFor both become "-". For example, an
			// empty company string gives null for DEVELOPER, so that row reads "-".
			if (tileData != null && getValueFor(element, tileData) != null)
				value = getValueFor(element, tileData);
			else
				value = "-";
			KeyValueTileData keyValueTileData = new KeyValueTileData(getContext().getString(element.title), value);
			Intent intentLink = getIntentLinkFor(element, tileData);
			
			if (intentLink != null)
				keyValueTileData.setIntentLink(intentLink);
			
			data.add(keyValueTileData);
		}
		return new StaticSource<>(data);
	}
	
	protected Intent getIntentLinkFor(Element element, AppTileData tileData)
	{
		if (tileData != null && element != null)
		{
			// Only a non-empty developer name gets a link. The name is prefixed with "pub:" and
			// sent as the search query, so a company value Foo gives query=pub:Foo. Setting the
			// package keeps the intent inside this app.
			if (element == Element.DEVELOPER && !TextUtils.isEmpty(getValueFor(element, tileData)))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(
						new UriBuilder()
								.setAuthority(DeepLinkingAuthority.SEARCH)
								.setQueryParam("query", "pub:" + getValueFor(element, tileData))
								.toString()));				intent.setPackage(getContext().getPackageName());
				
				return intent;
			}
		}
		return null;
	}

	protected String getValueFor(Element element, AppTileData tileData)
	{
		// DEVELOPER and RATING are read from any AppTileData. The other elements need
		// AppDetailTileData and otherwise fall through to null.
		switch (element)
		{
			case DEVELOPER:
				return tileData.company != null && !tileData.company.equals("") ? tileData.company: null;
			case RATING:
				// %.2g keeps two significant digits in the default locale, so 4.25 becomes "4.3"
				// and 3.0 becomes "3.0". This branch never returns null.
				return String.format("%.2g", Double.valueOf(tileData.rating));
		}
		
		if (tileData instanceof AppDetailTileData)
		{
			AppDetailTileData detailTileData = (AppDetailTileData)tileData;
			switch (element)
			{
				case VERSION:
					return detailTileData.version != null && !detailTileData.version.equals("") ? detailTileData.version : null;
				case SIZE:
					return detailTileData.fileSize != null ? StringUtils.fileSizeToString(detailTileData.fileSize.intValue(), getContext()): null;
				case WEBSITE:
					return detailTileData.supportUrl != null && !detailTileData.supportUrl.equals("") ? detailTileData.supportUrl: null;
				case EMAIL:
					return detailTileData.supportEmail != null && !detailTileData.supportEmail.equals("") ? detailTileData.supportEmail: null;
				case RELEASE_DATE:
					// Release date is never filled, so its row always shows "-".
					return null;
				case LATEST_UPDATE:
					// The value is taken as seconds, and the long literal makes the multiplication
					// use long arithmetic. 86400 gives the day after the epoch in MM/dd/yyyy form.
					// Zero or a negative value gives null.
					return detailTileData.lastModified > 0 ? DateFormat.format("MM/dd/yyyy", new Date(detailTileData.lastModified * 1000l)).toString(): null;
			}
		}
		
		return null;
	}
}
