/*
 * A dialog that lists the SIM cards from SmsUtil as radio buttons and passes the chosen card's
 * subscription id to the hosting activity's manager. onCreateView builds one radio per card and
 * checks the first one. The OK handler reads the SubscriptionInfo stored in the checked radio's
 * tag and calls SimCardSelectListener when the manager implements it; otherwise it shows an error
 * toast. The dialog is dismissed after OK in every case.
 */
package se.pridatro.market.v2.gui.fragments

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.DialogFragment
import android.telephony.SubscriptionInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import se.pridatro.market.core.R
import se.pridatro.market.v2.gui.activitys.BaseActivity
import se.pridatro.market.v2.gui.managers.ActivityManager
import se.pridatro.market.v2.util.SmsUtil

class SelectSimCardFragmentDialog : DialogFragment() {
    @RequiresApi(22)
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val simCards = SmsUtil().getSimCards()

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_select_sim_card, container, false)

        // index numbers the labels, and first records whether a radio has been checked yet.
        var index = 0
        var first = false

        val simCardsView = view.findViewById<RadioGroup>(R.id.simCards)
        for (simCard in simCards) {
            val radio = inflater.inflate(R.layout.item_sim_card_radio, simCardsView, false) as RadioButton

            // Below API 22 the radio is added with no text and no tag, so the OK handler finds no
            // SubscriptionInfo and calls no listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // index++ yields the old value, so the first card is labelled 1 and the second 2.
                radio.text = getString(R.string.sim_card_name,
                        (index++ + 1).toString(),
                        simCard.displayName)
                radio.tag = simCard
            }
            simCardsView.addView(radio)

            if (!first) {
                first = true
                simCardsView.check(radio.id)
            }
        }

        view.findViewById<Button>(R.id.okButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var activity = activity

                var activityManager: ActivityManager? = null

                if (activity is BaseActivity) {
                    activityManager = activity.activityManager
                }

                if (activityManager is SimCardSelectListener) {
                    // If no radio is checked, for example because the list is empty, the id is -1
                    // and radio is null, so no call is made and no toast is shown.
                    val radio = simCardsView.findViewById<RadioButton>(simCardsView.checkedRadioButtonId)

                    val simCard = radio?.tag

                    if (simCard is SubscriptionInfo)
                        activityManager.simCardSelected(simCard.subscriptionId)
                }
                else {
                    Toast.makeText(context, getString(R.string.error_selecting_sim), Toast.LENGTH_LONG).show()
                }

                dismiss()
            }
        })

        return view
    }

    /**
     * The activity's manager implements this to receive the chosen subscription id.
     */
    interface SimCardSelectListener {
        fun simCardSelected(subscriptionId: Int)
    }
}
