/*
 * Supplies `IntentHelper` instances to a Dagger 1 object graph. `attach` resolves three bindings:
 * the Context and two Provider bindings for the intent wrappers. `getDependencies` reports all
 * three to the graph. `get` passes the resolved objects to the constructor.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.gui.modules.BrowseActivityModule;

public final class IntentHelper$$InjectAdapter extends Binding<IntentHelper> implements Provider<IntentHelper> {
  private Binding<Context> context;
  /**
   * The helper receives Providers rather than wrappers, so it can ask for a wrapper each time it
   * builds an intent.
   */
  private Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>> providerAppDetailIntentWrapper;
  private Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>> providerBrowseIntentWrapper;

  public IntentHelper$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.util.IntentHelper", "members/se.pridatro.market.v2.gui.util.IntentHelper", false, IntentHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", IntentHelper.class, getClass().getClassLoader());
    // The binding key gives nested classes in their binary `$`-separated form, inside the Provider
    // type.
    providerAppDetailIntentWrapper = (Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper>", IntentHelper.class, getClass().getClassLoader());
    providerBrowseIntentWrapper = (Binding<Provider<BrowseActivityModule.BrowseActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager$IntentWrapper>", IntentHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(providerAppDetailIntentWrapper);
    getBindings.add(providerBrowseIntentWrapper);
  }

  @Override
  public IntentHelper get() {
    // All three bindings must be attached before this runs.
    return new IntentHelper(context.get(), providerAppDetailIntentWrapper.get(), providerBrowseIntentWrapper.get());
  }

}
