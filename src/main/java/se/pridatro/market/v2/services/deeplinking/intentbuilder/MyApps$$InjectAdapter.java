/*
 * Dagger binding that creates MyApps objects. attach looks up a binding for a provider of
 * browse-activity intent wrappers and a members-only binding for BrowseActivityIntentBuilder.
 * getDependencies reports both bindings to the graph. get builds the object through its
 * constructor and then runs the supertype's member injection on it. Both fields stay null until
 * attach has run, so get and injectMembers must only be called after linking.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;

public final class MyApps$$InjectAdapter extends Binding<MyApps> implements Provider<MyApps>, MembersInjector<MyApps> {
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> intentWrapperProvider;
  private Binding<BrowseActivityIntentBuilder> supertype;

  public MyApps$$InjectAdapter() {
    // The first key is the one used for get and the second is the one used for member injection;
    // false marks the binding as not singleton, so each get builds a new MyApps.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.MyApps", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.MyApps", false, MyApps.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", MyApps.class, getClass().getClassLoader());
    // The trailing false, true arguments let this lookup succeed even when
    // BrowseActivityIntentBuilder declares no injectable members.
    supertype = (Binding<BrowseActivityIntentBuilder>) linker.requestBinding("members/se.pridatro.market.v2.services.deeplinking.intentbuilder.BrowseActivityIntentBuilder", MyApps.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(intentWrapperProvider);
    // The supertype goes into the second set because it is only used for member injection, never
    // to provide a value.
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyApps get() {
    // Superclass fields are injected only after the constructor returns, so they are not yet set
    // while the constructor runs.
    MyApps result = new MyApps(intentWrapperProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyApps object) {
    supertype.injectMembers(object);
  }

}
