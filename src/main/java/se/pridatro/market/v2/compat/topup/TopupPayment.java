package se.pridatro.market.v2.compat.topup;

import se.pridatro.market.v2.com.sweb.requests.PaymentInfoResource;
import se.pridatro.market.v2.compat.async.GuiTaskActivity;
import se.pridatro.market.v2.compat.purchase.DefaultTopupHandler;

/**
 * Raises the balance of a payment method from what it holds to what a purchase costs. The work is
 * done by the handler of the payment method.
 */
public class TopupPayment {

	/**
	 * Runs the top-up for one payment method, from selectedBalance up to seek.
	 */
	public interface HandlerInterface {
		void start(GuiTaskActivity activity, TopupPayment payment, BalancePoint selectedBalance, BalancePoint seek);
	}

	private final PaymentInfoResource.PaymentMethod paymentMethod;
	private final BalancePoint balance;
	private final BalancePoint price;

	public TopupPayment(PaymentInfoResource.PaymentMethod paymentMethod, BalancePoint balance, BalancePoint price) {
		this.paymentMethod = paymentMethod;
		this.balance = balance;
		this.price = price;
	}

	public void start(GuiTaskActivity activity) {
		// No payment method has a top-up handler of its own, so every one gets the default.
		new DefaultTopupHandler().start(activity, this, balance, price);
	}
}
