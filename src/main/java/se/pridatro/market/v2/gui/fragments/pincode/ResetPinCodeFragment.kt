/*
 * The first step of the pin-code reset, shown in the shared alert layout. Cancel reports
 * resetCanceled to the listener. OK replaces this step with ResetPinCodeMathQuestionFragment in
 * the same container.
 */
package se.pridatro.market.v2.gui.fragments.pincode

import android.view.View
import android.widget.Button
import android.widget.TextView

import se.pridatro.market.core.R

class ResetPinCodeFragment : ResetPinCodeBaseFragment() {
    lateinit var titleView: TextView
    lateinit var descriptionView: TextView
    lateinit var okButton: Button
    lateinit var cancelButton: Button


    override fun onCreate(view: View?) {
        titleView = view!!.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        okButton = view.findViewById(R.id.positiveButton)
        cancelButton = view.findViewById(R.id.negativeButton)

        titleView.setText(R.string.Reset_PIN_Code)
        descriptionView.setText(getString(R.string.reset_pin_code_using_math))

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is looked up at click time, so the click throws if no listener can
                // be found.
                listener.resetCanceled()
            }
        })

        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // showFragment passes the target fragment on, so the math step reports to the same
                // listener.
                showFragment(ResetPinCodeMathQuestionFragment())
            }
        })
    }


    override fun getLayoutId(): Int = R.layout.alert_dialog_design
}
