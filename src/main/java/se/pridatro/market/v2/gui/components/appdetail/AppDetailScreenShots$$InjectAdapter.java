/*
 * Connects AppDetailScreenShots to Dagger's members injection. attach asks the Linker for a
 * PridatroTracker binding and for the members binding of TileCarousel, and getDependencies reports
 * both. injectMembers sets pridatroTracker and then passes the object to the TileCarousel binding
 * so the inherited injected fields are filled. attach has to run first, because both bindings stay
 * null until it does.
 */
package se.pridatro.market.v2.gui.components.appdetail;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.gui.components.TileCarousel;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;

/**
 * Dagger members-injection binding for {@link AppDetailScreenShots}.
 */
public final class AppDetailScreenShots$$InjectAdapter extends Binding<AppDetailScreenShots> implements MembersInjector<AppDetailScreenShots> {
  private Binding<PridatroTracker> pridatroTracker;

  private Binding<TileCarousel> supertype;

  public AppDetailScreenShots$$InjectAdapter() {
    super(null, "members/se.pridatro.market.v2.gui.components.appdetail.AppDetailScreenShots", NOT_SINGLETON, AppDetailScreenShots.class);
  }

  @Override
  public void attach(Linker linker) {
    pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", AppDetailScreenShots.class, getClass().getClassLoader());
    supertype = (Binding<TileCarousel>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.TileCarousel", AppDetailScreenShots.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(pridatroTracker);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AppDetailScreenShots object) {
    object.pridatroTracker = pridatroTracker.get();
    // The supertype binding runs after this class's own field is set.
    supertype.injectMembers(object);
  }

}
