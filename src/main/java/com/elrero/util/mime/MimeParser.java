/*
 * Parses a MIME message, held in memory or in the file at mMimeFilePath, into an
 * EmailContent.Message: body text, HTML, snippet, quote flags and saved attachment rows. S/MIME
 * messages are first decrypted and/or signature-checked; each stage writes an intermediate file
 * that is reparsed and then deleted. A successful parse ends in the private mimeBodyParser, which
 * fills the message fields and saves each attachment as it goes. parseSmime also writes the
 * results to the message and body tables, while mimeBodyParser(Context, Message) only fills the
 * object. Classification headers are copied only when the store reports a classification.
 */
package com.elrero.util.mime;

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
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.FileUtils;
import com.elrero.androidcommon.utils.IOUtils;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.R;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.core.security.smime.SmimeCrypto;
import com.elrero.core.security.smime.signing.SignatureValidationResult;
import com.elrero.logger.Logger;
import com.elrero.util.FilePlaces;
import com.elrero.util.SensitiveStringUtils;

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
 * Holds only the two classification collaborators; the message is passed into each call, and the
 * crypto services are fetched from Holder when they are used.
 */
public class MimeParser {
  private static final Logger L = Logger.create(MimeParser.class);

  public static final String INLINE_DISPOSITION_TYPE = "inline";
  /**
   * Buffer size in bytes, used for every file stream opened here.
   */
  public static final int BUFFER_SIZE = 16384;

  private final ClassificationFinder mClassificationFinder;
  private final ClassificationStore mClassificationStore;

  public MimeParser(ClassificationStore classificationStore,
      ClassificationFinder classificationFinder) {
    mClassificationStore = classificationStore;
    mClassificationFinder = classificationFinder;
  }

  public void mimeBodyParser(Context context, EmailContent.Message msg, String body)
      throws IOException {
    // getBytes() encodes with the platform default charset before parsing.
    mimeBodyParser(context, msg, body.getBytes());
  }

  public void mimeBodyParser(Context context, EmailContent.Message msg, byte[] body)
      throws IOException {
    // A MessagingException from building the MimeMessage is wrapped in IOException, so callers
    // handle one checked exception type.
    try (InputStream in = new ByteArrayInputStream(body)) {
      mimeBodyParser(context, msg, new MimeMessage(in));
    } catch (MessagingException e) {
      L.e("Failed to parse MIME body.");
      throw new IOException(e);
    }
  }

  /**
   * Returns true only when the file holds an S/MIME message that was processed and stored. A
   * non-S/MIME file returns false and touches neither the object nor the database. A
   * MessagingException is logged and yields false without any database write, while an IOException
   * propagates.
   */
  public boolean parseSmime(Context context, EmailContent.Message message) throws IOException {
    if (TextUtils.isEmpty(message.mMimeFilePath)) {
      throw new IOException("Empty mime path.");
    }
    boolean result = false;

    try (
        InputStream inputStream =
            new BufferedInputStream(new FileInputStream(message.mMimeFilePath), BUFFER_SIZE)) {
      MimeMessage mimeMessage = new MimeMessage(inputStream);
      if (mimeMessage.isSMIMEMessage()) {
        smimeBodyParser(context, message, mimeMessage);

        // removes mime body and updates the DB
        message.removeMimeBody();

        final ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        // Null in filePathMime matches removeMimeBody above. The flags, snippet, attachment flag
        // and signer alias written here are the values set during S/MIME processing.
        values.put("filePathMime", (String) null);
        values.put("flags", message.mFlags);
        values.put("snippet", message.mSnippet);
        values.put("flagAttachment", message.isHasAttachments());
        values.put("signer_certificate", message.mSignerCertificateAlias);
        resolver.update(EmailContent.Message.CONTENT_URI, values, "_id=?",
            new String[] {
                Long.toString(message.mId)});

        // A fresh ContentValues is used because the body columns live in the Body table, which is
        // keyed by messageKey rather than _id.
        values = new ContentValues();
        values.put("textContent", message.mText);
        values.put("htmlContent", message.mHtml);
        resolver.update(EmailContent.Body.CONTENT_URI, values,
            "messageKey=?", new String[] {Long.toString(message.mId)});

        result = true;
      }
    } catch (MessagingException e) {
      L.e("Fail read mime body.", e);
    }

    return result;
  }

  /**
   * Method add parsed data in to passed message object, but doesn't update db.
   *
   * @throws IOException - if parsing failed
   */
  public boolean mimeBodyParser(Context context, EmailContent.Message message) throws IOException {
    // A null or empty path throws before any file is opened.
    if (TextUtils.isEmpty(message.mMimeFilePath)) {
      throw new IOException("Empty path for mime body.");
    }
    boolean result = false;
    try (InputStream inputStream =
        new BufferedInputStream(new FileInputStream(message.mMimeFilePath), BUFFER_SIZE)) {
      MimeMessage mimeMessage = new MimeMessage(inputStream);
      if (mimeMessage.isSMIMEMessage()) {
        smimeBodyParser(context, message, mimeMessage);
      } else {
        mimeBodyParser(context, message, mimeMessage);
      }

      // removes mime body
      message.removeMimeBody();

      // True means parsing finished, whether or not the message was S/MIME. On a
      // MessagingException, false is returned and removeMimeBody is skipped, so the MIME body
      // stays attached to the object.
      result = true;
    } catch (MessagingException e) {
      L.e("Fail read mime body.", e);
    }

    return result;
  }

  /**
   * Decryption runs before verification so that a signed message inside an encrypted envelope is
   * verified on its decrypted content. Each stage replaces sMimeMessage with the reparsed output
   * of its file.
   */
  private void smimeBodyParser(final Context context, final EmailContent.Message message,
      MimeMessage sMimeMessage) throws IOException, MessagingException {
    L.d("Process SMIME email with subject: %s", SensitiveStringUtils.hashOf(message.getSubject()));
    final long smimeStartTime = System.currentTimeMillis();

    String decryptedFile = null;
    String verifiedFile = null;

    try {
      if (sMimeMessage.isEncrypted()) {
        decryptedFile = decrypt(context, message);
        try (InputStream in =
            new BufferedInputStream(new FileInputStream(decryptedFile), BUFFER_SIZE)) {
          sMimeMessage = getDecryptedMime(sMimeMessage, decryptedFile, in);
          // Repointing the message at the decrypted file makes verifySignature, which reads
          // mMimeFilePath, work on the decrypted bytes instead of the encrypted original.
          message.setMimeFilePath(decryptedFile);
        }
      }

      if (sMimeMessage.isSigned()) {
        verifiedFile = verifySignature(context, message);
        try (InputStream in =
            new BufferedInputStream(new FileInputStream(verifiedFile), BUFFER_SIZE)) {
          sMimeMessage = getVerifiedMime(sMimeMessage, in);
        }
      }

      mimeBodyParser(context, message, sMimeMessage);
    } catch (IOException | MessagingException e) {
      L.e("No key for decryption or io error", e);
      throw e;
    } catch (Exception e) {
      L.e("Fail parse smime", e);
      throw new MessagingException("Fail parse smime", e);
    } finally {
      // Intermediate files are removed on success and on failure alike.
      if (decryptedFile != null) {
        FileUtils.delete(decryptedFile);
      }

      if (verifiedFile != null) {
        FileUtils.delete(verifiedFile);
      }
    }

    long totalSmimeTime = System.currentTimeMillis() - smimeStartTime;
    L.d("SMIME body parser time: %s", totalSmimeTime);
  }

  private MimeMessage getDecryptedMime(final MimeMessage originalMessage,
      final String decryptedFile, final InputStream decryptedStream ) throws MessagingException, IOException {

    Address from[] = originalMessage.getFrom();
    Address sender[] = originalMessage.getSender();
    boolean originalMessageHadSender = false;

    if (sender != null && sender.length > 0) {
      originalMessageHadSender = true;
    }

    MimeMessage decryptedMessage = new MimeMessage(decryptedStream);

    // Prepend the original From and Sender headers to the decrypted file
    if (decryptedMessage.isSigned() && from.length > 0)
    {
      // The file is not rewritten in place. The headers and then the original decrypted bytes go
      // into a temp file, which is copied back over decryptedFile and deleted in the finally
      // block.
      File tempFile =
          File.createTempFile("body", null, TempDirectory.getTempDirectory());
      try {
        try (
            OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile), BUFFER_SIZE);
            InputStream in = new BufferedInputStream(new FileInputStream(decryptedFile), BUFFER_SIZE)) {
          String fromString = "FROM : " + MimeUtility.fold(from[0].toHeader(), 6) + "\r\n";
          out.write(fromString.getBytes());
          if (originalMessageHadSender) {
            String senderString = "Sender : " + MimeUtility.fold(sender[0].toHeader(), 8) + "\r\n";
            out.write(senderString.getBytes());
          }

          IOUtils.copy(in, out);
          out.flush();
        }

        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(decryptedFile), BUFFER_SIZE); InputStream in = new BufferedInputStream(new FileInputStream(tempFile), BUFFER_SIZE)) {
          IOUtils.copy(in, out);
          out.flush();
        }
      } finally {
        tempFile.delete();
      }

      // The in-memory message gets the same From and Sender that were written to the file; it was
      // parsed before the rewrite and does not see the file change.
      decryptedMessage.setFrom(from[0]);
      if (originalMessageHadSender) {
        decryptedMessage.setSender(sender[0]);
      }
    }

    // Non-content headers of the outer message are copied onto the decrypted one, so its header
    // fields match the envelope.
    decryptedMessage.copyNonContentHeaders(originalMessage);
    return decryptedMessage;
  }

  private String decrypt(final Context context, final EmailContent.Message message)
      throws MessagingException {
    // FLAG_ENCRYPTED is set before any attempt, so it remains even when decryption fails.
    message.mFlags |= EmailContent.Message.FLAG_ENCRYPTED;
    CertificateManager manager = Holder.get(CommonComponent.class).certificateManager();
    SmimeCrypto smimeCrypto = Holder.get(CommonComponent.class).smimeCrypto();
    String decryptedFile = FilePlaces.newDecrypted(context, message).getAbsolutePath();
    List<CertificateDetails> cds = manager.getCertificatesWithPrivateKeys();
    // Certificates with private keys are tried in list order, and the first success returns. For
    // example, with three certificates where the second works, the third is never tried.
    if (cds != null && !cds.isEmpty()) {
      for (CertificateDetails cd : cds) {
        if (smimeCrypto.decrypt(message.mMimeFilePath, decryptedFile, cd.getAlias())) {
          message.mFlags |= EmailContent.Message.FLAG_DECRYPTED;
          return decryptedFile;
        }
      }
    }

    // With no usable certificate, the body becomes the unable_to_decrypt string before the throw.
    // parseSmime then returns false without persisting this text.
    message.mHtml = context.getString(R.string.unable_to_decrypt);
    message.mSnippet = null;
    message.mText = null;

    // None of the available certificates could decrypt the message
    throw new MessagingException("Decryption fails");
  }

  private MimeMessage getVerifiedMime(final MimeMessage originalMessage,
      final InputStream verifiedStream) throws MessagingException, IOException {
    MimeMessage verifiedMessage = new MimeMessage(verifiedStream);
    verifiedMessage.copyNonContentHeaders(originalMessage);
    return verifiedMessage;
  }

  private String verifySignature(final Context context, final EmailContent.Message message) {
    // FLAG_SIGNED and FLAG_SMIME_VERIFIED are set whatever the outcome, and FLAG_SIGNATURE_VALID
    // only when the result is valid. The signer alias is stored even for an invalid signature.
    message.mFlags |= EmailContent.Message.FLAG_SIGNED;
    SmimeCrypto smimeCrypto = Holder.get(CommonComponent.class).smimeCrypto();
    // The output file receives the signed content, which getVerifiedMime reparses.
    String outputFile = FilePlaces.newVerified(context, message).getAbsolutePath();
    SignatureValidationResult result =
        smimeCrypto.verifySignature(message.mMimeFilePath, message.mAccountKey, outputFile);
    message.mSignerCertificateAlias = result.getSignerCertificateAlias();
    if (result.isValid()) {
      message.mFlags |= EmailContent.Message.FLAG_SIGNATURE_VALID;
    }
    message.mFlags |= EmailContent.Message.FLAG_SMIME_VERIFIED;
    return outputFile;
  }

  private void mimeBodyParser(final Context context, final EmailContent.Message message,
      MimeMessage mimeMessage) throws IOException {
    try {
      ArrayList<Part> viewableParts = new ArrayList<>();
      ArrayList<Part> attachments = new ArrayList<>();
      // collectParts splits the part tree into viewable parts and attachments. parseBodyFields
      // then derives the snippet, HTML, text and reply/forward flags from the viewable parts.
      MimeUtility.collectParts(mimeMessage, viewableParts, attachments);
      ConversionUtilities.BodyFieldData data = ConversionUtilities.parseBodyFields(viewableParts);
      message.setFlags(data.isQuotedReply, data.isQuotedForward);
      message.mSnippet = data.snippet;
      message.mHtml = data.htmlContent;
      message.mText = data.textContent;
      // Attachments are saved to the database one at a time, so a failure midway leaves the rows
      // saved before it in place.
      addAttachments(context, message, attachments);

      // The original header and subject are read from the final message, which is the decrypted
      // and verified one when S/MIME stages ran.
      if (mClassificationStore.hasClassification()) {
        message.setOriginalHeader(mClassificationFinder.getOriginalHeader(mimeMessage));
        message.setOriginalSubject(mClassificationFinder.getOriginalSubject(mimeMessage));
      }
    } catch (MessagingException e) {
      throw new IOException(e);
    }
  }

  private void addAttachments(final Context context, final EmailContent.Message message,
      final List<Part> attachmentParts) throws IOException, MessagingException {
    L.d("Attachments count %d", attachmentParts.size());
    for (Part attachmentPart : attachmentParts) {
      addAttachment(context, message, attachmentPart);
    }
  }

  private void addAttachment(final Context context, final EmailContent.Message message,
      final Part attachmentPart) throws MessagingException, IOException {
    EmailContent.Attachment attachment = new EmailContent.Attachment();
    String contentType = attachmentPart.getContentType();
    // The name comes from the Content-Type name parameter, falling back to the Content-Disposition
    // filename. For example, `application/pdf; name="a.pdf"` gives a.pdf; if both are missing,
    // null reaches decodeString.
    String name = MimeUtility.getHeaderParameter(MimeUtility.unfold(contentType), "name");
    if (name == null) {
      String contentDisposition = attachmentPart.getDisposition();
      name =
          MimeUtility.getHeaderParameter(MimeUtility.unfold(contentDisposition), "filename");
    }

    long size = 0;
    String sizeParameter;
    String contentDisposition = attachmentPart.getDisposition();
    // Unlike the name lookup, the disposition is not unfolded here. For example, `attachment;
    // size=2048` gives 2048.
    if (contentDisposition != null && (sizeParameter =
        MimeUtility.getHeaderParameter(contentDisposition, "size")) != null) {
      // A missing or non-numeric size leaves 0.
      try {
        size = Long.parseLong(sizeParameter);
      } catch (NumberFormatException e) {
        L.e("Invalid attachment size parameter.");
      }
    }

    String contentId;
    // The first X-Android-Attachment-StoreData value becomes mLocation; mContentId is taken
    // separately from the part's Content-ID.
    String[] headers = attachmentPart.getHeader("X-Android-Attachment-StoreData");
    if (headers != null) {
      contentId = headers[0];
    } else {
      contentId = null;
    }

    // Decode the MIME-encoded file name
    attachment.mFileName = MimeUtility.decodeString(name);
    attachment.mMimeType = attachmentPart.getMimeType();
    attachment.mSize = size;
    attachment.mContentId = attachmentPart.getContentId();
    attachment.mContentUri = null;
    attachment.mMessageKey = message.mId;
    attachment.mLocation = contentId;
    // Every attachment is recorded with encoding "B", whatever the part's transfer encoding.
    attachment.mEncoding = "B";
    attachment.mFlags |= isInline(attachmentPart) ? EmailContent.Attachment.FLAG_INLINE : 0;
    attachment.mAccountKey = message.mAccountKey;

    L.d("Add attachment %s", attachment);
    // The attachment row is saved before its body is stored through LegacyConversions, which
    // receives the saved attachment object.
    attachment.save(context);
    LegacyConversions.saveAttachmentBody(context, attachmentPart, attachment, message.mAccountKey);
    if (message.mAttachments == null) {
      message.mAttachments = new ArrayList<>();
    }
    message.mAttachments.add(attachment);

    // Set once any attachment is added; nothing in this class resets it to false.
    message.mFlagAttachment = true;
  }

  /**
   * A part is inline only when the disposition type is "inline", compared case-insensitively, and
   * it has a file name. For example, `inline; filename="logo.png"` is inline, while a bare
   * `inline` or `attachment; filename=x` is not. A MessagingException is logged and yields false.
   */
  private boolean isInline(Part part) {
    boolean isInline = false;
    try {
      String filename = Part.getFileName(part);

      String disposition = part.getDisposition();
      String dispositionType = null;
      if (disposition != null) {
        dispositionType = MimeUtility.getHeaderParameter(disposition, null);
      }

      isInline = INLINE_DISPOSITION_TYPE.equalsIgnoreCase(dispositionType) && filename != null;
    } catch (MessagingException e) {
      L.e("Exception while checking isInline");
    }
    return isInline;
  }

}
