/*
 * Holds a search result entry of type LOCAL or GAL that carries an account id, an email domain, a
 * position and three counts, all plain mutable fields set through the constructors or setters.
 * Equality and hashing use only the type and the domain, so two separators with different counts,
 * positions or account ids compare equal and share a hash bucket.
 */
package com.elrero.search;

import com.android.ex.chips.SearchResultItem;

public class Separator implements SearchResultItem {

    public Separator(Type type) {
        mType = type;
    }

    public Separator(String accountEmailDomain, Type type) {
        mAccountEmailDomain = accountEmailDomain;
        mType = type;
    }

    /**
     * Only this constructor sets the account id and position; the other constructors keep the
     * account id at -1 and the position at 0.
     */
    public Separator(long accountId, String accountEmailDomain, int position, Type type) {
        mAccountId = accountId;
        mAccountEmailDomain = accountEmailDomain;
        mPosition = position;
        mType = type;
    }

    public Separator() {
    }

    public enum Type {
        LOCAL, GAL
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getDisplayCount() {
        return mDisplayCount;
    }

    public void setDisplayCount(int displayCount) {
        mDisplayCount = displayCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public long getAccountId() {
        return mAccountId;
    }

    public void setAccountId(long accountId) {
        mAccountId = accountId;
    }

    public String getAccountEmailDomain() {
        return mAccountEmailDomain;
    }

    public void setAccountEmailDomain(String accountEmailDomain) {
        mAccountEmailDomain = accountEmailDomain;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Combines type then domain with the usual 17/31 scheme over the same two fields equals
        // compares, so equal separators give equal hashes.
        result = 31 * result + mType.hashCode();
        result = 31 * result + mAccountEmailDomain.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Separator)) {
            return false;
        }
        Separator that = (Separator) o;
        // Type is an enum, so == compares it exactly, while the domain is compared by string
        // content.
        return (that.mAccountEmailDomain.equals(mAccountEmailDomain) && (that.mType == mType));
    }

    private Type mType;
    private int mQuantity;
    private int mPosition;
    /**
     * Display and total counts start at -1 and stay there until their setters run; quantity starts
     * at 0.
     */
    private int mDisplayCount = -1;
    private int mTotalCount = -1;
    private long mAccountId = -1;
    private String mAccountEmailDomain = "";
}
