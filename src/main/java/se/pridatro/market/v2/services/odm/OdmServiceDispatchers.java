/*
 * Maps request names, the first JSON key of a message, to handler classes.
 */
package se.pridatro.market.v2.services.odm;

import java.util.HashMap;

public class OdmServiceDispatchers extends HashMap<String, Class<? extends OnOdmMessage>> {
}
