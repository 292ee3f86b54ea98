/*
 * Dagger binding for MyFriendsApps. During attach it resolves a provider of browse-activity intent
 * wrappers and a members binding for the BrowseActivityIntentBuilder superclass. getDependencies
 * lists them so the graph can check and order them. Each get calls the injectable constructor with
 * the provider and then forwards the new object to the superclass member injection. Calling get or
 * injectMembers before attach would use null fields.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.BrowseActivityModule;

public final class MyFriendsApps$$InjectAdapter extends Binding<MyFriendsApps> implements Provider<MyFriendsApps>, MembersInjector<MyFriendsApps> {
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> intentWrapperProvider;
  private Binding<BrowseActivityIntentBuilder> supertype;

  public MyFriendsApps$$InjectAdapter() {
    // Provide key and members key for MyFriendsApps; the non-singleton flag means get never reuses
    // an earlier instance.
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriendsApps", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriendsApps", false, MyFriendsApps.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", MyFriendsApps.class, getClass().getClassLoader());
    // The false and true flags allow this superclass lookup to succeed even when there are no
    // injectable members.
    supertype = (Binding<BrowseActivityIntentBuilder>) linker.requestBinding("members/se.pridatro.market.v2.services.deeplinking.intentbuilder.BrowseActivityIntentBuilder", MyFriendsApps.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(intentWrapperProvider);
    // The second set lists bindings that are used only to inject members into an existing object.
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyFriendsApps get() {
    // The constructor runs first and member injection second, in that order, for each new
    // instance.
    MyFriendsApps result = new MyFriendsApps(intentWrapperProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyFriendsApps object) {
    supertype.injectMembers(object);
  }

}
