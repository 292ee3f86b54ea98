/*
 * Injects a TopListImageTile's members. attach asks the linker for the ZoneService binding and for
 * the members binding of ImageWithTitleTile. getDependencies reports both as member-injection
 * dependencies. injectMembers sets zoneService and then lets the supertype binding inject the
 * inherited members. attach must run before injectMembers, since both bindings are null until
 * then.
 */
package se.pridatro.market.v2.gui.components.tiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.services.zones.ZoneService;

public final class TopListImageTile$$InjectAdapter extends Binding<TopListImageTile> implements MembersInjector<TopListImageTile> {
    private Binding<ZoneService> zoneService;
    private Binding<ImageWithTitleTile> supertype;

    public TopListImageTile$$InjectAdapter() {
        super(null, "members/se.pridatro.market.v2.gui.components.tiles.TopListImageTile", false, TopListImageTile.class);
    }

    @Override
    public void attach(Linker linker) {
        zoneService = (Binding<ZoneService>) linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService", TopListImageTile.class, getClass().getClassLoader());
        supertype = (Binding<ImageWithTitleTile>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tiles.ImageWithTitleTile", TopListImageTile.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(zoneService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(TopListImageTile object) {
        // The own field is set first, then inherited fields through the supertype binding.
        object.zoneService = zoneService.get();
        supertype.injectMembers(object);
    }

}
