/*
 * Injects dependencies into the job through the application before delegating to
 * onRunJobWithInjection. Any exception from the cast, the injection or the job itself is logged
 * remotely and reported as FAILURE.
 */
package se.pridatro.market.v2.services.housekeeping

import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.application.InjectionApplication

abstract class InjectionBackgroundJob : BackgroundJob() {

    final override fun onRunJob(params: Params): Result {
        try {
            val application = context.applicationContext as InjectionApplication
            application.inject(this, application.getModules(context))
            return onRunJobWithInjection(params)
        } catch (e: Exception) {
            Logger.remote().ERROR.log(e)
        }

        return Result.FAILURE
    }

    abstract fun onRunJobWithInjection(params: Params): Result
}
