/*
 * Inflates a layout with a single TextView and lets callers set its text through setTime.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;

public class WeeklyLimitComponent extends Component {

    private TextView textviewTime;

    public WeeklyLimitComponent(Context context) {
        super(context);
    }

    public WeeklyLimitComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeeklyLimitComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        this.setLayout(R.layout.component_weekly_limit);
        initializeWidgets();
    }

    private void initializeWidgets() {
        textviewTime = (TextView)findViewById(R.id.textviewTime);
    }

    /**
     * The string is shown exactly as given; this class does no formatting.
     */
    public void setTime(String time) {
        textviewTime.setText(time);
    }


}
