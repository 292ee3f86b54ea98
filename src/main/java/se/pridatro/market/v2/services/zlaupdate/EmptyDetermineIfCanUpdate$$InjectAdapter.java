/*
 * Dagger binding that supplies EmptyDetermineIfCanUpdate by calling its no-argument constructor.
 * It injects no members and does not cache the instance.
 */
package se.pridatro.market.v2.services.zlaupdate;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binder} for classes with an {@code @Inject} annotation on their constructor.
 */
public final class EmptyDetermineIfCanUpdate$$InjectAdapter extends Binding<se.pridatro.market.v2.services.zlaupdate.EmptyDetermineIfCanUpdate> implements Provider<se.pridatro.market.v2.services.zlaupdate.EmptyDetermineIfCanUpdate> {

  public EmptyDetermineIfCanUpdate$$InjectAdapter() {
    // Passes the provider key, the members-injection key and a false singleton flag.
    super("se.pridatro.market.v2.services.zlaupdate.EmptyDetermineIfCanUpdate", "members/se.pridatro.market.v2.services.zlaupdate.EmptyDetermineIfCanUpdate", false, EmptyDetermineIfCanUpdate.class);
  }

  @Override
  public EmptyDetermineIfCanUpdate get() {
    // Each call builds a new instance because the binding is not a singleton.
    return new EmptyDetermineIfCanUpdate();
  }

}
