package se.pridatro.market.v2.model.parentalcontrol;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * A game of a parental-control member: the app, its time played (seconds) and whether the member
 * may play it. Two games are the same game when their package names match, so usage of one package
 * from several sources merges into one entry. The natural order is by time played, highest first.
 */
public class Game implements Parcelable, Comparable<Game> {

    private int appId;
    private String packagename;
    private String name;
    private String image;
    private int timePlayed;
    private boolean gameActive = true;

    public Game() {
    }

    public int getAppId() {
        return appId;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(int timePlayed) {
        this.timePlayed = timePlayed;
    }

    public boolean isGameActive() {
        return gameActive;
    }

    public void setGameActive(boolean gameActive) {
        this.gameActive = gameActive;
    }

    @Override
    public int compareTo(@NonNull Game other) {
        return Integer.compare(other.timePlayed, timePlayed);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Game)) {
            return false;
        }
        Game other = (Game) object;
        return packagename == null ? other.packagename == null : packagename.equals(other.packagename);
    }

    @Override
    public int hashCode() {
        return packagename == null ? 0 : packagename.hashCode();
    }

    @Override
    public String toString() {
        return "Game{" + packagename + ", " + timePlayed + "}";
    }

    public static class Builder {
        private final Game game = new Game();

        public Builder setAppId(int appId) {
            game.appId = appId;
            return this;
        }

        public Builder setPackagename(String packagename) {
            game.packagename = packagename;
            return this;
        }

        public Builder setName(String name) {
            game.name = name;
            return this;
        }

        public Builder setImage(String image) {
            game.image = image;
            return this;
        }

        public Builder setTimePlayed(int timePlayed) {
            game.timePlayed = timePlayed;
            return this;
        }

        public Builder setGameActive(boolean gameActive) {
            game.gameActive = gameActive;
            return this;
        }

        public Game build() {
            return game;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appId);
        dest.writeString(this.packagename);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeInt(this.timePlayed);
        dest.writeByte(this.gameActive ? (byte) 1 : (byte) 0);
    }

    protected Game(Parcel in) {
        this.appId = in.readInt();
        this.packagename = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.timePlayed = in.readInt();
        this.gameActive = in.readByte() != 0;
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
