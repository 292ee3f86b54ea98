/*
 * Describes one download button: a label computed from the app tile data, the DownloadFlow to run
 * on click, the button's visibility, and an optional menu action with its own visibility. All
 * constructors chain into the six-argument one. Those taking a string resource wrap it in a label
 * function that ignores the tile data, and show the menu only when a menu action is given. The
 * function-based constructor always hides the menu. Only the label and the menu visibility can
 * change later, through setters that return this for chaining.
 */
package se.pridatro.market.v2.gui.components.downloadapp;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import se.pridatro.market.v2.model.data.tiles.AppTileData;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class ButtonState {

	/**
	 * Source-retained IntDef, so lint limits these ints to VISIBLE or GONE; nothing checks them at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({VISIBLE, GONE})
	public @interface Visibility {}

	private final Context context;
	private Function<AppTileData, String> text;
	private final DownloadFlow onClick;
	private final @Visibility int visibility;
	private final Action onMenu;
	private @Visibility int menuVisibility;

	public ButtonState(Context context, @StringRes int text, DownloadFlow onClick) {
		this(context, text, onClick, null);
	}

	public ButtonState(Context context, @StringRes int text, DownloadFlow onClick, Action onMenu) {
		this(
			context,
			ignore -> context.getText(text).toString(),
			onClick,
			VISIBLE,
			onMenu,
			onMenu != null ? VISIBLE : GONE
		);
	}

	public ButtonState(Context context, Function<AppTileData, String> text, DownloadFlow onClick) {
		this(context, text, onClick, VISIBLE, null, GONE);
	}

	public ButtonState(
		Context context,
		Function<AppTileData, String> text,
		DownloadFlow onClick,
		int visibility,
		Action onMenu,
		int menuVisibility
	) {
		this.context = context;
		this.text = text;
		this.onClick = onClick;
		this.visibility = visibility;
		this.onMenu = onMenu;
		this.menuVisibility = menuVisibility;
	}

	public ButtonState setText(Function<AppTileData, String> text) {
		this.text = text;
		return this;
	}

	public ButtonState setText(final String text) {
		return setText(ignore -> text);
	}

	public ButtonState setText(@StringRes int resId) {
		// Unlike the constructors, this resolves the resource once, at call time, and stores the
		// fixed string.
		return setText(context.getString(resId));
	}

	public ButtonState setMenuVisibility(@Visibility int menuVisibility) {
		this.menuVisibility = menuVisibility;
		return this;
	}

	public DownloadFlow onClick() {
		return onClick;
	}

	public void onMenu() {
		if (onMenu != null) {
			try {
				onMenu.run();
			}
			catch (Exception e) {
				// A failing menu action is only printed; the caller never sees the exception.
				e.printStackTrace();
			}
		}
	}

	public String getText(AppTileData data) {
		try {
			return this.text.apply(data);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the label function throws, so callers must cope with a missing label.
		return null;
	}

	public int getVisibility() {
		return this.visibility;
	}

	public int getMenuVisibility() {
		return this.menuVisibility;
	}
}
