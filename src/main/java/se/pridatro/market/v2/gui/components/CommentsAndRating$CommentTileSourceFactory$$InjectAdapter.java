/*
 * Provider binding that constructs CommentsAndRating.CommentTileSourceFactory through its
 * no-argument @Inject constructor. The factory has no injected fields, so get simply creates a new
 * instance on every call.
 */
package se.pridatro.market.v2.gui.components;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} to inject a constructor of {@code se.pridatro.market.v2.gui.components.CommentsAndRating$CommentTileSourceFactory}.
 */
public final class CommentsAndRating$CommentTileSourceFactory$$InjectAdapter
  extends Binding<CommentsAndRating.CommentTileSourceFactory>
  implements Provider<CommentsAndRating.CommentTileSourceFactory>
{

  public CommentsAndRating$CommentTileSourceFactory$$InjectAdapter() {
    // The binding is registered under both a provide key and a members key and is not a singleton,
    // so each injection point gets its own factory.
    super("se.pridatro.market.v2.gui.components.CommentsAndRating$CommentTileSourceFactory", "members/se.pridatro.market.v2.gui.components.CommentsAndRating$CommentTileSourceFactory", false, CommentsAndRating.CommentTileSourceFactory.class);
  }
  /**
   * Returns a provider for the constructor.
   */
  @Override
  public CommentsAndRating.CommentTileSourceFactory get() {
    return new CommentsAndRating.CommentTileSourceFactory();
  }

}
