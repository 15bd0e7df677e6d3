package com.elrero.androidcommon.calendarcommon;

/** A date or duration text that could not be parsed. */
public class DateException extends Exception {

    public DateException(String message) {
        super(message);
    }
}
