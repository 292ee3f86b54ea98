/*
 * Error payload with a required message and an optional tracking id, serialized as JSON and sent
 * back to ODM callers on failures.
 */
package se.pridatro.market.v2.services.odm;

import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

@AdvancedTypeAdapterFactory.SerializedAsWrapped("ErrorResp")
public class ErrorResp {
  @Required
  public String message;

  @Optional
  public String trackingId;

  public ErrorResp() {
  }

  public ErrorResp(String message, String trackingId) {
    this.message = message;
    this.trackingId = trackingId;
  }
}
