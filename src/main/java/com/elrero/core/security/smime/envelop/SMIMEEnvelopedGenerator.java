/*
 * Turns a MimeMessage into an S/MIME enveloped-data message. generate pairs the message's content
 * headers and body in a BodyEncryptor and passes it with the main headers to createMessage. The
 * BodyEncryptor encrypts only when write or writeRaw is called. It streams the inner headers, a
 * blank line and the body through the shared CMS generator. Recipients must be added through
 * addRecipientInfoGenerator before the body is first written, because that first open captures
 * them.
 */
package com.elrero.core.security.smime.envelop;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.android.emailcommon.internet.MimeHeader;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;
import com.elrero.androidcommon.utils.StreamUtils;
import com.elrero.core.security.smime.SMIMEGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientInfoGenerator;
import org.bouncycastle.mail.smime.SMIMEException;
import org.bouncycastle.operator.OutputEncryptor;

public class SMIMEEnvelopedGenerator extends SMIMEGenerator {
  /**
   * The name here matches the filename set in Content-Disposition below.
   */
  private static final String ENCRYPTED_CONTENT_TYPE =
      "application/x-pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"";

  private EnvelopedGenerator mEnvelopedGenerator = new EnvelopedGenerator();

  @Override
  public void writeSMIMESpecificHeaders(MimeMessage message) throws MessagingException {
    message.addHeader(
        MimeHeader.HEADER_CONTENT_TYPE, ENCRYPTED_CONTENT_TYPE);
    message.addHeader(
        MimeHeader.HEADER_CONTENT_DISPOSITION,
        "attachment; filename=\"smime.p7m\"");
    message.addHeader(
        MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING,
        "base64");
  }

  /**
   * Recipients accumulate on the one generator shared by every BodyEncryptor this instance
   * creates.
   */
  public void addRecipientInfoGenerator(RecipientInfoGenerator decryptorInputEncryptor)
      throws IllegalArgumentException {
    mEnvelopedGenerator.addRecipientInfoGenerator(decryptorInputEncryptor);
  }

  /**
   * A MessagingException is rethrown as an SMIMEException with the original as its cause.
   */
  public MimeMessage generate(MimeMessage message, OutputEncryptor oEncryptor) throws SMIMEException {
    try {
      final MimeHeader mainHeaders = message.getMimeHeaders();
      final MimeHeader contentHeaders = getContentHeaders(mainHeaders);

      BodyEncryptor bodyEncryptor =
          new BodyEncryptor(contentHeaders, message.getBody(), oEncryptor);

      return createMessage(mainHeaders, bodyEncryptor);

    } catch (MessagingException e) {
      throw new SMIMEException("exception while construction mime.", e);
    }
  }

  /**
   * Lets write, which may only throw IOException, pass along MessagingException and CMSException.
   * getCause is overridden because the IOException(String) constructor used here sets no cause.
   */
  private static class WrappingIOException extends IOException {
    private Throwable cause;

    WrappingIOException(String message, Throwable cause) {
      super(message);

      this.cause = cause;
    }

    @Override
    public Throwable getCause() {
      return cause;
    }
  }

  /**
   * Records the content type and recipient list from the first open so that regenerate can call
   * the parent open again without rebuilding them.
   */
  private class EnvelopedGenerator extends CMSEnvelopedDataStreamGenerator {
    private ASN1ObjectIdentifier dataType;
    private ASN1EncodableVector recipientInfos;


    @Override
    protected OutputStream open(ASN1ObjectIdentifier type, OutputStream dataOut, ASN1EncodableVector recipientInfos, OutputEncryptor dataEncryptor) throws IOException {
      this.dataType = type;
      this.recipientInfos = recipientInfos;
      return super.open(type, dataOut, recipientInfos, dataEncryptor);
    }

    // Reopens with the data type and recipients remembered from the first open.
    OutputStream regenerate(OutputStream dataOut, OutputEncryptor dataEncryptor) throws IOException {
      return super.open(dataType, dataOut, recipientInfos, dataEncryptor);
    }
  }

  private class BodyEncryptor implements Body {

    final private Body mContent;
    private final MimeHeader mHeaders;
    private OutputEncryptor mEncryptor;
    /**
     * The first write goes through open, which records the recipients. Later writes reuse them
     * through regenerate; every write encrypts the inner headers and the body.
     */
    private boolean mFirstTime = true;

    BodyEncryptor(MimeHeader headers, Body content, OutputEncryptor encryptor) {
      this.mEncryptor = encryptor;
      mHeaders = headers;
      mContent = content;
    }


    public void writeTo(OutputStream out) throws IOException, MessagingException {
      throw new RuntimeException("Not implemented");
    }

    /**
     * Each call produces a complete enveloped structure. Closing the encrypted stream in finally
     * ends that structure even when writing fails.
     */
    public void write(OutputStream out) throws IOException {
      OutputStream encryptedStream = null;
      try {

        if (mFirstTime) {
          encryptedStream =
              mEnvelopedGenerator.open(out, mEncryptor);
          mFirstTime = false;
        } else {
          encryptedStream = mEnvelopedGenerator.regenerate(out, mEncryptor);
        }
        mHeaders.writeTo(encryptedStream);
        // A CRLF blank line separates the inner headers from the body, as MIME requires.
        encryptedStream.write("\r\n".getBytes());
        mContent.writeTo(encryptedStream);
      } catch (MessagingException | CMSException e) {
        throw new WrappingIOException(e.toString(), e);
      } finally {
        StreamUtils.safeClose(encryptedStream);
      }
    }

    public InputStream getInputStream() throws MessagingException {
      throw new RuntimeException("Not implemented");
    }

    public void writeRaw(OutputStream out) throws IOException, MessagingException {
      // Base64.CRLF ends encoded lines with CRLF. Closing the base64 stream when the try block
      // ends flushes its final partial group.
      try (Base64OutputStream base64 = new Base64OutputStream(out, Base64.CRLF)) {
        write(base64);
      }
    }
  }
}
