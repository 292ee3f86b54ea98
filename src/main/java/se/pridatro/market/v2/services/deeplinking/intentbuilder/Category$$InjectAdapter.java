package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;

/**
 * Dagger binding for Category. Unlike the other builders, it also injects members, through the
 * binding of BrowseActivityIntentBuilder.
 */
public final class Category$$InjectAdapter extends Binding<Category> implements Provider<Category>, MembersInjector<Category> {
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> intentWrapperProvider;
  private Binding<BrowseActivityIntentBuilder> supertype;

  public Category$$InjectAdapter() {
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Category", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Category", false, Category.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Category: superclass binding only needed for members
    // Category: direct constructor injection
    intentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", Category.class, getClass().getClassLoader());
    // Requested under the superclass's members key, so only its field injection is used and it is
    // never constructed.
    supertype = (Binding<BrowseActivityIntentBuilder>)linker.requestBinding("members/se.pridatro.market.v2.services.deeplinking.intentbuilder.BrowseActivityIntentBuilder", Category.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(intentWrapperProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new instance of the requested class.
   */
  @Override public Category get() {
    // The constructor runs first and members are injected afterwards, so injected fields are unset
    // while the constructor runs.
    Category result = new Category(intentWrapperProvider.get());
    // Category: injecting into supertype
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of the given instance through its supertype.
   */
  @Override public void injectMembers(Category object) {
    // Category: no fields to inject
    supertype.injectMembers(object);
  }

}
