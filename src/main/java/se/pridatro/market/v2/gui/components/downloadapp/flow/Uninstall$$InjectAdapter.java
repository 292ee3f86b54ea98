package se.pridatro.market.v2.gui.components.downloadapp.flow;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * A binding for se.pridatro.market.v2.gui.components.downloadapp.flow.Uninstall
 * <p></p>
 * Injection of the constructor of se.pridatro.market.v2.gui.components.downloadapp.flow.Uninstall
 */
public final class Uninstall$$InjectAdapter extends Binding<Uninstall> implements Provider<Uninstall> {
  /**
   * The single dependency of Uninstall.
   */
  private Binding<PackageAssistant> packageAssistant;

  public Uninstall$$InjectAdapter() {
    // The false flag means no singleton, so each get() constructs a new Uninstall.
    super("se.pridatro.market.v2.gui.components.downloadapp.flow.Uninstall", "members/se.pridatro.market.v2.gui.components.downloadapp.flow.Uninstall", false, Uninstall.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Resolved by the fully qualified type name, which must match the type bound for
    // PackageAssistant.
    packageAssistant = (Binding<PackageAssistant>)linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", Uninstall.class, getClass().getClassLoader());
  }

  /**
   * Used internally linking bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(packageAssistant);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<Uninstall>}.
   */
  @Override
  public Uninstall get() {
    // Valid only after attach() has filled packageAssistant.
    return new Uninstall(packageAssistant.get());
  }

}
