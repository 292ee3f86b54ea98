/*
 * Marker type for request models, adding nothing beyond Model's clone and serialization contract.
 */
package se.pridatro.market.v2.model.data;

import se.pridatro.market.v2.model.Model;

public interface RequestData extends Model {

}
