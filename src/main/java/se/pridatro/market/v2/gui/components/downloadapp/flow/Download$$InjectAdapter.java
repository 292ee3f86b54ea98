/*
 * Dagger binding that builds Download from seven dependencies. attach resolves each dependency's
 * binding from the linker by its string key. getDependencies hands all seven bindings to the
 * graph. get calls the Download constructor with each binding's current instance. attach has to
 * run before get, because the fields stay null until then. Every get call creates a new Download
 * rather than reusing one.
 */
package se.pridatro.market.v2.gui.components.downloadapp.flow;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.com.sweb.DownloadRequest;
import se.pridatro.market.v2.gui.modules.AppDetailActivityModule;
import se.pridatro.market.v2.services.download.DownloadObservable;
import se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable;
import se.pridatro.market.v2.services.packagemanager.PackageObservable;
import se.pridatro.market.v2.util.FileAllocator;

public final class Download$$InjectAdapter extends Binding<Download> implements Provider<Download> {
  private Binding<Context> context;
  private Binding<DownloadObservable> downloadService;
  /**
   * Download receives the provider itself rather than an IntentWrapper, so it can ask for a
   * wrapper each time it needs one.
   */
  private Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>> intentWrapperProvider;
  private Binding<MyAppsDatabaseObservable> myAppsDatabaseObservable;
  private Binding<FileAllocator> fileAllocator;
  private Binding<PackageObservable> packageObservable;
  private Binding<DownloadRequest> downloadRequest;

  public Download$$InjectAdapter() {
    super("se.pridatro.market.v2.gui.components.downloadapp.flow.Download", "members/se.pridatro.market.v2.gui.components.downloadapp.flow.Download", false, Download.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", Download.class, getClass().getClassLoader());
    downloadService = (Binding<DownloadObservable>) linker.requestBinding("se.pridatro.market.v2.services.download.DownloadObservable", Download.class, getClass().getClassLoader());
    // The key writes nested classes with $, as in their binary names. Keys are plain strings, so
    // renaming or moving any of these types is not caught by the compiler and has to be mirrored
    // in these keys.
    intentWrapperProvider = (Binding<Provider<AppDetailActivityModule.AppDetailActivityManager.IntentWrapper>>) linker.requestBinding("javax.inject.Provider<se.pridatro.market.v2.gui.modules.AppDetailActivityModule$AppDetailActivityManager$IntentWrapper>", Download.class, getClass().getClassLoader());
    myAppsDatabaseObservable = (Binding<MyAppsDatabaseObservable>) linker.requestBinding("se.pridatro.market.v2.services.myapps.MyAppsDatabaseObservable", Download.class, getClass().getClassLoader());
    fileAllocator = (Binding<FileAllocator>) linker.requestBinding("se.pridatro.market.v2.util.FileAllocator", Download.class, getClass().getClassLoader());
    packageObservable = (Binding<PackageObservable>) linker.requestBinding("se.pridatro.market.v2.services.packagemanager.PackageObservable", Download.class, getClass().getClassLoader());
    downloadRequest = (Binding<DownloadRequest>) linker.requestBinding("se.pridatro.market.v2.com.sweb.DownloadRequest", Download.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(downloadService);
    getBindings.add(intentWrapperProvider);
    getBindings.add(myAppsDatabaseObservable);
    getBindings.add(fileAllocator);
    getBindings.add(packageObservable);
    getBindings.add(downloadRequest);
  }

  @Override
  public Download get() {
    // Arguments follow the Download constructor's parameter order: context, download service,
    // wrapper provider, my-apps database, file allocator, package observable and download request.
    return new Download(context.get(), downloadService.get(), intentWrapperProvider.get(), myAppsDatabaseObservable.get(), fileAllocator.get(), packageObservable.get(), downloadRequest.get());
  }
}
