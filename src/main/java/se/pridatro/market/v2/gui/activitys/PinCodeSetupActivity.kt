/*
 * Activity type that adds nothing of its own to BaseActivity.
 */
package se.pridatro.market.v2.gui.activitys

class PinCodeSetupActivity : BaseActivity()
