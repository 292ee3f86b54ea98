/*
 * Dagger binding that creates a Storage: attach asks the linker for the Context binding,
 * getDependencies reports it, and get hands the resolved Context to the constructor. attach has to
 * run before get, or context is still null.
 */
package se.pridatro.market.v2.model.sources.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Storage$$InjectAdapter extends Binding<Storage> implements Provider<Storage> {
  private Binding<Context> context;

  public Storage$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so every get builds a fresh
    // Storage.
    super("se.pridatro.market.v2.model.sources.util.Storage", "members/se.pridatro.market.v2.model.sources.util.Storage", false, Storage.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", Storage.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public Storage get() {
    Storage result = new Storage(context.get());
    return result;
  }
}
