/*
 * A switch component that reports its checked state as a stream of booleans. onCreate inflates the
 * layout, fills in the description and wires the switch so each change is pushed into one shared
 * PublishSubject, which callers read through getPinCodeCheckChangedObservable. setPinCodeActive
 * can change the switch either loudly or silently, and it relies on onCreate having already
 * assigned button.
 */
package se.pridatro.market.v2.gui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import se.pridatro.market.core.R
import se.pridatro.market.v2.gui.Component

open class SetZoneSwitchPinCode : Component {
    protected lateinit var descriptionText: TextView
    protected lateinit var button: Switch
    
    /**
     * Being a PublishSubject, it sends subscribers only the changes made after they subscribe and
     * never replays the current state.
     */
    private val pinCodeCheckedObservable: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreate(attrs: AttributeSet) {
        setLayout(R.layout.component_setzonewitchpincode)
        descriptionText = findViewById<TextView>(R.id.pin_code_description)
        populateDescriptionText()
        button = findViewById<Switch>(R.id.change_pin_code_button)

        button.setOnCheckedChangeListener { _, active -> pinCodeCheckedObservable.onNext(active) }

    }

    @JvmOverloads
    fun setPinCodeActive(active: Boolean, preventListenerUpdate: Boolean = false) {
        // Removing the listener before setting isChecked keeps this change in code from reaching
        // subscribers, and checkChangedListener is then attached again and emits the same way as
        // the original lambda.
        if(preventListenerUpdate) {
            button.setOnCheckedChangeListener(null)
            button.isChecked = active
            button.setOnCheckedChangeListener(checkChangedListener)
        } else {
            button.isChecked = active
        }
    }

    fun getPinCodeCheckChangedObservable() : Observable<Boolean> {
        // Callers get an Observable instead of the subject itself, so they can subscribe but
        // cannot emit values.
        return pinCodeCheckedObservable.toFlowable(BackpressureStrategy.BUFFER).toObservable()
    }

    private val checkChangedListener : CompoundButton.OnCheckedChangeListener = object: CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(button: CompoundButton?, active: Boolean){
            pinCodeCheckedObservable.onNext(active)
        }
    }


    /**
     * onCreate calls this before button is assigned, so an override must not touch button.
     */
    open fun populateDescriptionText(){
        descriptionText.text = context.getString(R.string.set_a_pin_code_to_prevent_your_children,  context.getString(R.string.App_Name))
    }
}
