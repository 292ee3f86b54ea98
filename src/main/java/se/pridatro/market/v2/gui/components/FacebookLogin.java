/*
 * Lets the user connect a Facebook account to the store account. A click shows a loading overlay
 * and disables the button, then loads the store config off the main thread to set the Facebook
 * application ID. It then starts a login asking for "user_friends" and registers a login callback.
 * Activity results from the component's lifecycle are handed to the shared callbackManager, which
 * is how that callback receives the outcome. A received token goes to the backend through
 * preformConnect, and each outcome except cancel ends in showToolTip, which restores the button
 * and shows a dialog.
 */
package se.pridatro.market.v2.gui.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.logging.Severity;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.SocialConnectResource;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.util.ErrorDialog;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.account.PersistentAccountInfo;
import se.pridatro.market.v2.util.rx.RxUtils;

public class FacebookLogin extends Component {

    /**
     * One manager per component. The same instance receives activity results in onCreate and is
     * passed to registerCallback; if they differed, the login callback would never fire.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookLogin(Context context) {
        super(context);
    }

    public FacebookLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreate(AttributeSet attrs) {
        setLayout(R.layout.component_facebooklogin);
        // Runs right after the layout is set, so an already logged-in profile shows its name and a
        // disabled button from the start.
        updateButton();

        findViewById(R.id.facebook_button).setOnClickListener(view -> {
            setOverlayLoadingSpinner();
            // The button stays disabled until updateButton runs again, from showToolTip or
            // onCancel, and even then it is re-enabled only when no profile exists.
            findViewById(R.id.facebook_button).setEnabled(false);

            // fetch application ID from the store config (required by FB)
            new StoreConfigSource(getContext())
                    .asSource(new BlockingActionErrorHandler(getContext()))
                    .asObservable()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            // The application ID must be set before logInWithReadPermissions is
                            // called on the next line.
                            FacebookSdk.setApplicationId(result.get().facebookApplicationId);
                            // The cast needs this component to be hosted with an Activity as its
                            // context; any other context throws ClassCastException here.
                            LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), Collections.singletonList("user_friends"));
                            // Registering after the login has started still works because the
                            // result only arrives later, through the activity-result forwarding
                            // below.
                            facebookRegisterCallback();
                        } else {
                            showToolTip(R.string.Unknown_error_Try_again_later);
                        }
                    });
        });

        // Without this forwarding, callbackManager never sees the login activity's result and none
        // of the callback methods run. Errors from the lifecycle stream are only logged.
        getLifecycle().onActivityResult().subscribe(data -> {
            // Pass on the activity result to the helper for handling
            callbackManager.onActivityResult(data.requestCode, data.resultCode, data.data);
        }, Logger.w::log);
    }

    /**
     * With a current profile, the button text becomes the formatted first and last name and the
     * button is disabled. Without one, the button is enabled but its text is left unchanged.
     */
    protected void updateButton() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            String name = getContext().getString(R.string.FirstName_LastName, profile.getFirstName(), profile.getLastName());
            TextView t = findViewById(R.id.facebook_button_text);
            t.setText(name);
            findViewById(R.id.facebook_button).setEnabled(false);
        } else {
            findViewById(R.id.facebook_button).setEnabled(true);
        }
    }

    protected void facebookRegisterCallback() {
        LoginManager
                .getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String fbAccessToken = loginResult.getAccessToken().getToken();
                        Logger.i.log("Facebook Token received.");
                        // The backend request runs on a new thread inside preformConnect.
                        // Switching to the main thread here is needed because the handlers touch
                        // views and show dialogs.
                        preformConnect(fbAccessToken)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((resp) -> {
                                    Logger.e.log("Got result:" + resp);
                                    // If no profile is available yet, the name is not stored and
                                    // no broadcast is sent, but the success dialog below is still
                                    // shown.
                                    Profile profile = Profile.getCurrentProfile();
                                    if (profile != null) {
                                        SettingSource settingSource = new SettingSource(getContext(), SettingSource.Setting.USER_NAME);
                                        String userName = getContext().getString(R.string.FirstName_LastName, profile.getFirstName(), profile.getLastName());
                                        // The returned stream is subscribed to with an empty
                                        // consumer, so storing the name is not awaited. Failures
                                        // go to the standard error consumer.
                                        settingSource.setValue(SettingSource.Setting.USER_NAME, userName)
                                                .subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());

                                        PersistentAccountInfo persistentAccountInfo = new PersistentAccountInfo(getContext());
                                        // The stored account info is cleared before the broadcast,
                                        // so receivers of ACCOUNT_CHANGED_ACTION run after the
                                        // clear.
                                        persistentAccountInfo.clear(getContext());

                                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
                                        Intent intent = new Intent("ACCOUNT_CHANGED_ACTION");
                                        manager.sendBroadcast(intent);
                                    }
                                    showToolTip(R.string.Success_to_log_in);
                                }, (e) -> { // Error..
                                    Logger.e.log("Error from backend when perform Connect with Facebook: " + e.getMessage());
                                    showToolTip(R.string.Fail_to_log_in_Please_try_again_later);
                                });
                    }

                    @Override
                    public void onCancel() {
                        FacebookLogin.this.removeOverlay();
                        FacebookLogin.this.updateButton();
                        Logger.i.log("User cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        showToolTip(R.string.Fail_to_log_in_Please_try_again_later);
                        Logger.remote().log("Facebook", Severity.ERROR, "Error on Connect To Facebook: " + exception.getMessage(), exception);
                    }
                });
    }

    /**
     * Used for both success and failure messages. It removes the overlay and refreshes the button
     * before opening an ErrorDialog with the given string resource.
     */
    protected void showToolTip(@StringRes int stringResource) {
        removeOverlay();
        updateButton();
        ErrorDialog prompt = new ErrorDialog(getContext());
        prompt.show(stringResource);
    }

    /**
     * Wraps the token in a SocialConnectReq and sends it through ServiceProvider with a blocking
     * error handler and the Sweb configuration. Subscription happens on a new thread, and the
     * caller chooses where results are observed.
     */
    protected Observable<SocialConnectResource.SocialConnectResp> preformConnect(String token) {
        SocialConnectResource.SocialConnectReq connectReq = new SocialConnectResource.SocialConnectReq();
        connectReq.fbAccessToken = token;
        ServiceProvider serviceProvider = new ServiceProvider();
        return serviceProvider.performRequest(
                SocialConnectResource.class, connectReq,
                new BlockingActionErrorHandler(getContext()),
                new SwebConfiguration(getContext()))
                .subscribeOn(Schedulers.newThread());
    }
}
