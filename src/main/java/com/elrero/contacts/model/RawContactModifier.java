package com.elrero.contacts.model;

import android.text.TextUtils;

import com.elrero.contacts.model.dataitem.DataKind;

public final class RawContactModifier {
    private RawContactModifier() {
    }

    /** A row is empty when none of the kind's fields holds text. */
    public static boolean isEmpty(ValuesDelta values, DataKind kind) {
        for (DataKind.EditField field : kind.fieldList) {
            if (!TextUtils.isEmpty(values.getAsString(field.column))) return false;
        }
        return true;
    }
}
