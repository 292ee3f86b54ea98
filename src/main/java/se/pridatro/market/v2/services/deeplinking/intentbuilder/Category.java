/*
 * Browse builder for the category host, which sets the request's category from the id parameter.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;

public class Category extends BrowseActivityIntentBuilder {

    @Inject
    public Category(Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> intentWrapperProvider) {
        super(intentWrapperProvider);
    }

    @Override
    public void applyRequestData(ListTileRequestData requestData, android.net.Uri uri, String id, String screenName) {
        // An id such as 42 sets categoryId to 42; a missing or non-numeric id throws
        // NumberFormatException, which is caught here, leaving categoryId as created.
        try {
            int categoryId = Integer.parseInt(id);
            requestData.categoryId = categoryId;
        } catch (NumberFormatException ignored) {}
    }
}
