/*
 * Keeps a list of CertificateDetails in memory for BaseCertificateAdapter, which reads rows
 * through get and getItemCount. setData replaces the list and clears mAnimatedTransition, and
 * addData appends to it. updateCertificate copies only the validity flag onto the matching entry
 * and refreshes that row.
 */
package com.android.email.activity.security;

import android.content.Context;

import com.elrero.core.security.keystore.CertificateDetails;

import java.util.ArrayList;
import java.util.List;

public class CertificatesAdapter extends BaseCertificateAdapter {

    protected final List<CertificateDetails> mCertificates = new ArrayList<>();

    public CertificatesAdapter(Context context, OnItemSelectedListener listener) {
        super(context, listener);
    }

    public CertificatesAdapter(Context context, OnItemSelectedListener listener, boolean showCheckbox) {
        super(context, listener, showCheckbox);
    }

    @Override
    public void setData(List<CertificateDetails> certificates) {
        mCertificates.clear();
        mAnimatedTransition.clear();
        addData(certificates);
    }

    public void addData(List<CertificateDetails> certificates) {
        // A null list appends nothing, but the adapter is still notified, so setData(null) leaves
        // an empty list on screen.
        if (certificates != null) {
            mCertificates.addAll(certificates);
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateCertificate(CertificateDetails certificate) {
        // Matching uses CertificateDetails equality; an unknown certificate is ignored.
        int idx = mCertificates.indexOf(certificate);
        if (idx >= 0) {
            CertificateDetails c = mCertificates.get(idx);
            c.setIsValid(certificate.isValid());

            notifyItemChanged(idx);
        }
    }

    @Override
    public CertificateDetails get(int position) {
        return mCertificates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mCertificates.size();
    }
}
