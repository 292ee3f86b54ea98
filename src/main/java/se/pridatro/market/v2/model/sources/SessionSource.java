package se.pridatro.market.v2.model.sources;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.Locale;

import javax.inject.Inject;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;
import se.pridatro.market.v2.com.sweb.requests.LoginResource;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.util.Storage;
import se.pridatro.market.v2.services.account.PersistentAccountInfo;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The session with the store server. The session id and the device token (the user) come from
 * {@link LoginResource} and are stored; {@link SessionMode} says when a login is sent.
 */
public class SessionSource extends Storage {
    private static final String PREFS_NAME = "session";
    private static final String SESSION_ID = "SESSION_ID";
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    private static volatile Observable<Result<String>> loginInFlight;

    public enum SessionMode {
        /** The stored session id; NoSessionSetException when there is none. */
        READ_ONLY,
        /** The stored session id; a login (creating a user if there is none) when there is none. */
        READ_OR_CREATE_USER,
        /** A new login when there is a user; NoSessionSetException when there is none. */
        FORCE_RELOGIN_IF_HAS_USER,
        /** A new login, creating a user if there is none. */
        FORCE_RELOGIN_OR_CREATE_USER
    }

    public static class NoSessionSetException extends Exception {
        public NoSessionSetException() {
            super("No session id is set.");
        }
    }

    @Inject
    public SessionSource(Context context) {
        super(context);
    }

    /**
     * A Source emitting the session id as the mode says.
     */
    public Source<String> asSource(final SessionMode sessionMode, ErrorHandler errorHandler) {
        return new AbstractSource<String>(errorHandler) {
            @Override
            protected Observable<Result<String>> performAction() {
                return Observable.defer(() -> {
                    String sessionId = getSessionId();
                    switch (sessionMode) {
                        case READ_ONLY:
                            return Observable.<Result<String>>just(sessionId != null ? Result.success(sessionId) : Result.<String>failure(new NoSessionSetException()));
                        case READ_OR_CREATE_USER:
                            return sessionId != null ? Observable.<Result<String>>just(Result.success(sessionId)) : sharedLogin();
                        case FORCE_RELOGIN_IF_HAS_USER:
                            return hasUser() ? login() : Observable.<Result<String>>just(Result.failure(new NoSessionSetException()));
                        case FORCE_RELOGIN_OR_CREATE_USER:
                        default:
                            return sessionId != null ? login() : sharedLogin();
                    }
                });
            }
        };
    }

    public Observable<Boolean> hasSessionId() {
        return Observable.fromCallable(() -> getSessionId() != null);
    }

    public Observable<Boolean> clearSessionId() {
        return Observable.fromCallable(() -> setBlockingStorageStringValue(PREFS_NAME, SESSION_ID, null));
    }

    private String getSessionId() {
        return getBlockingStorageStringValue(PREFS_NAME, SESSION_ID);
    }

    private boolean hasUser() {
        return getBlockingStorageStringValue(PREFS_NAME, DEVICE_TOKEN) != null || getSessionId() != null;
    }

    /**
     * Calls that find no session share one login in flight, so only one user is created; a session
     * stored since they looked is taken as it is.
     */
    private Observable<Result<String>> sharedLogin() {
        synchronized (SessionSource.class) {
            String sessionId = getSessionId();
            if (sessionId != null) {
                return Observable.just(Result.success(sessionId));
            }
            if (loginInFlight == null) {
                loginInFlight = login().doFinally(() -> loginInFlight = null).cache();
            }
            return loginInFlight;
        }
    }

    /**
     * Sends a login with the stored device token (none creates a user) and stores the session id
     * and device token of the answer.
     */
    private Observable<Result<String>> login() {
        LoginResource.LoginReq req = new LoginResource.LoginReq();
        req.deviceToken = getBlockingStorageStringValue(PREFS_NAME, DEVICE_TOKEN);
        fillPhoneDetails(req.phoneDetails);

        return new ServiceProvider()
                .performRequest(LoginResource.class, req, new EmptyHandler(), new SwebConfiguration(context))
                .<Result<String>>map(resp -> {
                    if (TextUtils.isEmpty(resp.sessionId)) {
                        return Result.failure(new NoSessionSetException());
                    }
                    setBlockingStorageStringValue(PREFS_NAME, SESSION_ID, resp.sessionId);
                    if (!TextUtils.isEmpty(resp.deviceToken)) {
                        setBlockingStorageStringValue(PREFS_NAME, DEVICE_TOKEN, resp.deviceToken);
                    }
                    if (resp.accountInfo != null && resp.accountInfo.length > 0) {
                        new PersistentAccountInfo(context).setAccountInfo(
                                AccountInfoResource.AccountInfoResp.AccountInfos.fromAccountInfo(resp.accountInfo[0]));
                    }
                    return Result.success(resp.sessionId);
                })
                .onErrorReturn(Result::failure);
    }

    private void fillPhoneDetails(LoginResource.PhoneDetails details) {
        SettingSource settings = new SettingSource(context);
        details.APPVersionCode = Integer.parseInt(settings.getBlockingValue(SettingSource.Setting.APP_VERSION_CODE));
        details.apiLevel = Build.VERSION.SDK_INT;
        details.phoneModel = Build.MODEL;
        details.country = Locale.getDefault().getCountry();
        details.language = Locale.getDefault().getLanguage();
        details.androidId = settings.getBlockingValue(SettingSource.Setting.ANDROID_ID);
        details.operator = settings.getBlockingValue(SettingSource.Setting.OPERATOR);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            details.networkOperator = telephonyManager.getNetworkOperator();
        }
    }
}
