package se.pridatro.market.v2.gui.util.parentalcontrol.rangeseekbar;

/**
 * Told about the values of a RangeSeekBar. In single mode only leftValue carries the value.
 */
public interface OnRangeChangedListener {

    /**
     * @param fromUser true while the user drags a thumb, false when the values were set in code
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean fromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
