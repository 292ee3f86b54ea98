/*
 * Browse-list deep-link builder whose request always asks for the friends list, whatever the link
 * contains.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

public class MyFriend extends BrowseActivityIntentBuilder {

    @Inject
    public MyFriend(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider) {
        super(intentWrapperProvider);
    }

    @Override
    public void applyRequestData(ListTileRequestData data, Uri uri, String friend, String path) {
        // The uri, friend and path arguments are all ignored, so every link routed here produces
        // the same request flag.
        data.myFriends = true;
    }
}
