/*
 * Shows a non-cancelable dialog that lists the supported languages and applies the one the user
 * picks. The manager looks up or creates a LanguageDialogFragment under a tag derived from the
 * caller's tag, and passes a flag when the host is an IntroActivity. The fragment fills a
 * RecyclerView from LanguageService and keeps the confirm button enabled only while the adapter
 * reports a selection. On confirm it stores the language and closes, and its two services are
 * injected before its view is built.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import se.pridatro.market.core.R;
import se.pridatro.market.v2.gui.activitys.IntroActivity;
import se.pridatro.market.v2.gui.activitys.LanguageSwitcherActivity;
import se.pridatro.market.v2.gui.adapter.LanguageAdapter;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;
import se.pridatro.market.v2.services.language.LanguageService;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * Manage a dialog for switching the language
 */
public class LanguageSwitcherDialogManager {
    public static class LanguageDialogFragment extends AbstractDialogFragment {

        @Inject
        protected LanguageService languageService;
        @Inject
        protected ZoneService zoneService;
        /**
         * Stays false unless getAsFragment put ARG_FROM_INTRO_ACTIVITY into the arguments; it
         * decides whether confirming also resets the launcher and zone switcher state.
         */
        private boolean startedFromIntroActivity = false;
        private RecyclerView languageList;
        private Disposable positiveButtonEnabledSubscription;

        @Override
        protected void onCreate(@Nullable View view) {
            // Non-cancelable, so the dialog closes only through its two buttons or an explicit
            // dismiss.
            setCancelable(false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Detect startedFromIntroActivity state
            Bundle args = getArguments();
            if (null != args) {
                startedFromIntroActivity = args.getBoolean(ARG_FROM_INTRO_ACTIVITY, false);
            }

            // Marks the question as asked as soon as the view is shown, whether or not the user
            // later confirms.
            languageService.setHasAskedSetLanguage(true);

            Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.choose_language);

            languageList = (RecyclerView) view.findViewById(R.id.language_list);
            languageList.setItemAnimator(new DefaultItemAnimator());
            languageList.setLayoutManager(new LinearLayoutManager(getContext()));

            // initialize adapter and handle positive listener
            LanguageAdapter languageAdapter = new LanguageAdapter(getContext());
            languageList.setAdapter(languageAdapter);

            List<String> languages = languageService.getSupportedLanguages(getContext());
            String selectedLanguageCode = languageService.getSettingsLanguage();

            List<LanguageAdapter.LanguageItem> languageItems = new ArrayList<>();
            // Each supported code becomes one row labelled with its native locale name, and only
            // the row whose code equals the stored settings language starts selected. With codes
            // ["en","sv"] and settings language "sv", only the second row is preselected.
            for (String languageCode : languages) {
                // TODO what to do with country codes?
                Locale locale = new Locale(languageCode, "");
                String localeStringWithNativeName = languageService.getNativeLocaleString(getContext(), locale);
                languageItems.add(new LanguageAdapter.LanguageItem(localeStringWithNativeName, languageCode, languageCode.equals(selectedLanguageCode)));
            }

            languageAdapter.setItems(languageItems);
            // Mirrors the adapter's selection state onto the confirm button; the subscription is
            // disposed in onDestroyView.
            positiveButtonEnabledSubscription = languageAdapter.hasSelectedObservable()
                    .subscribe(positiveButton::setEnabled);

            positiveButton.setOnClickListener(v -> {
                if (startedFromIntroActivity) {
                    // reset launcher and zone switcher state
                    BaseActivityManager.isLauncherDisplayed.set(false);
                    zoneService.setZoneSwitcherHasBeenShown(false);
                }

                final String chosenLanguageCode = languageAdapter.getSelectedLanguageCode();
                // The language comes from the adapter at click time, not from the code that was
                // preselected.
                languageService.setLanguage(getActivity(), chosenLanguageCode);
                dismiss();
            });

            negativeButton.setOnClickListener(v -> dismiss());
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Disposes the subscription from onViewCreated so it no longer drives a button in a
            // destroyed view.
            positiveButtonEnabledSubscription.dispose();
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_language_switcher;
        }

        @Override
        public void dismiss() {
            // When hosted by LanguageSwitcherActivity, the whole activity is finished instead of
            // removing just the fragment; otherwise the normal DialogFragment dismissal runs.
            Activity activity = getActivity();
            if (activity != null && activity instanceof LanguageSwitcherActivity) {
                activity.finish();
            } else {
                super.dismiss();
            }
        }
    }

    private static final String ARG_FROM_INTRO_ACTIVITY = "ARG_FROM_INTRO_ACTIVITY";
    private Activity activity;

    public LanguageSwitcherDialogManager(Activity activity) {
        this.activity = activity;
    }

    public DialogFragment getAsFragment (boolean startedFromIntroActivity) {
        LanguageDialogFragment dialogFragment = new LanguageDialogFragment();
        // Turns off dialog mode so the fragment can sit in a container as ordinary content.
        // Arguments are attached only when the flag is true, and the fragment reads their absence
        // as false.
        dialogFragment.setShowsDialog(false);
        if(startedFromIntroActivity) {
            Bundle args = new Bundle();
            args.putBoolean(ARG_FROM_INTRO_ACTIVITY, startedFromIntroActivity);
            dialogFragment.setArguments(args);
        }
        return dialogFragment;
    }

    public DialogFragment showDialog(String tag) {
        // Prefixing the class name keeps these tags apart from those of other managers, so tag
        // "home" becomes "LanguageSwitcherDialogManager@home". An existing fragment under that tag
        // is returned instead of showing a second copy.
        String dialogTag = LanguageSwitcherDialogManager.class.getSimpleName() + "@" + tag;

        Fragment fragment = activity.getFragmentManager().findFragmentByTag(dialogTag);
        if (fragment != null && fragment instanceof LanguageDialogFragment) {
            return (LanguageDialogFragment) fragment;
        }

        // Added by show() without a container, the fragment is a dialog again when it is created.
        DialogFragment dialogFragment = getAsFragment(activity instanceof IntroActivity);
        dialogFragment.show(activity.getFragmentManager(), dialogTag);

        return dialogFragment;
    }

    public void hideDialog(String tag) {
        // Uses the same tag scheme as showDialog, so it finds the fragment shown there.
        String dialogTag = LanguageSwitcherDialogManager.class.getSimpleName() + "@" + tag;

        Fragment fragment = activity.getFragmentManager().findFragmentByTag(dialogTag);
        if (fragment != null && fragment instanceof LanguageDialogFragment) {
            // dismiss throws IllegalStateException when called after the activity has saved its
            // state. The fallback dismisses without that check, so the removal can be lost if the
            // activity is later restored.
            try {
                ((LanguageDialogFragment) fragment).dismiss();
            } catch (IllegalStateException e) {
                ((LanguageDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
