/*
 * Carries a parsed server ErrorResp inside a VolleyError, so it can pass through Volley's error
 * path and be read back with getErrorResp.
 */
package se.pridatro.market.v2.com.sweb.simplecdn;

import com.android.volley.VolleyError;

import se.pridatro.market.v2.com.sweb.BaseProtocol;

class ErrorRespVolleyError extends VolleyError {
    private final BaseProtocol.ErrorResp errorResp;

    public ErrorRespVolleyError(BaseProtocol.ErrorResp errorResp)
    {
        this.errorResp = errorResp;
    }

    public BaseProtocol.ErrorResp getErrorResp() {
        return errorResp;
    }
}
