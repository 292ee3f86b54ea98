/*
 * Shows a switch that moves a kid profile between ACTIVATED and LOCKED, plus info and hint texts
 * and a progress bar. A checked switch means LOCKED. User toggles go through onCheckedChanged,
 * which updates the view and notifies the listener. showProgressBar hides the switch while work is
 * pending and, once the work is done, reads currentState to decide whether to show the info texts.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;

/**
 * This componetent is used to lock or activate a kid profile.
 */

public class SwitchKidProfileComponent extends Component implements CompoundButton.OnCheckedChangeListener {

    private Switch switchKidProfile;
    private TextView textViewSwichLabel;
    private TextView textViewInfo;
    private TextView textViewHint;
    private ProgressBar progressBar;
    private FrameLayout frameLayoutSwitch;

    /**
     * This is the last state passed to setComponentState; showProgressBar reads it.
     */
    private State currentState;
    private OnSwitchStateListener listener;

    public SwitchKidProfileComponent(Context context) {
        super(context);
    }

    public SwitchKidProfileComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchKidProfileComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        this.setLayout(R.layout.component_switch_kid_profile_layout);
        initializeVariables();
        setListeners();
        // The listener is registered before this call, so if setChecked changes the switch,
        // onCheckedChanged runs, but no OnSwitchStateListener is set yet, so nobody is notified.
        setComponentState(State.ACTIVATED, false);
    }

    private void initializeVariables() {
        switchKidProfile = (Switch) findViewById(R.id.switch_kid_profile_view);
        textViewSwichLabel = (TextView) findViewById(R.id.switch_button_text_view_kid_profile);
        textViewInfo = (TextView) findViewById(R.id.text_view_info);
        textViewHint = (TextView) findViewById(R.id.text_view_hint);
        progressBar = (ProgressBar) findViewById(R.id.switchProgressbar);
        frameLayoutSwitch = (FrameLayout) findViewById(R.id.frameLayoutSwitch);
    }

    private void setListeners() {
        switchKidProfile.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean enabled) {

        if (buttonView == switchKidProfile) {
            // Because active is false here, a user toggle to LOCKED does not show the info and
            // hint texts until showProgressBar(false) or setComponentState(LOCKED, true) is
            // called.
            State state = enabled ? State.LOCKED : State.ACTIVATED;
            setComponentState(state, false);
            if (listener != null) {
                listener.onSwitchStateChangeTo(state);
            }
        }

    }

    /**
     * Android's setChecked calls onCheckedChanged when the checked value changes. An outside call
     * that flips the switch therefore also notifies the listener, and the nested call finds no
     * change and stops there.
     */
    public void setComponentState(State state, boolean active) {

        this.currentState = state;

        if (currentState == State.LOCKED) {
            switchKidProfile.setChecked(true);
            textViewSwichLabel.setText(getResources().getString(R.string.account_locked));
        } else if (currentState == State.ACTIVATED) {
            textViewInfo.setVisibility(View.GONE);
            textViewHint.setVisibility(View.GONE);
            switchKidProfile.setChecked(false);
            textViewSwichLabel.setText(getResources().getString(R.string.account_activated));
        }

        // For LOCKED with active set to false, the info and hint texts keep whatever visibility
        // they had before.
        if (active && currentState == State.LOCKED) {
            textViewInfo.setVisibility(View.VISIBLE);
            textViewHint.setVisibility(View.VISIBLE);
        }

    }

    public void setOnSwitchStateListener(OnSwitchStateListener listener) {
        this.listener = listener;
    }

    public void showProgressBar(boolean show) {

        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the switch's space in the layout while the progress bar shows,
            // whereas GONE lets the progress bar give its space back.
            frameLayoutSwitch.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            frameLayoutSwitch.setVisibility(View.VISIBLE);

            if (currentState == State.LOCKED) {
                textViewInfo.setVisibility(View.VISIBLE);
                textViewHint.setVisibility(View.VISIBLE);
            }
        }

    }

    public enum State {
        ACTIVATED, LOCKED
    }

    public interface OnSwitchStateListener {
        void onSwitchStateChangeTo(State state);
    }
}
