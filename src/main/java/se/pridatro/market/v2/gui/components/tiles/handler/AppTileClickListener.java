/*
 * Turns a click on an app tile into navigation. For the LAUNCH action it starts the installed app,
 * or, when the app cannot be launched, records the request and views the tile's target. Every
 * other action opens the app's detail screen with the click time and an update flag. Non-app data
 * and long clicks are ignored.
 */
package se.pridatro.market.v2.gui.components.tiles.handler;

import android.content.Context;
import android.text.TextUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.com.sweb.requests.list.enums.Action;
import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.data.tiles.TileData;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * Tile click handler.
 */
public class AppTileClickListener implements TileClickListener {

    private final Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider;
    private final PackageAssistant packageAssistant;

    @Inject
    public AppTileClickListener(Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper> intentWrapperProvider,
                                PackageAssistant packageAssistant) {
        this.intentWrapperProvider = intentWrapperProvider;
        this.packageAssistant = packageAssistant;
    }

    protected void handleDefaultAction(Context context, AppTileData appTileData) {
        // open app details
        AppDetailActivityModule.AppDetailActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();

        // A promo link that contains /lists/ passes only the app id to the detail screen; any
        // other tile hands over its whole AppTileData.
        if(appTileData.promoUri != null && appTileData.promoUri.contains("/lists/")) {
            intentWrapper.appId(appTileData.appId);

        } else {
            intentWrapper.app.set(appTileData);
        }

        // The update flag is set only for a non-empty package name that is installed and has an
        // update against the tile's versionCode. The && chain skips the PackageAssistant calls
        // when an earlier test fails, and the flag is left untouched in that case.
        if(!TextUtils.isEmpty(appTileData.packageName) &&
                (packageAssistant.isInstalled(appTileData.packageName) &&
                packageAssistant.hasUpdate(appTileData.packageName, appTileData.versionCode))) {
            intentWrapper.hasUpdate.set(true);
        }

        intentWrapper.clickedTime.set(System.currentTimeMillis());
        intentWrapper.startActivity(context);
    }

    protected void handleLaunchAction(Context context, AppTileData appTileData) {
        if(isLaunchable(context, appTileData.packageName)) {
            new PackageAssistant(context).launch(appTileData.packageName);
        } else {
            // The external request is recorded before the target is shown.
            notifyExternal(context, appTileData);
            new PackageAssistant(context).view(appTileData.target);
        }

    }

    protected void notifyExternal(Context context, AppTileData appTileData) {
        new MyAppsDbAccess(context).notifyExternal(appTileData.packageName, appTileData.appId);
    }

    public boolean isLaunchable(Context context, String packageName){
        // Counts an app as launchable when either the regular launcher check or the leanback
        // launcher check passes.
        return new PackageAssistant(context).isLaunchable(packageName) || new PackageAssistant(context).isLeanbackLaunchable(packageName);
    }

    @Override
    public void onTileClick(Tile tile, TileData data) {
        if(data instanceof AppTileData) {
            AppTileData appTileData =  (AppTileData) data;
            if (appTileData.action == Action.LAUNCH) {
                handleLaunchAction(tile.getComponent().getContext(), appTileData);
            } else {
                handleDefaultAction(tile.getComponent().getContext(), appTileData);
            }
        }
    }

    @Override
    public boolean onTileLongClick(Tile tile, TileData data) {
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
