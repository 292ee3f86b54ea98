/*
 * Builds DefaultActivityModule instances for the object graph. attach asks the Linker for the
 * Activity binding, getDependencies reports that binding for graph checks, and get passes its
 * current value to the module constructor. attach must therefore run before get.
 */
package se.pridatro.market.v2.application;

import android.app.Activity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<DefaultActivityModule>} that creates {@code DefaultActivityModule}
 * instances through its injectable constructor, using the {@code Activity} binding.
 */
public final class DefaultActivityModule$$InjectAdapter extends Binding<DefaultActivityModule>
    implements Provider<DefaultActivityModule>{
  private Binding<Activity> activity;

  public DefaultActivityModule$$InjectAdapter() {
    // The binding is unscoped, so each get call constructs a fresh module. The second key lets
    // members injection find this type.
    super("se.pridatro.market.v2.application.DefaultActivityModule", "members/se.pridatro.market.v2.application.DefaultActivityModule", NOT_SINGLETON, DefaultActivityModule.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", DefaultActivityModule.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(activity);
  }

  @Override
  public DefaultActivityModule get() {
    return new DefaultActivityModule(activity.get());
  }

}
