/*
 * Member-less marker interface bounding request and response types, and it marks them Cloneable.
 */
package se.pridatro.market.v2.com;

public interface Message extends Cloneable {
}
