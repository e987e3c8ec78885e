/*
 * Robolectric tests that drive the note list and cat list screens through real activity
 * controllers. Each test builds a list activity and clicks its top-bar button or a row. It then
 * takes the activity the list started through editor(), types and saves there through save(), and
 * checks rows, dialogs, toasts and LitePal rows. The field list must be set before any helper is
 * called. Rows that note() inserts after the list is set up show only after a pause and resume of
 * the list.
 */
package com.zenreria.zdzq.activty;

import static com.zenreria.zdzq.Ui.await;
import static com.zenreria.zdzq.Ui.dialog;
import static com.zenreria.zdzq.Ui.find;
import static com.zenreria.zdzq.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreria.zdzq.R;
import com.zenreria.zdzq.entity.CateModel;
import com.zenreria.zdzq.entity.NoteModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The diary (NoteListActivity, NoteActivity) and the cat records (MycatActivity, AddcatActivity). */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * The list screen under test, reassigned by every test. All helpers read it, so calling one
     * before it is set throws NullPointerException.
     */
    private ActivityController<? extends Activity> list;

    private RecyclerView rows() {
        return list.get().findViewById(R.id.list);
    }

    /**
     * Text of the content view in the row at position. findViewHolderForAdapterPosition gives null
     * for a row that is not laid out, so asking for a row past the list's end throws
     * NullPointerException.
     */
    private String row(int position) {
        View row = rows().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.content)).getText().toString();
    }

    /** The editor that the list starts, as the host would open it. */
    private Activity editor() throws Exception {
        idle();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each editor() call consumes one start. If the list started nothing, the intent is
        // null and the next line throws.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // The activity class named in the intent is built with that same intent and taken through
        // setup, so the editor receives whatever extras the list put in the intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Types text in the editor, saves, and comes back to the list. */
    private Activity save(Activity editor, String text) {
        ((TextView) editor.findViewById(R.id.content)).setText(text);
        // The editor's top-bar right button is its save action.
        editor.findViewById(R.id.topbar_right_btn).performClick();
        idle();
        // The list goes through pause and resume, as when the editor closes and the list comes
        // back, so whatever it does on resume runs before the row checks that follow.
        list.pause().resume();
        idle();
        return editor;
    }

    /**
     * Inserts a note straight into LitePal, past the screens. Calls save rows in order, so a later
     * call gets a higher id, which the id desc queries in the tests rely on.
     */
    private static NoteModel note(String content, String img, String perfectTime) {
        NoteModel note = new NoteModel();
        note.setContent(content);
        note.setImg(img);
        note.setPerfectTime(perfectTime);
        note.setLongTime(content);
        note.save();
        return note;
    }

    /**
     * Long-presses the top row, then presses button of the newest dialog, for example
     * BUTTON_NEGATIVE to cancel a delete or BUTTON_POSITIVE to confirm it.
     */
    private void longPressFirstAndAnswer(int button) {
        rows().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void notesListNewestFirstWithThePlaceholderWhenEmpty() {
        list = Robolectric.buildActivity(NoteListActivity.class).setup();
        // With no notes stored, the placeholder shows.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty_view).getVisibility());
        note("old", null, "20260101");
        note("new", null, "20260102");
        // Both notes were inserted after setup, so only this resume brings them in. The second
        // one, which also has the later perfectTime, is expected on top.
        list.pause().resume();
        idle();
        assertEquals(View.GONE, list.get().findViewById(R.id.empty_view).getVisibility());
        assertEquals("new", row(0));
        assertEquals("old", row(1));
    }

    @Test
    public void addsNotesWithTextOrOnlyAPhotoButNotEmpty() throws Exception {
        list = Robolectric.buildActivity(NoteListActivity.class).setup();
        list.get().findViewById(R.id.topbar_right_btn).performClick();
        Activity editor = editor();
        Date now = new Date();
        // A new note's editor shows today's date split into the day (dd) and the month and year
        // (MM.yyyy).
        assertEquals(new SimpleDateFormat("dd").format(now), ((TextView) editor.findViewById(R.id.time)).getText());
        assertEquals(new SimpleDateFormat("MM.yyyy").format(now), ((TextView) editor.findViewById(R.id.date)).getText());
        // Saving with no text and no photo shows the prompt dialog and leaves the editor open.
        editor.findViewById(R.id.topbar_right_btn).performClick();
        assertNotNull(find(dialog(), "请输入内容"));
        assertFalse(editor.isFinishing());
        save(editor, "walked the cat");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertEquals("walked the cat", row(0));

        list.get().findViewById(R.id.topbar_right_btn).performClick();
        editor = editor();
        // The add-image button starts an activity for a result. The test answers it with a file
        // URI of a fresh temp file, so the empty text saved next must be accepted because a photo
        // is set.
        editor.findViewById(R.id.addimg).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("cat", ".jpg");
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        save(editor, "");
        assertTrue(editor.isFinishing());
        // The photo note has the highest id, and its img is the temp file's path.
        assertEquals(photo.getPath(), LitePal.order("id desc").find(NoteModel.class).get(0).getImg());
    }

    @Test
    public void editingANoteReplacesItAndKeepsItsPhoto() throws Exception {
        note("same day", null, "20260101");
        note("before", "/photos/cat.jpg", "20260101");
        list = Robolectric.buildActivity(NoteListActivity.class).setup();
        idle();
        // Of two notes on the same perfectTime, the second inserted, the one with the photo, is
        // expected as the top row.
        rows().findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity editor = editor();
        assertEquals("before", ((TextView) editor.findViewById(R.id.content)).getText().toString());
        save(editor, "after");
        // Editing leaves two rows, not three. The edited note has the highest id and still carries
        // the photo path, and the untouched note follows it.
        List<NoteModel> notes = LitePal.order("id desc").find(NoteModel.class);
        assertEquals(2, notes.size());
        assertEquals("after", notes.get(0).getContent());
        assertEquals("/photos/cat.jpg", notes.get(0).getImg());
        assertEquals("same day", notes.get(1).getContent());
        assertEquals("after", row(0));
    }

    @Test
    public void deletesANoteOnlyOnceConfirmed() {
        note("keep me?", null, "20260101");
        list = Robolectric.buildActivity(NoteListActivity.class).setup();
        idle();
        // Cancelling keeps the row. Confirming removes it from both the adapter and the table.
        longPressFirstAndAnswer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, rows().getAdapter().getItemCount());
        longPressFirstAndAnswer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(0, LitePal.findAll(NoteModel.class).size());
    }

    @Test
    public void catRecordsAreAddedEditedAndDeleted() throws Exception {
        list = Robolectric.buildActivity(MycatActivity.class).setup();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.empty_view).getVisibility());
        list.get().findViewById(R.id.topbar_right_btn).performClick();
        Activity editor = editor();
        editor.findViewById(R.id.topbar_right_btn).performClick();
        assertNotNull(find(dialog(), "请输入内容"));
        save(editor, "Mimi, 3 kg");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Mimi, 3 kg", row(0));
        list.get().findViewById(R.id.topbar_right_btn).performClick();
        save(editor(), "Tom, 5 kg");

        // Row 1 opens Mimi, so the newer record, Tom, is listed first.
        rows().findViewHolderForAdapterPosition(1).itemView.performClick();
        editor = editor();
        assertEquals("Mimi, 3 kg", ((TextView) editor.findViewById(R.id.content)).getText().toString());
        save(editor, "Mimi, 4 kg");
        // The edit leaves two records, and Mimi's edited one moves to the top.
        assertEquals(2, LitePal.findAll(CateModel.class).size());
        assertEquals("Mimi, 4 kg", row(0));

        longPressFirstAndAnswer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows().getAdapter().getItemCount());
        longPressFirstAndAnswer(AlertDialog.BUTTON_POSITIVE);
        // Unlike the note delete, this count is polled with await, so the row may drop out after
        // the click's idle.
        await(() -> rows().getAdapter().getItemCount() == 1);
        assertEquals(1, LitePal.findAll(CateModel.class).size());
    }
}
