package se.pridatro.market.v2.services.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.modules.LaunchActivityModule;
import se.pridatro.market.v2.model.sources.SettingSource;
import se.pridatro.market.v2.util.LangUtils;

/**
 * The app's language: one of the codes in R.string.pridatro_langs (e.g. "sv" or "sv-rSE"),
 * stored in the LANGUAGE setting. Without a stored language the device's language is used.
 */
public class LanguageService {
    private final SettingSource settingSource;

    @Inject
    public LanguageService(SettingSource settingSource) {
        this.settingSource = settingSource;
    }

    /**
     * Applies the stored language to the context's resources.
     *
     * @return a context whose resources use the stored language (the context itself when none is
     * stored).
     */
    public Context updateLanguage(Context context) {
        String language = getSettingsLanguage();
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Locale locale = toLocale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Stores the language and starts the store again from its launcher, so that every screen
     * shows it.
     */
    public void setLanguage(Activity activity, String languageCode) {
        settingSource.putBlockingValue(SettingSource.Setting.LANGUAGE, languageCode);
        updateLanguage(activity.getApplicationContext());
        new LaunchActivityModule.IntentWrapper().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).startActivity(activity, true);
    }

    /**
     * The stored language code, or null.
     */
    public String getSettingsLanguage() {
        return settingSource.getBlockingValue(SettingSource.Setting.LANGUAGE);
    }

    /**
     * The language codes of R.string.pridatro_langs, in their order.
     */
    public List<String> getSupportedLanguages(Context context) {
        List<String> languages = new ArrayList<>();
        for (String code : context.getString(R.string.pridatro_langs).split(",")) {
            if (!TextUtils.isEmpty(code.trim())) {
                languages.add(code.trim());
            }
        }
        return languages;
    }

    /**
     * The locale's name in its own language, e.g. "Svenska".
     */
    public String getNativeLocaleString(Context context, Locale locale) {
        return new LangUtils().uppercaseFirstChar(locale.getDisplayName(locale));
    }

    public void setHasAskedSetLanguage(boolean hasAsked) {
        settingSource.putBlockingValue(SettingSource.Setting.HAS_ASKED_SET_LANGUAGE, String.valueOf(hasAsked));
    }

    /**
     * The user is asked once, and only when there is more than one language to choose from.
     */
    public boolean shallShowLanguageSwitcher(Context context) {
        return !Boolean.parseBoolean(settingSource.getBlockingValue(SettingSource.Setting.HAS_ASKED_SET_LANGUAGE))
                && getSupportedLanguages(context).size() > 1;
    }

    /**
     * "sv" → sv, "sv-rSE" → sv_SE.
     */
    private static Locale toLocale(String code) {
        String[] parts = code.split("-r", 2);
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(code);
    }
}
