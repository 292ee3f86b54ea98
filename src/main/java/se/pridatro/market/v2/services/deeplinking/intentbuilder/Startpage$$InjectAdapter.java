/*
 * Dagger binding for Startpage. attach resolves a provider of launch-activity intent wrappers,
 * getDependencies reports that single dependency, and get builds a Startpage with it. There is no
 * members injector, so construction is the only injection step.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.LaunchActivityModule;

public final class Startpage$$InjectAdapter extends Binding<Startpage> implements Provider<Startpage> {
  private Binding<Provider<LaunchActivityModule.IntentWrapper>> intentWrapperProvider;

  public Startpage$$InjectAdapter() {
    // This binding is not a singleton, so a new Startpage is created on each get.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Startpage", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Startpage", false, Startpage.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<LaunchActivityModule.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.LaunchActivityModule$IntentWrapper>", Startpage.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The members set stays untouched because Startpage needs no member injection.
    getBindings.add(intentWrapperProvider);
  }

  @Override
  public Startpage get() {
    // The constructor is package-private, which works because this adapter is in the same package.
    return new Startpage(intentWrapperProvider.get());
  }

}
