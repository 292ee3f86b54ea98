/*
 * Wraps the server's payment-password calls (read password info, set a new password, clear stored
 * credentials) as Observables. Every call goes through the private request helper, which hands the
 * resource class and request message to ServiceProvider.performRequest with a blocking-action
 * error handler and a configuration built from the context, subscribing on the IO scheduler.
 * Clearing credentials also pushes true onto a static subject that credentialsClearedEvents
 * exposes to any listener.
 */
package se.pridatro.market.v2.services.password;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.Resource;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.ClearPaymentCredentialsResource;
import se.pridatro.market.v2.com.sweb.requests.PaymentPasswordInfoResource;
import se.pridatro.market.v2.com.sweb.requests.SetPaymentPasswordResource;
import se.pridatro.market.v2.model.errorhandler.gui.BlockingActionErrorHandler;

public class PaymentPasswordManager {
	protected final Context context;
	/**
	 * Static, so every manager instance publishes to and exposes the same stream; a PublishSubject
	 * does not replay, so observers only see clears that happen after they subscribe.
	 */
	protected static final PublishSubject<Boolean> credentialsClearedEvents = PublishSubject.create();

	public PaymentPasswordManager(Context context) {
		this.context = context;
	}

	public Observable<PaymentPasswordInfoResource.PaymentPasswordInfoResp> getPasswordInfo() {
		return request(PaymentPasswordInfoResource.class, new PaymentPasswordInfoResource.PaymentPasswordInfoReq());
	}

	public Observable<SetPaymentPasswordResource.SetPaymentPasswordResp> setPassword(String oldPw, String newPw) {
		// init fills the request inside a lambda so it can be built and passed in a single
		// expression.
		return request(SetPaymentPasswordResource.class, init(new SetPaymentPasswordResource.SetPaymentPasswordReq(), req -> {
			req.newPassword = newPw;
			req.oldPassword = oldPw;
		}));
	}

	public Observable<ClearPaymentCredentialsResource.ClearPaymentCredentialsResp> clearCredentials(boolean keepLowSecPaymentPassword) {
		ClearPaymentCredentialsResource.ClearPaymentCredentialsReq req = new ClearPaymentCredentialsResource.ClearPaymentCredentialsReq();
		req.keepPaymentPassword = keepLowSecPaymentPassword;
		// The event is published inside the returned chain, once per response emitted, so nothing
		// is announced unless the caller subscribes and the server answers.
		return request(ClearPaymentCredentialsResource.class, req).doOnNext(resp -> credentialsClearedEvents.onNext(true));
	}

	public Observable<ClearPaymentCredentialsResource.ClearPaymentCredentialsResp> clearCredentials() {
		// Defaults to not keeping the low-security payment password.
		return clearCredentials(false);
	}

	public Observable<Boolean> credentialsClearedEvents() {
		return credentialsClearedEvents;
	}

	/**
	 * The type parameters tie the resource class to its request and response message types, so
	 * each caller gets back an Observable of the exact response class.
	 */
	private <Res extends Resource<Request, Response, SwebConfiguration>, Request extends Message, Response extends Message> Observable<Response> request(Class<? extends Res> resClazz, Request message) {
		return new ServiceProvider()
			.performRequest(resClazz, message, new BlockingActionErrorHandler(context), new SwebConfiguration(context))
			.subscribeOn(Schedulers.io());
	}

	/**
	 * Consumer.accept declares a checked Exception; here it is printed and swallowed, and t is
	 * returned even if the consumer stopped partway.
	 */
	private <T> T init(T t, Consumer<T> c) {
		try {
			c.accept(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
}
