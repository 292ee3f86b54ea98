/*
 * Callbacks that end the pin-code reset flow, one for success and one for cancellation.
 */
package se.pridatro.market.v2.gui.fragments.pincode

interface ResetPinCodeListener {
    fun resetSuccessful()
    fun resetCanceled()
}
