/*
 * Dagger binding for Toplist. attach requests a binding for a provider of browse-activity intent
 * wrappers and the members binding of BrowseActivityIntentBuilder. getDependencies lists them for
 * validation. get constructs the Toplist with the provider, and then injectMembers completes it
 * through the supertype binding. The fields are filled only by attach, so linking must happen
 * before use.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;

public final class Toplist$$InjectAdapter extends Binding<Toplist> implements Provider<Toplist>, MembersInjector<Toplist> {
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> intentWrapperProvider;
  private Binding<BrowseActivityIntentBuilder> supertype;

  public Toplist$$InjectAdapter() {
    // The keys are the provide key and the members key; false means every get returns a new
    // object.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Toplist", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Toplist", false, Toplist.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", Toplist.class, getClass().getClassLoader());
    // The lookup is allowed to find no injectable members in the superclass without failing.
    supertype = (Binding<BrowseActivityIntentBuilder>) linker.requestBinding("members/se.pridatro.market.v2.services.deeplinking.intentbuilder.BrowseActivityIntentBuilder", Toplist.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(intentWrapperProvider);
    // The wrapper provider serves get and the supertype serves injectMembers, so each goes into
    // its own set.
    injectMembersBindings.add(supertype);
  }

  @Override
  public Toplist get() {
    // The object is injected right after construction, so callers of get receive it with the
    // superclass fields already set.
    Toplist result = new Toplist(intentWrapperProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Toplist object) {
    supertype.injectMembers(object);
  }

}
