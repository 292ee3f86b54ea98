/*
 * Base type for housekeeping tasks that each run against an Android Context.
 */
package se.pridatro.core.housekeeping

import android.content.Context

abstract class ActiveJob{

    abstract fun performTask(context: Context)
}
