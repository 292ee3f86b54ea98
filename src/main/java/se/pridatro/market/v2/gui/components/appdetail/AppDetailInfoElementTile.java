/*
 * Draws one row of the app info box as a title and value pair taken from KeyValueTileData.
 * applyTileSource keeps only successful results and updates the views on the main thread. A row
 * with an intent becomes clickable and shows its value in the theme accent colour. A row without
 * one loses its click listener and gets back the value's first colours. The tile never takes focus
 * and ignores the tile configuration it is given.
 */
package se.pridatro.market.v2.gui.components.appdetail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.model.data.tiles.KeyValueTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.util.resultset.Result;

public class AppDetailInfoElementTile extends Component implements Tile
{
	private ColorStateList defaultValueColors;

	public AppDetailInfoElementTile(Context context)
    {
	    super(context);
    }
	
	public AppDetailInfoElementTile(Context context, AttributeSet attrs)
    {
	    super(context, attrs);
    }

	public AppDetailInfoElementTile(Context context, AttributeSet attrs, int defStyle)
    {
	    super(context, attrs, defStyle);
    }
	
	@Override
	protected void onCreate(AttributeSet attrs)
	{
		setLayout(R.layout.component_appdetailinfoelementtile);
	}
	
	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public boolean supportFocus() {
		return false;
	}

	@Override
	public void setRealTileConfiguration(TileConfiguration config) {
		
	}

	@Override
	public void applyTileSource(Source<TileData> source) {
		source.asObservable().compose(Result.<TileData>asSuccess())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe((TileData data) -> {
				if(data instanceof KeyValueTileData) {
					KeyValueTileData elementTileData = (KeyValueTileData) data;
					((TextView) findViewById(R.id.title)).setText(elementTileData.key);
					((TextView) findViewById(R.id.value)).setText(elementTileData.value);
					
					if (elementTileData.intent != null)
					{
						setOnClickListener(view -> getContext().startActivity(elementTileData.intent));
						// The first colours are saved once, before the first recolouring, so that
						// a later row without a link can put them back.
						if (defaultValueColors == null)
							defaultValueColors = ((TextView) findViewById(R.id.value)).getTextColors();
						((TextView) findViewById(R.id.value)).setTextColor(ContextCompat.getColor(getContext(), R.color.theme_accent));
					}
					else
					{
						setOnClickListener(null);
						setClickable(false);
						if (defaultValueColors != null)
							((TextView) findViewById(R.id.value)).setTextColor(defaultValueColors);
					}
					
					// Ready is signalled only for KeyValueTileData, so any other data leaves the
					// tile not ready.
					setReady();
				}
			}, Logger.w::log);		
	}
}
