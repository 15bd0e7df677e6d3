/*
 * Parses an enveloped S/MIME message by feeding its body, through a buffered stream, to the CMS
 * enveloped-data parser.
 */
package com.elrero.core.security.smime.envelop;

import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSException;

public class SMIMEEnvelopedParser extends CMSEnvelopedDataParser {
  /**
   * A bufferSize of 0 selects BufferedInputStream's default size; any other value is passed on as
   * given.
   */
  private static InputStream getInputStream(Body body, int bufferSize) throws MessagingException {
    final InputStream in = body.getInputStream();
    return bufferSize == 0 ? new BufferedInputStream(in) : new BufferedInputStream(in, bufferSize);
  }

  public SMIMEEnvelopedParser(MimeMessage message) throws IOException, MessagingException, CMSException {
    this(message, 0);
  }

  SMIMEEnvelopedParser(MimeMessage message, int bufferSize) throws IOException, MessagingException, CMSException {
    super(getInputStream(message.getBody(), bufferSize));
  }
}
