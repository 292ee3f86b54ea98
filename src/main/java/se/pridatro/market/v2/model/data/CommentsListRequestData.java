/*
 * Request model naming the app whose comments are requested; the no-argument constructor leaves
 * appId at zero.
 */
package se.pridatro.market.v2.model.data;

import se.pridatro.market.v2.model.AbstractModel;

public class CommentsListRequestData extends AbstractModel implements RequestData {
    public int appId;

    public CommentsListRequestData(int appId) {
        this.appId = appId;
    }

    public CommentsListRequestData() {
    }
}
