/*
 * A text block that starts limited to a set number of lines and offers a tap target to reveal the
 * rest. Each setText copies the text into a hidden measurement TextView. After layout, it compares
 * the root's measured height with the measured height of all its children. If the limited view
 * already shows more than 80 percent of the full text, it expands at once; otherwise the more zone
 * appears, and buttonClicked expands the text on tap. Text can also come from a Source, and the
 * component marks itself ready after each measurement pass.
 */
package se.pridatro.market.v2.gui.components;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.activitys.TestingActivity;
import se.pridatro.market.v2.gui.util.MeasureAllChildrenFrameLayout;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.util.resultset.Result;

public class ExpandableTextView
        extends Component
        implements TestingActivity.SupportTesting {

    /**
     * Ratio of visible height to full height above which the text is expanded without a button.
     * For example, 450/500 = 0.9 expands, while 300/500 = 0.6 shows the more zone.
     */
    public static final double THRESHOLD = 0.8;
    /**
     * Line limit used when the layout gives no maxLines attribute.
     */
    public static final int DEFAULT_MAX_LINES = 10;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attributeSet) {
        setLayout(R.layout.component_expandabletextview);
        // The more zone starts hidden and appears only after a measurement finds the text cut off.
        moreZoneVisibility(View.GONE);

        TextView buttonView =(TextView) findViewById(R.id.button);
        buttonView.setOnClickListener(v -> buttonClicked());

        TypedArray styledAttributes =
                getContext().getTheme().obtainStyledAttributes(
                        attributeSet,
                        R.styleable.ExpandableTextView,
                        0,
                        0);

        setLines(styledAttributes.getInteger(R.styleable.ExpandableTextView_maxLines, DEFAULT_MAX_LINES));

        // An isExpanded attribute starts the text with no line limit and hides the expand button.
        if (styledAttributes.getBoolean(R.styleable.ExpandableTextView_isExpanded, false)) {
            removeMaxLines();
            buttonView.setVisibility(View.GONE);
        }
        // The TypedArray is recycled after its values have been read.
        styledAttributes.recycle();

    }

    /**
     * After expansion the more zone is hidden, because there is nothing left to reveal.
     */
    protected void buttonClicked() {
        removeMaxLines();
        moreZoneVisibility(View.GONE);
    }

    /**
     * Min lines is set to the same count so short text still fills the limited height. It is
     * skipped for Integer.MAX_VALUE, because that minimum would ask for unbounded height.
     */
    public void setLines(int lines) {
        ((TextView)findViewById(R.id.textview)).setMaxLines(lines);
        if (lines < Integer.MAX_VALUE) {
            ((TextView)findViewById(R.id.textview)).setMinLines(lines);
        }
    }

    public void removeMaxLines() {
        setLines(Integer.MAX_VALUE);
    }

    public void setText(String text) {
        ((TextView)findViewById(R.id.textview)).setText(text);
        displayMoreIfRequired();
    }

    protected void moreZoneVisibility(int visibility) {
        findViewById(R.id.morezone).setVisibility(visibility);
    }

    protected void displayMoreIfRequired() {
        ((TextView) findViewById(R.id.textview_measurement)).setText(((TextView)findViewById(R.id.textview)).getText());
        final MeasureAllChildrenFrameLayout rootview = (MeasureAllChildrenFrameLayout)findViewById(R.id.root);
        // Posting waits until after the next layout pass, so both heights reflect the new text.
        rootview.post(() -> {
            int measureHeight = rootview.getMeasuredHeight();
            int childHeight = rootview.getAllChildrenMeasuredHeight();
            ((FrameLayout) findViewById(R.id.root)).setLayoutTransition(null);

            try {
                // Expand fully when most of the text already fits
                if ((double) measureHeight / childHeight > THRESHOLD) {
                    removeMaxLines();
                    moreZoneVisibility(View.GONE);

                } else {
                    moreZoneVisibility(View.VISIBLE);
                }
            }
            catch (ArithmeticException e) {
                Logger.e.log("PurchaseActivity.onOkClick" + e.getMessage());
            }

            ((FrameLayout) findViewById(R.id.root)).setLayoutTransition(new LayoutTransition());
            // Ready is signalled only after the expand-or-show decision, so the more zone is
            // settled before the component reports itself ready.
            setReady();
        });
    }


    /**
     * Only success values from the source reach setText; stream errors are logged.
     */
    public void applySource(Source<String> stringSource) {
        stringSource
                .asObservable()
                .compose(Result.asSuccess())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setText, Logger.w::log);
    }

    @Override
    public void setupTestCase(TestingActivity testingActivity) {
        // The 200 NUL characters are each replaced by one copy of the sample sentence, giving 200
        // repetitions between the start and end markers, which is far more than the default ten
        // lines.
        final char[] chararay = new char[200];
        setText("Start of Text\n" + new String(chararay).replace("\0", "Lorem ipsum dolor sit amet, consetetur sadipscing elitr. ") + "\nEnd Of Text" );
        // The component is placed in a ScrollView so the fully expanded text can be scrolled in
        // the testing activity.
        ScrollView sv = new ScrollView(testingActivity);
        sv.addView(this);
        testingActivity.setContentView(sv);
    }
}
