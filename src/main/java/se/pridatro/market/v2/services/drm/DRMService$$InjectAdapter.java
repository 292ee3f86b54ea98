/*
 * Builds DRMService through its no-argument constructor, then fills its fields. injectMembers sets
 * the drm field and passes the instance to BaseService's members binding, so both bindings are
 * listed as member dependencies rather than constructor dependencies. The false flag in the
 * constructor marks the binding as not a singleton.
 */
package se.pridatro.market.v2.services.drm;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.BaseService;

public final class DRMService$$InjectAdapter extends Binding<DRMService> implements Provider<DRMService>, MembersInjector<DRMService> {
    private Binding<DRMObservable> drm;
    private Binding<BaseService> supertype;

    public DRMService$$InjectAdapter() {
        super("se.pridatro.market.v2.services.drm.DRMService", "members/se.pridatro.market.v2.services.drm.DRMService", false, DRMService.class);
    }

    @Override
    public void attach(Linker linker) {
        drm = (Binding<DRMObservable>) linker.requestBinding("se.pridatro.market.v2.services.drm.DRMObservable", DRMService.class, getClass().getClassLoader());
        // This is a members-only key, so it injects BaseService's fields into an existing
        // DRMService instead of creating an object.
        supertype = (Binding<BaseService>)linker.requestBinding("members/se.pridatro.market.v2.services.BaseService", DRMService.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(drm);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DRMService get() {
        DRMService result = new DRMService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DRMService object) {
        // The subclass field is set first, then the superclass binding fills the inherited fields
        // of the same object.
        object.drm = drm.get();
        supertype.injectMembers(object);
    }
}
