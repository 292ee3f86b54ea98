/*
 * Fetches lists of tiles through one ListReq/ListResp pair that covers four wire variants,
 * selected by the request's Mode. The mode decides the wrapper key that ListReqAdapter writes the
 * request under and whether getService sends it through ApiCom or ApiCdn. It also decides the
 * cache mode returned by getCacheMode. On the way back, ListResp.Adapter accepts any of the four
 * response labels, the default adapter fills the fields, and TileParser picks a concrete class for
 * each Tile. When no tile list arrives, an appTile or userTile list is then folded into tile.
 */
package se.pridatro.market.v2.com.sweb.requests;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.Service;
import se.pridatro.market.v2.com.sweb.ApiCdn;
import se.pridatro.market.v2.com.sweb.ApiCom;
import se.pridatro.market.v2.com.sweb.DefaultParameters;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.SwebResource;
import se.pridatro.market.v2.com.sweb.requests.list.enums.ListFilter;
import se.pridatro.market.v2.com.sweb.requests.list.enums.ListSortOrder;
import se.pridatro.market.v2.com.sweb.requests.list.enums.UserListType;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppDetailTile;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppTile;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.ApplistAppTile;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.ImageTile;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.MultiTile;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.UserTile;
import se.pridatro.market.v2.com.sweb.requests.list.tiles.WebTile;
import se.pridatro.market.v2.model.sources.cache.RequestCache;
import se.pridatro.market.v2.util.gson.AdvancedTypeAdapterFactory;
import se.pridatro.market.v2.util.gson.Optional;

public class ListResource extends SwebResource<ListResource.ListReq, ListResource.ListResp> {
    /**
     * Order matters: TileParser returns the first class whose wrapper key is present, so an
     * element that would match two classes resolves to the earlier one.
     */
    protected static final List<Class<? extends Tile>> SUPPORTED_TILES = Arrays.asList(
            AppTile.class, ImageTile.class,
            AppDetailTile.class,
            WebTile.class,
            ApplistAppTile.class,
            MultiTile.class
    );

    @Override
    public Class<? extends ListReq> getRequestType() {
        return ListReq.class;
    }

    @Override
    public Class<? extends ListResp> getResponseType() {
        return ListResp.class;
    }

    /**
     * A new ApiCom or ApiCdn is built on every call, bound to this resource and the given
     * configuration, and the choice is made per request from req.mode.
     */
    @Override
    public Service<ListReq, ListResp> getService(final SwebConfiguration configuration) {
        // Private modes go through the API, public ones through the CDN
        return req -> {
            if (req.mode.isPrivate)
                return new ApiCom<>(this, configuration).performRequest(req);
            else
                return new ApiCdn<>(this, configuration).performRequest(req);
        };
    }

    public interface Tile {
    }

    public static class TileParser extends AdvancedTypeAdapterFactory.ResolverTypeAdapter<Tile> {
        @Override
        public Class<? extends Tile> resolveType(JsonElement element) {
            // Each element must be a JSON object, since getAsJsonObject throws otherwise. A class
            // matches only if it has a SerializedAsWrapped label and the element maps that label
            // to an object: {"L":{...}} matches a class labelled L, while {"L":"x"} does not.
            // Returns null when no class in SUPPORTED_TILES matches.
            for (Class<? extends Tile> c : SUPPORTED_TILES) {
                AdvancedTypeAdapterFactory.SerializedAsWrapped annotation = c.getAnnotation(AdvancedTypeAdapterFactory.SerializedAsWrapped.class);

                JsonObject object = element.getAsJsonObject();

                if (annotation != null && object.has(annotation.value()) && object.get(annotation.value()).isJsonObject()) {
                    return c;
                }
            }

            return null;
        }

        @Override
        public Class<Tile> forClass() {
            return Tile.class;
        }
    }

    /**
     * Registers TileParser for the polymorphic Tile elements and Adapter for the outer wrapper of
     * the response.
     */
    @AdvancedTypeAdapterFactory.SerializationAdapters({TileParser.class, ListResp.Adapter.class})
    public static class ListResp implements Message {
        @Optional
        public List<ApplistAppTile> appTile;
        @Optional
        public List<Tile> tile;
        @Optional
        public List<UserTile> userTile;
        @Optional
        public String title;
        @Optional
        public Integer totalNumberOfApps;

        public static class Adapter extends AdvancedTypeAdapterFactory.WrappedTypeAdapter<ListResp> {
            @Override
            @SuppressWarnings("unchecked")
            public Class<ListResp> forClass() {
                return ListResp.class;
            }

            @Override
            public String getName() {
                // Returns the PUBLIC label, although read accepts the labels of all four modes.
                return Mode.PUBLIC.resp;
            }

            @Override
            public ListResp read(JsonReader in, Gson gson, TypeAdapter<ListResp> defaultAdapter) throws IOException {
                in.beginObject();

                String name = in.nextName();

                // The first key must be one of the four Mode response labels, e.g. ApplistResp or
                // ListDetailResp. Any other key fails with IOException before the body is read.
                if (!Arrays.asList(Mode.PRIVATE.resp, Mode.PRIVATE_MY_FRIENDS.resp, Mode.PUBLIC.resp, Mode.PUBLIC_EXTEND.resp).contains(name)) {
                    throw new IOException("Unexpected label.");
                }

                ListResp object = defaultAdapter.read(in);

                // endObject expects the wrapper to close right after the body, so a wrapper
                // holding a second key makes JsonReader throw here.
                in.endObject();


                // Runs before the userTile step, so when appTile and userTile both arrive without
                // tile, the app tiles win. For example, 3 app tiles and 2 user tiles give a tile
                // list of 3, appTile null, and userTile still holding 2.
                if (object.tile == null && object.appTile != null) {
                    object.tile = new ArrayList<Tile>();
                    object.tile.addAll(object.appTile);
                    object.appTile = null;
                }

                // Runs only if tile is still null after the appTile step, moving the user tiles
                // into tile and clearing userTile.
                if (object.tile == null && object.userTile != null) {
                    object.tile = new ArrayList<Tile>();
                    object.tile.addAll(object.userTile);
                    object.userTile = null;
                }


                return object;
            }
        }
    }

    @AdvancedTypeAdapterFactory.SerializationAdapters(ListReqAdapter.class)
    public static class ListReq extends DefaultParameters implements Message {
        @Optional
        public List<String> appIds;
        @Optional
        public Integer categoryId;
        @Optional
        public Integer entriesCount;
        @Optional
        public ListFilter filter;

        @Optional
        public String listId;
        @Optional
        public Boolean myAllApps;
        @Optional
        public Boolean myApps;
        @Optional
        public Boolean myPaidApps;
        @Optional
        public String query;
        @Optional
        public ListSortOrder sortOrder;
        @Optional
        public Integer startIndex;
        @Optional
        public String userId;
        @Optional
        public UserListType userListType;

        @Expose(serialize = false, deserialize = false)
        private transient Mode mode = Mode.PUBLIC;

        public ListReq() {
        }

        /**
         * mode must not be null, since both getService and ListReqAdapter.write dereference it.
         */
        public ListReq(Mode mode) {
            this.mode = mode;
        }
    }

    public static class ListReqAdapter extends AdvancedTypeAdapterFactory.WrappedTypeAdapter<ListReq> {
        @Override
        public String getName() {
            // Returns the PUBLIC label, while write uses each request's own mode label.
            return Mode.PUBLIC.req;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Class<ListReq> forClass() {
            return ListReq.class;
        }

        @Override
        public void write(JsonWriter out, ListReq value, Gson gson, TypeAdapter<ListReq> defaultAdapter) throws IOException {
            out.beginObject();

            // For example, new ListReq(Mode.PRIVATE_MY_FRIENDS) is written as
            // {"UserListReq":{...}}, and getService sends it through ApiCom because that mode is
            // private.
            out.name(value.mode.req);

            defaultAdapter.write(out, value);

            out.endObject();
        }
    }

    /**
     * Each constant pairs a request label with its response label. The two private modes use
     * ApiCom and RequestCache.Mode.PRIVATE, and the two public modes use ApiCdn and
     * RequestCache.Mode.PUBLIC.
     */
    public enum Mode {
        PRIVATE("ApplistReq", "ApplistResp", true, RequestCache.Mode.PRIVATE),
        PRIVATE_MY_FRIENDS("UserListReq", "UserListResp", true, RequestCache.Mode.PRIVATE),
        PUBLIC("ListReq", "ListResp", false, RequestCache.Mode.PUBLIC),
        PUBLIC_EXTEND("ListDetailReq", "ListDetailResp", false, RequestCache.Mode.PUBLIC);

        private final String req;
        private final String resp;
        private final boolean isPrivate;

        private final RequestCache.Mode cacheMode;

        Mode(String req, String resp, boolean isPrivate, RequestCache.Mode cacheMode) {
            this.req = req;
            this.resp = resp;
            this.isPrivate = isPrivate;

            this.cacheMode = cacheMode;
        }

        public RequestCache.Mode getCacheMode() {
            return cacheMode;
        }
    }
}
