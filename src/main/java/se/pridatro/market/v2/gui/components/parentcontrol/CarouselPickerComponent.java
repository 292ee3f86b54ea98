/*
 * A ViewPager that shows several pages side by side as a carousel by giving them a negative margin
 * equal to a fraction of its width. The items_visible attribute picks a divisor from a dimension
 * resource. onMeasure sizes the pager to its tallest page and applies the margin once. Pages come
 * from CarouselViewAdapter, which inflates one image page per string, and setAdapter keeps every
 * page alive so the page transformer can act on all of them.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.util.parentalcontrol.CarouselPageTransformer;
import se.pridatro.market.v2.model.sources.ImageLoader;

public class CarouselPickerComponent extends ViewPager {
    /**
     * The width divided by this gives the size of the negative page margin; it stays 3 unless
     * items_visible is 3, 5 or 7.
     */
    private float divisor = 3f;
    //default 3 items shown
    private int itemsVisible = 3;

    /**
     * Set after the first measure so the margin is computed only once, from the first measured
     * width.
     */
    private boolean hasSetPageMargin = false;

    public CarouselPickerComponent(Context context) {
        // Passes null attrs, so initAttributes does nothing and the defaults of three items and
        // divisor 3 remain.
        this(context, null);
    }

    public CarouselPickerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselPicker);

            itemsVisible = ta.getInteger(R.styleable.CarouselPicker_items_visible, itemsVisible);

            TypedValue outValue;
            // Only 3, 5 and 7 read a resource value, resolved through references and read as a
            // float; any other count falls back to divisor 3.
            switch (itemsVisible) {
                case 3:
                    outValue = new TypedValue();
                    getResources().getValue(R.dimen.three_items, outValue, true);
                    divisor = outValue.getFloat();
                    break;
                case 5:
                    outValue = new TypedValue();
                    getResources().getValue(R.dimen.five_items, outValue, true);
                    divisor = outValue.getFloat();
                    break;
                case 7:
                    outValue = new TypedValue();
                    getResources().getValue(R.dimen.seven_items, outValue, true);
                    divisor = outValue.getFloat();
                    break;
                default:
                    divisor = 3f;
            }
            // Returns the TypedArray to the system for reuse, so it must not be read after this.
            ta.recycle();
        }
    }

    private void init() {
        setPageTransformer(false, new CarouselPageTransformer(getContext()));
        // Lets neighbouring pages draw outside their own bounds, so overlapping items stay
        // visible.
        setClipChildren(false);
        setFadingEdgeLength(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // Each child is measured with the pager's width and an unlimited height so that its
            // natural height can be found.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            maxHeight = height > maxHeight ? height : maxHeight;
        }
        // Forces the pager's height to that of the tallest child; with no children the height is
        // 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        if (!hasSetPageMargin) {
            // For example, a width of 900 and divisor 3 give a margin of -300, pulling each
            // neighbour 300 pixels closer. A later change of width keeps this first margin.
            setPageMargin((int) (-measuredWidth / divisor));
            hasSetPageMargin = true;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every page instantiated; the adapter
        // must be non-null, since its count is read here.
        setOffscreenPageLimit(adapter.getCount()); // Cache all the pages!
    }

    public static class CarouselViewAdapter extends PagerAdapter {
        Context context;
        List<String> items;
        int textColor = 0;

        public CarouselViewAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.component_carousel_picker, container, false);
            ImageView iv = view.findViewById(R.id.iv);
            TextView tv = view.findViewById(R.id.tv);

            String value = items.get(position);

            // Each page shows only the image; the text view is hidden and stays empty.
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);

            ImageLoader imageLoader = new ImageLoader();
            // The item string is handed to ImageLoader as the image source.
            imageLoader.loadImage(context, value, iv);

            // The position tag lets other code tell which item a page holds.
            view.setTag(position);
            // The view must be added here and also returned, because isViewFromObject matches
            // pages by identity and destroyItem removes this same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
        }
    }
}
