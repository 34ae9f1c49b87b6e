/*
 * Wraps findViewById with an unchecked generic cast; a wrong target type fails with
 * ClassCastException where the caller assigns the result.
 */
package coin.xplayer.popupvideo.utils;

import android.view.View;

public class ViewFindUtils {
    /** findViewById under view, typed for the caller. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
