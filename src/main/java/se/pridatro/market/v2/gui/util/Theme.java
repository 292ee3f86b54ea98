package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.AttrRes;
import android.util.TypedValue;
import android.view.View;

/**
 * Theme value accessor.
 */
public class Theme {

	private final Context context;

	public Theme(Context context) {
		this.context = context;
	}

	/**
	 * Theme provider for given context.
	 *
	 * @param context context
	 * @return theme instance
	 */
	public static Theme with(Context context) {
		return new Theme(context);
	}

	/**
	 * Theme provider for given view.
	 *
	 * @param view view
	 * @return theme instance
	 */
	public static Theme with(View view) {
		return new Theme(view.getContext());
	}

	/**
	 * Resolves color for given attribute.
	 *
	 * @param resourceAttrId attribute resource ID
	 * @return color value
	 */
	public int color(@AttrRes int resourceAttrId) {
		TypedValue colorValue = new TypedValue();
		Resources.Theme theme = context.getTheme();
		// Passing true follows references to the final value. If the attribute does not resolve,
		// data stays 0. Only attributes that hold a color directly give a usable color here.
		theme.resolveAttribute(resourceAttrId, colorValue, true);
		return colorValue.data;
	}
}
