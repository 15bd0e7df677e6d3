/*
 * Puts a loading footer at the end of the list by appending a placeholder CertificateDetails to
 * the shared list. While mShowLoading is set, getItemViewType marks the last position as
 * VIEW_TYPE_LOADING, and onCreateViewHolder builds a FooterViewHolder for it instead of a
 * certificate row. showLoading(false) removes whatever entry is last, so the placeholder must
 * still be last when loading is switched off.
 */
package com.android.email.activity.security;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.mi.email.R;
import com.elrero.core.security.keystore.CertificateDetails;

/**
 * Extends this certificates adapter to show a spinner in the bottom of the list
 */
public class CertificatesAdapterWithProgress extends CertificatesAdapter {

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    private boolean mShowLoading;

    public CertificatesAdapterWithProgress(Context context, OnItemSelectedListener listener) {
        super(context, listener);
    }

    public CertificatesAdapterWithProgress(Context context, OnItemSelectedListener listener, boolean showCheckbox) {
        super(context, listener, showCheckbox);
    }

    public void showLoading(boolean show) {
        mShowLoading = show;
        if (show) {
            // Because we want the spinner at the bottom
            mCertificates.add(new CertificateDetails());
            // With five certificates the placeholder lands at index 5 and only that row is
            // inserted.
            notifyItemInserted(mCertificates.size() - 1);
        } else {
            // On an empty list idx is -1 and nothing is removed.
            int idx = mCertificates.size() - 1;
            if (idx < 0) {
                return;
            }

            CertificateDetails c = get(idx);
            if (c != null) {
                mCertificates.remove(idx);
                notifyItemRemoved(idx);
            }
        }
    }

    @NonNull
    @Override
    public BaseCertificateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            return FooterViewHolder.newInstance(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three certificates plus the placeholder, size is 4 and position 3 gets the loading
        // type; once mShowLoading is false every row is normal.
        return (mShowLoading && position == mCertificates.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public static class FooterViewHolder extends BaseCertificateHolder {

        private TextView mainTextView;
        private ProgressBar progress;

        public static FooterViewHolder newInstance(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_list_item_footer, parent, false);
            return new FooterViewHolder(v);
        }

        FooterViewHolder(View view) {
            super(view);
            mainTextView = view.findViewById(R.id.main_text);
            progress = view.findViewById(R.id.progress);
        }

        /**
         * The position is unused; the footer always shows the same loading text and a visible
         * spinner.
         */
        @Override
        void bind(int position) {
            mainTextView.setText(R.string.status_loading_certificates);
            progress.setVisibility(View.VISIBLE);
        }
    }
}
