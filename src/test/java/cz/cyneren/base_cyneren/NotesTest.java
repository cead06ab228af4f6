/*
 * Tests notes: the list fragment, the editor, sharing, deleting after a confirmation dialog, the
 * form's validation dialogs, and a note created from a lecture detail. Each test sets the activity
 * field before any helper runs. shown() returns whichever fragment fills the frame container, so
 * click, type and save act on the current screen. Notes and lectures are read back from storage
 * with Sprinkles queries to check what the editor saved.
 */
package cz.cyneren.base_cyneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetro.pg.support.model.Poznamka;
import com.dratetro.pg.support.model.Prednaska;

import cz.cyneren.base_cyneren.fragments.EventDetailFragment;
import cz.cyneren.base_cyneren.fragments.PoznamkaFragment;
import cz.cyneren.base_cyneren.fragments.PoznamkaUpdateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

/** Notes: list, add, edit, share, delete after confirming, the form's error dialogs, the link to a lecture. */
public class NotesTest extends AppTestBase {

    private MainActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Clicks a view in the current fragment and idles, so any fragment change or dialog it causes
     * has happened before the next step.
     */
    private void click(int id) {
        shown().getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text directly, without key events, on a field of the current fragment.
     */
    private void type(int id, String text) {
        ((TextView) shown().getView().findViewById(id)).setText(text);
    }

    /** Saves the form; the editor closes when its "Uloženo" bar goes. */
    private void save() {
        click(R.id.saveFab);
        // Callers rely on this wait: until the time has passed, the editor is still the shown
        // fragment and the list has not been refreshed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static List<Poznamka> notes() {
        return Query.many(Poznamka.class, "select * from Poznamka").get().asList();
    }

    private static Prednaska lecture(long id) {
        return Query.one(Prednaska.class, "select * from Prednasky where idprednaska == ?", id).get();
    }

    /**
     * Picks delete from the menu and presses the positive button of the newest dialog, which must
     * be the confirmation.
     */
    private void confirmDelete() {
        shadowOf(activity).clickMenuItem(R.id.delete_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addsEditsSharesAndDeletesANote() throws Exception {
        PoznamkaFragment list = PoznamkaFragment.newInstance();
        activity = open(list);
        // With no notes stored, the list shows its empty message.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_message_layout).getVisibility());
        click(R.id.add_poznamka_fab);
        // The trailing space checks that the title is trimmed on save, since the row shows the
        // title without it.
        type(R.id.titleValue, "Otázky ");
        type(R.id.obsahValue, "Zeptat se na dávkování");
        save();
        ListView rows = list.getView().findViewById(R.id.poznamka_listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Otázky", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Opening the row edits the same note: after saving there is still one note, and its
        // content has been replaced.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        assertEquals("Zeptat se na dávkování", ((TextView) shown().getView().findViewById(R.id.obsahValue)).getText().toString());
        type(R.id.obsahValue, "Dávkování u seniorů");
        save();
        assertEquals(1, notes().size());
        assertEquals("Dávkování u seniorů", notes().get(0).getObsah());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        shadowOf(activity).clickMenuItem(R.id.share_action);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; its text
        // is the title, a dashed line and the content, each on its own line.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Otázky\n-----------\nDávkování u seniorů", send.getStringExtra(Intent.EXTRA_TEXT));

        // Deleting from the editor returns to the list, which shows its empty message again.
        confirmDelete();
        assertTrue(notes().isEmpty());
        assertTrue(shown() instanceof PoznamkaFragment);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_message_layout).getVisibility());
    }

    @Test
    public void missingTitleOrContentShowsAnErrorAndSavesNothing() throws Exception {
        // Null arguments open the editor for a new note.
        activity = open(PoznamkaUpdateFragment.newInstance(null, null));
        click(R.id.saveFab);
        // The title is checked before the content, so once a title is typed the next save reports
        // the missing content.
        assertEquals("Nezadali název poznámky. Nejprve ho prosím vyplňte.", dialogMessage());
        type(R.id.titleValue, "Titulek");
        click(R.id.saveFab);
        assertEquals("Nebyl vyplněn obsah Vaší poznámky. Nejprve ho prosím vyplňte.", dialogMessage());
        assertTrue(notes().isEmpty());
    }

    @Test
    public void newNoteOffersNoDeleteOrShareAfterResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        show(activity, PoznamkaUpdateFragment.newInstance(null, null));
        // After a pause and a resume, the toolbar menu must still hide delete and share for a note
        // that has not been saved.
        controller.pause().resume();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.delete_action).isVisible());
        assertFalse(menu.findItem(R.id.share_action).isVisible());
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismisses the dialog after reading it so it does not stay over the form for the next
        // click.
        dialog.dismiss();
        return message;
    }

    @Test
    public void noteMadeFromALectureIsLinkedBothWays() throws Exception {
        importData();
        activity = open(EventDetailFragment.newInstance(lecture(1002)));
        // The lecture's note row opens the editor with the lecture's name as the title.
        click(R.id.lin_note);
        assertEquals("Nové postupy v léčbě hypertenze", ((TextView) shown().getView().findViewById(R.id.titleValue)).getText().toString());
        type(R.id.obsahValue, "Sledovat tlak");
        save();
        Poznamka note = notes().get(0);
        // Saving links both ways: the note stores the lecture id and the lecture stores the note
        // id.
        assertEquals(1002L, (long) note.getIdPrednaska());
        assertEquals(note.getId(), (long) lecture(1002).getIdPoznamka());
        assertEquals("Nové postupy v léčbě hypertenze", ((TextView) shown().getView().findViewById(R.id.note_text)).getText().toString());

        // A second tap on the note row opens the existing note rather than a new one, and deleting
        // it clears the lecture's link to it.
        click(R.id.lin_note);
        assertEquals("Sledovat tlak", ((TextView) shown().getView().findViewById(R.id.obsahValue)).getText().toString());
        confirmDelete();
        assertNull(lecture(1002).getIdPoznamka());
    }
}
