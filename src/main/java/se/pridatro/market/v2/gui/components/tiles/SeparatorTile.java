package se.pridatro.market.v2.gui.components.tiles;

import android.content.Context;
import android.util.AttributeSet;

import se.pridatro.market.core.R;

/**
 * A {@link Tile} which has the purpose to separate tiles.
 * The separator tile is not focusable.
 */
public class SeparatorTile extends AbstractTile implements Tile {

	//<editor-fold desc="Constructors">
	public SeparatorTile(Context context) {
		super(context);
	}

	public SeparatorTile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeparatorTile(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	//</editor-fold>


	@Override
	protected void onCreate(AttributeSet attrs) {
		this.setLayout(R.layout.tile_separator);
	}

	@Override
	public boolean supportFocus() {
		// Focus navigation passes over separators because they only divide other tiles.
		return false;
	}
}
