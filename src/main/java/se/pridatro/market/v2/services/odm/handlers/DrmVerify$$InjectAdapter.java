/*
 * Dagger binding that supplies DrmVerify. attach requests bindings for the DRM observable, the
 * store config source and parental control, getDependencies hands those three to the graph for
 * resolution, and get passes their values to the DrmVerify constructor in that order. get relies
 * on attach having run first, because the dependency fields are only set there.
 */
package se.pridatro.market.v2.services.odm.handlers;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.services.drm.DRMObservable;

public final class DrmVerify$$InjectAdapter extends Binding<DrmVerify> implements Provider<DrmVerify> {
  private Binding<DRMObservable> drmObservable;
  private Binding<StoreConfigSource> storeConfigSource;
  private Binding<ParentalControl> parentalControl;

  public DrmVerify$$InjectAdapter() {
    // With the singleton flag set to false, every get call returns a new DrmVerify, while its
    // dependencies still come from their own bindings.
    super("se.pridatro.market.v2.services.odm.handlers.DrmVerify", "members/se.pridatro.market.v2.services.odm.handlers.DrmVerify", false, DrmVerify.class);
  }

  @Override
  public void attach(Linker linker) {
    drmObservable = (Binding<DRMObservable>) linker.requestBinding("se.pridatro.market.v2.services.drm.DRMObservable", DrmVerify.class, getClass().getClassLoader());
    storeConfigSource = (Binding<StoreConfigSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.StoreConfigSource", DrmVerify.class, getClass().getClassLoader());
    parentalControl = (Binding<ParentalControl>) linker.requestBinding("se.pridatro.market.v2.services.odm.handlers.ParentalControl", DrmVerify.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(drmObservable);
    getBindings.add(storeConfigSource);
    getBindings.add(parentalControl);
  }

  @Override
  public DrmVerify get() {
    return new DrmVerify(drmObservable.get(), storeConfigSource.get(), parentalControl.get());
  }

}
