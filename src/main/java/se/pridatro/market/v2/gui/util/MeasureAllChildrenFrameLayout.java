/*
 * Records the size this FrameLayout would have if every child counted, including GONE ones, while
 * its actual size still comes only from the visible children. The getters return values from the
 * latest measure pass, and 0 before the first one.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MeasureAllChildrenFrameLayout extends FrameLayout {

    private int allChildrenMeasuredHeight;
    private int allChildrenMeasuredWidth;


    public MeasureAllChildrenFrameLayout(Context context) {
        super(context);
    }

    public MeasureAllChildrenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureAllChildrenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure all children, including gone ones, to get the size of the biggest one
        setMeasureAllChildren(true);
        // Example: with a visible child 100 tall and a GONE child 300 tall, this pass gives 300
        // and the second pass gives 100, assuming the height spec allows both.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        allChildrenMeasuredHeight = getMeasuredHeight();
        allChildrenMeasuredWidth = getMeasuredWidth();
        // measure again, now only with the visible children
        setMeasureAllChildren(false);
        // Measuring again without the GONE children makes the visible children decide the final
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getAllChildrenMeasuredHeight() {
        return allChildrenMeasuredHeight;
    }

    public int getAllChildrenMeasuredWidth() {
        return allChildrenMeasuredWidth;
    }
}
