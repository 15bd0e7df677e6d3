package com.elrero.core.security.smime;

import com.android.emailcommon.internet.MimeBodyPart;
import com.android.emailcommon.internet.MimeHeader;
import com.android.emailcommon.internet.MimeHeader.Field;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;

import org.bouncycastle.mail.smime.SMIMEException;

/**
 * Base for S/MIME message builders. Subclasses add their own headers through
 * writeSMIMESpecificHeaders.
 */
public abstract class SMIMEGenerator {

    /**
     * Compared against lower-cased header names, so it must stay lower case.
     */
    protected static final String CONTENT_HEADER_PREFIX = "content-";
    protected static final String BASE64_ENCODING = "base64";

    public abstract void writeSMIMESpecificHeaders(MimeMessage message) throws MessagingException;

    protected SMIMEGenerator() {
    }

    /**
     * Given an unsecured MimeHeader message, creates a new MimeMessage object with the headers
     * propagated over.
     *
     * @param mainHeaders
     *            MimeHeader
     * @param originalBodyPart
     *            MimeBodyPart
     * @return MimeMessage
     * @throws SMIMEException
     *             SMIMEException
     * @throws MessagingException
     *             MessagingException
     */
    public MimeMessage createMessage(MimeHeader mainHeaders, Body originalBodyPart) throws
            SMIMEException, MessagingException {
        MimeMessage mm = new MimeMessage();
        for (Field f : mainHeaders.getHeaderFields()) {
            // The match is case-insensitive, so "Content-Type" and "CONTENT-TYPE" are both left
            // out. Only the non-content headers are copied to the new message.
            if (!f.getName().toLowerCase().startsWith(CONTENT_HEADER_PREFIX)) {
                mm.addHeader(f.getName(), f.getValue());
            }
        }

        // Called after the copy and before the body is set, so its headers follow the copied ones.
        writeSMIMESpecificHeaders(mm);

        mm.setBody(originalBodyPart);
        return mm;
    }

    /**
     * Given a MIME message returns only the MIME headers required by S/MIME for content-*.
     *
     * @param bmMessage
     *            MimeHeader
     * @return MimeHeader
     * @throws MessagingException
     *             MessagingException
     */
    protected MimeHeader getContentHeaders(final MimeHeader bmMessage) throws MessagingException {
        MimeHeader mimeHeaders = new MimeHeader();
        for (Field f : bmMessage.getHeaderFields()) {
            // The exact complement of the filter in createMessage. Together the two split a header
            // set into content-* headers and all the rest.
            if (f.getName().toLowerCase().startsWith(CONTENT_HEADER_PREFIX)) {
                mimeHeaders.addHeader(f.getName(), f.getValue());
            }
        }
        return mimeHeaders;
    }

    /**
     * We assume the original message is a MimeMessage; transform it into a body part preserving
     * headers.
     *
     * @param message
     *            message
     * @return MimeBodyPart
     * @throws SMIMEException
     *             SMIMEException
     * @throws MessagingException
     *             MessagingException
     */
    protected MimeBodyPart makeContentBodyPart(MimeMessage message) throws SMIMEException,
            MessagingException {
        // The part keeps the message body and its content-* headers, but none of the message's
        // other headers.
        return makeContentBodyPart(message.getBody(), getContentHeaders(message.getMimeHeaders()));
    }

    /**
     * Transforms a given content set into a MimeBodyPart preserving the headers.
     *
     * @param contentSet
     *            contentSet
     * @param contentHeaders
     *            contentHeaders
     * @return MimeBodyPart
     * @throws SMIMEException
     *             SMIMEException
     * @throws MessagingException
     *             MessagingException
     */
    protected MimeBodyPart makeContentBodyPart(Body contentSet, MimeHeader contentHeaders)
            throws SMIMEException, MessagingException {
        MimeBodyPart contentBodyPart = new MimeBodyPart();
        try {
            contentBodyPart.setBody(contentSet);
            for (Field f : contentHeaders.getHeaderFields()) {
                contentBodyPart.addHeader(f.getName(), f.getValue());
            }
        } catch (MessagingException ex) {
            // Header and body errors are rethrown as SMIMEException with the original as cause.
            throw new SMIMEException("exception saving message state.", ex);
        }
        return contentBodyPart;
    }

}
