/*
 * Dagger binding for Search. attach fetches a binding for a provider of browse-activity intent
 * wrappers and a members binding for BrowseActivityIntentBuilder. getDependencies exposes both to
 * the graph. get creates the Search with that provider and then runs injectMembers, which
 * delegates to the superclass members binding. Until attach has run, neither get nor injectMembers
 * has bindings to use.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;

public final class Search$$InjectAdapter extends Binding<Search> implements Provider<Search>, MembersInjector<Search> {
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> intentWrapperProvider;
  private Binding<BrowseActivityIntentBuilder> supertype;

  public Search$$InjectAdapter() {
    // This is not a singleton binding, so each call to get creates a new Search.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Search", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Search", false, Search.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", Search.class, getClass().getClassLoader());
    // Library-mode request: a superclass with no injected members is tolerated.
    supertype = (Binding<BrowseActivityIntentBuilder>) linker.requestBinding("members/se.pridatro.market.v2.services.deeplinking.intentbuilder.BrowseActivityIntentBuilder", Search.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(intentWrapperProvider);
    // The wrapper provider is added to the first set because get uses it; the supertype goes to
    // the members set.
    injectMembersBindings.add(supertype);
  }

  @Override
  public Search get() {
    // Building the object and then injecting it in two steps fills both the constructor argument
    // and the inherited fields.
    Search result = new Search(intentWrapperProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Search object) {
    supertype.injectMembers(object);
  }

}
