/*
 * Dagger binding that builds DefaultPurchase. attach must run first: it looks up the Context and
 * Download bindings by their string keys. getDependencies reports both bindings to the graph. get
 * passes their current instances to the constructor and makes a new DefaultPurchase on each call.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DefaultPurchase$$InjectAdapter extends Binding<DefaultPurchase> implements Provider<DefaultPurchase> {
  private Binding<Context> context;
  private Binding<Download> downloadFlow;

  public DefaultPurchase$$InjectAdapter() {
    // The provider key and the members key are the class name written as strings, so renaming or
    // moving the class must be mirrored here by hand.
    super("se.pridatro.market.v2.gui.components.downloadapp.flow.DefaultPurchase", "members/se.pridatro.market.v2.gui.components.downloadapp.flow.DefaultPurchase", false, DefaultPurchase.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DefaultPurchase.class, getClass().getClassLoader());
    downloadFlow = (Binding<Download>) linker.requestBinding("se.pridatro.market.v2.gui.components.downloadapp.flow.Download", DefaultPurchase.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(downloadFlow);
  }

  @Override
  public DefaultPurchase get() {
    return new DefaultPurchase(context.get(), downloadFlow.get());
  }
}
