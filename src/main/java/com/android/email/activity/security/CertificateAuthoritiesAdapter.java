/*
 * Turns a list of certificate-authority certificates into a sectioned list of header rows and
 * certificate rows kept in mCertificateHolders. setData sorts by common name and then by issuer
 * common name. It groups certificates by alias source into user-added, config-trusted and system
 * sections, each led by a header. The first two sections appear only when non-empty; the system
 * header always appears. getItemViewType picks the header holder or the inherited certificate
 * holder, and updateCertificate finds a row by equals to copy in its new validity.
 */
package com.android.email.activity.security;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mi.email.R;
import com.elrero.core.security.CertificateSource;
import com.elrero.core.security.keystore.CertificateDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CertificateAuthoritiesAdapter extends BaseCertificateAdapter {
    private List<CertificateHolder> mCertificateHolders = new ArrayList<>();
    /**
     * Both names must be non-null for compareTo. Example: two certificates with common name "CA"
     * fall back to issuer names, so issuer "A" sorts before issuer "B".
     */
    private Comparator<CertificateDetails> mHolderComparator = (o1, o2) -> {
        final int commonName = o1.getCommonName().compareTo(o2.getCommonName());
        if (commonName == 0) {
            return o1.getIssuerCommonName().compareTo(o2.getIssuerCommonName());
        }
        return commonName;
    };

    /**
     * A holder is either a header (title set, details null) or a certificate row (details set,
     * title null); mType says which.
     */
    static final class CertificateHolder {
        static final int HEADER_TYPE = 0;
        static final int CERTIFICATE_CERTIFICATE = 1;
        private final CertificateDetails mCertificateDetails;
        private final String mTitle;
        private final int mType;

        CertificateHolder(final CertificateDetails certificateDetails) {
            mCertificateDetails = certificateDetails;
            mTitle = null;
            mType = CERTIFICATE_CERTIFICATE;
        }

        CertificateHolder(final String title) {
            mCertificateDetails = null;
            mTitle = title;
            mType = HEADER_TYPE;
        }
    }

    CertificateAuthoritiesAdapter(final Context context, final OnItemSelectedListener listener) {
        super(context, listener);
    }

    @Override
    public void setData(final List<CertificateDetails> certificates) {
        mCertificateHolders.clear();
        // Positions are reassigned below, so the remembered animation positions no longer match
        // their certificates.
        mAnimatedTransition.clear();
        final Context context = mInflater.getContext();
        final List<CertificateHolder> userAddedHolders = new ArrayList<>();
        final List<CertificateHolder> configTrustedHolders = new ArrayList<>();
        final List<CertificateHolder> systemHolders = new ArrayList<>();

        // The caller's list is sorted in place, and because grouping keeps order, each section
        // comes out sorted.
        Collections.sort(certificates, mHolderComparator);

        for (final CertificateDetails certificateHolder : certificates) {
            final CertificateHolder holder = new CertificateHolder(certificateHolder);

            // Untrusted and trusted user CAs share the user-added section.
            if (CertificateSource.isAliasFromSource(certificateHolder.getAlias(), CertificateSource.USER_UNTRUSTED_CA, CertificateSource.USER_TRUSTED_CA)) {
                userAddedHolders.add(holder);
            } else if (CertificateSource.isAliasFromSource(certificateHolder.getAlias(), CertificateSource.CONFIG_TRUSTED_CA)) {
                configTrustedHolders.add(holder);
            } else {
                systemHolders.add(holder);
            }
        }

        if (!userAddedHolders.isEmpty()) {
            mCertificateHolders.add(new CertificateHolder(context.getString(R.string.user_added_ca)));
            mCertificateHolders.addAll(userAddedHolders);
        }

        if (!configTrustedHolders.isEmpty()) {
            mCertificateHolders.add(new CertificateHolder(context.getString(R.string.manager_ca_title)));
            mCertificateHolders.addAll(configTrustedHolders);
        }

        // always show system section
        mCertificateHolders.add(new CertificateHolder(context.getString(R.string.system_ca_title)));
        // Example: two user CAs, no config CAs and three system CAs give a header at 0, user rows
        // at 1–2, a header at 3 and system rows at 4–6, seven items in all.
        mCertificateHolders.addAll(systemHolders);

        notifyDataSetChanged();
    }

    @Override
    public void updateCertificate(final CertificateDetails certificateDetails) {
        final int index = index(certificateDetails);
        if (index >= 0) {
            // The stored details object is changed in place and only its validity is copied; the
            // row is then rebound through notifyItemChanged.
            mCertificateHolders.get(index).mCertificateDetails.setIsValid(certificateDetails.isValid());
            notifyItemChanged(index);
        }
    }

    /**
     * Linear scan that skips header rows (null details) and returns the first equal certificate,
     * or -1 when none matches.
     */
    private int index(final CertificateDetails certificateDetails) {
        int index = 0;
        for (final CertificateHolder certificateHolder : mCertificateHolders) {
            if (certificateHolder.mCertificateDetails != null && certificateHolder.mCertificateDetails.equals(certificateDetails)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    @Override
    public CertificateDetails get(final int position) {
        // Returns null for header positions.
        return mCertificateHolders.get(position).mCertificateDetails;
    }

    @Override
    public int getItemViewType(final int position) {
        return mCertificateHolders.get(position).mType;
    }

    @Override
    public BaseCertificateHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == CertificateHolder.HEADER_TYPE) {
            return new HeaderViewHolder(mInflater.inflate(R.layout.item_certificate_header, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return mCertificateHolders.size();
    }

    @Override
    public long getItemId(final int position) {
        // Ids are plain positions, so a row's id changes whenever setData shifts it.
        return position;
    }

    class HeaderViewHolder extends BaseCertificateHolder {
        private TextView mTextHeader;

        HeaderViewHolder(final View itemView) {
            super(itemView);
            bindUI(itemView);
        }

        void bind(final int position) {
            // Header rows read only the title; their details are null.
            mTextHeader.setText(mCertificateHolders.get(position).mTitle);
        }

        private void bindUI(final View rootView) {
            mTextHeader = rootView.findViewById(R.id.certificates_group_title);
        }
    }
}
