/*
 * Reads a Settings response for out-of-office data and fills one OutOfOfficeSettings object, which
 * callers fetch after parse. parse checks the opening tag, then descends through nested elements
 * via parseOOFSettings, parseGetElement and parseOOFMessage, each looping until its own element
 * ends. A status other than SUCCESS at either of the two outer levels stops parsing with false;
 * otherwise the result is true.
 */
package com.android.exchange.adapter;

import com.android.exchange.OutOfOfficeSettings;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

public class OutOfOfficeResponseParser extends Parser {

    private static final Logger L = Logger.create(OutOfOfficeResponseParser.class);

    /**
     * Status value that counts as success; any other code makes parsing return false.
     */
    private static final int SUCCESS = 1;

    /**
     * Created empty in the constructor and filled in place by parseGetElement and parseOOFMessage.
     */
    private OutOfOfficeSettings mOutOfOfficeSettings;

    /**
     * When Settings Get or Set command is given, the server returns with settings for out-of-office.
     */
    public OutOfOfficeResponseParser(InputStream in) throws IOException {
        super(in);
        mOutOfOfficeSettings = new OutOfOfficeSettings();
    }

    public OutOfOfficeSettings getOutOfOfficeSettings() {
        return mOutOfOfficeSettings;
    }

    @Override
    public boolean parse() throws IOException {

        // Any other first tag means the stream is not this response, so an IOException is thrown.
        if (1157 != nextTag(START_DOCUMENT)) {
            throw new IOException("Incorrect start tag");
        }

        while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
            switch (tag) {
                case 1158:
                    int code = getValueInt();
                    if (SUCCESS != code) {
                        L.e("Receive setting status with code: %d", code);
                        return false;
                    }
                    break;
                // The first settings element ends parsing: its result becomes parse's result and
                // later siblings are not read.
                case 1161:
                    return parseOOFSettings();
                default:
                    skipTag();
            }
        }
        return true;
    }

    private boolean parseOOFSettings() throws IOException {
        // As at the top level, the first 1159 element ends this loop and its result is returned.
        while (nextTag(1161) != END) {
            switch (tag) {
                case 1158:
                    int code = getValueInt();
                    if (SUCCESS != code) {
                        L.e("Receive setting status with code: %d", code);
                        return false;
                    }
                    break;
                case 1159:
                    return parseGetElement();
                default:
                    skipTag();
            }
        }
        return true;

    }

    /**
     * Copies state, start time and end time as read, and stores each message element as it ends;
     * it returns true in every case.
     */
    private boolean parseGetElement() throws IOException {
        while (nextTag(1159) != END) {
            switch (tag) {
                case 1162:
                    int state = getValueInt();
                    mOutOfOfficeSettings.setState(state);
                    break;
                case 1163:
                    String startTime = getValue();
                    mOutOfOfficeSettings.setStartTime(startTime);
                    break;
                case 1164:
                    String endTime = getValue();
                    mOutOfOfficeSettings.setEndTime(endTime);
                    break;
                case 1165:
                    parseOOFMessage();
                    break;
                default:
                    skipTag();
            }
        }
        return true;
    }

    /**
     * The recipient type is set by whichever marker tag comes last, e.g. 1166 followed by 1168
     * gives 2. With no marker it stays -1, and putOofMessage receives -1.
     */
    private void parseOOFMessage() throws IOException {
        int recipientType = -1;
        OutOfOfficeSettings.OofMessage oofMessage = new OutOfOfficeSettings.OofMessage();

        while (nextTag(1165) != END) {
            switch (tag) {
                case 1166:
                    recipientType = 0;
                    break;
                case 1167:
                    recipientType = 1;
                    break;
                case 1168:
                    recipientType = 2;
                    break;
                case 1169:
                    oofMessage.setEnabled(getValueInt());
                    break;
                case 1170:
                    oofMessage.setReplyMessage(getValue());
                    break;
                case 1171:
                    oofMessage.setBodyType(getValue());
                    break;
                default:
                    skipTag();
            }
        }
        mOutOfOfficeSettings.putOofMessage(oofMessage, recipientType);
    }
}
