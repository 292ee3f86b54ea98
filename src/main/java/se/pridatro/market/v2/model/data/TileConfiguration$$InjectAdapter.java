/*
 * Dagger binding that supplies TileConfiguration through its injectable no-argument constructor,
 * so each get() returns a new 1x1 non-dynamic instance.
 */
package se.pridatro.market.v2.model.data;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class TileConfiguration$$InjectAdapter extends Binding<TileConfiguration> implements Provider<TileConfiguration> {
    public TileConfiguration$$InjectAdapter() {
        super("se.pridatro.market.v2.model.data.TileConfiguration", "members/se.pridatro.market.v2.model.data.TileConfiguration", false, TileConfiguration.class);
    }

    @Override
    public TileConfiguration get() {
        return new TileConfiguration();
    }
}
