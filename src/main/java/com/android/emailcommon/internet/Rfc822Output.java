/*
 * Turns a stored message into an RFC 822 MIME message and writes it out. writeTo adds Date,
 * Subject, Message-ID, address headers, a classification header and MIME-Version. It then takes
 * the body from its stored row or from fields on the message and builds the text with
 * buildBodyText. With no attachments the message carries a single text part; otherwise it carries
 * multipart/mixed with the text part first and then the attachments. Text and attachment content
 * is base64 encoded, and text is sent as UTF-8.
 */
package com.android.emailcommon.internet;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.Body;
import com.android.emailcommon.provider.EmailContent.Message;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Writes a stored message (row, body and attachments) out as an RFC 822 MIME message. */
public class Rfc822Output {

    /**
     * The plain text (index 0) and html (index 1) to send. A reply or forward carries the intro
     * and the quoted original, unless the server adds them (smart reply / smart forward).
     */
    public static String[] buildBodyText(Body body, Message message, boolean useSmartReply,
            boolean useSmartForward) {
        if (body == null) {
            // A null body gives two nulls, and textPart then builds an empty text/plain part.
            return new String[2];
        }
        String text = body.mTextContent;
        String html = body.mHtmlContent;
        // Example: a reply with useSmartReply false is quoted; with it true the server is left to
        // add the original.
        boolean quote = (message.isReply() && !useSmartReply)
                || (message.isForward() && !useSmartForward);
        if (quote) {
            String intro = body.mIntroText == null ? "" : body.mIntroText;
            if (body.mTextReply != null) {
                // Without a quoted original the text stays as it is and the intro is not added
                // either.
                text = (text == null ? "" : text) + intro + body.mTextReply;
            }
            if (body.mHtmlReply != null) {
                html = (html == null ? "" : html) + intro + body.mHtmlReply;
            }
        }
        return new String[]{text, html};
    }

    public static String[] buildBodyText(Body body, Message message, boolean useSmartReply) {
        // Smart forward is always false here, so forwards built through this overload carry the
        // quoted original.
        return buildBodyText(body, message, useSmartReply, false);
    }

    /**
     * Writes the message. Attachments null means those of the message: in memory when it has
     * some, else the stored ones. Bcc is written only when sendBcc.
     */
    public static void writeTo(Context context, Message message, OutputStream out,
            boolean useSmartReply, boolean sendBcc, List<Attachment> attachments)
            throws IOException, MessagingException {
        MimeMessage mime = new MimeMessage();
        // Uses the message timestamp, else the current time. Locale.US keeps day and month names
        // in English.
        mime.addHeader("Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(new Date(message.mTimeStamp > 0 ? message.mTimeStamp : System.currentTimeMillis())));
        if (message.mSubject != null) {
            // 9 is the length of "Subject: ". A non-ASCII subject becomes one base64 word with no
            // spaces, so fold cannot split it.
            mime.addHeader("Subject", MimeUtility.fold(MimeUtility.encodeWord(message.mSubject), 9));
        }
        // A new id is made from a random UUID and the package name when the message has none.
        mime.addHeader("Message-ID", message.mMessageId != null ? message.mMessageId
                : "<" + UUID.randomUUID() + "@" + context.getPackageName() + ">");
        addAddressHeader(mime, "From", message.mFrom);
        addAddressHeader(mime, "To", message.mTo);
        addAddressHeader(mime, "Cc", message.mCc);
        if (sendBcc) {
            addAddressHeader(mime, "Bcc", message.mBcc);
        }
        addAddressHeader(mime, "Reply-To", message.mReplyTo);
        // The classification marker of the subject, in the header the configuration names
        MimeHeader.Field marking = Holder.get(CommonComponent.class).classificationFinder()
                .createHeader(message);
        if (marking != null && !TextUtils.isEmpty(marking.getValue())) {
            mime.addHeader(marking.getName(), marking.getValue());
        }
        mime.addHeader("MIME-Version", "1.0");

        // An unsaved message, or a saved one with no body row, gets a Body built from the
        // message's own fields.
        Body body = message.isSaved() ? Body.restoreBodyWithMessageId(context, message.mId) : null;
        if (body == null) {
            body = new Body();
            body.mTextContent = message.mText;
            body.mHtmlContent = message.mHtml;
            body.mTextReply = message.mTextReply;
            body.mHtmlReply = message.mHtmlReply;
            body.mIntroText = message.mIntroText;
        }
        // useSmartReply is passed for both flags, so one switch governs both replies and forwards.
        String[] texts = buildBodyText(body, message, useSmartReply, useSmartReply);
        MimeBodyPart textPart = textPart(texts);

        if (attachments == null) {
            // An in-memory list that is not empty, or any list of an unsaved message, is used as
            // it is; a saved message with an empty list loads its stored attachments.
            attachments = !message.mAttachments.isEmpty() || !message.isSaved() ? message.mAttachments
                    : Arrays.asList(Attachment.restoreAttachmentsWithMessageId(context, message.mId));
        }
        if (attachments.isEmpty()) {
            // Without attachments the text part's headers and body move into the message itself,
            // so no multipart/mixed is added.
            copyPart(textPart, mime);
        } else {
            MimeMultipart mixed = new MimeMultipart("mixed");
            mixed.addBodyPart(textPart);
            for (Attachment attachment : attachments) {
                mixed.addBodyPart(attachmentPart(context, attachment));
            }
            // setBody also sets the message Content-Type to multipart/mixed with its boundary.
            mime.setBody(mixed);
        }
        mime.writeTo(out);
    }

    private static void addAddressHeader(MimeMessage mime, String name, String packed) {
        if (packed != null && Address.unpack(packed).length > 0) {
            // name.length() + 2 counts "Name: " already on the first line.
            mime.addHeader(name, MimeUtility.fold(Address.packedToHeader(packed), name.length() + 2));
        }
    }

    /** text/plain, text/html, or both as multipart/alternative. */
    private static MimeBodyPart textPart(String[] texts) throws MessagingException {
        // The plain part is left out only when html exists and text does not; when both are null
        // an empty plain part is made.
        MimeBodyPart plain = texts[0] == null && texts[1] != null ? null : encodedPart(
                (texts[0] == null ? "" : texts[0]).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        MimeBodyPart html = texts[1] == null ? null
                : encodedPart(texts[1].getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        // With only one kind present that part is returned alone; with both they go into
        // multipart/alternative, plain first.
        if (plain == null || html == null) {
            return plain != null ? plain : html;
        }
        MimeMultipart alternative = new MimeMultipart("alternative");
        alternative.addBodyPart(plain);
        alternative.addBodyPart(html);
        MimeBodyPart part = new MimeBodyPart();
        // setBody copies the alternative's Content-Type and boundary onto this part.
        part.setBody(alternative);
        return part;
    }

    private static MimeBodyPart encodedPart(byte[] content, String contentType) {
        MimeBodyPart part = new MimeBodyPart(new MimeUtility.EncodedBody(
                Base64.encode(content, Base64.CRLF), "base64"), contentType);
        part.addHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, "base64");
        return part;
    }

    private static void copyPart(MimeBodyPart from, MimeMessage to) {
        for (MimeHeader.Field field : from.getMimeHeaders().getHeaderFields()) {
            to.addHeader(field.getName(), field.getValue());
        }
        // The body is shared, not copied.
        to.mBody = from.getBody();
    }

    /** The content from the row's bytes, else from its content URI. */
    private static MimeBodyPart attachmentPart(Context context, Attachment attachment)
            throws IOException {
        byte[] content = attachment.mContentBytes;
        if (content == null) {
            // When the row holds no bytes, the whole content is read from its URI into memory.
            try (InputStream in = context.getContentResolver().openInputStream(
                    Uri.parse(attachment.mContentUri))) {
                content = MimeUtility.readAll(in);
            }
        }
        // A non-ASCII file name becomes an encoded word; a null name becomes empty.
        String name = MimeUtility.encodeWord(attachment.mFileName == null ? "" : attachment.mFileName);
        String mimeType = attachment.mMimeType == null ? "application/octet-stream" : attachment.mMimeType;
        // The name parameter goes on a folded second line of Content-Type.
        MimeBodyPart part = encodedPart(content, mimeType + ";\r\n name=\"" + name + "\"");
        part.addHeader(MimeHeader.HEADER_CONTENT_DISPOSITION, (attachment.isInline() ? "inline" : "attachment")
                + ";\r\n filename=\"" + name + "\";\r\n size=" + content.length);
        if (attachment.mContentId != null) {
            // The angle brackets added here are the ones getContentId strips when reading.
            part.addHeader(MimeHeader.HEADER_CONTENT_ID, "<" + attachment.mContentId + ">");
        }
        return part;
    }
}
