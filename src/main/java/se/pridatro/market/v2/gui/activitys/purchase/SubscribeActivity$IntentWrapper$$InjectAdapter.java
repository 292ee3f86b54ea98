/*
 * Builds SubscribeActivity.IntentWrapper objects, whose only dependency is a ZoneService passed to
 * the constructor. attach() must resolve that service and the util.IntentWrapper members binding
 * before get() or injectMembers() is called. get() constructs the object and then runs the
 * superclass's field injection on it.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.zones.ZoneService;

public final class SubscribeActivity$IntentWrapper$$InjectAdapter extends Binding<SubscribeActivity.IntentWrapper> implements Provider<SubscribeActivity.IntentWrapper>, MembersInjector<SubscribeActivity.IntentWrapper> {
    private Binding<ZoneService> zoneService;
    private Binding<se.pridatro.market.v2.util.IntentWrapper> supertype;

    public SubscribeActivity$IntentWrapper$$InjectAdapter() {
        super("se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity$IntentWrapper", "members/se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity$IntentWrapper", false, SubscribeActivity.IntentWrapper.class);
    }

    @Override
    public void attach(Linker linker) {
        zoneService = (Binding<ZoneService>) linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService", SubscribeActivity.IntentWrapper.class, getClass().getClassLoader());
        supertype = (Binding<se.pridatro.market.v2.util.IntentWrapper>) linker.requestBinding("members/se.pridatro.market.v2.util.IntentWrapper", SubscribeActivity.IntentWrapper.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // ZoneService counts as a get dependency because the constructor needs it, unlike the
        // superclass binding, which only injects fields.
        getBindings.add(zoneService);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SubscribeActivity.IntentWrapper get() {
        SubscribeActivity.IntentWrapper result = new SubscribeActivity.IntentWrapper(zoneService.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SubscribeActivity.IntentWrapper object) {
        // The nested class declares no injected fields, so member injection consists only of the
        // superclass step.
        supertype.injectMembers(object);
    }
}
