/*
 * A list tab page that overrides the factory hook but returns the value of the same injected
 * provider ListTabPage uses. Its tiles are therefore built by the same factory.
 */
package se.pridatro.market.v2.gui.components.tabs;

import android.content.Context;
import android.util.AttributeSet;

import se.pridatro.market.v2.gui.components.tiles.factory.TileFactory;

public class TopListTabPage extends ListTabPage {

  public TopListTabPage(final Context context) {
    super(context);
  }

  public TopListTabPage(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public TopListTabPage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected TileFactory getTileFactory() {
    return tileFactoryProvider.get();
  }
}
