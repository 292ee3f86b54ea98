/*
 * A compound view that shows an optional title, a name that is either editable or read-only, and
 * an image carousel whose page selections are passed on to a registered listener. When onCreate
 * runs, it inflates the layout, looks up the child views, registers this view as the carousel's
 * page-change listener and switches to WRITE. The current State decides which of the two name
 * views is visible. It also decides which text setter has any effect, so callers must pick the
 * state before setting text.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.Component;

public class ImageNameComponent extends Component implements ViewPager.OnPageChangeListener {


    /**
     * READ shows the plain text view and hides the edit field; WRITE does the reverse.
     */
    public enum State {
        READ,
        WRITE
    }

    private TextView textviewTitle;
    private EditText editTextName;
    private TextView textViewName;
    private CarouselPickerComponent carouselPicker;

    /**
     * Optional; while null, carousel page selections are dropped.
     */
    private CarouselImageListener carouselListener;

    /**
     * Null until onCreate sets WRITE; while null, both text setters do nothing.
     */
    private State currentComponentState;

    public interface CarouselImageListener {
        void onImageSelected(int position);
    }

    //*** Constructor ****************************************************************************************************************
    public ImageNameComponent(Context context) {
        super(context);
    }

    public ImageNameComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageNameComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //*** Base functions *************************************************************************************************************
    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_image_name_layout);

        initializeVariables();
        setListeners();

        // Starting in WRITE means setPredefinedEditTextValue works right away, while
        // setTextViewText is ignored until a caller switches to READ.
        this.setComponentState(State.WRITE);
    }

    //*** ViewPager.OnPageChangeListener *********************************************************************************************
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Forwards the newly selected page index as-is; ViewPager indices start at zero, so swiping to
     * the third image reports 2.
     */
    @Override
    public void onPageSelected(int i) {
        if(carouselListener != null)
            this.carouselListener.onImageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    //*** Functions ******************************************************************************************************************
    public void setTitle(int resID){
        // Visibility is forced on, so setting a title also reveals the title view.
        textviewTitle.setVisibility(VISIBLE);
        textviewTitle.setText(resID);
    }

    /**
     * Only visibility changes here; no text is copied between the edit field and the text view, so
     * each keeps whatever it held before the switch.
     */
    public void setComponentState(State state){
        this.currentComponentState = state;

        if(currentComponentState == State.WRITE){
            editTextName.setVisibility(VISIBLE);
            textViewName.setVisibility(GONE);
        }else if(currentComponentState == State.READ){
            editTextName.setVisibility(GONE);
            textViewName.setVisibility(VISIBLE);
        }
    }

    /**
     * In READ the name counts as provided whatever the text view holds. In WRITE, whitespace-only
     * input such as "   " trims to empty and returns false.
     */
    public boolean hasNameBeenProvided(){
        if(currentComponentState == State.READ)
            return true;
        else
            return !getEditTextValue().isEmpty();
    }

    /**
     * Silently ignored in READ, so set the state to WRITE before prefilling.
     */
    public void setPredefinedEditTextValue(String input){
        if(currentComponentState == State.WRITE)
            editTextName.setText(input);
    }

    /**
     * The result is trimmed, so "  abc " returns "abc".
     */
    public String getEditTextValue(){
        return editTextName.getText().toString().trim();
    }

    /**
     * Silently ignored unless the state is READ.
     */
    public void setTextViewText(String name){
        if(currentComponentState == State.READ)
            textViewName.setText(name);
    }

    /**
     * Each call builds a new adapter over the given URL list and replaces the carousel's previous
     * adapter.
     */
    public void setCarouselPickerWithImageURL(ArrayList<String> imageURLs){
        CarouselPickerComponent.CarouselViewAdapter adapter = new CarouselPickerComponent.CarouselViewAdapter(getContext(), imageURLs);
        this.carouselPicker.setAdapter(adapter);
    }

    public void setCarouselPickerListener(CarouselImageListener listener){
        this.carouselListener = listener;
    }

    /**
     * Must run after setLayout so that these views exist, and each cast must match the widget type
     * in the layout.
     */
    private void initializeVariables() {
        textviewTitle = (TextView) findViewById(R.id.textviewTitle);
        textViewName = (TextView) findViewById(R.id.textViewUserName);
        carouselPicker = (CarouselPickerComponent) findViewById(R.id.carouselPicker);
        editTextName = (EditText) findViewById(R.id.edittextParentName);
    }

    private void setListeners() {
        // Without this registration, onPageSelected never fires and the carousel listener gets
        // nothing.
        carouselPicker.addOnPageChangeListener(this);
    }

}
