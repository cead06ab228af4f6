/*
 * Tests the lecture detail fragment on lectures from the imported programme, each looked up by id
 * with a Sprinkles query. Lecture 1002 covers time, date, place, speaker, co-authors, starring
 * with its notification, opening a co-author, opening the abstract, and the toast shown for the
 * abstract when offline. Lecture 1004 is a break whose star changes nothing, and 1005 has a
 * speaker but no co-authors or abstract. openDetail sets the activity field that shown and
 * notifications read, so it must run first in each test.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetro.pg.support.model.Prednaska;

import cz.cyneren.base_cyneren.fragments.EventDetailFragment;
import cz.cyneren.base_cyneren.fragments.PdfWebViewlFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import se.emilsjolander.sprinkles.Query;

/** Lecture detail; the parts hidden for breaks, missing co-authors and missing abstracts. */
public class LectureDetailTest extends AppTestBase {

    private MainActivity activity;

    static Prednaska lecture(long id) {
        // Reads the lecture again from storage, so assertions see what the fragment saved rather
        // than the object it was handed.
        return Query.one(Prednaska.class, "select * from Prednasky where idprednaska == ?", id).get();
    }

    private View openDetail(long id) throws Exception {
        importData();
        EventDetailFragment detail = EventDetailFragment.newInstance(lecture(id));
        activity = open(detail);
        return detail.getView();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void showsTheLectureAndOpensPeopleFavouriteAndAbstract() throws Exception {
        View root = openDetail(1002);
        // The time range is joined by an em dash, written as a Unicode escape.
        assertEquals("8:15\u20148:45", text(root, R.id.event_time));
        assertEquals("11. března", text(root, R.id.event_date));
        assertEquals("Velký sál, přízemí", text(root, R.id.event_location));
        assertEquals("Dvořák P.", text(root, R.id.persons_name_value));
        ListView coAuthors = root.findViewById(R.id.listView);
        assertEquals(2, coAuthors.getAdapter().getCount());

        root.findViewById(R.id.starFab).performClick();
        // Starring is checked in storage, where the flag is kept as the text TRUE or FALSE.
        assertEquals("TRUE", lecture(1002).getFavourite());
        assertEquals("Nové postupy v léčbě hypertenze",
                notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // performItemClick goes through the list's item listener with position 1, opening the
        // second co-author's person detail.
        coAuthors.performItemClick(coAuthors.getChildAt(1), 1, 0);
        idle();
        assertEquals("Marie Svobodová", text(shown().getView(), R.id.person_name));
        // Popping back returns to the lecture detail so its abstract row can be tapped.
        activity.getSupportFragmentManager().popBackStack();
        idle();
        shown().getView().findViewById(R.id.lin_abst).performClick();
        idle();
        assertTrue(shown() instanceof PdfWebViewlFragment);
    }

    @Test
    public void abstractOfflineShowsTheFailView() throws Exception {
        View root = openDetail(1002);
        // Going offline after the detail has opened means the abstract tap must leave the detail
        // shown and toast the fail text instead of opening the PDF view.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        root.findViewById(R.id.lin_abst).performClick();
        idle();
        assertTrue(shown() instanceof EventDetailFragment);
        assertEquals(activity.getString(R.string.fail_view_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void breakHidesSpeakerAndStarAndLectureWithoutCoAuthorsOrAbstractHidesThem() throws Exception {
        View root = openDetail(1004);
        // For a break the speaker row is hidden, and starring must leave the flag FALSE and post
        // no notification.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.lin_name).getVisibility());
        root.findViewById(R.id.starFab).performClick();
        assertEquals("FALSE", lecture(1004).getFavourite());
        assertTrue(notifications().isEmpty());

        // Reuses the same activity; show replaces the current detail with the one for lecture
        // 1005.
        EventDetailFragment detail = EventDetailFragment.newInstance(lecture(1005));
        show(activity, detail);
        root = detail.getView();
        assertEquals("Kučera K.", text(root, R.id.persons_name_value));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lin_name).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.lin_name_creator).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lin_abst).getVisibility());
    }
}
