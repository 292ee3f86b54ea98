/*
 * Browse-list deep-link builder that asks for a single top list, identified by the link's third
 * argument.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

public class Toplist extends BrowseActivityIntentBuilder {

    @Inject
    public Toplist(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider) {
        super(intentWrapperProvider);
    }

    @Override
    public void applyRequestData(ListTileRequestData data, Uri uri, String listId, String path) {
        // The listId is copied unchanged with no check; a null or empty value is passed on as it
        // is.
        data.listId = listId;
    }
}
