/*
 * A single immutable value, parsed by TapToStartActivity from one JSON object; it is an empty
 * string when that object has no "more_app" key.
 */
package coin.xplayer.popupvideo.Model;

/**
 * One entry of the ad-data list that the start screen loads.
 */
public class AdData {
    private final String more_app;

    public AdData(String more_app) {
        this.more_app = more_app;
    }

    /** The link that the gift button opens. */
    public String getMore_app() {
        return more_app;
    }
}
