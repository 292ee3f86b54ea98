/*
 * Lets the user pick one of three age bands by tapping one of three round buttons, and reports the
 * chosen band as a map from MIN and MAX to ages. onCreate inflates the layout, finds the buttons
 * and tags them 1 to 3, builds the three band maps, registers itself as the click listener and
 * selects the middle band. Taps and setActiveRangeTo both go through setButtonAsClicked. It gives
 * the chosen button a double-circle background, records its tag in tagForSelectedAge and gives the
 * other two single-circle backgrounds. getSelectedAgeRange reads that tag back to choose a map.
 */
package se.pridatro.market.v2.gui.components.parentcontrol;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;

public class AgeRangeComponent extends Component implements View.OnClickListener {

    /**
     * Each constant's value equals the MIN age of the matching band map: FIRST 3 is the low band,
     * SECOND 7 the middle band, THIRD 12 the high band.
     */
    public enum Range {
        FIRST(3),
        SECOND(7),
        THIRD(12);

        private int value;

        Range(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }


    /**
     * Keys for the two ends of an age band map.
     */
    public enum Value {
        MIN,
        MAX
    }

    /**
     * These tags are stored on the buttons and copied into tagForSelectedAge, and
     * getSelectedAgeRange compares against them to pick a band.
     */
    private static final int TAG_LOWER_RANGE = 1;
    private static final int TAG_MIDDLE_RANGE = 2;
    private static final int TAG_HIGH_RANGE = 3;

    private Button buttonAgeFirstRange;
    private Button buttonAgeSecondRange;
    private Button buttonAgeThirdRange;
    private HashMap<Value, Integer> dictHighAgeRange;
    private HashMap<Value, Integer> dictMiddleAgeRange;
    private HashMap<Value, Integer> dictLowAgeRange;
    /**
     * Tag of the selected button, -1 until the first selection; onCreate selects the middle
     * button, so it reads 2 once creation has finished.
     */
    private int tagForSelectedAge;


    public AgeRangeComponent(Context context) {
        super(context);
    }

    public AgeRangeComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgeRangeComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_age_range);

        initializeVariables();
        setListeners();

        // Must come after initializeVariables, since it needs the buttons and sets the tag that
        // getSelectedAgeRange reads.
        setButtonAsClicked(buttonAgeSecondRange); // Set initial value.
    }


    // This method do it heavy lifting when you tap one of the circles.
    @Override
    public void onClick(View v) {
        try {
            // Any exception thrown while restyling or reading the tag is logged remotely rather
            // than thrown out of the click handler.
            setButtonAsClicked(v);
        } catch (Exception e) {
            se.pridatro.market.v2.Logger.remote().ERROR.log("Error setting the selected age.", e);
        }


    }

    private void initializeVariables() {
        buttonAgeFirstRange = findViewById(R.id.buttonLowerRange);
        buttonAgeSecondRange = findViewById(R.id.buttonMiddleRange);
        buttonAgeThirdRange = findViewById(R.id.buttonHighRange);

        // The tags are boxed Integers, which setButtonAsClicked unboxes with an int cast.
        buttonAgeFirstRange.setTag(TAG_LOWER_RANGE);
        buttonAgeSecondRange.setTag(TAG_MIDDLE_RANGE);
        buttonAgeThirdRange.setTag(TAG_HIGH_RANGE);

        dictHighAgeRange = new HashMap<Value, Integer>();
        dictMiddleAgeRange = new HashMap<Value, Integer>();
        dictLowAgeRange = new HashMap<Value, Integer>();

        // Adjacent bands share an endpoint: low is 3 to 7, middle is 7 to 12, high is 12 to 16.
        dictHighAgeRange.put(Value.MIN, 12);
        dictHighAgeRange.put(Value.MAX, 16);

        dictMiddleAgeRange.put(Value.MIN, 7);
        dictMiddleAgeRange.put(Value.MAX, 12);

        dictLowAgeRange.put(Value.MIN, 3);
        dictLowAgeRange.put(Value.MAX, 7);

        tagForSelectedAge = -1;
    }

    private void setListeners() {
        buttonAgeFirstRange.setOnClickListener(this);
        buttonAgeSecondRange.setOnClickListener(this);
        buttonAgeThirdRange.setOnClickListener(this);
    }

    /**
     * Highlights v first, then stores its tag and dims the other two through resetCircles. A view
     * that is none of the three buttons changes no background, but its tag is still read.
     */
    private void setButtonAsClicked(View v) {
        if (v == buttonAgeFirstRange) {
            ViewCompat.setBackground(buttonAgeFirstRange, getResources().getDrawable(R.drawable.double_circle_yellow));

        } else if (v == buttonAgeSecondRange) {
            ViewCompat.setBackground(buttonAgeSecondRange, getResources().getDrawable(R.drawable.double_circle_purple));

        } else if (v == buttonAgeThirdRange) {
            ViewCompat.setBackground(buttonAgeThirdRange, getResources().getDrawable(R.drawable.double_circle_cyan));

        }

        tagForSelectedAge = (int) v.getTag();
        resetCircles(v);
    }

    /**
     * Gives each unselected button its single-circle drawable and leaves v's double circle in
     * place; each button keeps its own colour (yellow, purple, cyan) in both states.
     */
    private void resetCircles(View v) {
        if (v == buttonAgeFirstRange) {
            ViewCompat.setBackground(buttonAgeSecondRange, getResources().getDrawable(R.drawable.single_circle_purple));
            ViewCompat.setBackground(buttonAgeThirdRange, getResources().getDrawable(R.drawable.single_circle_cyan));

        } else if (v == buttonAgeSecondRange) {
            ViewCompat.setBackground(buttonAgeThirdRange, getResources().getDrawable(R.drawable.single_circle_cyan));
            ViewCompat.setBackground(buttonAgeFirstRange, getResources().getDrawable(R.drawable.single_circle_yellow));

        } else if (v == buttonAgeThirdRange) {
            ViewCompat.setBackground(buttonAgeFirstRange, getResources().getDrawable(R.drawable.single_circle_yellow));
            ViewCompat.setBackground(buttonAgeSecondRange, getResources().getDrawable(R.drawable.single_circle_purple));

        }
    }

    /**
     * Returns the component's own map, not a copy, so a caller's changes stay in it. Any tag other
     * than 3 or 2, including -1, falls through to the low band; for example, after the third
     * button is tapped the tag is 3 and the result holds MIN 12, MAX 16.
     */
    public HashMap<Value, Integer> getSelectedAgeRange() {
        if (tagForSelectedAge == TAG_HIGH_RANGE) {
            return dictHighAgeRange;

        } else if (tagForSelectedAge == TAG_MIDDLE_RANGE) {
            return dictMiddleAgeRange;

        } else {
            return dictLowAgeRange;
        }
    }

    /**
     * Selects the button for range in code, with the same styling as a tap; a null range matches
     * no branch and changes nothing.
     */
    public void setActiveRangeTo(Range range) {
        if (range == AgeRangeComponent.Range.FIRST) {
            setButtonAsClicked(buttonAgeFirstRange);

        } else if (range == AgeRangeComponent.Range.SECOND) {
            setButtonAsClicked(buttonAgeSecondRange);

        } else if (range == AgeRangeComponent.Range.THIRD) {
            setButtonAsClicked(buttonAgeThirdRange);

        }
    }
}
