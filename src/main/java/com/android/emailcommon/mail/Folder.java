package com.android.emailcommon.mail;

/** A folder on a mail server, as a Store lists it. */
public abstract class Folder {
}
