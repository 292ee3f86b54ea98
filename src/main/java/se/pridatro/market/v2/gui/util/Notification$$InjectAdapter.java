/*
 * Supplies Notification instances to Dagger's object graph. attach resolves the Context binding
 * through the linker, and getDependencies reports it so the graph can link it. get then builds
 * each Notification from that Context, so attach must run before get or context is still null.
 */
package se.pridatro.market.v2.gui.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection Adapter Notification.
 */
public final class Notification$$InjectAdapter extends Binding<Notification>
		implements Provider<Notification> {
	private Binding<Context> context;

	public Notification$$InjectAdapter() {
		super("se.pridatro.market.v2.gui.util.Notification",
				"members/se.pridatro.market.v2.gui.util.Notification", false,
				Notification.class);
	}

	@SuppressWarnings("unchecked")
	@Override public void attach(Linker linker) {
		context = (Binding<Context>) linker.requestBinding("android.content.Context",
				Notification.class, getClass().getClassLoader());
	}

	@Override public void getDependencies(Set<Binding<?>> getBindings,
										  Set<Binding<?>> injectMembersBindings) {
		getBindings.add(context);
	}

	/**
	 * Each call builds a new Notification rather than reusing one.
	 */
	@Override public Notification get() {
		return new Notification(context.get());
	}
}
