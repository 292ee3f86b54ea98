/*
 * Dagger binding for StringUtils, which has no dependencies. It is not a singleton, so get creates
 * a new StringUtils on every call.
 */
package se.pridatro.market.v2.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class StringUtils$$InjectAdapter extends Binding<StringUtils> implements Provider<StringUtils> {

  public StringUtils$$InjectAdapter() {
    super("se.pridatro.market.v2.util.StringUtils", "members/se.pridatro.market.v2.util.StringUtils", false, StringUtils.class);
  }

  @Override
  public StringUtils get() {
    return new StringUtils();
  }

}
