/*
 * Dagger binding with no dependencies that returns a new Log from its no-argument constructor on
 * each get call.
 */
package se.pridatro.market.v2.services.odm.handlers;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class Log$$InjectAdapter extends Binding<Log> implements Provider<Log> {

  public Log$$InjectAdapter() {
    super("se.pridatro.market.v2.services.odm.handlers.Log", "members/se.pridatro.market.v2.services.odm.handlers.Log", false, Log.class);
  }

  @Override
  public Log get() {
    return new Log();
  }

}
