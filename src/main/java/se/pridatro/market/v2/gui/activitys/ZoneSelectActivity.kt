/*
 * Activity type with no members beyond those of BaseActivity.
 */
package se.pridatro.market.v2.gui.activitys

class ZoneSelectActivity : BaseActivity()
