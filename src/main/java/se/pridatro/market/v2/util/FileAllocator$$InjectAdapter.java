package se.pridatro.market.v2.util;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binder} for classes with an {@code @Inject} annotation on their constructor.
 */
public final class FileAllocator$$InjectAdapter extends Binding<se.pridatro.market.v2.util.FileAllocator> implements Provider<se.pridatro.market.v2.util.FileAllocator> {

  /**
   * The binding has no dependencies, and each get() builds a new FileAllocator.
   */
  public FileAllocator$$InjectAdapter() {
    super("se.pridatro.market.v2.util.FileAllocator", "members/se.pridatro.market.v2.util.FileAllocator", false, FileAllocator.class);
  }

  @Override
  public FileAllocator get() {
    return new FileAllocator();
  }

}
