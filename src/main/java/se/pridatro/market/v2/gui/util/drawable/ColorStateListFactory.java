package se.pridatro.market.v2.gui.util.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * Builds button backgrounds that change colour with the view state, and the lighter and darker
 * shades they use.
 */
public class ColorStateListFactory {

	private final Context context;

	public ColorStateListFactory(Context context) {
		this.context = context;
	}

	public @ColorInt int getColor(@ColorRes int colorRes) {
		return ContextCompat.getColor(context, colorRes);
	}

	/**
	 * Moves each colour channel towards white; factor 1 keeps the colour, 0 gives white.
	 */
	public @ColorInt int lighter(@ColorInt int color, float factor) {
		return Color.argb(
			Color.alpha(color),
			(int) (255 - (255 - Color.red(color)) * factor),
			(int) (255 - (255 - Color.green(color)) * factor),
			(int) (255 - (255 - Color.blue(color)) * factor));
	}

	/**
	 * Moves each colour channel towards black; factor 1 keeps the colour, 0 gives black.
	 */
	public @ColorInt int darken(@ColorInt int color, float factor) {
		return Color.argb(
			Color.alpha(color),
			(int) (Color.red(color) * factor),
			(int) (Color.green(color) * factor),
			(int) (Color.blue(color) * factor));
	}

	/**
	 * Focused is a lighter and pressed a darker shade of the colour; disabled uses the disabled
	 * colour, and a darker shade of it when focused.
	 */
	public StateListDrawable createStateListDrawableButton(@ColorInt int color, @ColorInt int disabledColor) {
		return createStateListDrawableButton(
			color,
			lighter(color, 0.8f),
			darken(color, 0.8f),
			disabledColor,
			darken(disabledColor, 0.8f));
	}

	public StateListDrawable createStateListDrawableButton(
		@ColorInt int normal,
		@ColorInt int focused,
		@ColorInt int pressed,
		@ColorInt int disabled,
		@ColorInt int disabledFocused) {
		StateListDrawable drawable = new StateListDrawable();
		// The first matching entry wins, so the more specific state sets come first.
		drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_focused}, new ColorDrawable(disabledFocused));
		drawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(disabled));
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
		drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focused));
		drawable.addState(new int[]{}, new ColorDrawable(normal));
		return drawable;
	}
}
