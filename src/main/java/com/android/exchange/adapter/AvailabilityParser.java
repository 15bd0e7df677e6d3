/*
 * Reads an Availability response from the stream into an AvailabilityResult. parse checks the root
 * element, then hands each Response to parseResponse, which hands each Recipient to
 * parseRecipient, which hands its Availability block to parseAvailability. Recipients are copied
 * into mAvailabilityResult only after the whole document is read. A recipient is kept only when
 * both its Response status and its own availability status equal SUCCESS_STATUS. The boolean from
 * parse reflects only top-level Status elements, so callers should read both it and
 * getAvailabilityResult after a single parse call.
 */
package com.android.exchange.adapter;

import com.android.exchange.provider.AvailabilityResult;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser for the Availability command response
 */
public class AvailabilityParser extends Parser {
    private static final Logger L = Logger.create(AvailabilityParser.class);
    /**
     * Success value checked at three levels: the top-level Status, each Response status and each
     * recipient's availability status.
     */
    public static final int SUCCESS_STATUS = 1;

    /**
     * Created empty in the constructor, so getAvailabilityResult never returns null, even before
     * parse or when no recipient qualifies.
     */
    private AvailabilityResult mAvailabilityResult;

    public AvailabilityParser(InputStream in) throws IOException {
        super(in);
        mAvailabilityResult = new AvailabilityResult();
    }

    /**
     * Returns the object parse fills; it stays empty until parse has finished its filtering pass.
     */
    public AvailabilityResult getAvailabilityResult() {
        return mAvailabilityResult;
    }

    @Override
    public boolean parse() throws IOException {
        // 645: ResolveRecipients
        if (nextTag(START_DOCUMENT) != 645) {
            throw new IOException(
                    "Response does not include a RECIPIENTS_RESOLVE_RECIPIENTS element.");
        }
        // Starts true and is ANDed with every top-level Status, so a single non-1 status makes
        // parse return false, while a document with no top-level Status still returns true.
        boolean ok = true;
        List<RecipientResponse> recipientResponses = new ArrayList<>();
        while (nextTag(START_DOCUMENT) != Parser.END_DOCUMENT) {
            switch (tag) {
                case 646: // Response
                    RecipientResponse recipientResponse = parseResponse();
                    recipientResponses.add(recipientResponse);
                    break;
                case 647: // Status
                    ok &= SUCCESS_STATUS == getValueInt();
                    break;
                default:
                    skipTag();
                    break;
            }
        }

        // Example: a Response with status 1 holding two recipients, one with availability status 1
        // and one with status 3, adds only the first; a Response with status 2 adds neither.
        for (RecipientResponse recipientResponse : recipientResponses) {
            if (SUCCESS_STATUS == recipientResponse.mStatus) {
                for (Recipient recipient : recipientResponse.mRecipients) {
                    // mAvailability is null when the Recipient element had no Availability child.
                    if (recipient.mAvailability != null &&
                            recipient.mAvailability.getStatus() == SUCCESS_STATUS) {
                        mAvailabilityResult.addAvailabilityData(
                                recipient.mAvailability.getAvailability(), recipient.mEmail,
                                recipient.mDisplayName);
                    }
                }
            }
        }
        return ok;
    }

    private RecipientResponse parseResponse() throws IOException {
        RecipientResponse recipientResponse = new RecipientResponse();
        // Loops until the end tag of this Response; mStatus stays 0 if no Status child appears,
        // and parse then drops the whole response.
        while (nextTag(646) != END) {
            switch (tag) {
                case 647: // Status
                    recipientResponse.mStatus = getValueInt();
                    break;
                case 649: // Recipient
                    recipientResponse.mRecipients.add(parseRecipient());
                    break;
                default:
                    skipTag();
            }
        }
        return recipientResponse;
    }

    private Recipient parseRecipient() throws IOException {
        String email = null;
        String displayName = null;
        AvailabilityResult.AvailabilityData availability = null;
        // Email and display name stay null when their elements are absent and are passed on as
        // they are.
        while (nextTag(649) != END) {
            switch (tag) {
                case 648: // Type, read and ignored
                    getValueInt();
                    break;
                case 650: // DisplayName
                    displayName = getValue();
                    break;
                case 651: // EmailAddress
                    email = getValue();
                    break;
                case 662: // Availability
                    availability = parseAvailability();
                    break;
                default:
                    break;
            }
        }
        return new Recipient(email, displayName, availability);
    }

    private AvailabilityResult.AvailabilityData parseAvailability() throws IOException {
        // Defaults to 0, which is not success, so an Availability block without a Status is
        // filtered out; availability stays null without MergedFreeBusy.
        int status = 0;
        String availability = null;
        while (nextTag(662) != END) {
            switch (tag) {
                case 647: // Status
                    status = getValueInt();
                    break;
                case 665: // MergedFreeBusy
                    availability = getValue();
                    break;
                default:
                    break;
            }
        }
        return new AvailabilityResult.AvailabilityData(status, availability);
    }

    /**
     * Keeps one Response's status and its recipients in document order until parse filters them.
     */
    private static final class RecipientResponse {
        private int mStatus;
        private List<Recipient> mRecipients = new ArrayList<>();
    }

    private static final class Recipient {
        private String mEmail;
        private String mDisplayName;
        private AvailabilityResult.AvailabilityData mAvailability;

        private Recipient(String email, String displayName,
                AvailabilityResult.AvailabilityData availability) {
            mEmail = email;
            mDisplayName = displayName;
            mAvailability = availability;
        }
    }
}
