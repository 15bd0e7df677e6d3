/*
 * Reads an Exchange ActiveSync ResolveRecipients response from a stream into nested holder
 * objects, then flattens those objects into a map from email address to certificate strings.
 * parse() checks the root tag and walks the top-level elements. Each Response goes to
 * parseResponse(), which hands each Recipient to parseRecipient(), which hands Certificates to
 * parseCertificates(). Each loop runs until its own element ends and skips tags it does not know.
 * The map is filled only inside parse(), so getCertificates() returns an empty map until parse()
 * has run.
 */
package com.android.exchange.adapter;

import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser for an EAS ResolveRecipients command response.
 *
 */
public class ResolveRecipientParser extends Parser {
    /**
     * A Status value of 1 means success; it is compared against the top-level, per-response and
     * per-certificates statuses.
     */
    private final static int SUCCESS_STATUS = 1;

    private static final Logger LOG = Logger.create(ResolveRecipientParser.class);
    /**
     * Keyed by recipient email; if two recipients share an email, the later array replaces the
     * earlier one, and a recipient with no EmailAddress is stored under a null key.
     */
    private Map<String, String[]> mCertificates = new HashMap<String, String[]>();

    public ResolveRecipientParser(InputStream is) throws IOException {
        super(is);
    }

    /**
     * Parse the response and collect the certificates of the recipients.
     * @return true if every top-level status indicates success.
     * @throws IOException
     */
    public boolean parse() throws IOException {
        // The first tag must be the ResolveRecipients root; otherwise parsing aborts with an
        // IOException before anything is collected.
        if (nextTag(START_DOCUMENT) != EasTags.RECIPIENTS_RESOLVE_RECIPIENTS) {
            throw new IOException("Response does not include a RECIPIENTS_RESOLVE_RECIPIENTS element.");
        }
        // Starts true, so a response with no top-level Status counts as success; each Status is
        // ANDed in, so statuses 1 then 5 give false, and the result stays false after that.
        boolean parseSuccess = true;
        final List<RecipientResponse> responses = new ArrayList<RecipientResponse>();
        while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
            switch (tag) {
                case EasTags.RECIPIENTS_RESPONSE:
                    responses.add(parseResponse());
                    break;
                case EasTags.RECIPIENTS_STATUS:
                    parseSuccess &= (SUCCESS_STATUS == getValueInt());
                    break;
                default:
                    skipTag();
            }
        }
        // Extract all the certificates, if any.
        for (RecipientResponse response : responses) {
            // A response whose status is not 1 is dropped whole, including any certificates its
            // recipients carry; a response with no Status keeps the default 0 and is dropped too.
            if (SUCCESS_STATUS == response.mStatus) {
                for (Recipient recipient : response.mRecipients) {
                    // Stays null when the Recipient element had no Certificates child.
                    if (recipient.mCertificates != null) {
                        if (SUCCESS_STATUS == recipient.mCertificates.mStatus) {
                            if (recipient.mCertificates.mCertificates.size() > 0) {
                                final int size = recipient.mCertificates.mCertificates.size();
                                // Copies the list into an array, keeping document order.
                                final String[] certificates = new String[size];
                                for (int i = 0; i < size; ++i) {
                                    certificates[i] = recipient.mCertificates.mCertificates.get(i);
                                }
                                mCertificates.put(recipient.mEmail, certificates);
                            }
                        }
                    }
                }
            }
        }
        // Reflects only top-level Status elements; a failed per-response or per-certificates
        // status only leaves entries out of the map.
        return parseSuccess;
    }

    /**
     * Return the extracted certificates.
     * @return the map of certificates. Can be empty.
     */
    public  Map<String, String[]>  getCertificates() {
        return mCertificates;
    }

    /**
    <Response>
     <Status/>
     <Recipient>
      <EmailAddress/>
      <Certificates>
       <Status></Status>
       <Certificate></Certificate>
      </Certificates>
     </Recipient>
    </Response>
     */
    private RecipientResponse parseResponse() throws IOException {
        final RecipientResponse recipientResponse = new RecipientResponse();
        // Loops until nextTag reports END for this Response element.
        while (nextTag(EasTags.RECIPIENTS_RESPONSE) != END) {
            switch (tag) {
                case EasTags.RECIPIENTS_RECIPIENT:
                    recipientResponse.mRecipients.add(parseRecipient());
                    break;
                case EasTags.RECIPIENTS_STATUS:
                    // If Status repeats, the last value wins.
                    recipientResponse.mStatus = getValueInt();
                    break;
                default:
                    skipTag();
            }
        }
        return recipientResponse;
    }

    private Recipient parseRecipient() throws IOException {
        final Recipient recipient = new Recipient();
        while (nextTag(EasTags.RECIPIENTS_RECIPIENT) != END) {
            switch (tag) {
                case EasTags.RECIPIENTS_EMAIL:
                    // A repeated EmailAddress overwrites the earlier one.
                    recipient.mEmail = getValue();
                    break;
                case EasTags.RECIPIENTS_CERTIFICATES:
                    recipient.mCertificates = parseCertificates();
                    break;
                default:
                    skipTag();
            }
        }
        return recipient;
    }

    private Certificates parseCertificates() throws IOException {
        final Certificates certificates = new Certificates();
        while (nextTag(EasTags.RECIPIENTS_CERTIFICATES) != END) {
            switch (tag) {
                case EasTags.RECIPIENTS_CERTIFICATE:
                    // Each Certificate's text is appended in order.
                    certificates.mCertificates.add(getValue());
                    break;
                case EasTags.RECIPIENTS_STATUS:
                    certificates.mStatus = getValueInt();
                    break;
                default:
                    // Unlike the other loops, this one logs unknown children at debug level before
                    // skipping them.
                    LOG.d("parseCertificates(), skip tag: %d", tag);
                    skipTag();
            }
        }
        return certificates;
    }

    private static final class Recipient {
        /** The email address of the recipient. */
        private String mEmail;
        /** Certificates for this recipient. */
        private Certificates mCertificates;
    }

    /**
     * mStatus defaults to 0 when no Status element appears, which parse() treats as failure.
     */
    private static final class Certificates {
        /** The status for the certificates (the list of certificates). */
        private int mStatus;
        /** The list of certificates. Can be empty safely.*/
        private List<String> mCertificates = new ArrayList<String>();
    }

    private static final class RecipientResponse {
        /** The status of the response. */
        private int mStatus;
        /** The recipients in this response. */
        private List<Recipient> mRecipients = new ArrayList<Recipient>();
    }
}
