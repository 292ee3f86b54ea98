/*
 * Lets Dagger 1 create BrowseActivityManager without reflection. While linking, attach looks up
 * bindings for the Activity, the qualified TileClickListener and the members of
 * BaseActivityManager. get then calls the two-argument constructor with the first two and injects
 * the inherited fields through the third.
 */
package se.pridatro.market.v2.gui.modules;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener;
import se.pridatro.market.v2.gui.managers.BaseActivityManager;

/**
 * Builds BrowseActivityManager through its constructor; hand-kept because the constructor asks
 * for the @Named("default") TileClickListener, whose key a reflective binding would spell
 * differently. The inherited fields are injected by the BaseActivityManager binding.
 */
public final class BrowseActivityModule$BrowseActivityManager$$InjectAdapter extends Binding<BrowseActivityModule.BrowseActivityManager>
    implements Provider<BrowseActivityModule.BrowseActivityManager>, MembersInjector<BrowseActivityModule.BrowseActivityManager> {
  private Binding<Activity> activity;
  private Binding<TileClickListener> tileClickListener;
  private Binding<BaseActivityManager> supertype;

  public BrowseActivityModule$BrowseActivityManager$$InjectAdapter() {
    // Registers both the provider key and the members key for the class; NOT_SINGLETON makes every
    // get build a new manager.
    super("se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager", "members/se.pridatro.market.v2.gui.modules.BrowseActivityModule$BrowseActivityManager", NOT_SINGLETON, BrowseActivityModule.BrowseActivityManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", BrowseActivityModule.BrowseActivityManager.class, getClass().getClassLoader());
    // The qualifier is spelled out inside the key string, so it has to stay in step with the
    // @Named("default") on the constructor parameter.
    tileClickListener = (Binding<TileClickListener>) linker.requestBinding("@javax.inject.Named(value=default)/se.pridatro.market.v2.gui.components.tiles.handler.TileClickListener", BrowseActivityModule.BrowseActivityManager.class, getClass().getClassLoader());
    // Requested with mustHaveInjections false and library true, so linking does not fail if the
    // supertype has no members to inject.
    supertype = (Binding<BaseActivityManager>) linker.requestBinding("members/se.pridatro.market.v2.gui.managers.BaseActivityManager", BrowseActivityModule.BrowseActivityManager.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(activity);
    getBindings.add(tileClickListener);
    // The supertype is listed among the members dependencies because injectMembers uses it and
    // construction does not.
    injectMembersBindings.add(supertype);
  }

  @Override
  public BrowseActivityModule.BrowseActivityManager get() {
    // The constructor runs first and the inherited fields are injected afterwards, so those fields
    // are still null inside the constructor.
    BrowseActivityModule.BrowseActivityManager result = new BrowseActivityModule.BrowseActivityManager(activity.get(), tileClickListener.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BrowseActivityModule.BrowseActivityManager object) {
    // All field injection goes to the supertype binding; the manager's own dependency comes
    // through its constructor.
    supertype.injectMembers(object);
  }
}
