/*
 * Reads classification markers from e-mail subjects and a configurable header and writes them into
 * outgoing messages, leaving all marker parsing and formatting to ClassificationStore.
 * getOriginalHeader and getOriginalSubject pull raw text from a received MimeMessage and fall back
 * to an empty string. A composed message holding either original value counts as a reply. For a
 * reply, applyMarkerToMessage and createHeader combine the marker found in the original with the
 * one in the current subject; otherwise they use the current subject's marker alone, as wrapBody
 * also does.
 */
package com.elrero.classification;

import android.text.TextUtils;

import com.android.emailcommon.internet.MimeHeader;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.elrero.classification.model.ClassificationMarker;
import com.elrero.logger.Logger;

public class ClassificationFinder
{
    private static final Logger L = Logger.create(ClassificationFinder.class);

    private final ClassificationStore mClassificationStore;
    private final DbAccountsRepository mDbAccountsRepository;

    ClassificationFinder(ClassificationStore classificationStore,
            DbAccountsRepository dbAccountsRepository)
    {
        mClassificationStore = classificationStore;
        mDbAccountsRepository = dbAccountsRepository;
    }

    /**
     * Returns the first value of the configured header, or "" when no header name is configured,
     * the message lacks the header, or reading it throws MessagingException.
     */
    public String getOriginalHeader(MimeMessage message)
    {
        try
        {
            if (!TextUtils.isEmpty(mClassificationStore.getHeader()))
            {
                String[] header = message.getHeader(mClassificationStore.getHeader());

                if (header != null && header.length > 0)
                {
                    return header[0];
                }
            }
        }
        catch (MessagingException e)
        {
            L.d("Failed to find header in the message", e);
        }

        return "";
    }

    /**
     * Returns the subject, or "" when it is null or reading it throws MessagingException.
     */
    public String getOriginalSubject(MimeMessage message)
    {
        try
        {
            final String subject = message.getSubject();

            if (subject != null)
            {
                return subject;
            }
        }
        catch (MessagingException e)
        {
            L.d("Failed to find subject in the message", e);
        }

        return "";
    }

    public ClassificationMarker findOriginalMarker(EmailContent.Message msg)
    {
        // Searches both saved original values of the message, its subject and its header text.
        return mClassificationStore.findMarkerIn(msg.getOriginalSubject(), msg.getOriginalHeader());
    }

    public ClassificationMarker findMarkerInMessage(EmailContent.Message msg)
    {
        // Only the current subject is searched; passing null for the header argument keeps header
        // text out of the lookup, unlike findOriginalMarker.
        return mClassificationStore.findMarkerIn(msg.getSubject(), null);
    }

    /**
     * Appends a suffix to msg.mSubject; a reply whose original subject holds a recognizable marker
     * gets a suffix derived from both markers, and any other message one from originalMarker
     * alone. Calling this twice appends twice.
     */
    public void applyMarkerToMessage(EmailContent.Message msg, ClassificationMarker originalMarker)
    {
        if (isReply(msg))
        {
            ClassificationMarker classificationMarker =
                    mClassificationStore.findMarkerInSubject(msg.getOriginalSubject());

            // if we can't find the old marker, we have to simply paste the new one
            if (classificationMarker == null)
            {
                msg.mSubject += mClassificationStore
                        .createSubjectSuffix(originalMarker);
            }
            else
            {
                msg.mSubject += mClassificationStore
                        .createSubjectSuffixFrom(classificationMarker, originalMarker);
            }
        }
        else
        {
            msg.mSubject += mClassificationStore.createSubjectSuffix(originalMarker);
        }
    }

    /**
     * Returns null when no header name is configured, so callers have to skip adding the header in
     * that case.
     */
    public MimeHeader.Field createHeader(EmailContent.Message msg)
    {
        String header = mClassificationStore.getHeader();

        if (TextUtils.isEmpty(header))
        {
            return null;
        }

        String sender = normalize(msg.mFrom);

        // For a collaborative account the sender becomes the primary account's address, so the
        // header names the primary mailbox rather than the message's From address.
        if (mDbAccountsRepository.getAccountByIdBlocking(msg.getAccountKey()).isCollaborative())
        {
            sender = normalize(mDbAccountsRepository.getAccountByIdBlocking(mDbAccountsRepository.getPrimaryAccountIdBlocking()).getEmailAddress());
        }

        // Taken from the current subject, so the header reflects whatever marker the subject holds
        // at call time, including one appended by applyMarkerToMessage.
        ClassificationMarker originalMarker = findMarkerInMessage(msg);

        if (isReply(msg))
        {
            ClassificationMarker classificationMarker =
                    mClassificationStore.findMarkerInHeader(msg.getOriginalHeader());

            if (classificationMarker == null)
            {
                // the original message had no classification header, so build the value from the marker
                return new MimeHeader.Field(header,
                        mClassificationStore.getHeaderValue(originalMarker, sender));

            }
            else
            {
                // The original header had a marker, so the value is built from it and the subject
                // marker, and sender is not used.
                return new MimeHeader.Field(header,
                        mClassificationStore.getHeaderValueFrom(
                                classificationMarker, originalMarker));
            }
        }
        else
        {
            return new MimeHeader.Field(header,
                    mClassificationStore.getHeaderValue(originalMarker, sender));
        }
    }

    String normalize(String email)
    {
        // Extracts the plain address from the packed form; on failure the input is returned unchanged
        try
        {
            // packedToHeader turns the stored packed form into header syntax; only the first
            // parsed address is kept, so for a packed list of two addresses the second is dropped.
            Address addr = Address.parse(Address.packedToHeader(email))[0];
            email = addr.getAddress();
        }
        catch (Throwable ignored) {}
        return email;
    }

    /**
     * Returns result unchanged when the current subject has no marker; otherwise the store builds
     * the body from the marker and result.
     */
    public String wrapBody(EmailContent.Message msg, String result)
    {
        ClassificationMarker marker = findMarkerInMessage(msg);

        if (marker == null)
        {
            return result;
        }
        else
        {
            return mClassificationStore.wrapBody(marker, result);
        }
    }

    private boolean isReply(EmailContent.Message msg)
    {
        // Null and "" both count as absent, so a reply needs a non-empty original header or
        // subject.
        return !TextUtils.isEmpty(msg.getOriginalHeader()) || !TextUtils.isEmpty(msg.getOriginalSubject());
    }
}
