/*
 * Builds Intents that open the app's screens: the app detail screen, a browse list, a subscription
 * flow, or the app's own launch activity. `createActivityIntent` chooses one of these from a
 * TargetType and fills in the request data from the given id and title. Detail and browse intents
 * come from wrappers obtained through the injected Providers. The subscription intent uses a
 * wrapper constructed directly.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.com.sweb.requests.list.enums.ListSortOrder;
import se.pridatro.market.v2.com.sweb.requests.list.enums.TargetType;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;
import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.tiles.AppTileIdData;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class IntentHelper {

    @Inject
    public IntentHelper(Context context, Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> providerAppDetailIntentWrapper, Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> providerBrowseIntentWrapper) {
        this.context = context;
        this.providerAppDetailIntentWrapper = providerAppDetailIntentWrapper;
        this.providerBrowseIntentWrapper = providerBrowseIntentWrapper;
    }

    protected final Context context;
    protected final Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> providerAppDetailIntentWrapper;
    protected final Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper> providerBrowseIntentWrapper;

    public Intent createActivityIntent(TargetType targetType, Integer id, String title, String categoryName) {
        // Stays null for USERLIST and LOCATIONLIST, and for SUBSCRIPTIONCLUB when no title is
        // given.
        Intent result = null;

        switch (targetType) {
            case APP:
                // `id` is unboxed into the int overload here, so this case needs a non-null id.
                result = createActivityIntentForAppId(id);
                break;
            case USERLIST:
                break;
            case LOCATIONLIST:
                break;
            case TOPLIST:
                ListTileRequestData listTileRequestData = new ListTileRequestData();
                listTileRequestData.sortOrder = ListSortOrder.DOWNLOADED;
                if (id != null)
                    listTileRequestData.listId = "" + id;

                result = createActivityIntentForBrowse(listTileRequestData, title);
                break;
            case CATEGORY:
                listTileRequestData = new ListTileRequestData();

                if (id != null)
                    listTileRequestData.categoryId = id;

                result = createActivityIntentForBrowse(listTileRequestData, title);
                break;
            case SUBSCRIPTIONCLUB:
                // For this target, the title is used as the club name.
                if (title != null)
                    result = createActivityIntentForSubscription(title);
                break;
            case MYAPPS:
                listTileRequestData = new ListTileRequestData();
                listTileRequestData.myApps = true;
                result = createActivityIntentForBrowse(listTileRequestData, title);
                break;
            default:
                // Any other target type opens the app's own launch activity.
                result = new PackageAssistant(context).getLaunchIntent(context.getPackageName());
        }

        return result;
    }

    public Intent createActivityIntentForAppId(int appId) {
        // The overload with the flag set to false opens the details without requesting an install.
        return createActivityIntentForAppId(appId, false);
    }

    public Intent createActivityIntentForSubscription(String club) {
        LaunchActivityModule.IntentWrapper intentWrapper = new LaunchActivityModule.IntentWrapper();
        intentWrapper.startSubscriptionForClub.set(club);

        return intentWrapper.write(context);
    }

    public Intent createActivityIntentForAppId(String packageName, boolean installApp) {
        AppDetailActivityModule.AppDetailActivityManager.IntentWrapper appDetailIntentWrapper = providerAppDetailIntentWrapper.get();
        appDetailIntentWrapper.appPackageName.set(packageName);
        appDetailIntentWrapper.installApp.set(installApp);
        return appDetailIntentWrapper.write(context);
    }

    public Intent createActivityIntentForAppId(int appId, boolean installApp) {
        AppDetailActivityModule.AppDetailActivityManager.IntentWrapper appDetailIntentWrapper = providerAppDetailIntentWrapper.get();
        // The app is identified by its numeric id here, while the String overload above uses a
        // package name.
        appDetailIntentWrapper.app.set(new AppTileIdData(appId));
        appDetailIntentWrapper.installApp.set(installApp);
        return appDetailIntentWrapper.write(context);
    }

    public Intent createActivityIntentForBrowse(ListTileRequestData listTileRequestData, String title) {
        BrowseActivityModule.BrowseActivityManager.IntentWrapper browseIntentWrapper = providerBrowseIntentWrapper.get();
        browseIntentWrapper.listTileRequestData.set(listTileRequestData);
        // Each browse intent records when it was created and which title was clicked.
        browseIntentWrapper.clickedTime.set(System.currentTimeMillis());
        browseIntentWrapper.clickedName.set(title);
        return browseIntentWrapper.write(context);
    }

}
