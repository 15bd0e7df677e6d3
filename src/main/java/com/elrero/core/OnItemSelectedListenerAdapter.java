/*
 * Base item-selection listener whose onNothingSelected does nothing, so subclasses implement only
 * onItemSelected.
 */
package com.elrero.core;

import android.widget.AdapterView;

public abstract class OnItemSelectedListenerAdapter implements AdapterView.OnItemSelectedListener {

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
