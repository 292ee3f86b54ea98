package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.ObservableTransformer;

import se.pridatro.market.v2.Logger;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.CommentsResource;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.data.CommentsListRequestData;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.TileListData;
import se.pridatro.market.v2.model.data.tiles.CommentTileData;
import se.pridatro.market.v2.model.sources.cache.RequestCache;

/**
 * The comments of an app as comment tiles, read with {@link CommentsResource}.
 */
public class CommentTileSource extends RequestSource<TileListData, CommentsListRequestData, CommentsResource,
        CommentsResource.Req, CommentsResource.Resp, SwebConfiguration> {

    public CommentTileSource(Context context, int appId, ErrorHandler errorHandler) {
        super(context, new CommentsListRequestData(appId), errorHandler);
    }

    @Override
    public RequestCache.Mode getCacheMode() {
        return RequestCache.Mode.PUBLIC;
    }

    @Override
    protected ObservableTransformer<CommentsResource.Resp, TileListData> transformResponse() {
        return responses -> responses.map(resp -> {
            TileListData tiles = new TileListData();
            if (resp.comment != null) {
                for (CommentsResource.Comment comment : resp.comment) {
                    try {
                        tiles.add(CommentTileData.transform(comment));
                    } catch (Exception e) {
                        // A comment that can't be shown is left out; the others still are.
                        Logger.local().WARNING.log(e);
                    }
                }
            }
            tiles.totalNumberOfTiles = tiles.size();
            return tiles;
        });
    }

    @Override
    protected Class<CommentsResource> getResource() {
        return CommentsResource.class;
    }

    @Override
    protected CommentsResource.Req getServiceRequest() {
        CommentsResource.Req req = new CommentsResource.Req();
        req.appId = getRequest().appId;
        req.offset = 0;
        req.entriesCount = ListTileRequestData.DEFAULT_ENTRIES_COUNT;
        return req;
    }

    @Override
    protected SwebConfiguration getServiceConfiguration() {
        return new SwebConfiguration(getContext());
    }
}
