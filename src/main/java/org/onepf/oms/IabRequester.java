package org.onepf.oms;

import android.content.Context;

import se.pridatro.market.v2.com.sweb.requests.IabResource;

/**
 * Builds the in-app billing requests sent for another app's purchase. The requests carry the
 * calling app's package name and the billing API version it asked for.
 */
public class IabRequester {

    /**
     * Factory for the request messages.
     */
    public final Create create = new Create();

    /**
     * Building the requests needs neither the context nor the caller's log tag.
     */
    public IabRequester(Context context, String tag) {
    }

    public static class Create {

        public IabResource.SkuDetail.Req iabSkuDetailReq(int apiVersion, String packageName, String type, String productId) {
            IabResource.SkuDetail.Req req = new IabResource.SkuDetail.Req();
            req.apiVersion = apiVersion;
            req.packageName = packageName;
            req.type = type;
            req.productId = productId;
            return req;
        }

        public IabResource.GetPurchases.Req iabGetPurchasesReq(int apiVersion, String packageName, String type) {
            IabResource.GetPurchases.Req req = new IabResource.GetPurchases.Req();
            req.apiVersion = apiVersion;
            req.packageName = packageName;
            req.type = type;
            return req;
        }
    }
}
