/*
 * Dagger binding for PasswordTransferFormatter, which has no dependencies. The singleton flag
 * passed to the super constructor is false, and get returns a new instance on every call.
 */
package se.pridatro.market.v2.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class PasswordTransferFormatter$$InjectAdapter extends Binding<PasswordTransferFormatter> implements Provider<PasswordTransferFormatter> {

  public PasswordTransferFormatter$$InjectAdapter() {
    super("se.pridatro.market.v2.util.PasswordTransferFormatter", "members/se.pridatro.market.v2.util.PasswordTransferFormatter", false, PasswordTransferFormatter.class);
  }

  @Override
  public PasswordTransferFormatter get() {
    return new PasswordTransferFormatter();
  }

}
