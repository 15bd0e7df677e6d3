/*
 * Base RecyclerView adapter for certificate lists: subclasses own the data through setData, get
 * and updateCertificate, while this class inflates and binds the default certificate row. Each row
 * shows the common name, the key-usage labels and a private-key icon. It also shows either a
 * spinning progress icon or a validity icon tinted green or red. mAnimatedTransition remembers
 * positions whose progress-to-status animation has already played, so rebinding such a position
 * shows the status at once. Taps on a row reach the OnItemSelectedListener with the
 * CertificateDetails last bound to that row.
 */
package com.android.email.activity.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.mi.email.R;
import com.elrero.core.security.keystore.CertificateDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseCertificateAdapter extends RecyclerView.Adapter<BaseCertificateAdapter.BaseCertificateHolder> {

    public abstract void updateCertificate(CertificateDetails certificateDetails);

    public abstract CertificateDetails get(int position);

    public abstract void setData(List<CertificateDetails> certificates);

    /**
     * Keyed by adapter position, not by certificate, so a subclass must clear it whenever its rows
     * change; otherwise a new item landing on an old position would skip its first animation.
     */
    protected final Set<Integer> mAnimatedTransition = new HashSet<>();
    protected final OnItemSelectedListener mListener;
    protected final LayoutInflater mInflater;
    private final boolean mShowEmailAddresses;

    /**
     * Read only inside bind, so a change reaches rows bound afterwards; visible rows keep their
     * old layout until they are rebound.
     */
    private boolean mHideStatusLayout;

    public interface OnItemSelectedListener {
        void onItemSelected(CertificateDetails certificateDetails);
    }

    public void setHideStatusLayout(boolean hideStatusLayout) {
        mHideStatusLayout = hideStatusLayout;
    }

    BaseCertificateAdapter(final Context context, final OnItemSelectedListener listener, final boolean showEmailAddresses) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mShowEmailAddresses = showEmailAddresses;
    }

    BaseCertificateAdapter(final Context context, final OnItemSelectedListener listener) {
        this(context, listener, false);
    }

    public void clearSelection() {
        // No selection state is kept here; this only forces every visible row to rebind.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BaseCertificateHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public BaseCertificateHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored and every row uses item_certificate; subclasses that need other row
        // types override this and fall back to it.
        return new ViewHolder(mInflater.inflate(R.layout.item_certificate, parent, false), mListener);
    }

    class ViewHolder extends BaseCertificateHolder {
        private final OnItemSelectedListener mListener;
        private ConstraintLayout mItemLayout;
        private ImageView mCert;
        private ImageView mImageProgress;
        private ImageView mImageKey;
        private ImageView mImageStatus;
        private LinearLayout mLayoutStatus;

        private TextView mTextSubject;
        private TextView mTextKeyUsage;
        /**
         * Set on every bind, so a recycled holder reports the certificate it currently shows, not
         * the one it was created for.
         */
        private CertificateDetails mCertificateDetails;
        private ColorStateList mColorValid;
        private ColorStateList mColorInvalid;

        ViewHolder(final View itemView, final OnItemSelectedListener listener) {
            super(itemView);
            mListener = listener;
            // Views must be looked up first because the constructor starts the progress drawable
            // right after.
            bindUI(itemView);
            // starts the progress icon animation shown until the certificate is validated
            final Drawable progressDrawable = mImageProgress.getDrawable();
            if (progressDrawable instanceof Animatable) {
                ((Animatable) progressDrawable).start();
            }
        }

        private void bindUI(final View rootView) {
            mItemLayout = rootView.findViewById(R.id.item_layout);
            mLayoutStatus = rootView.findViewById(R.id.layout_status);
            mCert = rootView.findViewById(R.id.cert);
            mTextSubject = rootView.findViewById(R.id.text_subject);
            mTextKeyUsage = rootView.findViewById(R.id.text_key_usage);
            mImageProgress = rootView.findViewById(R.id.image_progress);
            mImageStatus = rootView.findViewById(R.id.image_status);
            mImageKey = rootView.findViewById(R.id.image_key);

            mItemLayout.setOnClickListener(v -> onClick());

            mColorValid = ContextCompat.getColorStateList(rootView.getContext(), R.color.green_valid);
            mColorInvalid = ContextCompat.getColorStateList(rootView.getContext(), R.color.red_invalid);
        }

        @Override
        void bind(final int position) {
            // Only certificate rows use this holder, so get(position) must return non-null details
            // here.
            mCertificateDetails = get(position);

            mTextSubject.setText(mCertificateDetails.getCommonName());

            final List<Integer> keyUsage = mCertificateDetails.getKeyUsage();
            if (keyUsage != null && keyUsage.size() > 0) {
                final List<String> keys = new ArrayList<>();
                for (final Integer key : keyUsage) {
                    // Each key-usage entry is a string resource id: two ids produce their two
                    // strings joined as "first, second".
                    keys.add(itemView.getContext().getString(key));
                }
                mTextKeyUsage.setText(TextUtils.join(", ", keys));
                mTextKeyUsage.setVisibility(View.VISIBLE);
            } else {
                mTextKeyUsage.setVisibility(View.GONE);
            }

            if (mCertificateDetails.isValidated()) {
                // The first validated bind of a position sees contains() false, so animate is
                // true; recording the position then makes every later bind swap icons instantly.
                showValidity(mCertificateDetails.isValid(), !mAnimatedTransition.contains(position));
                mAnimatedTransition.add(position);
            } else {
                // Clearing the listener before cancelling keeps an earlier shrink animation's
                // onAnimationEnd from hiding the progress icon on this reused holder. The scale is
                // reset to 1 because that animation may have left it at 0.
                mImageProgress.animate().setListener(null).cancel();
                mImageProgress.setScaleX(1);
                mImageProgress.setScaleY(1);
                mImageProgress.setVisibility(View.VISIBLE);
                mImageStatus.setVisibility(View.GONE);
            }
            mImageKey.setVisibility(mCertificateDetails.hasPrivateKey() ? View.VISIBLE : View.GONE);
            // The plain certificate icon and the status layout are mutually exclusive: exactly one
            // is visible.
            mCert.setVisibility(mHideStatusLayout ? View.VISIBLE : View.GONE);
            mLayoutStatus.setVisibility(mHideStatusLayout ? View.GONE : View.VISIBLE);
        }

        private void showValidity(final boolean valid, final boolean animate) {
            // The tint is applied first so the status icon already has the right colour when it
            // scales in.
            mImageStatus.setImageTintList(valid ? mColorValid : mColorInvalid);

            if (animate) {
                // Two stages: the progress icon shrinks to 0, then on its end the status icon
                // starts at scale 0 and grows to 1.
                mImageProgress.animate()
                        .scaleY(0)
                        .scaleX(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                mImageProgress.setVisibility(View.GONE);
                                mImageStatus.setScaleX(0);
                                mImageStatus.setScaleY(0);
                                mImageStatus.setVisibility(View.VISIBLE);
                                mImageStatus.animate()
                                        .scaleX(1)
                                        .scaleY(1)
                                        .start();
                            }
                        })
                        .start();
            } else {
                mImageProgress.setVisibility(View.GONE);
                mImageStatus.setVisibility(View.VISIBLE);
            }
        }

        void onClick() {
            // mCertificateDetails is only set in bind, so a click reaches the listener with the
            // most recently bound certificate.
            mListener.onItemSelected(mCertificateDetails);
        }
    }

    /**
     * Common holder type whose bind(position) lets onBindViewHolder drive any row kind a subclass
     * adds, such as headers.
     */
    public static abstract class BaseCertificateHolder extends RecyclerView.ViewHolder {

        BaseCertificateHolder(final View itemView) {
            super(itemView);
        }

        abstract void bind(int position);
    }
}
