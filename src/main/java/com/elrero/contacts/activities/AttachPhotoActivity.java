/*
 * Stores an image passed as this activity's data as the photo of a contact the user picks, then
 * closes. onCreate starts ContactSelectionActivity for a pick. onActivityResult reads the image,
 * looks up a raw contact of the picked contact, and replaces that raw contact's photo row.
 */
package com.elrero.contacts.activities;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Photo;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import dagger.android.AndroidInjection;

/**
 * Answers ATTACH_DATA for an image: the user picks a contact and the image becomes its photo.
 */
public class AttachPhotoActivity extends AppCompatActivity {
    private static final Logger L = Logger.create(AttachPhotoActivity.class);
    private static final int REQUEST_PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The pick starts only on first creation; after re-creation the earlier pick is still
        // pending and its result still arrives.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, null, this, ContactSelectionActivity.class),
                    REQUEST_PICK_CONTACT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled pick, a missing result or a missing image uri skips the write, and every
        // path still ends in finish.
        if (resultCode == RESULT_OK && result != null && getIntent().getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
                 Cursor c = getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                         RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(ContentUris.parseId(result.getData()))}, null)) {
                ByteArrayOutputStream photo = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // The image is read fully into memory in 8 KB chunks, and read returning -1 at the
                // end of the stream ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) photo.write(buffer, 0, n);
                if (c != null && c.moveToFirst()) {
                    String rawContactId = c.getString(0);
                    // Existing photo rows are removed first, so the raw contact ends with one
                    // photo row.
                    getContentResolver().delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                            new String[]{rawContactId, Photo.CONTENT_ITEM_TYPE});
                    ContentValues values = new ContentValues();
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                    values.put(Photo.PHOTO, photo.toByteArray());
                    getContentResolver().insert(Data.CONTENT_URI, values);
                }
            } catch (Exception e) {
                // An unreadable image or a failed write is only logged, and the activity still
                // finishes.
                L.e("Failed to attach photo", e);
            }
        }
        finish();
    }
}
