/*
 * Dagger binding for DefaultAccountService: get calls the no-argument constructor and then injects
 * members, which here means only the members declared on the AccountService superclass, reached
 * through a members binding for that type.
 */
package se.pridatro.market.v2.services.account;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DefaultAccountService$$InjectAdapter extends Binding<DefaultAccountService> implements Provider<DefaultAccountService>, MembersInjector<DefaultAccountService> {
  private Binding<AccountService> supertype;

  public DefaultAccountService$$InjectAdapter() {
    super("se.pridatro.market.v2.services.account.DefaultAccountService", "members/se.pridatro.market.v2.services.account.DefaultAccountService", false, DefaultAccountService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requests the members key of AccountService, not a provider key, because only its fields are
    // filled in and no AccountService instance is created.
    supertype = (Binding<AccountService>) linker.requestBinding("members/se.pridatro.market.v2.services.account.AccountService", DefaultAccountService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public DefaultAccountService get() {
    DefaultAccountService result = new DefaultAccountService();
    // Without this step the instance would be returned with the superclass's injected fields
    // unset.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DefaultAccountService object) {
    supertype.injectMembers(object);
  }
}
