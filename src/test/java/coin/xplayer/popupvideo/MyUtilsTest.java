/*
 * Pins the text formats of MyUtils: a duration gains an unpadded hour field only from 3600 seconds
 * on, and a size moves to the next unit at each 1024 and shows one decimal.
 */
package coin.xplayer.popupvideo;

import static org.junit.Assert.assertEquals;

import coin.xplayer.popupvideo.utils.MyUtils;

import org.junit.Test;

/** The rules behind the info dialog's duration and size lines. */
public class MyUtilsTest {
    @Test
    public void durationsShowHoursOnlyFromAnHour() {
        assertEquals("00:00", MyUtils.secondsToString(0));
        assertEquals("02:05", MyUtils.secondsToString(125));
        assertEquals("59:59", MyUtils.secondsToString(3599));
        assertEquals("1:00:05", MyUtils.secondsToString(3605));
    }

    @Test
    public void sizesStepUpAtEach1024() {
        assertEquals("1023 B", MyUtils.getFileSizeString(1023));
        assertEquals("1.0 KB", MyUtils.getFileSizeString(1024));
        assertEquals("1.5 MB", MyUtils.getFileSizeString(1536 * 1024));
        // 2L << 40 is 2048 × 1024³ bytes, which still shows as GB, so GB is the largest unit used.
        assertEquals("2048.0 GB", MyUtils.getFileSizeString(2L << 40));
    }
}
