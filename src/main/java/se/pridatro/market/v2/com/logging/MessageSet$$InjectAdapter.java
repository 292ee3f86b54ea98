/*
 * Dagger binding that builds MessageSet. attach asks the linker for the Context binding,
 * getDependencies reports it as a dependency, and get builds a new MessageSet from the resolved
 * context on each call, so attach must run before get.
 */
package se.pridatro.market.v2.com.logging;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MessageSet$$InjectAdapter extends Binding<MessageSet> implements Provider<MessageSet> {
    private Binding<Context> context;

    public MessageSet$$InjectAdapter() {
        super("se.pridatro.market.v2.com.logging.MessageSet", "members/se.pridatro.market.v2.com.logging.MessageSet", false, MessageSet.class);
    }

    @Override
    public void attach(Linker linker) {
        this.context = (Binding<Context>) linker.requestBinding("android.content.Context", MessageSet.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.context);
    }

    public MessageSet get() {
        return new MessageSet(this.context.get());
    }
}
