/*
 * Checks how SubscriptionClubStatusSource chooses between its cache and the server, counting the
 * server's SubscriptionClubStatusReq requests after each read. A CACHED read asks the server only
 * when nothing is stored or setIsOld has marked the entry old. A NOT_CACHED read always asks. Once
 * the server cannot be reached, a CACHED read still succeeds from the stored status while a
 * NOT_CACHED read fails.
 */
package se.pridatro.market.v2.model.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.pridatro.market.v2.Harness.first;
import static se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource.CachePolicy.CACHED;
import static se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource.CachePolicy.NOT_CACHED;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridatro.market.v2.Application;
import se.pridatro.market.v2.Harness;
import se.pridatro.market.v2.StoreServerRule;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.util.resultset.Result;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionClubStatusSourceTest {

    @Rule public StoreServerRule store = new StoreServerRule();

    Application app = (Application) RuntimeEnvironment.getApplication();
    SubscriptionClubStatusSource source = new SubscriptionClubStatusSource(app);

    /**
     * Takes the first Result the source emits for the policy; EmptyHandler is passed so errors
     * come back as a failed Result and are not handled elsewhere.
     */
    Result<?> read(SubscriptionClubStatusSource.CachePolicy policy) throws Exception {
        return first(source.asObservable(policy, new EmptyHandler()).asObservable());
    }

    int requests() {
        return store.server.received("SubscriptionClubStatusReq").size();
    }

    @Test
    public void cachedStatusIsAskedForOnlyWhenMissingOrOldAndServesWhenTheServerIsAway() throws Exception {
        Harness.login(app);
        assertTrue(read(CACHED).isSuccess());
        assertTrue(read(CACHED).isSuccess());
        // The first CACHED read fetched and stored the status and the second was served from it,
        // so only one request was seen.
        assertEquals(1, requests());
        assertTrue(read(NOT_CACHED).isSuccess());
        assertEquals(2, requests());
        first(source.setIsOld());
        assertTrue(read(CACHED).isSuccess());
        assertEquals(3, requests());

        // Points the API address at port 1 of the loopback, so later server requests fail, as the
        // final NOT_CACHED read shows; the old mark set next still lets CACHED fall back to its
        // stored copy.
        new SettingSource(app).putBlockingValue(SettingSource.Setting.NETWORK_APICOM, "127.0.0.1:1");
        first(source.setIsOld());
        assertTrue(read(CACHED).isSuccess());
        assertFalse(read(NOT_CACHED).isSuccess());
    }
}
