package se.pridatro.market.v2.services.odm;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * A {@code Binder} of {@code se.pridatro.market.v2.services.odm.OdmContentProvider}.
 */
public final class OdmContentProvider$$InjectAdapter extends Binding<OdmContentProvider> implements Provider<OdmContentProvider>, MembersInjector<OdmContentProvider> {
  private Binding<OdmServiceDispatchers> dispatcher;
  private Binding<GoogleAnalyticTracker> googleAnalyticTracker;
  private Binding<PridatroTracker> pridatroTracker;
  private Binding<PackageAssistant> packageAssistant;

  /** Creates a new binding to {@code se.pridatro.market.v2.services.odm.OdmContentProvider}. */
  public OdmContentProvider$$InjectAdapter() {
    super("se.pridatro.market.v2.services.odm.OdmContentProvider", "members/se.pridatro.market.v2.services.odm.OdmContentProvider", NOT_SINGLETON, OdmContentProvider.class);
  }

  /** 
   * Links the bindings of this {@code Binding} prior to injection.
   * @param linker the linker used for injection.
   */
  @Override
  public void attach(Linker linker) {
    dispatcher = (Binding<OdmServiceDispatchers>) linker.requestBinding("se.pridatro.market.v2.services.odm.OdmServiceDispatchers", OdmContentProvider.class, getClass().getClassLoader());
    googleAnalyticTracker = (Binding<GoogleAnalyticTracker>) linker.requestBinding("se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker", OdmContentProvider.class, getClass().getClassLoader());
    pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", OdmContentProvider.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", OdmContentProvider.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection to the supplied set.
   * @param getBindings bindings needed by {@link #get()}.
   * @param injectMembersBindings bindings needed by {@link #injectMembers}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dispatcher);
    injectMembersBindings.add(googleAnalyticTracker);
    injectMembersBindings.add(pridatroTracker);
    injectMembersBindings.add(packageAssistant);
  }

  /**
   * Returns a fully injected instance of {@code se.pridatro.market.v2.services.odm.OdmContentProvider}.
   * @return fully injected instance.
   */
  @Override
  public OdmContentProvider get() {
    OdmContentProvider result = new OdmContentProvider();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the supplied {@code se.pridatro.market.v2.services.odm.OdmContentProvider}.
   * @param object An instance of {@code se.pridatro.market.v2.services.odm.OdmContentProvider} in which to inject the required injectable fields and methods.
   */
  @Override
  public void injectMembers(OdmContentProvider object) {
    object.dispatcher = dispatcher.get();
    object.googleAnalyticTracker = googleAnalyticTracker.get();
    object.pridatroTracker = pridatroTracker.get();
    object.packageAssistant = packageAssistant.get();
  }
}
