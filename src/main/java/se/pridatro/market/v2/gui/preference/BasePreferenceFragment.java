package se.pridatro.market.v2.gui.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.model.sources.KeyValueSource;
import se.pridatro.market.v2.util.resultset.Result;
import se.pridatro.market.v2.util.rx.RxUtils;

/**
 * Base class of all preference fragments
 * Contains utility-methods.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    private final CompositeDisposable sourceDisposables = new CompositeDisposable();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen exists only once a resource has been added, so inflation must come before
        // setPersistent on the screen.
        addPreferencesFromResource(getPreferencesFromResource());
        getPreferenceScreen().setPersistent(false);

        // Runs after the screen is built, so subclasses can use findPreference and the attach
        // helpers inside onInit.
        onInit();
    }

    @Override
    public void onDestroy() {
        sourceDisposables.clear();
        super.onDestroy();
    }

    /***
     * Initialize request-subscribers
     */
    public abstract void onInit();

    /***
     * @return the ID of the preference resource
     */
    public abstract int getPreferencesFromResource();

    /***
     * Get the main context of this fragment.
     */
    public Context getContext() {
        return getActivity();
    }

    /***
     * Will attach a KeyValueSource to a preference, allowing persistent settings in the preference.
     * @param key preference key
     * @param source source of the values
     * @param valueKey key of the value in the source
     */
    public <E extends Enum<E>> void attachEditableKeyValueSource(String key, final KeyValueSource<E> source, final E valueKey) {
        // Find preference
        final Preference preference = findPreference(key);
        // Values live in the KeyValueSource, so the preference must not write its own copy to
        // shared preferences.
        preference.setPersistent(false); // Can't store in shared preferences

        // Listen to changes from the source and post them to the preference
        sourceDisposables.add(source.asObservable()
                .compose(Result.asSuccess())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        data -> {
                            // observeOn moves this to the main thread, which setValue needs
                            // because it changes preference widgets.
                            setValue(preference, data.get(valueKey));
                        },
                        Logger.w::log
                ));
        // Listen to changes from the user and post them to the source
        preference.setOnPreferenceChangeListener((_preference, newValue) -> {
            // Values are stored as strings; a switch's Boolean becomes "true" or "false", which
            // setValue reads back with Boolean.valueOf. After a successful write, invalidate makes
            // the source emit again, and the preference is refreshed through the subscription
            // above.
            source.setValue(valueKey, newValue.toString())
                    .subscribe((success) -> {
                        source.invalidate()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        RxUtils.getStandardErrorConsumer()
                                );
                    }, Logger.w::log);
            // Accepts the new value at once, before the source write has finished.
            return true;
        });
    }

    /***
     * Will attach an observable-string to a preference, allowing readOnly-settings in the preference.
     */
    public void attachReadOnlyStringObservable(String key, Observable<String> observable) {
        // The key must exist in the loaded resource; findPreference gives null otherwise.
        final Preference preference = findPreference(key);

        sourceDisposables.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (value) -> {
                            preference.setSummary(value);
                        },
                        Logger.w::log
                ));

    }

    /***
     * Will attach a string to a preference, allowing readOnly-settings in the preference.
     */
    public void attachReadOnlyString(String key, String value) {
        final Preference preference = findPreference(key);
        preference.setSummary(value);
    }

    /***
     * Will set the value to various types of preferences
     */
    private void setValue(Preference preference, String value) {
        // Preference types not listed here are left unchanged. For a switch, any value other than
        // "true", ignoring case, including null, unchecks it.
        if (preference instanceof EditTextPreference) {
            ((EditTextPreference) preference).setText(value);
            preference.setSummary(value);
        } else if (preference instanceof ButtonPreference) {
            preference.setSummary(value);
        } else if (preference instanceof SwitchPreference) {
            ((SwitchPreference) preference).setChecked(Boolean.valueOf(value));
        }
    }
}
