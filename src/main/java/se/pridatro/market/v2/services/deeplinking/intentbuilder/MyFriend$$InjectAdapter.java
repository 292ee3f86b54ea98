/*
 * Dagger binding that creates MyFriend objects. Linking in attach fetches two bindings: a provider
 * of browse-activity intent wrappers for the constructor, and BrowseActivityIntentBuilder's
 * members binding. getDependencies reports these to the graph, so the graph knows what MyFriend
 * needs. get constructs a MyFriend and passes it to injectMembers, which hands it to the supertype
 * binding. attach is the only place the fields are assigned, so it must run first.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;

public final class MyFriend$$InjectAdapter extends Binding<MyFriend> implements Provider<MyFriend>, MembersInjector<MyFriend> {
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> intentWrapperProvider;
  private Binding<BrowseActivityIntentBuilder> supertype;

  public MyFriend$$InjectAdapter() {
    // Here false means not singleton, so every get returns a new instance.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriend", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriend", false, MyFriend.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", MyFriend.class, getClass().getClassLoader());
    // This is requested as a library members binding, so the lookup does not fail when the
    // superclass declares nothing to inject.
    supertype = (Binding<BrowseActivityIntentBuilder>) linker.requestBinding("members/se.pridatro.market.v2.services.deeplinking.intentbuilder.BrowseActivityIntentBuilder", MyFriend.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(intentWrapperProvider);
    // Only the supertype binding is needed by injectMembers; the wrapper provider is needed by
    // get.
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyFriend get() {
    // The constructor gets the Provider itself, not a wrapper, so MyFriend can obtain wrappers on
    // demand.
    MyFriend result = new MyFriend(intentWrapperProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyFriend object) {
    supertype.injectMembers(object);
  }

}
