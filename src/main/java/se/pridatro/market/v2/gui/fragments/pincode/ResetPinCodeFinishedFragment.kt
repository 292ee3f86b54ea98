/*
 * The last step of the pin-code reset. It shows a confirmation in the shared alert layout with
 * only the OK button visible, and OK reports success through the inherited listener.
 */
package se.pridatro.market.v2.gui.fragments.pincode

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import se.pridatro.market.core.R

class ResetPinCodeFinishedFragment : ResetPinCodeBaseFragment() {
    lateinit var titleView: TextView
    lateinit var descriptionView: TextView
    lateinit var okButton: Button
    lateinit var cancelButton: Button
    lateinit var container: ViewGroup

    override fun onCreate(view: View?) {
        titleView = view!!.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        okButton = view.findViewById(R.id.positiveButton)
        cancelButton = view.findViewById(R.id.negativeButton)

        // With the negative button hidden, OK is the only way to leave this step.
        cancelButton.visibility = View.GONE

        titleView.setText(R.string.pin_code_is_reset)
        descriptionView.setText(getString(R.string.pin_code_is_reset_activate_by))

        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // listener is looked up at click time and throws if neither the activity's manager
                // nor the target fragment implements ResetPinCodeListener.
                listener.resetSuccessful()
            }
        })
    }


    override fun getLayoutId(): Int = R.layout.alert_dialog_design
}
