/*
 * Supplies the fixed table of shortcut id strings, each paired with the activity class it opens,
 * for anything that depends on ShortcutsIds.
 */
package com.android.upgrade.shortcuts

import com.elrero.calendar.CalendarActivity
import com.elrero.contacts.activities.PeopleActivity
import com.elrero.notes.ui.NotesListActivity
import com.elrero.tasks.ui.tasklist.TaskListActivity
import com.elrero.util.ShortcutsIds
import javax.inject.Inject

class ShortcutsIdsImpl @Inject constructor() : ShortcutsIds {
    /**
     * The getter builds a new four-entry list on every read, so no list instance is shared between
     * callers.
     */
    override val shortcutsList: List<Pair<String, Class<*>>>
        get() = arrayListOf(
            Pair("calendar_shortcut", CalendarActivity::class.java),
            Pair("contacts_shortcut", PeopleActivity::class.java),
            Pair("notes_shortcut", NotesListActivity::class.java),
            Pair("tasks_shortcut", TaskListActivity::class.java),
        )
}
