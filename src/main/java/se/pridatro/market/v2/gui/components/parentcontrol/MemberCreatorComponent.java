/*
 * Offers two add buttons, one for a kid and one for a parent, each inside its own container
 * layout. A tap on either button is translated into a ButtonType and passed to the registered
 * listener, if there is one. Callers show or hide each container through the two visibility
 * setters, and each setter then recomputes the margins between the containers. When both
 * containers are present, they are pushed apart by 260dp on each side; when one is GONE, the
 * other's margin drops to 0 so that it is not offset.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;

public class MemberCreatorComponent extends Component implements View.OnClickListener {

    public enum ButtonType{
        PARENT,
        KID
    }

    public interface MemberCreatorComponentClick{
        void onButtonClicked(ButtonType button);
    }

    private Button buttonAddKid;
    private Button buttonAddParent;
    /**
     * Containers, not the buttons themselves, are what the visibility setters toggle and whose
     * margins manageMargins adjusts.
     */
    private LinearLayout linearLayoutKid;
    private LinearLayout linearLayoutParent;

    private MemberCreatorComponentClick listener;

    //*** Constructor ****************************************************************************************************************
    public MemberCreatorComponent(Context context) {
        super(context);
    }

    public MemberCreatorComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberCreatorComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //*** Base functions *************************************************************************************************************
    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_member_creator);

        initializeVariables();
        setListeners();
    }

    //*** View.OnClickListener *******************************************************************************************************
    @Override
    public void onClick(View view) {
        // Matches the tapped view by identity against the two button fields; taps made while no
        // listener is set are dropped.
        if(view == buttonAddKid && listener != null)
            this.listener.onButtonClicked(MemberCreatorComponent.ButtonType.KID);
        else if(view == buttonAddParent && listener != null)
            this.listener.onButtonClicked(MemberCreatorComponent.ButtonType.PARENT);
    }

    //*** Functions ******************************************************************************************************************
    private void initializeVariables(){
        buttonAddKid = (Button) findViewById(R.id.buttonAddKid);
        buttonAddParent = (Button) findViewById(R.id.buttonAddParent);
        linearLayoutKid = (LinearLayout) findViewById(R.id.linearLayoutKidButton);
        linearLayoutParent = (LinearLayout) findViewById(R.id.linearLayoutParentButton);

    }

    private void setListeners(){
        buttonAddParent.setOnClickListener(this);
        buttonAddKid.setOnClickListener(this);
    }

    /**
     * Each container's margin depends only on the other container's visibility. With both visible,
     * the kid gets a right margin of 260dp and the parent a left margin of 260dp. With the kid
     * GONE, the parent's left margin becomes 0. INVISIBLE does not count as GONE, so margins
     * remain.
     */
    private void manageMargins(){

        if(linearLayoutParent.getVisibility() == GONE){
            // The cast requires the parent layout to supply MarginLayoutParams; any other type
            // throws ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)linearLayoutKid.getLayoutParams();
            params.rightMargin = 0;
            // Reassigning the params makes the layout apply the changed margin.
            linearLayoutKid.setLayoutParams(params);
        }else{
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)linearLayoutKid.getLayoutParams();
            params.rightMargin = dpToPx(260);
            linearLayoutKid.setLayoutParams(params);
        }

        if(linearLayoutKid.getVisibility() == GONE){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)linearLayoutParent.getLayoutParams();
            params.leftMargin = 0;
            linearLayoutParent.setLayoutParams(params);
        }else{
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)linearLayoutParent.getLayoutParams();
            // dpToPx converts to pixels for the current density, so the gap stays the same
            // physical size across screens.
            params.leftMargin = dpToPx(260);
            linearLayoutParent.setLayoutParams(params);
        }
    }

    public void setComponentListener(MemberCreatorComponent.MemberCreatorComponentClick listener){
        this.listener = listener;
    }

    /**
     * Accepts View.VISIBLE, INVISIBLE or GONE; only GONE removes the facing margin on the other
     * container.
     */
    public void setVisibilityForAddKidButtonTo(int visibility){
        linearLayoutKid.setVisibility(visibility);
        this.manageMargins();
    }

    public void setVisibilityOfAddParentButtonTo(int visibility){
        linearLayoutParent.setVisibility(visibility);
        this.manageMargins();
    }

    /**
     * Scale is the display density. At a density of 2.0, 260 becomes 520 px; fractions round to
     * the nearest pixel.
     */
    private int dpToPx(int dpValue){
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

}
