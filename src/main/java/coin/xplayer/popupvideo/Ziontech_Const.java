/*
 * Global ad switches and unit ids, read as plain static fields. None of them is final, so code can
 * change them at run time.
 */
package coin.xplayer.popupvideo;

/**
 * Ad settings. The unit ids are Google's published AdMob test units.
 */
public class Ziontech_Const {
    public static boolean isActive_adMob = true;
    public static boolean ADMOB_FETCH_IDS = true;
    public static String ADMOB_BANNER_AD = "ca-app-pub-3940256099942544/6300978111";
    public static String ADMOB_INTER_AD = "ca-app-pub-3940256099942544/1033173712";
}
