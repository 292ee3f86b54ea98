/*
 * Holds content at a fixed height and covers it with an expand button when the content is at least
 * that tall. When the button is pressed, the layout grows to fit its content. `onMeasure` compares
 * the child's natural height with the height given in the layout params. Any change is posted to
 * `updateOverlay`, which switches between the fixed height and wrap_content and shows or hides the
 * overlay.
 */
package se.pridatro.market.v2.gui.util;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import se.pridatro.market.core.R;

/***
 * Show overlay if the children are larger than the view.
 */
public class ExpandableLayout extends FrameLayout {

    /**
     * Starts as true but is recomputed on every measure pass that has a child.
     */
    private boolean isOverlayRequested = true;
    private boolean isOverlayRequestedLastState = false;
    /**
     * Once set by the button this flag is never reset, so expansion is permanent.
     */
    private boolean isExpanded = false;
    private int targetSize = 0;

    private boolean isTargetSizeSet = false;

    public ExpandableLayout(Context context) {
        super(context);

        requesetLayoutTransitions();
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        requesetLayoutTransitions();
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        requesetLayoutTransitions();
    }

    private void requesetLayoutTransitions() {
        // The transition animates the layout when the overlay is shown or hidden.
        setLayoutTransition(new LayoutTransition());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The button layout is attached after the inflated children, so the content stays at index
        // 0, which `onMeasure` reads.
        inflate(getContext(), R.layout.layout_expandablelayout_button, this);

        findViewById(R.id.expandablelayout_action).setOnClickListener((v) -> {
            isExpanded = true;
            updateOverlay();
        });

        // This is posted because the layout params are assigned only after inflation finishes;
        // `setLayoutParamsHeight` skips the change while they are null.
        post(this::updateOverlay);
    }

    private void updateOverlay() {
        // Disable overlay
        if (!isOverlayRequested || isExpanded) {
            setLayoutParamsHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            findViewById(R.id.expandable_layout).setVisibility(GONE);
        }

        // Enable overlay
        else {
            setLayoutParamsHeight(targetSize);
            findViewById(R.id.expandable_layout).setVisibility(VISIBLE);
        }
    }

    private void setLayoutParamsHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();

        if (lp == null) {
            return;
        }

        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the target size, since height can be set as target-height
        if (!isTargetSizeSet) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // The height is captured only once, because `setLayoutParamsHeight` later overwrites
            // `lp.height` with WRAP_CONTENT and the original target would be lost.
            targetSize = lp.height;
            isTargetSizeSet = true;
        }

        // Measure the inner view first
        View child = getChildAt(0);

        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Disable exactly specs for the child
        int childWidthSpec = widthMeasureSpec;
        // An UNSPECIFIED height lets the child report its full natural height instead of being
        // clipped to this layout.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        child.measure(childWidthSpec, childHeightSpec);

        // Get child view height
        int childHeight = child.getMeasuredHeight();

        // Measure ourselves - granted enough space available
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Check overlay
        isOverlayRequested = targetSize != ViewGroup.LayoutParams.MATCH_PARENT && targetSize != ViewGroup.LayoutParams.WRAP_CONTENT && childHeight >= targetSize;

        // The update is posted rather than applied here because it changes the layout params
        // during measurement. Example: with a target of 200 and a child of 350, the overlay is
        // requested, the height stays at 200 and the button shows; with a child of 150, the layout
        // wraps its content and the button is hidden.
        if (isOverlayRequested != isOverlayRequestedLastState) {
            isOverlayRequestedLastState = isOverlayRequested;
            post(this::updateOverlay);
        }
    }
}
