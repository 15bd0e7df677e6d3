/*
 * Narrows the address span the base tokenizer finds so that ';' also separates addresses. The
 * nearest ';' before the cursor moves the start past it and any spaces after it. The first ';' at
 * or after the cursor becomes the end.
 */
package com.android.emailcommon;

import android.text.util.Rfc822Tokenizer;

/** Rfc822Tokenizer that also takes ';' (as typed in Outlook) between addresses. */
public class Rfc822TokenizerEmailPlus extends Rfc822Tokenizer {
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int start = super.findTokenStart(text, cursor);
        for (int i = cursor - 1; i >= start; i--) {
            if (text.charAt(i) == ';') {
                start = i + 1;
                while (start < cursor && text.charAt(start) == ' ') start++;
                break;
            }
        }
        return start;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int end = super.findTokenEnd(text, cursor);
        for (int i = cursor; i < end; i++) {
            if (text.charAt(i) == ';') {
                return i;
            }
        }
        return end;
    }
}
