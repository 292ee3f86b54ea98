/*
 * Reads resource values: one turns an array resource into the resource IDs of its items, the other
 * resolves a theme attribute, following references, to its raw data value.
 */
package se.pridatro.market.v2.gui.util.extensions

import android.content.Context
import android.content.res.Resources
import android.support.annotation.ArrayRes
import android.support.annotation.AttrRes
import android.util.TypedValue

fun Resources.getIntResArray(@ArrayRes intArrayResource: Int): IntArray {
    val ta = obtainTypedArray(intArrayResource)
    // Items that are not resource references become 0.
    val array = IntArray(ta.length()) { ta.getResourceId(it, 0) }
    ta.recycle()
    return array
}

fun getColorAttribute(context: Context, @AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}
