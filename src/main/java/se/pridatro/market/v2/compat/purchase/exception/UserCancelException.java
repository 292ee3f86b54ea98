package se.pridatro.market.v2.compat.purchase.exception;

/**
 * An exception meant to be thrown that indicate user has aborted the purchase in progress
 */
public class UserCancelException extends Exception {

}
