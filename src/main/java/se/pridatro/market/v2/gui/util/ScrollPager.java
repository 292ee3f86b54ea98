/*
 * Horizontal scroll view that lays out every element of an Adapter side by side in one inner
 * horizontal LinearLayout. setAdapter clears the old state, creates one ViewObject per index, and
 * updateView adds each element's view, fetched lazily from the adapter and cached. While the user
 * scrolls, onScrollChanged stores in atElement the index of the element under the scroll position,
 * found by summing element widths.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollPager extends HorizontalScrollView
{
	public interface Adapter
	{
		View getElement(int index);
		int getSize();
	}

	/**
	 * Holds the adapter view for one index and its last known width. getWidth keeps the old width
	 * once the view has been removed.
	 */
	private class ViewObject
	{

		int width  = 0;
		int index  = 0;
		View view = null;

		public ViewObject (int index)
		{
			this.index = index;
		}

		public int getWidth ()
		{
			if (view != null)
			{
				width = view.getWidth();
			}
			return width;
		}

		protected View getView ()
		{
			if (view == null)
			{
				view = adapter.getElement(index);
			}
			return view;
		}

		protected void removeView ()
		{
			view = null;
		}

		protected boolean exists ()
		{
			return view != null;
		}
	}

	protected LinearLayout layout;
	protected int atElement = 0;
	protected List<ViewObject> list = new ArrayList<ViewObject>();
	protected Adapter adapter;

	public ScrollPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public ScrollPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public ScrollPager(Context context) {
		super(context);
		this.init();
	}

	protected void init ()
	{

		this.layout = new LinearLayout(this.getContext());

		this.layout.setOrientation(LinearLayout.HORIZONTAL);
		this.layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// fillViewport stretches the inner layout to the pager's width when the content is
		// narrower.
		this.setFillViewport(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);


		this.addView(this.layout);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = this.layout.getChildCount();

		// Children whose width is MATCH_PARENT are measured again with the pager's own specs, so
		// each one becomes as wide as the pager.
		for (int i = 0; i < count; i++)
		{
			if (this.layout.getChildAt(i).getLayoutParams() != null &&
				this.layout.getChildAt(i).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)
			{
				this.layout.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
		}

	}

	public void setAdapter (Adapter adapter)
	{

		this.adapter = adapter;

		this.list.clear();
		while (this.layout.getChildCount() > 0) {
			this.layout.removeViewAt(0);
		}

		// getSize is read again on each pass, and a null adapter throws here.
		for (int index = 0; index < adapter.getSize(); index++)
		{
			this.list.add(new ViewObject(index));
		}

		this.updateView();

	}

	protected void updateView ()
	{

		for (ViewObject vo : this.list)
		{
			layout.addView( vo.getView() );
		}

	}

	public int getSize ()
	{
		return adapter.getSize();
	}

	protected void onScrollChanged (int l, int t, int oldl, int oldt)
	{
		this.atElement = this.findElementAt(l);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Ignores l and reads getScrollX. With widths 100 and 100, scrollX 150 falls in [100,200),
	 * giving index 1. Past the end, or with no elements, it returns 0.
	 */
	protected int findElementAt (int l)
	{
		int x = this.getScrollX();
		int offset = 0;
		for (ViewObject vo : this.list)
		{
			int width = vo.getWidth();
			if (x >= offset && x < offset + width)
			{
				return vo.index;
			}
			offset += width;
		}
		return 0;
	}

}
