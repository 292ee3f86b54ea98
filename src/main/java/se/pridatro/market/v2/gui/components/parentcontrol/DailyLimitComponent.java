/*
 * Shows how much play time is left today, plus an edit-rules button whose taps are forwarded to a
 * listener set by the host. onCreate inflates the layout, finds the two views and registers the
 * component as the button's click listener, and the setters change the text and the button's
 * visibility.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;

public class DailyLimitComponent extends Component implements View.OnClickListener {

    private TextView textviewLimitLeftToday;
    private Button buttonEditRules;
    private DailyLimitEditButtonInterface listener;


    public DailyLimitComponent(Context context) {
        super(context);
    }

    public DailyLimitComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyLimitComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_daily_limit);

        initializeWidgets();
        setListeners();
    }


    @Override
    public void onClick(View v) {
        // Taps made before setEditButtonListener is called, or after it is set to null, are
        // ignored.
        if (v == buttonEditRules && listener != null) {
            listener.onEditRuleClickListener();
        }
    }

    private void initializeWidgets() {
        textviewLimitLeftToday = findViewById(R.id.textViewTimeLeftForToday);
        buttonEditRules = findViewById(R.id.buttonEditRules);
    }

    private void setListeners() {
        buttonEditRules.setOnClickListener(this);
    }

    public void setEditButtonListener(DailyLimitEditButtonInterface listener) {
        this.listener = listener;
    }

    public void setRemainingLimit(String remainingLimit) {
        // The string is shown as given, so any formatting is up to the caller.
        textviewLimitLeftToday.setText(remainingLimit);
    }

    public void setVisibilityOfEditRulesButton(boolean isVisible) {
        if (isVisible) {
            buttonEditRules.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the views
            // around it do not shift.
            buttonEditRules.setVisibility(View.INVISIBLE);
        }
    }


    public interface DailyLimitEditButtonInterface {

        void onEditRuleClickListener();
    }
}
