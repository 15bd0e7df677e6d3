/*
 * Maps a file name or extension to a MIME type. It tries Android's MimeTypeMap first, then a small
 * local table, then the caller's default, or builds "application/<ext>" when no default is given.
 */
package com.elrero.logger.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.elrero.logger.Logger;

import java.util.HashMap;

class MimeTypeUtils {
	private static final Logger L = Logger.create(MimeTypeUtils.class);

	/**
	 * Consulted only for extensions that MimeTypeMap does not know.
	 */
	private static final HashMap<String, String> EXTENSION_MIME_MAP = new HashMap<String, String>();

	static {
		EXTENSION_MIME_MAP.put("pngx", "image/pngx");
		EXTENSION_MIME_MAP.put("gifx", "image/gifx");
		EXTENSION_MIME_MAP.put("jpgx", "image/jpgx");
	}

	public static String getMimeTypeFromFileName(String fileName, String defaultMimeType) {
		String extension = null;
		if (TextUtils.isEmpty(fileName)) {
			L.i("File name is empty. Use default MIME type");
			if (TextUtils.isEmpty(defaultMimeType)) {
				return "application/octet-stream";
			} else {
				return defaultMimeType;
			}
		}
		final int dotPos = fileName.lastIndexOf('.');
		// Requires a dot that is neither first nor last: ".profile" and "log." yield no extension,
		// while "Report.PDF" yields "pdf".
		if ((0 < dotPos) && (dotPos < (fileName.length() - 1))) {
			extension = fileName.substring(dotPos + 1).toLowerCase();
		}
		return getMimeTypeFromExtension(extension, defaultMimeType);
	}

	public static String getMimeTypeFromFileName(String fileName) {
		return getMimeTypeFromFileName(fileName, null);
	}

	public static String getMimeTypeFromExtension(String extension, String defaultMimeType) {
		String type = null;
		if (extension == null) {
			L.i("Extension not found. Use default MIME type");
			if (TextUtils.isEmpty(defaultMimeType)) {
				return "application/octet-stream";
			} else {
				return defaultMimeType;
			}
		} else {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			// Fallback order, e.g. for "xyz" with no default: MimeTypeMap null, not in the table,
			// result "application/xyz".
			if (type == null) {
				if (EXTENSION_MIME_MAP.containsKey(extension)) {
					type = EXTENSION_MIME_MAP.get(extension);
				} else if (TextUtils.isEmpty(defaultMimeType)) {
					type = "application/" + extension;
				} else {
					type = defaultMimeType;
				}
			}
		}
		L.i(type);
		return type;
	}
}
