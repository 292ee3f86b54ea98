/*
 * Reports whether apps from unknown sources may be installed and streams changes to that setting.
 * From Android O on, the check returns true without reading any setting. Before O, it reads
 * INSTALL_NON_MARKET_APPS from Settings.Secure. The observable registers a ContentObserver on all
 * of Settings.Secure, re-reads the flag on each change and unregisters the observer when the
 * subscription is disposed.
 */
package se.pridatro.market.v2.util.apk;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.Logger;

public class UnknownSources {
    abstract class UnknownSourcesObserver extends ContentObserver {
        public UnknownSourcesObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The older callback is forwarded to the Uri variant, so both callbacks behave the
            // same way.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onUnknownSourcesPermissionChanged(isUnknownSourcesEnabled());
        }

        public abstract void onUnknownSourcesPermissionChanged(boolean enabled);
    }

    private final Context context;
    private UnknownSourcesObserver unknownSourcesObserver;

    @Inject
    public UnknownSources(Context context) {
        this.context = context;
    }

    public boolean isUnknownSourcesEnabled() {
        // The default stays true if reading the setting throws, since the catch block leaves the
        // value unchanged.
        boolean isEnabled = true;

        try {
            isEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    || 1 == Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS));
        } catch (Exception e) {}

        return isEnabled;
    }


    public Observable<Boolean> isUnknownSourcesEnabledObservable() {
        Observable<Boolean> observable;
        // No value is emitted when subscribing, only after a secure setting changes.
        observable = Observable.create(emitter -> {
            // new Handler() binds to the subscribing thread's Looper, so the subscription must
            // happen on a thread that has one.
            final UnknownSourcesObserver observer = new UnknownSourcesObserver(new Handler()) {
                @Override
                public void onUnknownSourcesPermissionChanged(boolean enabled) {
                    emitter.onNext(enabled);
                }
            };

            unknownSourcesObserver = observer;
            context.getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, observer);
            // Disposing the subscription unregisters this observer.
            emitter.setCancellable(() -> context.getContentResolver().unregisterContentObserver(observer));
        });

        observable.doOnTerminate(() -> {
            if (null != unknownSourcesObserver) {
                try {
                    context.getContentResolver().unregisterContentObserver(unknownSourcesObserver);
                } catch (Exception e) {
                    Logger.local().DEBUG.log(e);
                }
            }
        });

        // The observer fires for any change under Settings.Secure, so repeated identical values
        // are filtered out here.
        return observable.distinctUntilChanged();
    }
}
