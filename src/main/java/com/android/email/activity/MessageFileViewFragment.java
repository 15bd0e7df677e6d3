/*
 * Shows a message parsed from a content uri; nothing is saved. newInstance keeps the uri in the
 * arguments, and loadMessage, which the base class runs off the UI thread, reads the whole stream
 * into memory and has the injected MIME parser fill a new Message.
 */
package com.android.email.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.emailcommon.provider.EmailContent;
import com.elrero.androidcommon.utils.IOUtils;

import java.io.InputStream;

import dagger.android.support.AndroidSupportInjection;

/** Shows a message file (.eml) opened from another app; nothing is stored. */
public class MessageFileViewFragment extends MessageViewFragmentBase {
    private static final String ARG_FILE_URI = "file_uri";

    public static MessageFileViewFragment newInstance(Uri fileUri) {
        MessageFileViewFragment fragment = new MessageFileViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FILE_URI, fileUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    protected EmailContent.Message loadMessage(Context context) throws Exception {
        Uri uri = requireArguments().getParcelable(ARG_FILE_URI);
        EmailContent.Message message = new EmailContent.Message();
        // Try-with-resources closes the stream even when parsing throws; the exception then
        // reaches the base class, which logs it and reports the message as not found.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            mMimeParser.mimeBodyParser(context, message, IOUtils.toByteArray(in));
        }
        return message;
    }
}
