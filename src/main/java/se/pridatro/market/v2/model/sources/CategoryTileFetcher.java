package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.CategoryListResource;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.data.CategoryRequestData;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.CategoryTileData;
import se.pridatro.market.v2.model.sources.cache.RequestCache;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * The sub-categories of a category (parentCategoryId equal to it) as category tiles, read with
 * {@link CategoryListResource}. The list comes whole, so there is no further page.
 */
public class CategoryTileFetcher extends RequestSource<TileListData, CategoryRequestData, CategoryListResource,
        CategoryListResource.CategoryListReq, CategoryListResource.CategoryListResp, SwebConfiguration>
        implements TileSource {

    public CategoryTileFetcher(Context context, int categoryId, ErrorHandler errorHandler) {
        super(context, new CategoryRequestData(categoryId), errorHandler);
    }

    @Override
    public Observable<Result<TileListData>> nextPage() {
        return asObservable();
    }

    @Override
    public RequestCache.Mode getCacheMode() {
        return RequestCache.Mode.PUBLIC;
    }

    @Override
    protected ObservableTransformer<CategoryListResource.CategoryListResp, TileListData> transformResponse() {
        return responses -> responses.map(resp -> {
            TileListData tiles = new TileListData();
            if (resp.category != null) {
                for (CategoryListResource.CategoryListItem item : resp.category) {
                    if (item.categoryId != null && item.parentCategoryId != null
                            && item.parentCategoryId == getRequest().filterCategoryId) {
                        tiles.add(new CategoryTileData(item.categoryId, item.parentCategoryId, item.categoryName, item.iconUri));
                    }
                }
            }
            tiles.totalNumberOfTiles = tiles.size();
            return tiles;
        });
    }

    @Override
    protected Class<CategoryListResource> getResource() {
        return CategoryListResource.class;
    }

    @Override
    protected CategoryListResource.CategoryListReq getServiceRequest() {
        return new CategoryListResource.CategoryListReq();
    }

    @Override
    protected SwebConfiguration getServiceConfiguration() {
        return new SwebConfiguration(getContext());
    }
}
