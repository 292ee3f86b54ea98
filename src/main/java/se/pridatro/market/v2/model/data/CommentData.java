/*
 * Comment record tagged with the class name "comment" for TypedClassAdapterFactory, holding a
 * timestamp, text, numeric rating and author name; the three-argument constructor delegates with
 * an empty name.
 */
package se.pridatro.market.v2.model.data;

import com.google.gson.annotations.SerializedName;

import se.pridatro.market.v2.util.gson.TypedClassAdapterFactory;

@TypedClassAdapterFactory.SerializedClassName("comment")
public class CommentData {
    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("comment")
    public String comment;

    @SerializedName("rating")
    public double rating;

    @SerializedName("name")
    public String name = "";

    public CommentData(long timestamp, double rating, String comment) {
        this(timestamp, rating, comment, "");
    }

    public CommentData(long timestamp, double rating, String comment, String name) {
        this.timestamp = timestamp;
        this.comment = comment;
        this.rating = rating;
        this.name = name;
    }

    public CommentData() {
    }

    /**
     * Mutates and returns this same instance rather than a copy, so the call can be chained after
     * construction and the change is seen by every holder of the object.
     */
    public CommentData setRating(double rating) {
        this.rating = rating;
        return this;
    }
}
