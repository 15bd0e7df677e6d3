package com.android.exchange.adapter;

/** The same tag table under the name some parsers use. */
public final class EasTags extends Tags {
    private EasTags() {}
}
