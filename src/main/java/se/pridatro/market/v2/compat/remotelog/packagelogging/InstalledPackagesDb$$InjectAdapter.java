/*
 * Supplies InstalledPackagesDb instances to the dependency graph as a Dagger binding. attach asks
 * the Linker for the Context and MyAppsDbAccess bindings, and getDependencies reports both so the
 * graph can link and check them. get builds an instance from their current values, so attach must
 * run before get.
 */
package se.pridatro.market.v2.compat.remotelog.packagelogging;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.compat.MyAppsDbAccess;

public final class InstalledPackagesDb$$InjectAdapter extends Binding<InstalledPackagesDb> implements Provider<InstalledPackagesDb> {
  private Binding<Context> context;
  private Binding<MyAppsDbAccess> myAppsDbAccess;

  public InstalledPackagesDb$$InjectAdapter() {
    // The false argument marks the binding as not singleton, so every get call returns a new
    // InstalledPackagesDb.
    super("se.pridatro.market.v2.compat.remotelog.packagelogging.InstalledPackagesDb", "members/se.pridatro.market.v2.compat.remotelog.packagelogging.InstalledPackagesDb", false, InstalledPackagesDb.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", InstalledPackagesDb.class, getClass().getClassLoader());
    myAppsDbAccess = (Binding<MyAppsDbAccess>) linker.requestBinding("se.pridatro.market.v2.compat.MyAppsDbAccess", InstalledPackagesDb.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(myAppsDbAccess);
  }

  @Override
  public InstalledPackagesDb get() {
    return new InstalledPackagesDb(context.get(), myAppsDbAccess.get());
  }

}
