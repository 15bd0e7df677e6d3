/*
 * Merges each field column of a data kind from values into every non-empty entry; a null entries
 * list does nothing.
 */
package com.elrero.contacts.model

import android.content.ContentValues
import com.elrero.contacts.model.dataitem.DataKind

fun mergeMultipleValues(kind: DataKind, values: ContentValues, entries: List<ValuesDelta>?) {
  entries ?: return
  kind.fieldList.forEach { keyField ->
    entries.filterNot { RawContactModifier.isEmpty(it, kind) }.forEach {
      // Example: existing "a" and incoming "b" give "a, b"; equal values collapse into one, and
      // null or empty strings are dropped.
      it.put(
          keyField.column, sequenceOf(it.getAsString(keyField.column), values.getAsString(keyField.column)).filterNotNull().filter { s -> s.isNotEmpty() }
          .distinct().joinToString(", ")
      )
    }
  }
}
