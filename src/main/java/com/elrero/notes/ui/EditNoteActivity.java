/*
 * Opens the note editor. The two static launchers start this activity, with or without a note id
 * extra. onCreate passes that id to EditNoteFragment, which fills the window's content view.
 */
package com.elrero.notes.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.core.data.notes.Note;

/** Hosts EditNoteFragment for one note, or for a new one. */
public class EditNoteActivity extends AppCompatActivity {
    private static final String EXTRA_NOTE_ID = "note_id";

    public static void openNote(Activity activity, Note note) {
        activity.startActivity(new Intent(activity, EditNoteActivity.class)
                .putExtra(EXTRA_NOTE_ID, note.getId()));
    }

    public static void createNote(Activity activity) {
        // No id extra is sent, so onCreate reads the default 0 as the note id.
        activity.startActivity(new Intent(activity, EditNoteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a first start. After a recreation the fragment manager
        // restores the editor it already holds, and a replace would discard it along with its
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content,
                            EditNoteFragment.create(getIntent().getLongExtra(EXTRA_NOTE_ID, 0)))
                    .commit();
        }
    }
}
