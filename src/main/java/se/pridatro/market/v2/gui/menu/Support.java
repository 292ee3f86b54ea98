/*
 * isVisible maps each successful store-config result to whether it has a support page list id or a
 * support email. onSelected takes the first config result, and openSupport opens the page list
 * when it is present and the email otherwise.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.modules.WebTileActivityModule;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.applandtracker.PridatroTrackerNames;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Opens the store's support pages (the store config's supportInfoSupportPageListId) or, when the
 * store has none, a mail to its supportInfoEmail. Shown when the store config has either.
 */
public class Support implements MenuFactoryInterface.Entry {

    @Inject
    StoreConfigSource storeConfigSource;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return storeConfigSource.asSource(new EmptyHandler())
                .asObservable()
                .compose(Result.asSuccess())
                .map(config -> !TextUtils.isEmpty(config.supportInfoSupportPageListId) || !TextUtils.isEmpty(config.supportInfoEmail));
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        storeConfigSource.asSource(new BlockingActionErrorHandler(activity))
                .asObservable()
                .compose(Result.asThrows())
                .firstOrError()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> openSupport(activity, config, item), Logger.w::log);
    }

    private void openSupport(Activity activity, StoreConfigData config, MenuItem item) {
        // The page list takes priority, so a config with both opens the support pages and never
        // the mail.
        if (!TextUtils.isEmpty(config.supportInfoSupportPageListId)) {
            WebTileActivityModule.WebTileActivityManager.IntentWrapper intentWrapper = new WebTileActivityModule.WebTileActivityManager.IntentWrapper();
            intentWrapper.listId.set(config.supportInfoSupportPageListId);
            // The web tile screen is tracked as the support screen and shown without its search
            // button.
            intentWrapper.trackingScreenView.set(PridatroTrackerNames.SUPPORT);
            intentWrapper.includeSearchButton.set(false);
            intentWrapper.startActivity(activity);
        } else if (!TextUtils.isEmpty(config.supportInfoEmail)) {
            // ACTION_SENDTO with a mailto URI offers only apps that handle mail addresses, and the
            // chooser is titled with the menu item's title.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + config.supportInfoEmail));
            activity.startActivity(Intent.createChooser(mail, item.getTitle()));
        }
    }
}
