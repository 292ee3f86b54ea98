/*
 * Supplies SubscribeActivity instances and fills their injected fields at runtime. attach() must
 * run first, because it asks the Linker for the tracker, the intent wrapper and the
 * PurchaseActivity members binding; until then the three binding fields are null. get() builds the
 * activity with its no-argument constructor and hands it to injectMembers(). injectMembers() sets
 * this class's two fields and then lets the superclass binding fill the fields PurchaseActivity
 * declares.
 */
package se.pridatro.market.v2.gui.activitys.purchase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.services.applandtracker.PridatroTracker;

public final class SubscribeActivity$$InjectAdapter extends Binding<SubscribeActivity>
        implements Provider<SubscribeActivity>, MembersInjector<SubscribeActivity> {
    private Binding<PridatroTracker> pridatroTracker;
    private Binding<se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity.IntentWrapper> intentWrapper;
    /**
     * Members-only binding for PurchaseActivity, so the fields declared up the hierarchy get
     * injected too.
     */
    private Binding<se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity> supertype;

    public SubscribeActivity$$InjectAdapter() {
        // Registers both the provide key and the "members/" key for the activity; the false marks
        // it as not a singleton.
        super("se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity", "members/se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity", false, SubscribeActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        pridatroTracker = (Binding<PridatroTracker>) linker.requestBinding("se.pridatro.market.v2.services.applandtracker.PridatroTracker", SubscribeActivity.class, getClass().getClassLoader());
        intentWrapper = (Binding<se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity.IntentWrapper>) linker.requestBinding("se.pridatro.market.v2.gui.activitys.purchase.SubscribeActivity$IntentWrapper", SubscribeActivity.class, getClass().getClassLoader());
        // The "members/" prefix requests the superclass's field injector rather than a provider of
        // PurchaseActivity objects.
        supertype = (Binding<se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity>) linker.requestBinding("members/se.pridatro.market.v2.gui.activitys.purchase.PurchaseActivity", SubscribeActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings are needed only for field injection, because get() passes nothing to
        // the constructor; getBindings stays untouched.
        injectMembersBindings.add(pridatroTracker);
        injectMembersBindings.add(intentWrapper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SubscribeActivity get() {
        SubscribeActivity result = new SubscribeActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SubscribeActivity object) {
        object.pridatroTracker = pridatroTracker.get();
        object.intentWrapper = intentWrapper.get();
        supertype.injectMembers(object);
    }
}
