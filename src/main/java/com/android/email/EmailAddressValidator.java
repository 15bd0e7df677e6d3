/*
 * Validates autocomplete text as email addresses: text counts as valid when it parses to at least
 * one address.
 */
package com.android.email;

import android.widget.AutoCompleteTextView;

import com.android.emailcommon.mail.Address;

public class EmailAddressValidator implements AutoCompleteTextView.Validator {
    @Override // android.widget.AutoCompleteTextView.Validator
    public boolean isValid(CharSequence text) {
        Address[] addresses = Address.parse(text.toString());
        return addresses.length > 0;
    }

    @Override // android.widget.AutoCompleteTextView.Validator
    public CharSequence fixText(CharSequence invalidText) {
        // Any invalid text is replaced with empty text.
        return "";
    }
}
