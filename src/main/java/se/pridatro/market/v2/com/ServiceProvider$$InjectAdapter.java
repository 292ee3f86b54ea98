/*
 * Tells Dagger how to supply ServiceProvider: not as a singleton, so each request for it calls the
 * no-argument constructor.
 */
package se.pridatro.market.v2.com;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ServiceProvider$$InjectAdapter extends Binding<ServiceProvider> implements Provider<ServiceProvider> {
  public ServiceProvider$$InjectAdapter() {
    super("se.pridatro.market.v2.com.ServiceProvider", "members/se.pridatro.market.v2.com.ServiceProvider", NOT_SINGLETON, ServiceProvider.class);
  }
  @Override
  public ServiceProvider get() {
    return new ServiceProvider();
  }
}
