/*
 * Request model carrying one category id used to filter results; the no-argument constructor
 * leaves the id at zero.
 */
package se.pridatro.market.v2.model.data;

import se.pridatro.market.v2.model.AbstractModel;

public class CategoryRequestData extends AbstractModel implements RequestData {
    public int filterCategoryId;

    public CategoryRequestData() {
    }

    public CategoryRequestData(int filterCategoryId) {
        this.filterCategoryId = filterCategoryId;
    }
}
