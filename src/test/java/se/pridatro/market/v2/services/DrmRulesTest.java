/*
 * Checks how DRMObservable turns a subscription club status into a primary/secondary answer
 * without any server. The check helper builds a SubscriptionClubStatusSource whose asObservable
 * always emits the given Result and whose setIsOld does nothing. The helper hands it to
 * DRMObservable through a supplier and asks about one package. Statuses are built relative to the
 * current clock, so cache age and expiry come from the seconds passed in.
 */
package se.pridatro.market.v2.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import se.pridatro.market.v2.com.sweb.exceptions.NetworkException;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubData;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubList;
import se.pridatro.market.v2.model.data.SubscriptionClubListData.SubscriptionClubStatus;
import se.pridatro.market.v2.model.data.drm.WPKResponseData;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.drm.DRMObservable;
import se.pridatro.market.v2.util.resultset.Result;

/** DRM answers from the cached club status: subscription, cache age, cache uses, load failures. */
@RunWith(RobolectricTestRunner.class)
public class DrmRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both overrides keep the real source from touching storage or the network; the answer is
     * joined as "primary/secondary" so each case is a single string compare.
     */
    private String check(Result<SubscriptionClubList> status) {
        SubscriptionClubStatusSource source = new SubscriptionClubStatusSource(app) {
            @Override
            public Source<SubscriptionClubList> asObservable(CachePolicy cachePolicy, ErrorHandler errorHandler, boolean countCacheUse) {
                return new Source<SubscriptionClubList>() {
                    @Override public Observable<Result<SubscriptionClubList>> asObservable() { return Observable.just(status); }
                    @Override public Observable<Boolean> invalidate() { return Observable.just(true); }
                };
            }

            @Override
            public Observable<Boolean> setIsOld() { return Observable.just(true); }
        };
        // The first supplier returns null, so only the club status decides the answer here.
        WPKResponseData answer = new DRMObservable(app, () -> null, () -> source).asObservable("com.example.game").blockingFirst();
        return answer.primary + "/" + answer.secondary;
    }

    /**
     * For example servedSecondsAgo 3000 and expiresInSeconds 600 give a cache life of 3600 s with
     * 3000 s of it used; every club gets 10 uses, of which usesLeft remain.
     */
    private static Result<SubscriptionClubList> club(SubscriptionClubStatus status, long servedSecondsAgo, long expiresInSeconds, int usesLeft) {
        long now = System.currentTimeMillis() / 1000;
        SubscriptionClubData club = new SubscriptionClubData();
        club.club = "gameclub";
        club.status = status;
        club.serverTimeSeconds = now - servedSecondsAgo;
        club.cacheTimeoutTimeSeconds = now + expiresInSeconds;
        club.cacheUses = 10;
        club.cacheUsesLeft = usesLeft;
        return Result.success(new SubscriptionClubList(Collections.singletonList(club)));
    }

    @Test
    public void usageFollowsTheClubStatusAndItsCache() {
        // Served 10 s ago with an hour to go and all 10 uses left: allowed with nothing to do.
        assertEquals("USAGE_ALLOWED/OK", check(club(SubscriptionClubStatus.SUBSCRIBED, 10, 3600, 10)));
        // past half its life, or few uses left: allowed, but go online soon
        assertEquals("USAGE_ALLOWED/CONNECT_TO_INTERNET", check(club(SubscriptionClubStatus.SUBSCRIBED, 3000, 600, 10)));
        // 4 uses left out of 10 already counts as few.
        assertEquals("USAGE_ALLOWED/CONNECT_TO_INTERNET", check(club(SubscriptionClubStatus.SUBSCRIBED, 10, 3600, 4)));
        assertEquals("USAGE_DISALLOWED/OK", check(club(SubscriptionClubStatus.NOT_YET_SUBSCRIBED, 10, 3600, 10)));
        // expired or used up: disallowed until the status is read again
        assertEquals("USAGE_DISALLOWED/CONNECT_TO_INTERNET", check(club(SubscriptionClubStatus.SUBSCRIBED, 4000, -10, 10)));
        assertEquals("USAGE_DISALLOWED/CONNECT_TO_INTERNET", check(club(SubscriptionClubStatus.SUBSCRIBED, 10, 3600, 0)));
        // A NetworkException gives CONNECT_TO_INTERNET, while another exception or a list with no
        // clubs gives UNKNOWN_FAILURE with OK.
        assertEquals("UNKNOWN_FAILURE/CONNECT_TO_INTERNET", check(Result.failure(new NetworkException("offline"))));
        assertEquals("UNKNOWN_FAILURE/OK", check(Result.failure(new Exception("bad answer"))));
        assertEquals("UNKNOWN_FAILURE/OK", check(Result.success(new SubscriptionClubList())));
    }
}
