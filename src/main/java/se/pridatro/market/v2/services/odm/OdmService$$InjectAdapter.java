package se.pridatro.market.v2.services.odm;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.compat.MyAppsDbAccess;
import se.pridatro.market.v2.services.BaseIntentService;
import se.pridatro.market.v2.services.applandtracker.PridatroTracker;
import se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * A {@code Binder} of {@code se.pridatro.market.v2.services.odm.OdmService}.
 */
public final class OdmService$$InjectAdapter extends Binding<OdmService> implements Provider<OdmService>, MembersInjector<OdmService> {
  private Binding<OdmServiceDispatchers> dispatcher;
  private Binding<GoogleAnalyticTracker> googleAnalyticTracker;
  private Binding<PridatroTracker> pridatroTracker;
  private Binding<PackageAssistant> packageAssistant;
  private Binding<MyAppsDbAccess> myAppsDbAccess;
  private Binding<BaseIntentService> supertype;

  /** Creates a new binding to {@code se.pridatro.market.v2.services.odm.OdmService}. */
  public OdmService$$InjectAdapter() {
    super("se.pridatro.market.v2.services.odm.OdmService", "members/se.pridatro.market.v2.services.odm.OdmService", NOT_SINGLETON, OdmService.class);
  }

  /** 
   * Links the bindings of this {@code Binding} prior to injection.
   * @param linker the linker used for injection.
   */
  @Override
  public void attach(Linker linker) {
    dispatcher = (Binding<OdmServiceDispatchers>) linker.requestBinding("se.pridatro.market.v2.services.odm.OdmServiceDispatchers", OdmService.class, getClass().getClassLoader());
    googleAnalyticTracker = (Binding<GoogleAnalyticTracker>) linker.requestBinding("se.pridatro.market.v2.services.googleanalytics.GoogleAnalyticTracker", OdmService.class, getClass().getClassLoader());
    pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", OdmService.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", OdmService.class, getClass().getClassLoader());
    myAppsDbAccess = (Binding<MyAppsDbAccess>) linker.requestBinding("se.pridatro.market.v2.compat.MyAppsDbAccess", OdmService.class, getClass().getClassLoader());
    supertype = (Binding<BaseIntentService>) linker.requestBinding("members/se.pridatro.market.v2.services.BaseIntentService", OdmService.class, getClass().getClassLoader(), false, true);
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
    injectMembersBindings.add(myAppsDbAccess);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of {@code se.pridatro.market.v2.services.odm.OdmService}.
   * @return fully injected instance.
   */
  @Override
  public OdmService get() {
    OdmService result = new OdmService();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the supplied {@code se.pridatro.market.v2.services.odm.OdmService}.
   * @param object An instance of {@code se.pridatro.market.v2.services.odm.OdmService} in which to inject the required injectable fields and methods.
   */
  @Override
  public void injectMembers(OdmService object) {
    object.dispatcher = dispatcher.get();
    object.googleAnalyticTracker = googleAnalyticTracker.get();
    object.pridatroTracker = pridatroTracker.get();
    object.packageAssistant = packageAssistant.get();
    object.myAppsDbAccess = myAppsDbAccess.get();
    supertype.injectMembers(object);
  }
}
