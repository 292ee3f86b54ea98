/*
 * Binds SettingActivity's ActivityManager to SettingActivityManager, which sets the layout and
 * adds one SettingFragment. The fragment builds the preference list and reaches the zone service
 * through the hosting activity's manager. It wires the language, licence and zone PIN rows to
 * other screens, and removes rows on each store config emission. onResume re-syncs the zone PIN
 * switch and reloads the settings; onDestroy cancels the config subscription.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import dagger.Module;
import dagger.Provides;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.gui.activitys.BaseActivity;
import se.pridatro.market.v2.gui.activitys.SettingActivity;
import se.pridatro.market.v2.gui.managers.ActivityManager;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.gui.modules.pincode.AskUsePinCodeActivityModule;
import se.pridatro.market.v2.gui.preference.BasePreferenceFragment;
import se.pridatro.market.v2.gui.preference.ButtonPreference;
import se.pridatro.market.v2.model.errorhandler.background.BackgroundCommunicationErrorHandler;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.language.LanguageService;
import se.pridatro.market.v2.services.zones.ZoneService;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * The settings screen: a preference list with the payment PIN and credentials rows, the zone PIN,
 * Facebook, the language, the licence and the settings stored in SettingSource.
 */
@Module(
        injects = SettingActivity.class,
        complete = false,
        library = true
)
public class SettingActivityModule {

    @Provides
    ActivityManager provideActivityManager(SettingActivityManager manager) {
        return manager;
    }

    public static class SettingActivityManager extends BaseActivityManager {

        @Inject
        public SettingActivityManager(Activity activity) {
            super(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity.setContentView(R.layout.activity_setting);

            // On recreation the fragment manager restores the existing SettingFragment, so adding
            // one again would stack a second copy in the container.
            if (savedInstanceState == null) {
                activity.getFragmentManager().beginTransaction()
                        .add(R.id.setting_container, new SettingFragment())
                        .commit();
            }
        }

        /**
         * Passes the inherited zoneService on to SettingFragment, which reaches it through its own
         * getZoneService.
         */
        ZoneService getZoneService() {
            return zoneService;
        }
    }

    public static class SettingFragment extends BasePreferenceFragment {

        /**
         * These must match the keys in preferences_setting. KEY_PAYMENT and KEY_ACCOUNT name the
         * groups that removeUnless takes rows out of.
         */
        private static final String KEY_PAYMENT = "payment";
        private static final String KEY_SET_PIN_CODE = "set_pin_code";
        private static final String KEY_RESET_PIN_CODE = "reset_pin_code";
        private static final String KEY_CLEAR_PAYMENT_CREDENTIALS = "clear_payment_credentials";
        private static final String KEY_ACCOUNT = "account";
        private static final String KEY_FACEBOOK_LOGIN = "facebook_login";
        private static final String KEY_ZONE_PIN_CODE = "zone_pin_code";
        private static final String KEY_LANGUAGE = "language";
        private static final String KEY_LICENCE = "licence";
        private static final String KEY_CREATE_SHORTCUT_FOR_INSTALLED_APPS = "create_shortcut_for_installed_apps";

        /**
         * Created in onInit and reused by onResume to reload values, so onInit must run before
         * onResume.
         */
        private SettingSource settingSource;
        private Disposable storeConfig;

        @Override
        public int getPreferencesFromResource() {
            return R.xml.preferences_setting;
        }

        @Override
        public void onInit() {
            settingSource = new SettingSource(getActivity());
            attachEditableKeyValueSource(KEY_CREATE_SHORTCUT_FOR_INSTALLED_APPS, settingSource, SettingSource.Setting.CREATE_SHORTCUT_FOR_INSTALL_APPS);
            // Re-rendered on every settingSource emission: the stored language code is turned into
            // a Locale and shown by its native name.
            attachReadOnlyStringObservable(KEY_LANGUAGE, settingSource.asObservable().map(values -> new LanguageService(settingSource)
                    .getNativeLocaleString(getActivity(), new Locale(settingSource.getBlockingValue(SettingSource.Setting.LANGUAGE, ""), ""))));

            ((ButtonPreference) findPreference(KEY_LANGUAGE)).setOnClick(() ->
                    new LanguageSwitcherActivityModule.LanguageSwitcherActivityManager.IntentWrapper().startActivity(getActivity()));
            // Returning true marks the click as handled.
            findPreference(KEY_LICENCE).setOnPreferenceClickListener(preference -> {
                new LicenseActivityModule.IntentWrapper().startActivity(getActivity());
                return true;
            });

            // With a single zone the PIN row is removed entirely, so later lookups of
            // KEY_ZONE_PIN_CODE return null.
            if (getZoneService().hasMultipleZones()) {
                // The switch only opens the PIN setup; it shows the stored state on resume.
                findPreference(KEY_ZONE_PIN_CODE).setOnPreferenceChangeListener((preference, newValue) -> {
                    new AskUsePinCodeActivityModule.IntentWrapper(getZoneService()).startActivity(getActivity());
                    // Returning false rejects the switch change, so the checked state stays as it
                    // is until onResume reads the configured state.
                    return false;
                });
            } else {
                getPreferenceScreen().removePreference(findPreference(KEY_ZONE_PIN_CODE));
            }

            // Rows the store turns off in its config are taken away.
            storeConfig = new StoreConfigSource(getActivity())
                    .asSource(new BackgroundCommunicationErrorHandler(getActivity()))
                    .asObservable()
                    .compose(Result.asSuccess())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(config -> {
                        // There is no firstOrError here, so every config emission re-runs these
                        // removals until onDestroy disposes. Removal is one-way: a later emission
                        // with a flag on does not bring a row back. An empty facebookApplicationId
                        // counts as disabled.
                        removeUnless(config.paymentPasswordEnabled, KEY_PAYMENT, KEY_SET_PIN_CODE);
                        removeUnless(config.paymentPasswordResetEnabled, KEY_PAYMENT, KEY_RESET_PIN_CODE);
                        removeUnless(config.paymentClearPurchaseCredentialsEnabled, KEY_PAYMENT, KEY_CLEAR_PAYMENT_CREDENTIALS);
                        removeUnless(!TextUtils.isEmpty(config.facebookApplicationId), KEY_ACCOUNT, KEY_FACEBOOK_LOGIN);
                    }, Logger.w::log);
        }

        /**
         * Removes key from the group groupKey unless enabled is TRUE. Null counts as off, so a
         * config with paymentPasswordEnabled null drops set_pin_code. A missing group or row, such
         * as one already removed by an earlier emission, makes this a no-op.
         */
        private void removeUnless(Boolean enabled, String groupKey, String key) {
            PreferenceGroup group = (PreferenceGroup) findPreference(groupKey);
            Preference preference = findPreference(key);
            if (!Boolean.TRUE.equals(enabled) && group != null && preference != null) {
                group.removePreference(preference);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Null in the single-zone case, where onInit removed the row.
            SwitchPreference zonePinCode = (SwitchPreference) findPreference(KEY_ZONE_PIN_CODE);
            if (zonePinCode != null) {
                zonePinCode.setChecked(getZoneService().isPinCodeConfigured());
            }
            // The language may have been changed on the language screen.
            settingSource.invalidate().subscribe(Functions.emptyConsumer(), RxUtils.getStandardErrorConsumer());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels the config subscription; onInit must have run so the field is set.
            storeConfig.dispose();
        }

        private ZoneService getZoneService() {
            // Holds only while the fragment is attached to a SettingActivity whose manager is a
            // SettingActivityManager; any other host makes a cast fail.
            return ((SettingActivityManager) ((BaseActivity) getActivity()).getActivityManager()).getZoneService();
        }
    }

    public static class IntentWrapper extends se.pridatro.market.v2.util.IntentWrapper {

        /**
         * An injectable no-argument constructor, so the graph can hand this wrapper to other
         * classes.
         */
        @Inject
        public IntentWrapper() {
        }

        @Override
        public Class<?> getActivityClass() {
            return SettingActivity.class;
        }
    }
}
