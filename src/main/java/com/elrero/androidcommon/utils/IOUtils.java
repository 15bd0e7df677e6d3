package com.elrero.androidcommon.utils;

/**
 * Stream helpers: those of commons-io, under the name the app uses.
 */
public class IOUtils extends org.apache.commons.io.IOUtils {
}
