/*
 * Browse-list deep-link builder that asks for one friend's apps, taking the friend from the link's
 * third argument.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

public class MyFriendsApps extends BrowseActivityIntentBuilder {

    @Inject
    public MyFriendsApps(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider) {
        super(intentWrapperProvider);
    }

    @Override
    public void applyRequestData(ListTileRequestData data, Uri uri, String friend, String path) {
        // The third argument (named netloc in other builders) is stored unchanged. A null value
        // stays null and an empty string stays empty.
        data.myFriendsApp = friend;
    }
}
