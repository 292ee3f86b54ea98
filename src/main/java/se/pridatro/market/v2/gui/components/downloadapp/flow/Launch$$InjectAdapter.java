/*
 * Dagger binding for Launch. attach looks up the PackageAssistant binding by its string key, and
 * getDependencies reports it to the graph. get creates a new Launch with the binding's current
 * instance, so attach must come first.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.util.apk.PackageAssistant;

public final class Launch$$InjectAdapter extends Binding<Launch> implements Provider<Launch> {
  private Binding<PackageAssistant> packageAssistant;

  public Launch$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.components.downloadapp.flow.Launch", "members/se.pridatro.market.v2.gui.components.downloadapp.flow.Launch", false, Launch.class);
  }

  @Override
  public void attach(Linker linker) {
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", Launch.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(packageAssistant);
  }

  @Override
  public Launch get() {
    return new Launch(packageAssistant.get());
  }
}
