/*
 * Shows a plain Dialog built from one account info record. On creation it injects its fields, sets
 * the layout, puts the account's display name into the greeting title and its sub-name into the
 * description, loads the avatar when there is one, and closes when the positive button is tapped.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.com.sweb.requests.AccountInfoResource;
import se.pridatro.market.v2.model.sources.ImageLoader;

/**
 * Tells the user that the store logged them in by itself (the one-time token of
 * PridatroTrackingIdService.getAutoLoginObservable), with the account's avatar and name.
 */
public class AutoLoginSuccessDialog extends Dialog {

    /**
     * Filled by the injection in onCreate, so it is null until onCreate has run.
     */
    @Inject
    ImageLoader imageLoader;

    private final AccountInfoResource.AccountInfoResp.AccountInfos accountInfos;

    public AutoLoginSuccessDialog(Context context, AccountInfoResource.AccountInfoResp.AccountInfos accountInfos) {
        super(context);
        this.accountInfos = accountInfos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionApplication application = InjectionApplication.getApplication(getContext());
        // Must run before the avatar load below, which uses imageLoader.
        application.inject(this, application.getModules(getContext(), this));

        setContentView(R.layout.dialog_auto_login_success);
        ((TextView) findViewById(R.id.title)).setText(getContext().getString(R.string.auto_login_success, accountInfos.displayName));
        ((TextView) findViewById(R.id.description)).setText(accountInfos.displayNameSub);

        ImageView avatar = (ImageView) findViewById(R.id.image);
        // A null or empty avatar URI hides the image view instead of leaving an empty slot.
        if (TextUtils.isEmpty(accountInfos.avatarUri)) {
            avatar.setVisibility(View.GONE);
        } else {
            imageLoader.loadImage(getContext(), accountInfos.avatarUri, avatar);
        }
        findViewById(R.id.positiveButton).setOnClickListener(view -> dismiss());
    }
}
