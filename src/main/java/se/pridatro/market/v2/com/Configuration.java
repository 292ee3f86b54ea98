/*
 * Member-less marker interface bounding the configuration types that resources use.
 */
package se.pridatro.market.v2.com;

public interface Configuration {
}
