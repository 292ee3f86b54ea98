/*
 * Holds one user comment for display as a 1x1 tile: author name, text, rating and time. transform
 * converts a CommentsResource.Comment, rescaling its rating and its timestamp.
 */
package se.pridatro.market.v2.model.data.tiles;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.com.sweb.requests.CommentsResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.data.TileConfiguration;
import se.pridatro.market.v2.util.gson.Optional;
import se.pridatro.market.v2.util.gson.Required;

public class CommentTileData extends AbstractModel implements TileData {
    @SerializedName("name")
    @Optional
    public String name;

    @SerializedName("comment")
    @Optional
    public String comment;

    @SerializedName("rating")
    @Required
    /**
     * in the range [0,5]
     */
    public Double rating;

    @SerializedName("timestamp")
    @Optional
    public Long timestamp;

    public static CommentTileData transform(CommentsResource.Comment data) {
        CommentTileData result = new CommentTileData();
        result.comment = data.comment;
        result.name = data.nickName;
        // date is treated as seconds and multiplied as a long, so 1500000000 becomes 1500000000000
        // ms without int overflow. intValue keeps only 32 bits of the source value.
        result.timestamp = data.date.intValue() * 1000L;
        // The source rating is in tenths and is clamped at both ends: -3 becomes 0.0, 43 becomes
        // 4.3, and 70 becomes 7.0 before the next line caps it at 5.0.
        result.rating = Math.max(0, data.rating.intValue()) / 10.0;
        result.rating = Math.min(5, result.rating);
        return result;
    }

    @Override
    public TileConfiguration style() {
        return new TileConfiguration(1, 1, true);
    }

}
