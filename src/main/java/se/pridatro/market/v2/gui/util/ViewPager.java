/*
 * Pager whose height follows the current page when the parent doesn't fix it. It takes the larger
 * of the page's natural height and the grandparent's height minus the swipe menu container. Every
 * page-change callback passes through DelegatingOnPageChangedListener. That listener rescales
 * offsets by the next page's width, records offset and position, and triggers a new layout on each
 * page selection. On finger-up, onTouchEvent uses those values to switch to the adjacent page when
 * the scroll rests within 0.2 of it.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import se.pridatro.market.core.R;

/**
 * View pager.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private static final String TAG = ViewPager.class.getSimpleName();

	private final OnPageChangeListener layoutRefresher = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			requestLayout();
		}
	};

	/**
	 * Last scaled offset and page index seen in onPageScrolled, read by onTouchEvent.
	 */
	private float offset;
	private int position;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The measured height depends on the current page, so re-layout when the selected page changes.
		super.setOnPageChangeListener(new DelegatingOnPageChangedListener(layoutRefresher));
	}

	/**
	 * Wrapping keeps layoutRefresher and offset tracking working next to the caller's listener. A
	 * listener set earlier is replaced.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(new DelegatingOnPageChangedListener(
				listener, layoutRefresher));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A height the parent sets exactly is kept as the first measure gave it.
		if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
			return;
		}
		// Needs a view with id swipe_menu_container under the grandparent. For example, a parent
		// of 1000 with a menu of 200 and a page of 650 gives a height of 800.
		final ViewGroup viewPagerParent = (ViewGroup) getParent().getParent();
		final int parentHeight = viewPagerParent.getHeight();
		final int swipeMenuHeight = viewPagerParent.
				findViewById(R.id.swipe_menu_container).getHeight();

		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(
				parentHeight - swipeMenuHeight, measurePageHeight(getCurrentItem(),
						widthMeasureSpec, heightMeasureSpec)), MeasureSpec.EXACTLY));
	}

	protected int measurePageHeight(int page, int widthMeasureSpec, int heightMeasureSpec) {

		// Assumes the child index matches the page index; a page with no child counts as 0 high.
		final View child = getChildAt(page);
		if (child == null) {
			return 0;
		}
		final int pageHeightMeasureSpec =
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthMeasureSpec, pageHeightMeasureSpec);

		return child.getMeasuredHeight();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final int fusedPosition = getCurrentItem();
			// A diff of 1 with an offset under 0.2 goes back one page, and a diff of 0 with an
			// offset over 0.8 moves forward one.
			final int positionDiff = fusedPosition - position;
			if (positionDiff == 1 && offset < 0.2) {
				setCurrentItem(fusedPosition - 1);
			} else if (positionDiff == 0 && offset > 0.8) {
				setCurrentItem(fusedPosition + 1);
			} else { // The page is not to be changed.
				return super.onTouchEvent(event);
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	private class DelegatingOnPageChangedListener implements OnPageChangeListener {

		private final OnPageChangeListener[] children;

		public DelegatingOnPageChangedListener(OnPageChangeListener... children) {
			this.children = children;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Offsets are divided by the next page's width fraction, so with a width of 0.5 a raw
			// offset of 0.1 becomes 0.2 and 120 pixels become 240.
			final float scale = getNextTabWidth(position);
			final float newOffset = positionOffset / scale;
			final int newOffsetPixels = (int) (positionOffsetPixels / scale);
			ViewPager.this.offset = newOffset;
			ViewPager.this.position = position;
			for (OnPageChangeListener child : children) {
				child.onPageScrolled(position, newOffset, newOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			for (OnPageChangeListener child : children) {
				child.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			for (OnPageChangeListener child : children) {
				child.onPageScrollStateChanged(state);
			}
		}

		private float getNextTabWidth(int position) {
			// The last page uses its own width, and a non-positive width counts as 1 to avoid
			// dividing by zero.
			int followingTabIndex = position < getAdapter().getCount() - 1 ? position + 1 : position;
			float pageWidth = getAdapter().getPageWidth(followingTabIndex);
			return pageWidth <= 0 ? 1 : pageWidth;
		}

	}
}
