package se.pridatro.market.v2.gui.components.tabs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for CategoryTabPage. It has no fields of its own and runs ListTabPage's member
 * injection, whose Named("default") keys a reflective binding would spell differently on a JVM.
 */
public final class CategoryTabPage$$InjectAdapter extends Binding<CategoryTabPage> implements MembersInjector<CategoryTabPage> {
  private Binding<ListTabPage> supertype;

  public CategoryTabPage$$InjectAdapter() {
    super(null, "members/se.pridatro.market.v2.gui.components.tabs.CategoryTabPage", false, CategoryTabPage.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(final Linker linker) {
    supertype = (Binding<ListTabPage>) linker.requestBinding("members/se.pridatro.market.v2.gui.components.tabs.ListTabPage",
        CategoryTabPage.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(final CategoryTabPage object) {
    supertype.injectMembers(object);
  }
}
