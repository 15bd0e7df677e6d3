/*
 * Builds BouncyCastle CMS signed data from S/MIME mail parts, keeping the signed content in a file
 * at the given path. The multipart constructor reads that content from the file and the signature
 * from the second body part. The single-part constructor parses the part as encapsulated CMS data
 * and writes the embedded content out to the file. Both get the part's bytes through
 * getInputStream.
 */
package com.elrero.core.security.smime.signing;

import com.android.emailcommon.internet.MimeMultipart;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.mail.Part;
import com.elrero.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedData;

public class SMIMESigned extends CMSSignedData {
    private static final Logger L = Logger.create(SMIMESigned.class);
    public static final String MULTIPART_SIGNED = "multipart/signed";

    /**
     * Refuses multipart/signed parts, whose content and signature must be split through the
     * multipart constructor.
     */
    static private InputStream getInputStream(Part bodyPart) throws MessagingException {
        if (bodyPart.isMimeType(MULTIPART_SIGNED)) {
            throw new MessagingException("attempt to create signed data object from multipart content - use MimeMultipart constructor.");
        } else {
            return bodyPart.getBody().getInputStream();
        }
    }

    public SMIMESigned(MimeMultipart _mmp, String _contentFilePath) throws MessagingException, CMSException
    {
        // Body part 1 holds the signature, while the signed content is taken from the file, read
        // with a 300 KiB buffer.
        super(new CMSProcessableFile(new File(_contentFilePath), 300*1024), getInputStream(_mmp.getBodyPart(1)));
        L.d("SMIMESigned multipart constructor");
    }

    public SMIMESigned(Part _bodyPart, String _contentFilePath) throws MessagingException, CMSException {
        super(getInputStream(_bodyPart));
        // Null when the CMS data carries no embedded content; then the file is not written and
        // only an error is logged.
        CMSProcessable signedContent = getSignedContent();

        if (signedContent != null) {
            try (OutputStream destinationStream = new BufferedOutputStream(new FileOutputStream(_contentFilePath), 300 * 1024)) {
                byte[] content = (byte[]) signedContent.getContent();
                IOUtils.write(content, destinationStream);
            } catch (IOException ex) {
                L.e("Fail write content", ex);
                // Only the IOException's message is kept in the MessagingException.
                throw new MessagingException("Fail write content: " + ex.getMessage());
            }
        } else {
            L.e("Content in signed message is empty");
        }
    }
}
