/*
 * Base class for the pin-code reset steps. It keeps the container it was inflated into, so a step
 * can replace itself with the next step in the same place, and it decides who receives the reset
 * result. onCreateView must run before showFragment because it sets container.
 */
package se.pridatro.market.v2.gui.fragments.pincode

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.pridatro.market.v2.gui.activitys.BaseActivity
import se.pridatro.market.v2.gui.fragments.AbstractFragment

abstract class ResetPinCodeBaseFragment : AbstractFragment() {
    private lateinit var container: ViewGroup

    /**
     * The activity's manager is checked first. The target fragment is used when the activity's
     * manager is not a listener, and if neither is one, this throws.
     */
    protected val listener: ResetPinCodeListener
        get() {
            val activity = activity
            val fragment = targetFragment

            if (activity is BaseActivity) {
                val activityManager = activity.activityManager

                if (activityManager is ResetPinCodeListener) {
                    return activityManager
                }
            }

            if (fragment is ResetPinCodeListener) {
                return fragment
            }

            throw Exception("Neither Activity or Target fragment implement's ResetPinCodeListener")
        }


    protected fun showFragment(fragment: Fragment) {
        if (targetFragment != null)
            // Passing the target fragment on lets the next step find the same listener when the
            // activity's manager is not one. The request code used is the new fragment's own.
            fragment.setTargetFragment(targetFragment, fragment.targetRequestCode)

        fragmentManager!!.beginTransaction()
                .replace(container.id, fragment)
                .commit()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This throws if the fragment is inflated without a parent container.
        this.container = container!!
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
