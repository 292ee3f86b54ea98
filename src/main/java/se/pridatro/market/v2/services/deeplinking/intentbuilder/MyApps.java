/*
 * Browse-list deep-link builder that sets exactly one flag on the request: paid apps for the path
 * "purchased", the general apps list otherwise.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

public class MyApps extends BrowseActivityIntentBuilder {

    @Inject
    public MyApps(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider) {
        super(intentWrapperProvider);
    }

    @Override
    public void applyRequestData(ListTileRequestData data, Uri uri, String netloc, String path) {
        // Calling equals on the literal keeps a null path from throwing: null, "" or any other
        // path all take the myApps branch. The flag that is not chosen is left unchanged.
        if("purchased".equals(path)) {
            data.myPaidApps = true;
        } else {
            data.myApps = true;
        }
    }
}
