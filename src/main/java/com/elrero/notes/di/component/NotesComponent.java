/*
 * Exposes NotesRepo and NotesDatabaseHelper under LibraryScope. Both depend on CommonComponent,
 * which supplies the repo and the application Context the helper needs.
 */
package com.elrero.notes.di.component;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.notes.provider.NotesDatabaseHelper;

import dagger.Component;

@Component(
        dependencies = CommonComponent.class
)
@LibraryScope
public interface NotesComponent extends Holder.BaseComponent {
    NotesRepo notesRepo();

    NotesDatabaseHelper helper();
}
