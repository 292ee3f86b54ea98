/*
 * Supplies SubscriptionPagePrefetcher instances to a Dagger 1 object graph by calling its
 * constructor. The Linker calls attach first, which looks up the four constructor dependencies by
 * their type-name keys. getDependencies then reports them so the graph can link and validate them.
 * get() builds a fresh instance from their current values. get() relies on attach having run,
 * since the binding fields stay null until then.
 */
package se.pridatro.market.v2.services.subscription;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.StoreConfigSource;
import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.util.WebViewUtil;

/**
 * A {@code Binding<SubscriptionPagePrefetcher>} implementation
 * which creates instances through the {@link javax.inject.Inject @Inject}
 * annotated constructor.
 */
public final class SubscriptionPagePrefetcher$$InjectAdapter extends Binding<SubscriptionPagePrefetcher> implements Provider<SubscriptionPagePrefetcher> {
  /**
   * Each field holds a dependency binding resolved in attach; they are unset before linking.
   */
  private Binding<Context> context;
  private Binding<SubscriptionClubStatusSource> subscriptionClubStatusSource;
  private Binding<WebViewUtil> webViewUtil;
  private Binding<StoreConfigSource> storeConfigSource;

  public SubscriptionPagePrefetcher$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a non-singleton flag and the
    // bound class. Because the flag is false, every get() call constructs a new prefetcher.
    super("se.pridatro.market.v2.services.subscription.SubscriptionPagePrefetcher", "members/se.pridatro.market.v2.services.subscription.SubscriptionPagePrefetcher", false, SubscriptionPagePrefetcher.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void attach(Linker linker) {
    // Each request is keyed by a fully qualified type name, and SubscriptionPagePrefetcher is
    // passed as the requesting class. The class loader of this adapter is used to resolve the
    // binding.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SubscriptionPagePrefetcher.class, getClass().getClassLoader());
    subscriptionClubStatusSource = (Binding<SubscriptionClubStatusSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource", SubscriptionPagePrefetcher.class, getClass().getClassLoader());
    webViewUtil = (Binding<WebViewUtil>) linker.requestBinding("se.pridatro.market.v2.util.WebViewUtil", SubscriptionPagePrefetcher.class, getClass().getClassLoader());
    storeConfigSource = (Binding<StoreConfigSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.StoreConfigSource", SubscriptionPagePrefetcher.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings are constructor dependencies, so they go in getBindings; no
    // member-injection bindings are added.
    getBindings.add(context);
    getBindings.add(subscriptionClubStatusSource);
    getBindings.add(webViewUtil);
    getBindings.add(storeConfigSource);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SubscriptionPagePrefetcher get() {
    // The argument order must match the @Inject constructor: context, club status source, web view
    // util, store config source.
    SubscriptionPagePrefetcher result = new SubscriptionPagePrefetcher(context.get(), subscriptionClubStatusSource.get(), webViewUtil.get(), storeConfigSource.get());
    return result;
  }

}
