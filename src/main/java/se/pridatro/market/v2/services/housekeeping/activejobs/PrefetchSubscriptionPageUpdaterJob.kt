/*
 * Housekeeping task that refreshes the prefetched subscription page. It builds a
 * SubscriptionPagePrefetcher from club status, web view and store config sources, and it does
 * nothing unless the given context is a LaunchActivity.
 */
package se.pridatro.market.v2.services.housekeeping.activejobs

import android.content.Context

import se.pridatro.core.housekeeping.ActiveJob
import se.pridatro.market.v2.gui.activitys.LaunchActivity
import se.pridatro.market.v2.model.sources.StoreConfigSource
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource
import se.pridatro.market.v2.services.subscription.SubscriptionPagePrefetcher
import se.pridatro.market.v2.util.WebViewUtil

class PrefetchSubscriptionPageUpdaterJob: ActiveJob() {
    override fun performTask(context: Context) {
        if(context is LaunchActivity) {
            SubscriptionPagePrefetcher(context, SubscriptionClubStatusSource(context), WebViewUtil(), StoreConfigSource(context)).refresh()
        }
    }
}
