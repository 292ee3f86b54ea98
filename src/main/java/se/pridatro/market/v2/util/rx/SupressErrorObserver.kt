package se.pridatro.market.v2.util.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import se.pridatro.market.v2.Logger

/**
 * SupressErrorObserver will log all errors and then just proceed with it without further notice about them.
 *
 */
class SupressErrorObserver<T> : Observer<T> {

	override fun onComplete() { }
	/**
	 * Errors are only logged and never rethrown, so callers never see them.
	 */
	override fun onError(e: Throwable) {
		Logger.local().ERROR.log("SupressErrorObserver error", e)
	}

	override fun onNext(t: T) { }
	/**
	 * The Disposable is not kept, so this observer cannot cancel.
	 */
	override fun onSubscribe(d: Disposable) { }
}
