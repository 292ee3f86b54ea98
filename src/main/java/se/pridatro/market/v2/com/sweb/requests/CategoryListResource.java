/*
 * Describes a public call that returns the category list. The request adds nothing to
 * DefaultParameters, and the response holds one CategoryListItem per category.
 */
package se.pridatro.market.v2.com.sweb.requests;

import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Required;

public class CategoryListResource extends SwebResource.PublicSwebResource<CategoryListResource.CategoryListReq, CategoryListResource.CategoryListResp> {

    public Class<CategoryListReq> getRequestType() { return CategoryListReq.class; }

    public Class<CategoryListResp> getResponseType() { return CategoryListResp.class; }

    /**
     * Items are linked only through parentCategoryId, so any hierarchy has to be built by the
     * caller from these ids.
     */
    public static class CategoryListItem {
        /**
         * Boxed Integer fields, so an absent value reads as null, not 0.
         */
        @Required
        public Integer categoryId;
        @Required
        public Integer parentCategoryId;
        @Required
        public String categoryName;
        @Required
        public String iconUri;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("CategoryListResp")
    public static class CategoryListResp implements Message {
        @Required
        public List<CategoryListItem> category;
    }

    @AdvancedTypeAdapterFactory.SerializedAsWrapped("CategoryListReq")
    public static class CategoryListReq extends DefaultParameters implements Message { }
}
