/*
 * Callback pair for requests to load later or earlier agenda items.
 */
package com.elrero.calendar.agenda;

interface OnLoadButtonClickListener {
    void onClickLoadNext();
    void onClickLoadPrevious();
}
