/*
 * Shares one contact as vCard text. export builds the text with VCardService.compose from the id
 * at the end of the intent's data URI, offers it through a chooser as an ACTION_SEND of type
 * text/x-vcard, and finishes at once.
 */
package com.elrero.contacts.vcard;

import android.content.ContentUris;
import android.content.Intent;

import com.elrero.contacts.NotificationContactManager;
import com.elrero.contacts.R;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Shares one contact (the intent's contacts/# URI) as vCard text through the share sheet.
 */
public class ShareVCardActivity extends ExportVCardActivity {
    @Inject NotificationContactManager mNotificationManager;

    @Override
    protected void export() {
        // parseId reads the URI's last path segment as the contact id. A URI that does not end in
        // a number throws instead.
        String vcard = VCardService.compose(getContentResolver(),
                Collections.singletonList(ContentUris.parseId(getIntent().getData())));
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
                .putExtra(Intent.EXTRA_TEXT, vcard), getString(R.string.contacts_share)));
        finish();
    }
}
