/*
 * Dagger members-injection binding for CommentsAndRating. It looks up one binding for each of the
 * six @Inject fields, plus one for the Component base class, and reports all of them as
 * dependencies. It then fills them in on an existing instance. The linker must call attach before
 * getDependencies or injectMembers, because both read the binding fields that attach assigns;
 * those fields stay null until then.
 */
package se.pridatro.market.v2.gui.components;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.gui.Component;
import se.pridatro.market.v2.gui.dialogs.CommentsAndRatingManager;
import se.pridatro.market.v2.model.sources.CommentDatabaseSource;
import se.pridatro.market.v2.util.apk.PackageAssistant;

/**
 * A {@code dagger.internal.Binding} to inject the field dependencies of
 * {@code se.pridatro.market.v2.gui.components.CommentsAndRating}.
 */
public final class CommentsAndRating$$InjectAdapter
  extends Binding<CommentsAndRating>
  implements MembersInjector<CommentsAndRating>
{
  /**
   * Each of these fields holds the binding for the CommentsAndRating field of the same name, and
   * each is assigned only in attach.
   */
  private Binding<CommentsAndRatingManager> commentsAndRatingManager;
  private Binding<PackageAssistant> packageAssistant;
  private Binding<CommentDatabaseSource> dbSource;
  private Binding<ServiceProvider> serviceProvider;
  private Binding<SwebConfiguration> serviceConfiguration;
  private Binding<CommentsAndRating.CommentTileSourceFactory> commentTileSourceFactory;
  /**
   * Binding that injects the fields declared by the Component base class, so that inherited
   * members are filled in as well.
   */
  private Binding<Component> supertype;

  public CommentsAndRating$$InjectAdapter() {
    // The provide key is null and only the members key is given, so this binding injects into an
    // instance someone else created and never constructs one. The false flag marks it as not a
    // singleton.
    super(null, "members/se.pridatro.market.v2.gui.components.CommentsAndRating", false, CommentsAndRating.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified class name of the field type. CommentsAndRating.class is
    // passed as the requesting type, and this adapter's class loader is used to resolve the key.
    commentsAndRatingManager = (Binding<CommentsAndRatingManager>) linker.requestBinding("se.pridatro.market.v2.gui.dialogs.CommentsAndRatingManager", CommentsAndRating.class, getClass().getClassLoader());
    packageAssistant = (Binding<PackageAssistant>) linker.requestBinding("se.pridatro.market.v2.util.apk.PackageAssistant", CommentsAndRating.class, getClass().getClassLoader());
    dbSource = (Binding<CommentDatabaseSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.CommentDatabaseSource", CommentsAndRating.class, getClass().getClassLoader());
    serviceProvider = (Binding<ServiceProvider>) linker.requestBinding("se.pridatro.market.v2.com.ServiceProvider", CommentsAndRating.class, getClass().getClassLoader());
    serviceConfiguration = (Binding<SwebConfiguration>) linker.requestBinding("se.pridatro.market.v2.com.sweb.SwebConfiguration", CommentsAndRating.class, getClass().getClassLoader());
    // The nested factory is requested under its binary name with a $, which matches the provide
    // key that the factory's own adapter registers.
    commentTileSourceFactory = (Binding<CommentsAndRating.CommentTileSourceFactory>) linker.requestBinding("se.pridatro.market.v2.gui.components.CommentsAndRating$CommentTileSourceFactory", CommentsAndRating.class, getClass().getClassLoader());
    // The members/ prefix asks for a members injector rather than a provider. The two extra flags
    // mean that Component need not declare injectable members itself, and that the binding counts
    // as a library binding.
    supertype = (Binding<Component>) linker.requestBinding("members/se.pridatro.market.v2.gui.Component", CommentsAndRating.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Register the types supplied members injections.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into the members-injection set and none go into the get set, because
    // this adapter only injects fields and never constructs the object.
    injectMembersBindings.add(commentsAndRatingManager);
    injectMembersBindings.add(packageAssistant);
    injectMembersBindings.add(dbSource);
    injectMembersBindings.add(serviceProvider);
    injectMembersBindings.add(serviceConfiguration);
    injectMembersBindings.add(commentTileSourceFactory);
    injectMembersBindings.add(supertype);
  }

  /**
   * Inject the supplied {@code members}' dependencies.
   */
  @Override
  public void injectMembers(CommentsAndRating object) {
    // Each field receives the value its binding currently provides. The base-class injection runs
    // last, after this class's own fields are set.
    object.commentsAndRatingManager = commentsAndRatingManager.get();
    object.packageAssistant = packageAssistant.get();
    object.dbSource = dbSource.get();
    object.serviceProvider = serviceProvider.get();
    object.serviceConfiguration = serviceConfiguration.get();
    object.commentTileSourceFactory = commentTileSourceFactory.get();
    supertype.injectMembers(object);
  }

}
