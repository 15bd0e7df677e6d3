/*
 * Loads and renders one message for subclasses that supply loadMessage. onViewCreated calls
 * reloadMessage, which runs loadMessage off the UI thread and hands the result to showMessage on
 * the main thread, or calls onMessageNotFound when the load fails or gives nothing. showMessage
 * fills the header, the security labels, the classification marker, the body WebView and the
 * attachment rows, then calls onMessageShown. An S/MIME message that is neither verified nor
 * decrypted starts one fetch per view, and the fetch listener reloads when the server id matches.
 * onDestroyView releases the subscriptions and the listener.
 */
package com.android.email.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.email.activity.security.CertificateDetailsActivity;
import com.android.email.activity.security.classification.EmailClassificationActivity;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.AttachmentFileController;
import com.android.emailcommon.provider.AttachmentSaveController;
import com.android.emailcommon.provider.EmailContent;
import com.android.exchange.MessageFetcher;
import com.android.mi.email.R;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.classification.model.ClassificationMarker;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.logger.Logger;
import com.elrero.util.mime.MimeParser;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Shows one message: header, S/MIME state, classification, body with the quoted text, and the
 * attachments with open and save. Subclasses say where the message comes from.
 */
public abstract class MessageViewFragmentBase extends Fragment {
    private static final Logger L = Logger.create(MessageViewFragmentBase.class);

    /** The scheme part of a web link, e.g. "http://". */
    public static final Pattern WEB_URL_PROTOCOL = Pattern.compile("(?i)\\A(https?|rtsp)://");

    @Inject MessageFetcher mMessageFetcher;
    @Inject CertificateManager mCertificateManager;
    @Inject Preferences mPreferences;
    @Inject ConnectivityProvider mProvider;
    @Inject SyncWatcher mSyncWatcher;
    @Inject MimeParser mMimeParser;
    @Inject ClassificationStore mClassificationStore;
    @Inject ClassificationFinder mClassificationFinder;
    @Inject AttachmentFileController mAttachmentFileController;
    @Inject AttachmentSaveController mAttachmentSaveController;
    @Inject DCUseCase mDcUseCase;

    /**
     * Found in onCreateView; these views are valid only until onDestroyView.
     */
    AppCompatTextView mEncryptedView;
    AppCompatTextView mSignedView;
    TextView mProtectionLabel;
    LinearLayout mClassificationLabel;
    LinearLayout mClassificationLayout;
    LinearLayout mContainer;
    LinearLayout mExpandedView;
    ConstraintLayout mDetailedCollapsedView;
    private TextView mSubjectView;
    private TextView mFromView;
    private TextView mToView;
    private TextView mDateView;
    private WebView mBodyView;
    private LinearLayout mAttachmentsView;

    /**
     * Set by showMessage; null until a load succeeds, which isMessageOpen and the subclasses rely
     * on.
     */
    protected EmailContent.Message mMessage;
    /**
     * Cleared, not disposed, in onDestroyView, so later subscriptions can still be added to it.
     */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();
    /** Shows the message again once its S/MIME content is fetched and read, unless the page's view is gone by then. */
    private final MessageFetcher.MessageFetchListener mSmimeFetched = result -> {
        // Results are matched by server id, so a result for another message is ignored.
        if (mMessage != null && TextUtils.equals(mMessage.mServerId, result.getServerId())) {
            // View.post runs the reload on the UI thread.
            mBodyView.post(() -> {
                if (getView() != null) {
                    reloadMessage();
                }
            });
        }
    };
    /**
     * Stops the reload after a fetch from starting another fetch while the message is still
     * unverified; reset in onDestroyView.
     */
    private boolean mSmimeFetchStarted;

    /** Loads the message to show; runs off the UI thread. Null when it does not exist. */
    protected abstract EmailContent.Message loadMessage(Context context) throws Exception;

    /** Called on the UI thread once the message is shown. */
    protected void onMessageShown(EmailContent.Message message) {}

    /** Called on the UI thread when there is no message to show. */
    protected void onMessageNotFound() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_view_fragment, container, false);
        mEncryptedView = view.findViewById(R.id.encrypted);
        mSignedView = view.findViewById(R.id.signing_certificate_label);
        mSignedView.setOnClickListener(this::onShowCertificateClick);
        mProtectionLabel = view.findViewById(R.id.protection_label);
        mClassificationLabel = view.findViewById(R.id.classification_label);
        mClassificationLayout = view.findViewById(R.id.classification_layout);
        mClassificationLayout.setOnClickListener(this::onClassificationClick);
        mContainer = view.findViewById(R.id.container);
        mExpandedView = view.findViewById(R.id.expanded_view);
        mDetailedCollapsedView = view.findViewById(R.id.detailed_collapsed_view);
        mSubjectView = view.findViewById(R.id.subject);
        mFromView = view.findViewById(R.id.from);
        mToView = view.findViewById(R.id.to);
        mDateView = view.findViewById(R.id.date);
        mBodyView = view.findViewById(R.id.message_content);
        mAttachmentsView = view.findViewById(R.id.attachments);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view loads the message afresh.
        reloadMessage();
    }

    protected void reloadMessage() {
        // The application context is captured because loadMessage runs after this method returns.
        final Context context = requireContext().getApplicationContext();
        // Three outcomes: a message goes to showMessage, an error is logged and treated as not
        // found, and an empty result is not found.
        mDisposables.add(RxUtils.nullableMaybeFromCallable(() -> loadMessage(context))
                .compose(RxUtils.ioToMainTransformerMaybe())
                .subscribe(this::showMessage, e -> {
                    L.e(e);
                    onMessageNotFound();
                }, this::onMessageNotFound));
    }

    private void showMessage(EmailContent.Message message) {
        mMessage = message;
        mSubjectView.setText(message.mSubject);
        mFromView.setText(Address.toFriendly(Address.unpack(message.mFrom)));
        mToView.setText(Address.toFriendly(Address.unpack(message.mTo)));
        // The date shows both the day and the time of mTimeStamp.
        mDateView.setText(DateUtils.formatDateTime(getContext(), message.mTimeStamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        mEncryptedView.setVisibility(message.isEncrypted() ? View.VISIBLE : View.GONE);
        mSignedView.setVisibility(message.isSigned() ? View.VISIBLE : View.GONE);
        // Green for a valid signature and red for an invalid one, set only once the signature has
        // been checked.
        if ((message.mFlags & EmailContent.Message.FLAG_SMIME_VERIFIED) != 0) { // the signature's result
            mSignedView.setTextColor(ContextCompat.getColor(requireContext(),
                    message.isSignatureValid() ? R.color.green_valid : R.color.red_invalid));
        }
        // S/MIME not yet verified or decrypted: its MIME is fetched for the MIME parser once
        if (message.isSmime() && (message.mFlags & (EmailContent.Message.FLAG_SMIME_VERIFIED
                | EmailContent.Message.FLAG_DECRYPTED)) == 0 && !mSmimeFetchStarted) {
            mSmimeFetchStarted = true;
            // Registering before calling fetch means a result delivered during the call is not
            // missed.
            mMessageFetcher.registerListener(mSmimeFetched);
            mMessageFetcher.fetch(message.mId);
        }
        // Only a classified message is searched for a marker; with none the classification row is
        // hidden.
        ClassificationMarker marker = message.isClassified()
                ? mClassificationFinder.findMarkerInMessage(message) : null;
        mClassificationLayout.setVisibility(marker != null ? View.VISIBLE : View.GONE);
        if (marker != null) {
            mProtectionLabel.setText(marker.getTitle());
        }
        mBodyView.loadDataWithBaseURL("email://", bodyHtml(message), "text/html", "utf-8", null);
        showAttachments(message);
        onMessageShown(message);
    }

    /** The body as HTML: the HTML part or the escaped text, then the quoted reply. */
    protected static String bodyHtml(EmailContent.Message message) {
        StringBuilder html = new StringBuilder();
        html.append(!TextUtils.isEmpty(message.mHtml) ? message.mHtml : toHtml(message.mText));
        String quoted = !TextUtils.isEmpty(message.mHtmlReply) ? message.mHtmlReply
                : toHtml(message.mTextReply);
        // With no reply part both branches give "", and no blockquote is added.
        if (!quoted.isEmpty()) {
            html.append("<blockquote>").append(quoted).append("</blockquote>");
        }
        return html.toString();
    }

    private static String toHtml(String text) {
        // E.g. "a<b\nc" becomes "a&lt;b<br>c"; null becomes "".
        return text == null ? "" : Html.escapeHtml(text).replace("\n", "<br>");
    }

    private void showAttachments(EmailContent.Message message) {
        // Old rows are removed first, so a reload does not add them twice.
        mAttachmentsView.removeAllViews();
        if (message.mAttachments == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (EmailContent.Attachment attachment : message.mAttachments) {
            View row = inflater.inflate(R.layout.message_view_attachment, mAttachmentsView, false);
            ((TextView) row.findViewById(R.id.attachment_name)).setText(attachment.mFileName);
            row.findViewById(R.id.attachment_open).setOnClickListener(v -> openAttachment(attachment));
            row.findViewById(R.id.attachment_save).setOnClickListener(v -> saveAttachment(attachment));
            mAttachmentsView.addView(row);
        }
    }

    protected void openAttachment(EmailContent.Attachment attachment) {
        // The row keeps the attachment as shown; its download records the file's uri since.
        EmailContent.Attachment stored = EmailContent.Attachment.restoreAttachmentWithId(requireContext(), attachment.mId);
        // A missing row or uri starts the download and returns; nothing here opens the file when
        // that download ends, so a later tap does.
        if (stored == null || stored.mContentUri == null) {
            mAttachmentFileController.loadAttachment(attachment.mId);
            Toast.makeText(getContext(), R.string.message_view_attachment_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The uri comes from the stored row, the MIME type from the shown one; the viewer gets
            // read permission on the uri.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(stored.mContentUri), attachment.mMimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.attachment_info_no_intent, Toast.LENGTH_SHORT).show();
        }
    }

    protected void saveAttachment(EmailContent.Attachment attachment) {
        // The error toast uses the application context, since it can appear after the view is
        // gone.
        final Context context = requireContext().getApplicationContext();
        // The saver tells the user whether the file was saved.
        mDisposables.add(Completable.fromAction(() -> mAttachmentSaveController.save(
                        attachment.mId, attachment.mAccountKey, attachment.mFileName,
                        attachment.mSize, attachment.mMimeType))
                .compose(RxUtils.ioToMainTransformerCompletable())
                .subscribe(() -> { },
                        e -> Toast.makeText(context, R.string.attachment_info_unknown,
                                Toast.LENGTH_SHORT).show()));
    }

    /** Opens the details of the certificate that signed the message. */
    void onShowCertificateClick(View view) {
        // A message with no signer alias opens nothing.
        if (mMessage != null && mMessage.mSignerCertificateAlias != null) {
            CertificateDetailsActivity.start(requireActivity(), mMessage.mSignerCertificateAlias,
                    mMessage.mAccountKey);
        }
    }

    void onClassificationClick(View view) {
        if (mMessage != null) {
            EmailClassificationActivity.start(requireContext(), mMessage.mAccountKey);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing stops a pending load from showing into the destroyed views.
        mDisposables.clear();
        mMessageFetcher.unRegisterListener(mSmimeFetched);
        // Reset so that a new view may start its own S/MIME fetch.
        mSmimeFetchStarted = false;
        super.onDestroyView();
    }

    public EmailContent.Message getMessage() {
        return mMessage;
    }

    public boolean isMessageOpen() {
        return mMessage != null;
    }
}
