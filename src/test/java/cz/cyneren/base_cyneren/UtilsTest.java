/*
 * Pins the exact output of the time, text and view helpers on fixed inputs, with every timestamp
 * counted in whole days from DAY1.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetro.pg.support.utils.TextUtils;
import com.dratetro.pg.support.utils.TimeUtils;
import com.dratetro.pg.support.utils.ViewUtils;

import org.junit.Test;


/** Rules of TimeUtils, TextUtils and ViewUtils. */
public class UtilsTest extends AppTestBase {

    private static final long DAY1 = 1804723200000L; // Thursday 2027-03-11, 0:00 UTC
    private static final long DAY = 86400000L;

    @Test
    public void clockTextsAndDayAndMonthNames() {
        // This is 545 minutes after DAY1's midnight; the hour comes unpadded and the minutes
        // padded to two digits.
        assertEquals("9:05", TimeUtils.getTime(DAY1 + (9 * 60 + 5) * 60000L));
        assertEquals("Neděle", TimeUtils.getDay(DAY1 + 3 * DAY, app));
        assertEquals("Sobota", TimeUtils.getDay(DAY1 + 2 * DAY, app));
        // 69 days back is 31 + 28 + 10 days, so exactly 1 January 2027; one more day gives 31
        // December, hence the switch from ledna to prosince.
        assertEquals("ledna", TimeUtils.getMonthName(app, DAY1 - 69 * DAY));
        assertEquals("prosince", TimeUtils.getMonthName(app, DAY1 - 70 * DAY));
    }

    @Test
    public void youtubeIdFromEachLinkForm() {
        assertEquals("AbCdEfGhIj1", TextUtils.getYoutubeVideoId("https://www.youtube.com/watch?v=AbCdEfGhIj1&t=30s"));
        // The v parameter must be found also when it is not the first one.
        assertEquals("AbCdEfGhIj1", TextUtils.getYoutubeVideoId("https://www.youtube.com/watch?feature=share&v=AbCdEfGhIj1"));
        assertEquals("ZyXwVuTsRq2", TextUtils.getYoutubeVideoId("https://youtu.be/ZyXwVuTsRq2?t=5"));
        assertEquals("Kl3MnOpQrSt", TextUtils.getYoutubeVideoId("https://www.youtube.com/embed/Kl3MnOpQrSt"));
        // A bare id comes back unchanged.
        assertEquals("Kl3MnOpQrSt", TextUtils.getYoutubeVideoId("Kl3MnOpQrSt"));
    }

    @Test
    public void noFavouriteForBreaksMealsAndRegistration() {
        // An upper-case word with more text after it must still hide the favourite.
        assertFalse(ViewUtils.getVisibilityOfFavourite("PŘESTÁVKA na kávu"));
        assertFalse(ViewUtils.getVisibilityOfFavourite("Coffee Break"));
        assertFalse(ViewUtils.getVisibilityOfFavourite("Oběd"));
        assertFalse(ViewUtils.getVisibilityOfFavourite("Registrace účastníků"));
        assertTrue(ViewUtils.getVisibilityOfFavourite("Srdeční selhání u seniorů"));
    }
}
