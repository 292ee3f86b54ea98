package se.pridatro.market.v2.compat.topup;

/**
 * An amount on the balance scale of a payment method, in whole units.
 */
public class BalancePoint {

	private final int value;

	public BalancePoint(int value) {
		this.value = value;
	}
}
