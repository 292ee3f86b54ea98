package se.pridatro.market.v2.gui.components.tiles.handler;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link ImageTileClickListener}.
 */
public final class ImageTileClickListener$$InjectAdapter extends Binding<ImageTileClickListener> implements Provider<ImageTileClickListener> {
  public ImageTileClickListener$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.components.tiles.handler.ImageTileClickListener", "members/se.pridatro.market.v2.gui.components.tiles.handler.ImageTileClickListener", false, ImageTileClickListener.class);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   * Other bindings requested by the constructor must be linked.
   */
  @Override
  public ImageTileClickListener get() {
    // There is no attach or dependency override because the constructor takes no arguments.
    return new ImageTileClickListener();
  }

}
