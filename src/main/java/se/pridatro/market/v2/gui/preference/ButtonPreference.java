/*
 * Renders a preference row with an extra button and reports clicks to subscribers of a
 * PublishSubject. The button text comes from the `android:text` attribute when the preference is
 * inflated from XML. A click on the button first runs the optional `onClick` action and then emits
 * `true`. A click on the row itself also emits `true`, through `onPreferenceClick`.
 */
package se.pridatro.market.v2.gui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;

import se.pridatro.market.core.R;

public class ButtonPreference extends Preference implements Preference.OnPreferenceClickListener {

    /**
     * A PublishSubject does not replay, so a subscriber gets only the clicks that happen after it
     * subscribes.
     */
    private PublishSubject<Boolean> observable = PublishSubject.create();
    /**
     * The constructor without attributes keeps this empty text.
     */
    private String buttonText = "";

    private Action onClick;

    public ButtonPreference(Context context) {
        super(context);
    }

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonText = readButtonText(attrs);
    }

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonText = readButtonText(attrs);
    }

    /**
     * Read the button text from the text attribute
     */
    private String readButtonText(AttributeSet attrs) {
        // Only one attribute is requested, so its value is read at index 0 below.
        int[] attributes = new int[] {
                android.R.attr.text
        };
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, attributes);

        String text = styledAttributes.getString(0);
        // The string is read before `recycle()`, because the TypedArray must not be used after it
        // is recycled.
        styledAttributes.recycle();
        return text;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // This is set before `super.onCreateView` so that the base class inflates
        // `preference_button` into the widget area of the row.
        setWidgetLayoutResource(R.layout.preference_button);

        /***
         * Populate view
         */
        View view = super.onCreateView(parent);

        /***
         * Set button text
         */
        ((Button) view.findViewById(R.id.button)).setText(buttonText);

        /***
         * Catch click-events
         */
        setOnPreferenceClickListener(this);
        view.findViewById(R.id.button).setOnClickListener((v) -> {
            if (onClick != null)
                try {
                    // If the action throws, the exception is printed and swallowed, so the
                    // `onNext` below still runs.
                    onClick.run();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            /***
             * Notify click listeners
             */
            observable.onNext(true);
        });

        return view;
    }

    /**
     * Emits on clicks
     */
    public Observable<Boolean> getObservable() {
        return observable;
    }

    public void setOnClick(Action onClick) {
        this.onClick = onClick;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the row click as handled.
        observable.onNext(true);
        return true;
    }
}
