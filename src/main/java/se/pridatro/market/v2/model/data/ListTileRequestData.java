/*
 * Filtering and paging parameters for a tile list request: filter and sort order, search and scope
 * flags, and an offset and page size that nextPage advances.
 */
package se.pridatro.market.v2.model.data;

import se.pridatro.market.v2.com.sweb.requests.list.enums.ListFilter;
import se.pridatro.market.v2.com.sweb.requests.list.enums.ListSortOrder;
import se.pridatro.market.v2.util.gson.Optional;

public class ListTileRequestData {
    public static final int DEFAULT_ENTRIES_COUNT = 24;

    public ListFilter filter;
    public ListSortOrder sortOrder;
    public String appId;
    public boolean extendResult = false;
    public boolean myApps = false;
    public boolean myFriends  = false;
    public String myFriendsApp  = null;
    public boolean myPaidApps = false;
    public String listId;
    public String club;
    public String query;
    public int categoryId;

    @Optional
    public String cacheKey;

    // Pagination fields
    public int offset = 0;
    public int entriesCount = DEFAULT_ENTRIES_COUNT;

    /**
     * Advances offset by one page and returns the new value; with the defaults the first call
     * yields 24 and the second 48.
     */
    public int nextPage() {
        this.offset = this.offset + entriesCount;
        return this.offset;
    }
}
