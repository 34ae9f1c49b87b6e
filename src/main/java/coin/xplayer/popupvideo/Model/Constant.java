/*
 * Holds a preference key. The key stored on the device is the string value, not the field name, so
 * editing the value would leave saved positions unread.
 */
package coin.xplayer.popupvideo.Model;

public class Constant {
    /** Default shared preference holding the position of the last main-screen tab. */
    public static final String PREF_LAST_OPEN_PAGE = "PREF_LAST_OPSEN_PAGE";
}
