/*
 * Browse-list deep-link builder that turns the link's query parameter into a search request.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

public class Search extends BrowseActivityIntentBuilder {

    @Inject
    public Search(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider) {
        super(intentWrapperProvider);
    }

    @Override
    public void applyRequestData(ListTileRequestData data, Uri uri, String netloc, String path) {
        // Android decodes the value and returns null when the parameter is absent, so a link
        // ending in ?query=chess gives "chess", and a link without it sets query to null.
        data.query = uri.getQueryParameter("query");
    }
}
