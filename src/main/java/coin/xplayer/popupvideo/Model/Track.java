/*
 * Carries one video or folder row between screens as a Parcelable. SetupService and MainCategories
 * fill it with setters, VideoAdapter puts it into an Intent extra, and the receiving screen reads
 * it back through CREATOR. Parceling writes and reads the six strings in one fixed order.
 */
package coin.xplayer.popupvideo.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video (or, with type "studiovideo", a folder of videos). channelTitle is the video's folder.
 */
public class Track implements Parcelable {
    private String id, name, title, path, type, channelTitle;

    /**
     * Empty track for filling through setters; every field starts as null.
     */
    public Track() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * swaps values; for example, path would land in title.
     */
    protected Track(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        channelTitle = in.readString();
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Null fields survive the round trip, because writeString and readString both carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(channelTitle);
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
}
