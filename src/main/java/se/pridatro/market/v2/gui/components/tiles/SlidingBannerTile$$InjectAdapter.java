package se.pridatro.market.v2.gui.components.tiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.gui.components.TilePageCarousel;

/**
 * Dagger members injector for SlidingBannerTile. It has no fields of its own and runs
 * TilePageCarousel's member injection, whose Named("default") key a reflective binding would spell
 * differently on a JVM.
 */
public final class SlidingBannerTile$$InjectAdapter extends Binding<SlidingBannerTile> implements MembersInjector<SlidingBannerTile> {
  private Binding<TilePageCarousel> supertype;

  public SlidingBannerTile$$InjectAdapter() {
    super(null, "members/se.pridatro.market.v2.gui.components.tiles.SlidingBannerTile", false, SlidingBannerTile.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(final Linker linker) {
    supertype = (Binding<TilePageCarousel>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.TilePageCarousel",
        SlidingBannerTile.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(final SlidingBannerTile object) {
    supertype.injectMembers(object);
  }
}
