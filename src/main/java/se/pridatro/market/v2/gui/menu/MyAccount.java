/*
 * isVisible maps each successful store-config result to its hasMyAccount flag. onSelected takes
 * the first config result and turns it into an OpenWebPageResp, built directly or fetched from the
 * server. open then chooses between an external ACTION_VIEW intent and the in-app web browser.
 */
package se.pridatro.market.v2.gui.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Provider;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.OpenWebPageResource;
import se.pridatro.market.v2.gui.modules.WebBrowserActivityModule;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Opens the user's account page: the store config's myAccountUri when it has one, otherwise the
 * page the server names for "my-account" (OpenWebPageResource), outside the app when the server
 * asks for an external view. Shown when the store config says the store has accounts.
 */
public class MyAccount implements MenuFactoryInterface.Entry {

    @Inject
    StoreConfigSource storeConfigSource;
    @Inject
    ServiceProvider serviceProvider;
    @Inject
    Provider<WebBrowserActivityModule.WebBrowserActivityManager.IntentWrapper> intentWrapperProvider;

    @Override
    public Observable<Boolean> isVisible(Activity activity) {
        return storeConfigSource.asSource(new EmptyHandler())
                .asObservable()
                .compose(Result.asSuccess())
                .map(config -> Boolean.TRUE.equals(config.hasMyAccount));
    }

    @Override
    public void onSelected(Activity activity, MenuItem item) {
        storeConfigSource.asSource(new BlockingActionErrorHandler(activity))
                .asObservable()
                .compose(Result.asThrows())
                .firstOrError()
                .toObservable()
                .flatMap(config -> {
                    // A configured URI skips the server request entirely.
                    if (!TextUtils.isEmpty(config.myAccountUri)) {
                        OpenWebPageResource.OpenWebPageResp page = new OpenWebPageResource.OpenWebPageResp();
                        page.uri = config.myAccountUri;
                        return Observable.just(page);
                    }
                    OpenWebPageResource.OpenWebPageReq req = new OpenWebPageResource.OpenWebPageReq();
                    req.resource = OpenWebPageResource.OpenWebPageResourceType.MY_ACCOUNT;
                    return serviceProvider.performRequest(OpenWebPageResource.class, req,
                            new BlockingActionErrorHandler(activity), new SwebConfiguration(activity));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> open(activity, page), Logger.w::log);
    }

    private void open(Activity activity, OpenWebPageResource.OpenWebPageResp page) {
        if (page.externalView) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.uri)));
        } else {
            WebBrowserActivityModule.WebBrowserActivityManager.IntentWrapper intentWrapper = intentWrapperProvider.get();
            // The url is set on the wrapper before startActivity, so the browser launch carries
            // it.
            intentWrapper.url.set(page.uri);
            intentWrapper.startActivity(activity);
        }
    }
}
