/*
 * Dagger binding that supplies the Uri intent builder; it has no dependencies to attach or fields
 * to inject, so each get simply returns a newly constructed Uri.
 */
package se.pridatro.market.v2.services.deeplinking.intentbuilder;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class Uri$$InjectAdapter extends Binding<Uri> implements Provider<Uri> {
  public Uri$$InjectAdapter() {
    super("se.pridatro.market.v2.services.deeplinking.intentbuilder.Uri", "members/se.pridatro.market.v2.services.deeplinking.intentbuilder.Uri", false, Uri.class);
  }

  @Override
  public Uri get() {
    return new Uri();
  }

}
