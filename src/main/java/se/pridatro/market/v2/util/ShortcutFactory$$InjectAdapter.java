/*
 * Dagger binding that builds ShortcutFactory from two linked bindings, a Context and a
 * PackageAssistant. attach requests both from the linker by key, getDependencies reports both as
 * dependencies, and get passes their current values to the constructor, so attach must run first.
 * The false flag given to the super constructor marks the binding as not a singleton, so each get
 * creates a new factory.
 */
package se.pridatro.market.v2.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.util.apk.PackageAssistant;

public final class ShortcutFactory$$InjectAdapter extends Binding<ShortcutFactory> implements Provider<ShortcutFactory> {
  private Binding<Context> context;
  private Binding<PackageAssistant> packageAssistant;

  public ShortcutFactory$$InjectAdapter() {
    super("se.pridatro.market.v2.util.ShortcutFactory", "members/se.pridatro.market.v2.util.ShortcutFactory", false, ShortcutFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ShortcutFactory.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", ShortcutFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(packageAssistant);
  }

  @Override
  public ShortcutFactory get() {
    return new ShortcutFactory(context.get(), packageAssistant.get());
  }

}
