/*
 * Dagger binding that builds AppTileClickListener through its injected constructor. attach looks
 * up bindings for the intent wrapper provider and the PackageAssistant, getDependencies reports
 * both as constructor dependencies, and get passes their values to the constructor. attach must
 * run before get, because the binding fields stay null until then.
 */
package se.pridatro.market.v2.gui.components.tiles.handler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * Dagger binding that creates {@link AppTileClickListener}.
 */
public final class AppTileClickListener$$InjectAdapter extends Binding<AppTileClickListener> implements Provider<AppTileClickListener> {
  /**
   * Bound to the Provider key itself, so the listener receives a provider and can ask it for a
   * wrapper on each click.
   */
  private Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>> intentWrapperProvider;

  private Binding<PackageAssistant> packageAssistant;

  public AppTileClickListener$$InjectAdapter() {
    // The arguments are the provision key, the members-injection key, false so that no single
    // instance is shared, and the listener class as the requiring object.
    super("se.pridatro.market.v2.gui.components.tiles.handler.AppTileClickListener", "members/se.pridatro.market.v2.gui.components.tiles.handler.AppTileClickListener", false, AppTileClickListener.class);
  }

  /**
   * Used internally link bindings/provision methods.
   */
  @Override
  public void attach(Linker linker) {
    intentWrapperProvider = (Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>>)linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper>", AppTileClickListener.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>)linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", AppTileClickListener.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into getBindings because they feed the constructor; nothing is added for members
    // injection, since the listener has no injected fields.
    getBindings.add(intentWrapperProvider);
    getBindings.add(packageAssistant);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   * Other bindings requested by the constructor must be linked.
   */
  @Override
  public AppTileClickListener get() {
    return new AppTileClickListener(intentWrapperProvider.get(), packageAssistant.get());
  }

}
