/*
 * Dagger binding that creates ProgressDialogFragment, fills its injected DownloadObservable field,
 * and then passes the object to the AbstractDialogFragment members binding for inherited fields.
 * attach must run before get or injectMembers, because both use the bindings it resolves.
 */
package se.pridatro.market.v2.gui.dialogs.update;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.gui.dialogs.AbstractDialogFragment;
import se.pridatro.market.v2.services.download.DownloadObservable;

public final class ProgressDialogFragment$$InjectAdapter extends Binding<ProgressDialogFragment> implements Provider<ProgressDialogFragment>, MembersInjector<ProgressDialogFragment> {
    private Binding<DownloadObservable> downloadObservable;
    private Binding<AbstractDialogFragment> supertype;

    public ProgressDialogFragment$$InjectAdapter() {
        super("se.pridatro.market.v2.gui.dialogs.update.ProgressDialogFragment", "members/se.pridatro.market.v2.gui.dialogs.update.ProgressDialogFragment", false, ProgressDialogFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        downloadObservable = (Binding<DownloadObservable>) linker.requestBinding("se.pridatro.market.v2.services.download.DownloadObservable", ProgressDialogFragment.class, getClass().getClassLoader());
        // The members-only key asks for the superclass's field-injection binding rather than a way
        // to construct a new instance.
        supertype = (Binding<AbstractDialogFragment>) linker.requestBinding("members/se.pridatro.market.v2.gui.dialogs.AbstractDialogFragment", ProgressDialogFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are reported as members-injection dependencies, so the linker resolves them before
        // this binding is used.
        injectMembersBindings.add(downloadObservable);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ProgressDialogFragment get() {
        ProgressDialogFragment result = new ProgressDialogFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ProgressDialogFragment object) {
        object.downloadObservable = downloadObservable.get();
        // The subclass field is set first, then the superclass binding fills the inherited fields
        // on the same object.
        supertype.injectMembers(object);
    }
}
