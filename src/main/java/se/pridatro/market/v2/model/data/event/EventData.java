/*
 * Marker interface that groups event payload types under Model and adds no methods.
 */
package se.pridatro.market.v2.model.data.event;

import se.pridatro.market.v2.model.Model;

public interface EventData extends Model {
}
