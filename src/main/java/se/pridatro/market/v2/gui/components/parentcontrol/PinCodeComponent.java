/*
 * Combines a switch that turns a PIN on or off with a tappable area for changing the PIN. Each
 * change of the switch is passed to the ComponentListener as the new checked value. A tap on the
 * change area reaches the PinCodeChangeListener only in the EDIT state. SET hides that area and
 * EDIT shows it, and onCreate starts in SET. Both listeners are optional and can be set at any
 * time.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;

public class PinCodeComponent extends Component implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * SET hides the change-PIN area; EDIT shows it and makes it respond to taps.
     */
    public enum State{
        SET,
        EDIT
    }

    public interface ComponentListener{
        void onSwitchStateChange(boolean enabled);
    }

    public interface PinCodeChangeListener{
        void onChangePinButtonClicked();
    }

    //*** Constructor ****************************************************************************************************************
    public PinCodeComponent(Context context) {
        super(context);
    }

    public PinCodeComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinCodeComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //*** Base functions *************************************************************************************************************
    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_pin_code_layout);

        this.initializeWidgets();
        this.setListenerToWidgets();

        // Must follow initializeWidgets, since it dereferences the change area.
        this.setComponentStateTo(State.SET);
    }
    //*** CompoundButton.OnCheckedChangeListener *************************************************************************************
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Fires for user toggles and also for setSwitchChecked whenever the value really changes,
        // so programmatic updates reach the listener too.
        if(listener != null)
            listener.onSwitchStateChange(b);
    }

    //*** View.OnClickListener *******************************************************************************************************
    @Override
    public void onClick(View view) {
        // Besides matching the area and having a listener, the click needs EDIT, so taps in SET
        // are ignored.
        if(view == relativeLayoutChangePinCodeArea && this.pinCodeChangeListener != null && currentComponentState == State.EDIT){
            pinCodeChangeListener.onChangePinButtonClicked();
        }
    }

    //*** Listener functions *********************************************************************************************************
    public void setComponentListener(ComponentListener listener){
        this.listener = listener;
    }

    //*** Functions ******************************************************************************************************************
    public void setSwitchChecked(boolean b){
        // If b differs from the current state, onCheckedChanged runs and notifies the
        // ComponentListener.
        this.switchActivatePin.setChecked(b);
    }

    public void setComponentStateTo(State state){
        this.currentComponentState = state;
        if(currentComponentState == State.SET)
            this.relativeLayoutChangePinCodeArea.setVisibility(GONE);
        else if (currentComponentState == State.EDIT)
            this.relativeLayoutChangePinCodeArea.setVisibility(VISIBLE);
    }

    public void setPinCodeChangeListener(PinCodeChangeListener pinCodeChangeListener) {
        this.pinCodeChangeListener = pinCodeChangeListener;
    }

    /**
     * Must run after setLayout and before the other setup steps, which all use these fields.
     */
    private void initializeWidgets(){
        this.switchActivatePin = (Switch) findViewById(R.id.switchActivatePin);
        this.relativeLayoutChangePinCodeArea = (RelativeLayout) findViewById(R.id.relativeLayoutChangePinCode);
    }

    private void setListenerToWidgets(){
        this.switchActivatePin.setOnCheckedChangeListener(this);
        this.relativeLayoutChangePinCodeArea.setOnClickListener(this);
    }

    //*** Variables ******************************************************************************************************************
    private Switch switchActivatePin;
    private RelativeLayout relativeLayoutChangePinCodeArea;
    /**
     * Null until onCreate sets SET; while null, taps on the change area are ignored.
     */
    private State currentComponentState;
    private PinCodeComponent.ComponentListener listener;
    private PinCodeChangeListener pinCodeChangeListener;

}
