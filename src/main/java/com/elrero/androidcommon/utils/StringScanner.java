package com.elrero.androidcommon.utils;

/** Reads a text piece by piece from a scan location. */
public class StringScanner {

    private final String mText;
    private int mLocation;

    public StringScanner(String text) {
        mText = text;
    }

    public void setScanLocation(int location) {
        mLocation = location;
    }

    public boolean atEnd() {
        return mLocation >= mText.length();
    }

    /**
     * Reads the characters in {@code set} from the scan location on (those not in it when
     * {@code inverted}) and returns them.
     */
    public String scanCharactersFromSet(CharacterSet set, boolean inverted) {
        int start = mLocation;
        while (!atEnd() && set.contains(mText.charAt(mLocation)) != inverted) {
            mLocation++;
        }
        return mText.substring(start, mLocation);
    }

    /**
     * Reads the characters in {@code set} until two separators in a row; the separators read
     * last are not part of the result.
     */
    public String scanCharactersFromSetTillDoubleSeparator(CharacterSet set, CharacterSet separators) {
        int start = mLocation;
        while (!atEnd() && set.contains(mText.charAt(mLocation))) {
            if (mLocation > start && separators.contains(mText.charAt(mLocation))
                    && separators.contains(mText.charAt(mLocation - 1))) {
                break;
            }
            mLocation++;
        }
        int end = mLocation;
        while (end > start && separators.contains(mText.charAt(end - 1))) {
            end--;
        }
        return mText.substring(start, end);
    }
}
