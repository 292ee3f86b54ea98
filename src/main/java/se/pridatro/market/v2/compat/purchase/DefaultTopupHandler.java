/*
 * A TopupPayment handler whose start method takes the activity, the payment and both balance
 * points and performs no action.
 */
package se.pridatro.market.v2.compat.purchase;

import se.pridatro.market.v2.compat.async.GuiTaskActivity;
import se.pridatro.market.v2.compat.topup.BalancePoint;
import se.pridatro.market.v2.compat.topup.TopupPayment;

public class DefaultTopupHandler implements TopupPayment.HandlerInterface {
	@Override
	public void start(GuiTaskActivity activity, TopupPayment payment, BalancePoint selectedBalance, BalancePoint seek) {

	}

}
