package com.elrero.contacts.model.dataitem;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of contact data (a mimetype) and the columns the editor shows for it.
 */
public class DataKind {
    public final String mimeType;
    public final List<EditField> fieldList = new ArrayList<>();

    public DataKind(String mimeType, String... columns) {
        this.mimeType = mimeType;
        for (String column : columns) fieldList.add(new EditField(column));
    }

    public static final class EditField {
        public final String column;

        public EditField(String column) {
            this.column = column;
        }
    }
}
