/*
 * Dagger binding for Settings. attach resolves a provider of settings intent wrappers,
 * getDependencies reports it, and get passes it to the constructor. There is no members injector
 * because Settings does not extend BrowseActivityIntentBuilder and has no superclass members to
 * inject.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.SettingActivityModule;

public final class Settings$$InjectAdapter extends Binding<Settings> implements Provider<Settings> {
  private Binding<Provider<SettingActivityModule.IntentWrapper>> intentWrapperProvider;

  public Settings$$InjectAdapter() {
    // The false flag makes this binding non-singleton, so every get call creates a new Settings.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Settings", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Settings", false, Settings.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<SettingActivityModule.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.SettingActivityModule$IntentWrapper>", Settings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only one dependency exists, so nothing is added to the members set.
    getBindings.add(intentWrapperProvider);
  }

  @Override
  public Settings get() {
    // Construction is the only step; no member injection follows.
    return new Settings(intentWrapperProvider.get());
  }

}
