/*
 * Creates UpdateInitiator.Util through its empty constructor and then sets its four annotated
 * fields from bindings that attach looks up by key. Because the constructor takes nothing, all
 * four bindings are reported as member-injection dependencies and the first set is left untouched.
 * attach has to run before get or injectMembers, otherwise every binding field is still null.
 */
package se.pridatro.market.v2.services.update;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource;
import se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate;

/**
 * A {@code Binding<UpdateInitiator.Util>} implementation which satisfies
 * Dagger's infrastructure requirements.
 */
public final class UpdateInitiator$Util$$InjectAdapter extends Binding<UpdateInitiator.Util>
                implements Provider<UpdateInitiator.Util>, MembersInjector<UpdateInitiator.Util>
{
    private Binding<UpdateOdpObservable> updateOdpObservable;
    private Binding<UpdateAppObservable> updateAppObservable;
    private Binding<SubscriptionClubStatusSource> subscriptionClubStatusSource;
    private Binding<DetermineIfCanUpdate> determineIfCanUpdate;

    public UpdateInitiator$Util$$InjectAdapter()
    {
        // This key writes the nested class with $, the same key UpdateInitiator's adapter requests
        // for its util field, which is how the two adapters meet.
        super("se.pridatro.market.v2.services.update.UpdateInitiator$Util", "members/se.pridatro.market.v2.services.update.UpdateInitiator$Util", false, UpdateInitiator.Util.class);
    }

    @Override public void attach(Linker linker)
    {
        updateOdpObservable = (Binding<UpdateOdpObservable>) linker.requestBinding("se.pridatro.market.v2.services.update.UpdateOdpObservable", UpdateInitiator.Util.class, getClass().getClassLoader());
        updateAppObservable = (Binding<UpdateAppObservable>) linker.requestBinding("se.pridatro.market.v2.services.update.UpdateAppObservable", UpdateInitiator.Util.class, getClass().getClassLoader());
        subscriptionClubStatusSource = (Binding<SubscriptionClubStatusSource>) linker.requestBinding("se.pridatro.market.v2.model.sources.SubscriptionClubStatusSource", UpdateInitiator.Util.class, getClass().getClassLoader());
        determineIfCanUpdate = (Binding<DetermineIfCanUpdate>) linker.requestBinding("se.pridatro.market.v2.services.zlaupdate.DetermineIfCanUpdate", UpdateInitiator.Util.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers)
    {
        injectMembers.add(updateOdpObservable);
        injectMembers.add(updateAppObservable);
        injectMembers.add(subscriptionClubStatusSource);
        injectMembers.add(determineIfCanUpdate);
    }

    @Override public UpdateInitiator.Util get()
    {
        // Fields are set right after construction. An object made directly with new Util() has
        // null fields until injectMembers is applied, so triggerUpdates would fail on it.
        UpdateInitiator.Util result = new UpdateInitiator.Util();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(UpdateInitiator.Util object)
    {
        object.updateOdpObservable = updateOdpObservable.get();
        object.updateAppObservable = updateAppObservable.get();
        object.subscriptionClubStatusSource = subscriptionClubStatusSource.get();
        object.determineIfCanUpdate = determineIfCanUpdate.get();
    }
}
