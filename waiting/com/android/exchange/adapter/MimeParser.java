/*
 * Turns a stored MIME message into fields of an EmailContent.Message: body text, HTML, snippet,
 * reply/forward flags, attachment rows and, when a classification store is set, the original
 * header and subject. The package-level mimeBodyParser and the public parseSmime read the file at
 * mMimeFilePath. S/MIME messages go first through smimeBodyParser, which decrypts and/or verifies
 * into target files, rebuilds a MimeMessage from them and then joins the common private
 * mimeBodyParser. The S/MIME steps OR status bits into message.mFlags as they run, and the target
 * paths are passed to FileUtils.delete in a finally block. parseSmime also writes the results back
 * through the content resolver, but only for S/MIME messages.
 */
package com.android.exchange.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.email.LegacyConversions;
import com.android.emailcommon.TempDirectory;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.internet.MimeUtility;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.mail.Part;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.utility.ConversionUtilities;
import com.android.mail.utils.FilePlaces;
import com.android.mi.email.R;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.FileUtils;
import com.elrero.androidcommon.utils.IOUtils;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.core.security.smime.signing.SignatureValidationResult;
import com.elrero.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The MIME parser.
 */
public class MimeParser {

    /**
     * Compared case-insensitively with the disposition's leading value in isInline.
     */
    public static final String INLINE_DISPOSITION_TYPE = "inline";

    /**
     * Passed as the second argument of MimeUtility.fold when getDecryptedMime writes the sender
     * line.
     */
    private static final int FROM_LENGTH = 6;
    private static final Logger logger = Logger.create(MimeParser.class);
    /**
     * Buffer size for every buffered stream opened in this class.
     */
    public static final int BUFFER_SIZE = 16384;

    /**
     * Consulted by the common mimeBodyParser; the finder is used only when this store reports a
     * classification.
     */
    private final ClassificationStore mClassificationStore;
    private final ClassificationFinder mClassificationFinder;

    public MimeParser(ClassificationStore classificationStore,
                      ClassificationFinder classificationFinder) {
        this.mClassificationStore = classificationStore;
        this.mClassificationFinder = classificationFinder;
    }

    /**
     * Encodes the string with the platform default charset and parses it. A MessagingException is
     * logged and rethrown wrapped in an IOException. Unlike the file-based variant, it does not
     * call removeMimeBody.
     */
    void mimeBodyParser(Context context,
                        EmailContent.Message message,
                        String mimeBody) throws IOException {
        try (InputStream is = new ByteArrayInputStream(mimeBody.getBytes())) {
            mimeBodyParser(context, message, new MimeMessage(is));
        } catch (MessagingException e) {
            logger.e("Failed to parse MIME body.");
            throw new IOException(e);
        }
    }

    /**
     * Returns false and leaves the database alone when the file is not S/MIME. It also returns
     * false when a MessagingException is thrown, including a failed decryption. In that case
     * decrypt has already set mHtml to the error text, but nothing is written here. IOExceptions
     * propagate to the caller.
     */
    public boolean parseSmime(
            Context context,
            EmailContent.Message message) throws IOException {
        if (TextUtils.isEmpty(message.mMimeFilePath)) {
            throw new IOException("Empty mime path.");
        }
        try (InputStream is = new BufferedInputStream(
                new FileInputStream(message.mMimeFilePath), BUFFER_SIZE)) {
            MimeMessage mimeMessage = new MimeMessage(is);
            if (mimeMessage.isSMIMEMessage()) {
                smimeBodyParser(context, message, mimeMessage);
                message.removeMimeBody();
                // save to the database message with empty path to mime body file
                // and decrypted body
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                // Nulls the stored MIME path so the row no longer points at a file to parse.
                values.put("filePathMime", (String)null);
                values.put("flags", message.mFlags);
                values.put("snippet", message.mSnippet);
                values.put("signer_certificate",
                        message.mSignerCertificateAlias);
                contentResolver.update(
                        EmailContent.Message.CONTENT_URI, values,
                        "_id=?",
                        new String[]{Long.toString(message.mId)});

                // Reuses the same ContentValues for the second update, which targets the Body
                // table by messageKey rather than the Message table by _id.
                values.clear();
                values.put("textContent", message.mText);
                values.put("htmlContent", message.mHtml);
                contentResolver.update(
                        EmailContent.Body.CONTENT_URI, values,
                        "messageKey=?",
                        new String[]{Long.toString(message.mId)});
                return true;
            }
        } catch (MessagingException e) {
            logger.e("Fail read mime body.", e);
            return false;
        }
        return false;
    }

    /**
     * Dispatches on isSMIMEMessage. It calls removeMimeBody and returns true only when parsing
     * finishes without a MessagingException; on such an exception it logs and returns false.
     */
    boolean mimeBodyParser(
            Context context,
            EmailContent.Message message) throws IOException {
        if (TextUtils.isEmpty(message.mMimeFilePath)) {
            throw new IOException("Empty path for mime body.");
        }
        try (InputStream is = new BufferedInputStream(
                new FileInputStream(message.mMimeFilePath), BUFFER_SIZE)) {
            MimeMessage mimeMessage = new MimeMessage(is);
            if (mimeMessage.isSMIMEMessage()) {
                smimeBodyParser(context, message, mimeMessage);
            } else {
                mimeBodyParser(context, message, mimeMessage);
            }
            message.removeMimeBody();
            return true;
        } catch (MessagingException e) {
            logger.e("Fail read mime body.", e);
            return false;
        }
    }

    /**
     * Decryption runs before verification because the signature check reads message.mMimeFilePath.
     * That path is switched to the decrypted file before the isSigned check, so a signed payload
     * inside an encrypted envelope is verified in decrypted form. Either path stays null if its
     * step is skipped or throws early.
     */
    private void smimeBodyParser(
            Context context,
            EmailContent.Message message,
            MimeMessage smimeBodyMessage) throws IOException, MessagingException {
        logger.d("Process SMIME email with subject: %s", message.toString());
        long start = System.currentTimeMillis();
        String decryptedPath = null;
        String verifiedPath = null;
        try {
            MimeMessage parsedMimeBodyMessage = smimeBodyMessage;
            // A message that is only signed skips this block and is verified straight from the
            // original file.
            if (smimeBodyMessage.isEncrypted()) {
                decryptedPath = decrypt(context, message);
                try(InputStream is = new BufferedInputStream(
                        new FileInputStream(decryptedPath), BUFFER_SIZE)) {
                    parsedMimeBodyMessage = getDecryptedMime(smimeBodyMessage, decryptedPath, is);
                    // update mime file path
                    message.mMimeFilePath = decryptedPath;
                }
            }
            // The isSigned check uses the decrypted message when decryption ran, otherwise the
            // original.
            if (parsedMimeBodyMessage.isSigned()) {
                verifiedPath = verifySignature(context, message);
                try(InputStream is = new BufferedInputStream(
                        new FileInputStream(verifiedPath), BUFFER_SIZE)) {
                    parsedMimeBodyMessage = getVerifiedMime(parsedMimeBodyMessage, is);
                }
            }
            mimeBodyParser(context, message, parsedMimeBodyMessage);
        } catch(IOException | MessagingException e) {
            logger.e("No key for decryption or io error", e);
            throw e;
        } catch(Exception e) {
            logger.e("Fail parse smime", e);
            throw new MessagingException("Fail parse smime", e);
        } finally {
            // Runs on success and failure alike; a path is null when its step never produced a
            // file.
            FileUtils.delete(decryptedPath);
            FileUtils.delete(verifiedPath);
        }
        // Logged only on success, since any exception leaves the method before this line.
        logger.d("SMIME body parser time: %s", System.currentTimeMillis() - start);
    }

    /**
     * Parses the decrypted stream first. If that content is signed and the original had at least
     * one From address, it rewrites the decrypted file with a "FROM : " line carrying the first
     * address, folded, ahead of the old bytes. Because that file is also what verifySignature
     * reads, the rewrite goes through a temp file: copy header plus content out, then copy the
     * result back over decryptedPath. The in-memory message was parsed before the rewrite, so the
     * sender is set on it directly with setFrom.
     */
    private MimeMessage getDecryptedMime(
            MimeMessage originalMime,
            String decryptedPath,
            InputStream decryptedIs) throws MessagingException, IOException {
        Address[] from = originalMime.getFrom();
        MimeMessage mimeMessage = new MimeMessage(decryptedIs);
        // prepend the original sender's From header to the signed decrypted content
        if (mimeMessage.isSigned() && from.length > 0){
            // Deleted in the finally block, whether or not either copy succeeds.
            File tmpFile = File.createTempFile("body", null, TempDirectory.getTempDirectory());
            try {
                try (final OutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile),
                        BUFFER_SIZE);
                     final InputStream in = new BufferedInputStream(
                            new FileInputStream(decryptedPath), BUFFER_SIZE)) {
                    out.write(("FROM : " + MimeUtility.fold(from[0].toHeader(), FROM_LENGTH) + "\r\n").getBytes());
                    IOUtils.copy(in, out);
                    out.flush();
                }

                // Overwrites the decrypted file with the header-prefixed copy.
                try (final OutputStream out = new BufferedOutputStream(
                        new FileOutputStream(decryptedPath), BUFFER_SIZE);
                     final InputStream in = new BufferedInputStream(
                                new FileInputStream(tmpFile), BUFFER_SIZE)) {
                    IOUtils.copy(in, out);
                    out.flush();
                }
            } finally {
                tmpFile.delete();
            }
            mimeMessage.setFrom(from[0]);
        }
        // Applied in every case, so the result carries the original's non-content headers.
        mimeMessage.copyNonContentHeaders(originalMime);
        return mimeMessage;
    }

    /**
     * Sets bit 0x800000 before trying any key. Certificates with private keys are tried in list
     * order, and the first one for which SmimeCrypto.decrypt returns true adds bit 0x2000000 and
     * wins. With a null or empty list, or no match, the message body becomes the localized
     * unable_to_decrypt string, snippet and text are cleared, and a MessagingException is thrown.
     */
    private String decrypt(
            Context context,
            EmailContent.Message message) throws MessagingException {
        message.mFlags |= 0x800000;
        CertificateManager certificateManager =
                Holder.get(CommonComponent.class).certificateManager();
        SmimeCrypto smimeCrypto = Holder.get(CommonComponent.class).smimeCrypto();
        String decryptedTargetPath =
                FilePlaces.newDecrypted(context, message).getAbsolutePath();
        List<CertificateDetails> certificates =
                certificateManager.getCertificatesWithPrivateKeys();
        if(certificates != null && !certificates.isEmpty()) {
            for (CertificateDetails certificate : certificates) {
                if (smimeCrypto.decrypt(
                        message.mMimeFilePath,
                        decryptedTargetPath,
                        certificate.getAlias())) {
                    message.mFlags |= 0x2000000;
                    return decryptedTargetPath;
                }
            }
        }
        message.mHtml = context.getString(R.string.unable_to_decrypt);
        message.mSnippet = null;
        message.mText = null;
        throw new MessagingException("Decryption fails");
    }

    /**
     * Parses the verified output and copies the non-content headers over from the message it
     * replaces.
     */
    private MimeMessage getVerifiedMime(
            MimeMessage originalMime,
            InputStream is) throws MessagingException, IOException {
        MimeMessage mimeMessage = new MimeMessage(is);
        mimeMessage.copyNonContentHeaders(originalMime);
        return mimeMessage;
    }

    /**
     * Sets 0x400000 before verifying and 0x1000000 after, whatever the outcome. 0x8000000 is added
     * only when the result is valid. The signer alias is stored even for an invalid signature, and
     * the target path is returned either way, so the caller still parses the verified output.
     */
    private String verifySignature(
            Context context,
            EmailContent.Message message) {
        message.mFlags |= 0x400000;
        SmimeCrypto smimeCrypto = Holder.get(CommonComponent.class).smimeCrypto();
        String verifiedTargetPath = FilePlaces.newVerified(context, message).getAbsolutePath();
        SignatureValidationResult result = smimeCrypto.verifySignature(
                message.mMimeFilePath, verifiedTargetPath);
        message.mSignerCertificateAlias = result.getSignerCertificateAlias();
        if (result.isValid()) {
            message.mFlags |= 0x8000000;
        }
        message.mFlags |= 0x1000000;
        return verifiedTargetPath;
    }

    // Collect viewable parts and attachment parts separately, then fill the message
    // body fields and attachments from them.
    private void mimeBodyParser(
            Context context,
            EmailContent.Message message,
            MimeMessage mimeBodyMessage) throws IOException {
        try {
            ArrayList<Part> viewableParts = new ArrayList<>();
            ArrayList<Part> attachmentParts = new ArrayList<>();
            // Splits the tree into parts shown as body and parts stored as attachments.
            MimeUtility.collectParts(mimeBodyMessage, viewableParts, attachmentParts);

            ConversionUtilities.BodyFieldData data =
                    ConversionUtilities.parseBodyFields(viewableParts);
            // Save the data we've processed
            message.setFlags(data.isQuotedReply, data.isQuotedForward);
            message.mSnippet = data.snippet;
            message.mHtml = data.htmlContent;
            message.mText = data.textContent;

            // Attachments are saved before the classification fields are set, so a failing
            // attachment save leaves those fields unset.
            addAttachments(context, message, attachmentParts);

            if (mClassificationStore.hasClassification()){
                message.setOriginalHeader(mClassificationFinder.getOriginalHeader(mimeBodyMessage));
                message.setOriginalSubject(mClassificationFinder.getOriginalSubject(mimeBodyMessage));
            }

        } catch (MessagingException e) {
            // Surfaces MIME errors to callers as IOException.
            throw new IOException(e);
        }
    }

    /**
     * Saves each part in order; the first failure stops the loop, and parts before it stay saved.
     */
    private void addAttachments(
            Context context,
            EmailContent.Message message,
            List<Part> attachmentParts) throws IOException, MessagingException {
        logger.d("Attachments count %d", attachmentParts.size());
        for (Part attachmentPart : attachmentParts) {
            addAttachment(context, message, attachmentPart);
        }
    }

    /**
     * Builds and saves one attachment row, then its body, and appends it to message.mAttachments.
     */
    private void addAttachment(
            Context context,
            EmailContent.Message message,
            Part part) throws MessagingException, IOException {
        EmailContent.Attachment attachment = new EmailContent.Attachment();

        // Try to get the attachment filename from the name content-type parameter. If that's
        // not available, get the attachment filename from the filename content-disposition
        // parameter.
        String contentType = MimeUtility.unfoldAndDecode(part.getContentType());
        // The name content-type parameter wins; the disposition filename is read only when that
        // parameter is absent.
        String attachmentName = MimeUtility.getHeaderParameter(contentType, "name");
        if (attachmentName == null) {
            String contentDisposition = MimeUtility.unfoldAndDecode(part.getDisposition());
            attachmentName =
                    MimeUtility.getHeaderParameter(contentDisposition, "filename");
        }

        // Try to get the attachment size from the size content-disposition parameter
        String contentDisposition = part.getDisposition();

        // Stays 0 when the disposition or its size parameter is missing, or unparsable; size=abc
        // logs an error and keeps 0.
        long attachmentSize = 0;
        if (contentDisposition != null) {
            String size = MimeUtility.getHeaderParameter(contentDisposition, "size");
            if (size != null) {
                try {
                    attachmentSize = Long.parseLong(size);
                } catch (NumberFormatException e) {
                    logger.e("Invalid attachment size parameter.");
                }
            }
        }

        // Store the attachment StoreData header
        String[] storeDatas = part.getHeader("X-Android-Attachment-StoreData");
        // Only the first value of a repeated StoreData header is kept.
        String storeData = (storeDatas != null) ? storeDatas[0] : null;

        attachment.mFileName = attachmentName;
        attachment.mMimeType = part.getMimeType();
        attachment.mSize = attachmentSize;
        attachment.mContentId = part.getContentId();
        attachment.mContentUri = null;
        attachment.mMessageKey = message.mId;
        attachment.mLocation = storeData;
        attachment.mEncoding = "B";
        // Bit 1024 marks the attachment as inline when isInline holds.
        attachment.mFlags |=
                (isInline(part) ? 1024 : 0);
        attachment.mAccountKey = message.mAccountKey;
        logger.d("Add attachment %s", attachment);
        // The row is saved before LegacyConversions.saveAttachmentBody is called with it.
        attachment.save(context);

        LegacyConversions.saveAttachmentBody(context, part, attachment, message.mAccountKey);
        // Created lazily, so the list stays null for messages without attachments.
        if (message.mAttachments == null) {
            message.mAttachments = new ArrayList<>();
        }
        message.mAttachments.add(attachment);
        message.mFlagAttachment = true;
    }

    /**
     * True only when the disposition's leading value, as returned by getHeaderParameter with a
     * null name, equals "inline" ignoring case and the part has a file name. A missing
     * disposition, a missing name or a MessagingException gives false.
     */
    private boolean isInline(Part part) {
        try {
            String name = Part.getFileName(part);
            String disposition = part.getDisposition();
            String parsedDisposition = disposition != null
                    ? MimeUtility.getHeaderParameter(disposition, null) : null;
            return INLINE_DISPOSITION_TYPE.equalsIgnoreCase(parsedDisposition) && name != null;
        } catch (MessagingException e) {
            logger.e("Exception while checking isInline");
            return false;
        }
    }
}
