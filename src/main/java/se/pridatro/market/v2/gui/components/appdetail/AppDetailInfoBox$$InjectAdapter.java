/*
 * Connects AppDetailInfoBox to Dagger's members injection. attach asks the Linker for a
 * StringUtils binding and for the members binding of Component, and getDependencies reports both
 * so the graph can check them. injectMembers sets the stringUtils field and then hands the object
 * to the Component binding, which fills the inherited injected fields. attach has to run before
 * injectMembers, because both bindings are null until it does.
 */
package se.pridatro.market.v2.gui.components.appdetail;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.util.StringUtils;

/**
 * Dagger members-injection binding for {@link AppDetailInfoBox}.
 */
public final class AppDetailInfoBox$$InjectAdapter extends Binding<AppDetailInfoBox> implements MembersInjector<AppDetailInfoBox> {
  private Binding<StringUtils> stringUtils;

  private Binding<se.pridatro.market.v2.gui.Component> supertype;

  public AppDetailInfoBox$$InjectAdapter() {
    // A null provide key and a members key make this binding inject into an AppDetailInfoBox that
    // already exists instead of creating one.
    super(null, "members/se.pridatro.market.v2.gui.components.appdetail.AppDetailInfoBox", NOT_SINGLETON, AppDetailInfoBox.class);
  }

  @Override
  public void attach(Linker linker) {
    stringUtils = (Binding<StringUtils>) linker.requestBinding("se.pridatro.market.v2.util.StringUtils", AppDetailInfoBox.class, getClass().getClassLoader());
    supertype = (Binding<Component>) linker.requestBinding("members/se.pridatro.market.v2.gui.Component", AppDetailInfoBox.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(stringUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AppDetailInfoBox object) {
    object.stringUtils = stringUtils.get();
    supertype.injectMembers(object);
  }

}
