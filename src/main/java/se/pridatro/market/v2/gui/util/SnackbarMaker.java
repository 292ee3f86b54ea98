package se.pridatro.market.v2.gui.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.pridatro.market.core.R;

/**
 * Make a styled Snackbar.
 */
public class SnackbarMaker {

	/**
	 * Custom snackbar maker.
	 *
	 * @param view     current view
	 * @param textId   text ID
	 * @param duration displayed duration
	 * @return snackbar to show
	 */
	public static Snackbar make(View view, int textId, int duration) {
		// Anchors on the snackbar_placholder view in the same window when there is one, otherwise
		// on the given view.
		View placholder = view.getRootView().findViewById(R.id.snackbar_placholder);
		if (placholder == null) {
			placholder = view;
		}
		Snackbar bar = Snackbar.make(placholder, textId, duration);

		ViewGroup group = (ViewGroup) bar.getView();
		int bgColor = view.getResources().getColor(R.color.colorSnackBarBackground);
		group.setBackgroundColor(bgColor);

		int textColor = view.getResources().getColor(R.color.colorSnackBarTextColor);
		TextView tv = (TextView) group.findViewById(android.support.design.R.id.snackbar_text);
		// The text view is looked up by a design library id. If it is not found, the text keeps
		// its default color.
		if (tv != null) {
			tv.setTextColor(textColor);
		}

		return bar;
	}

	/**
	 * Retry error snackbar maker.
	 *
	 * @param view     current view
	 * @param textId   text ID
	 * @param duration display duration
	 * @return snackbar to show
	 */
	public static Snackbar makeWarning(View view, int textId, int duration) {
		View placholder = view.getRootView().findViewById(R.id.snackbar_placholder);
		if (placholder == null) {
			placholder = view;
		}
		Snackbar bar = Snackbar.make(placholder, textId, duration);

		// Only the background is recolored, using the retry text color resource; the text keeps
		// its default color.
		int bgColor = view.getResources().getColor(R.color.colorSnackBarRetryTextColor);
		bar.getView().setBackgroundColor(bgColor);

		return bar;
	}
}
