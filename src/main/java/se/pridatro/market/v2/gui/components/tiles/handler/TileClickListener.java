/*
 * Defines the click and long-click callbacks for tiles, with two helpers. join fans one event out
 * to several listeners, and TileClickHandler wires a tile's component to a listener that can be
 * swapped at any time.
 */
package se.pridatro.market.v2.gui.components.tiles.handler;

import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.components.TileComponent;
import se.pridatro.market.v2.gui.components.tiles.Tile;
import se.pridatro.market.v2.model.data.tiles.TileData;

/**
 * Tile click handler allows to add own listeners to tiles objects.
 */
public interface TileClickListener {

    void onTileClick(Tile tile, TileData data);
    boolean onTileLongClick(Tile tile, TileData data);

    public static class Helper {

        /**
         * With no handlers, clicks do nothing and long clicks return false.
         */
        public static TileClickListener join(TileClickListener ... handlers) {
            return new TileClickListener() {
                @Override
                public void onTileClick(Tile tile, TileData data) {
                    for (TileClickListener handler : handlers) {
                        handler.onTileClick(tile, data);
                    }
                }

                @Override
                public boolean onTileLongClick(Tile tile, TileData data) {
                    boolean handled = false;

                    for (TileClickListener handler : handlers) {
                        // The call sits to the left of || so every handler runs even after one has
                        // returned true. For handlers returning false, true and false, all three
                        // are called and the result is true.
                        handled = handler.onTileLongClick(tile, data) || handled;
                    }

                    return handled;
                }
            };
        }
    }

    public static class TileClickHandler implements TileClickListener {

        protected TileClickListener listener = null;

        public TileClickListener getListener() {
            return listener;
        }

        public void setListener(TileClickListener listener) {
            this.listener = listener;
        }

        /**
         * A TileComponent is given this handler directly, and any other component gets view
         * listeners that capture this tile and data. Either way the listener field is read at
         * click time, so a setListener call after registry still takes effect.
         */
        public void registry(Tile tile, TileData data) {
            Component comp = tile.getComponent();

            if(comp instanceof TileComponent) {
                ((TileComponent) comp).setTileClickListener(this);
            } else {
                comp.setOnClickListener(view -> onTileClick(tile, data));
                comp.setOnLongClickListener(view -> onTileLongClick(tile, data));
            }
        }

        @Override
        public void onTileClick(Tile tile, TileData data) {
            if(listener != null) {
                listener.onTileClick(tile, data);
            }
        }

        @Override
        public boolean onTileLongClick(Tile tile, TileData data) {
            return listener != null && listener.onTileLongClick(tile, data);
        }
    }
}
