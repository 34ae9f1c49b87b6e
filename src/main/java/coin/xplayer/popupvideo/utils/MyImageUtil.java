package coin.xplayer.popupvideo.utils;

/**
 * The application's image helper, handed out by MyApp.getMyImageUtil(). The screens that ask for
 * it call none of its members yet.
 */
public class MyImageUtil {
}
