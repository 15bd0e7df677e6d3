package com.elrero.androidcommon.utils;

/** A set of characters that text is scanned or filtered by. */
public interface CharacterSet {

    boolean contains(char c);

    /** The characters given, listed. */
    class ArrayCharSet implements CharacterSet {
        private final String mChars;

        public ArrayCharSet(char... chars) {
            mChars = new String(chars);
        }

        @Override
        public boolean contains(char c) {
            return mChars.indexOf(c) >= 0;
        }
    }
}
