/*
 * Dagger binding that builds DownloadObservable through its injected constructor with a Context
 * and then sets its downloadRequest field. attach has to run first so that both bindings are
 * resolved before get or injectMembers reads them.
 */
package se.pridatro.market.v2.services.download;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.sweb.DownloadRequest;

public final class DownloadObservable$$InjectAdapter extends Binding<DownloadObservable> implements Provider<DownloadObservable>, MembersInjector<DownloadObservable> {
  private Binding<Context> context;
  private Binding<DownloadRequest> downloadRequest;

  public DownloadObservable$$InjectAdapter() {
    super("se.pridatro.market.v2.services.download.DownloadObservable", "members/se.pridatro.market.v2.services.download.DownloadObservable", false, DownloadObservable.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DownloadObservable.class, getClass().getClassLoader());
    downloadRequest = (Binding<DownloadRequest>) linker.requestBinding("se.pridatro.market.v2.com.sweb.DownloadRequest", DownloadObservable.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The Context feeds the constructor, so it is a get dependency; DownloadRequest only fills a
    // field, so it is a members-injection dependency.
    getBindings.add(context);
    injectMembersBindings.add(downloadRequest);
  }

  @Override
  public DownloadObservable get() {
    // Each get makes a new instance, with constructor injection done before field injection.
    DownloadObservable result = new DownloadObservable(context.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DownloadObservable object) {
    object.downloadRequest = downloadRequest.get();
  }

}
