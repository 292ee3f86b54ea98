/*
 * Lets Dagger build WebViewDialogManager by constructor injection. attach resolves the Activity
 * binding, getDependencies lists it as a get dependency, and get passes it to the constructor.
 */
package se.pridatro.market.v2.gui.dialogs;

import android.app.Activity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class WebViewDialogManager$$InjectAdapter extends Binding<WebViewDialogManager> implements Provider<WebViewDialogManager> {
  private Binding<Activity> activity;

  public WebViewDialogManager$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.dialogs.WebViewDialogManager", "members/se.pridatro.market.v2.gui.dialogs.WebViewDialogManager", false, WebViewDialogManager.class);
  }

  @Override
  public void attach(Linker linker) {
    activity = (Binding<Activity>) linker.requestBinding("android.app.Activity", WebViewDialogManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(activity);
  }

  @Override
  public WebViewDialogManager get() {
    // Not a singleton binding, so each call builds a new manager around the Activity binding's
    // current value.
    return new WebViewDialogManager(activity.get());
  }

}
