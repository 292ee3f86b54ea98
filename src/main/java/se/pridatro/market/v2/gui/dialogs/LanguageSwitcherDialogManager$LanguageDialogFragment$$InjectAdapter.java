/*
 * Supplies Dagger 1 with a way to create and fill a
 * LanguageSwitcherDialogManager.LanguageDialogFragment. The linker first calls attach to resolve
 * bindings for the two services and for the members of AbstractDialogFragment, and getDependencies
 * then reports them so the graph can check and link them. After that, get builds a fragment and
 * injectMembers fills the languageService and zoneService fields before handing the inherited
 * fields to the supertype binding, so attach must run before either of them.
 */
package se.pridatro.market.v2.gui.dialogs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.language.LanguageService;
import se.pridatro.market.v2.services.zones.ZoneService;

/**
 * A {@link Binding} implementation for {@link LanguageSwitcherDialogManager.LanguageDialogFragment}
 * that injects its members.
 */
public final class LanguageSwitcherDialogManager$LanguageDialogFragment$$InjectAdapter extends Binding<LanguageSwitcherDialogManager.LanguageDialogFragment> implements Provider<LanguageSwitcherDialogManager.LanguageDialogFragment>, MembersInjector<LanguageSwitcherDialogManager.LanguageDialogFragment> {
  private Binding<LanguageService> languageService;
  private Binding<ZoneService> zoneService;
  private Binding<AbstractDialogFragment> supertype;

  public LanguageSwitcherDialogManager$LanguageDialogFragment$$InjectAdapter() {
    // The first key provides new instances and the "members/" key injects into existing ones;
    // false marks the binding as not a singleton, so each get call builds a new fragment.
    super("se.pridatro.market.v2.gui.dialogs.LanguageSwitcherDialogManager$LanguageDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.LanguageSwitcherDialogManager$LanguageDialogFragment", false, LanguageSwitcherDialogManager.LanguageDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    languageService = (Binding<LanguageService>) linker.requestBinding("se.pridatro.market.v2.services.language.LanguageService", LanguageSwitcherDialogManager.LanguageDialogFragment.class, getClass().getClassLoader());
    zoneService = (Binding<ZoneService>) linker.requestBinding("se.pridatro.market.v2.services.zones.ZoneService", LanguageSwitcherDialogManager.LanguageDialogFragment.class, getClass().getClassLoader());
    // The supertype is requested by its "members/" key, so this binding injects
    // AbstractDialogFragment's fields into an object that already exists rather than creating one.
    supertype = (Binding<AbstractDialogFragment>) linker.requestBinding("members/se.pridatro.market.v2.gui.dialogs.AbstractDialogFragment", LanguageSwitcherDialogManager.LanguageDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(languageService);
    injectMembersBindings.add(zoneService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LanguageSwitcherDialogManager.LanguageDialogFragment get() {
    LanguageSwitcherDialogManager.LanguageDialogFragment result = new LanguageSwitcherDialogManager.LanguageDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LanguageSwitcherDialogManager.LanguageDialogFragment object) {
    object.languageService = languageService.get();
    object.zoneService = zoneService.get();
    supertype.injectMembers(object);
  }

}
