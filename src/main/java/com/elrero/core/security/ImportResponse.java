/*
 * Carries the result of an import, either an alias with error code 0 or a null alias with
 * IMPORT_ERROR or DUPLICATE_ERROR.
 */
package com.elrero.core.security;

public class ImportResponse {
    public static final int IMPORT_ERROR = 1;
    public static final int DUPLICATE_ERROR = 2;
    private final String mAlias;
    private final int mError;

    private ImportResponse(String alias, int error) {
        this.mAlias = alias;
        this.mError = error;
    }

    public static ImportResponse create(String alias) {
        // An error value of zero marks success.
        return new ImportResponse(alias,0);
    }

    public static ImportResponse error(int error) {
        return new ImportResponse(null,error);
    }

    public String getAlias() {
        return mAlias;
    }

    public int getError() {
        return mError;
    }
}
