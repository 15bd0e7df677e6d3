package com.elrero.chips;

import android.content.Context;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * A recipient field of the composer: comma-separated addresses, with the app's contacts
 * suggested as one types.
 */
public class ChipsView extends AppCompatMultiAutoCompleteTextView {
    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ChipsAdapter adapter = new ChipsAdapter(context);
        adapter.setDropdownChipLayouter(new DropdownChipsLayout(LayoutInflater.from(context), context,
                context.getColor(com.elrero.core.R.color.app_primary)));
        setAdapter(adapter);
        setTokenizer(new Rfc822Tokenizer());
        setThreshold(1);
    }
}
