/*
 * Converts a UserTile response into an image tile model whose tap action is a deep link built from
 * the user's id.
 */
package se.pridatro.market.v2.model.data.tiles;

import se.pridatro.market.v2.com.sweb.requests.list.tiles.UserTile;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.services.deeplinking.DeepLinkingAuthority;
import se.pridatro.market.v2.services.deeplinking.UriBuilder;

public class UserTileData extends ImageTileData {
    public String userId;

    public static ImageTileData transform(UserTile userTile) {
        UserTileData data = new UserTileData();

        data.title = userTile.name;
        data.uri = userTile.avatarUri;
        data.userId = userTile.userId;
        // The link uses the MY_FRIENDS_APPS authority with the user id as its id parameter, so the
        // action and the userId field refer to the same user.
        data.actionUri = new UriBuilder()
                .setAuthority(DeepLinkingAuthority.MY_FRIENDS_APPS)
                .setIdParam(userTile.userId)
                .toString();
        data.style = new TileConfiguration(null, userTile.displayConfig);

        return data;
    }
}
