/*
 * Shows a stored message as one page of a pager. loadMessage reads the message, its body parts and
 * its attachments from the provider, and the base class displays them. Focus comes from
 * onFocusGained and onFocusLost; the message is marked read when it is shown while focused, or
 * gains focus while shown. The invitation buttons send the chosen reply through the meeting
 * response delegate, whose finish callback broadcasts it to the mail service's receiver. The print
 * item hands the body HTML to a parent fragment that implements MessagePagerCallbacks.
 */
package com.android.email.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.email.service.EmailBroadcastReceiver;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.mail.utils.InviteResponseIntention;
import com.android.mail.utils.MeetingResponseDelegate;
import com.android.mi.email.R;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * A message of the mailbox in the pager: read state, meeting invitation reply, and print from the
 * pager's menu.
 */
public class MessageViewFragment extends MessageViewFragmentBase
        implements MeetingResponseDelegate.OnCalendarResponseUpdateListener {
    private static final String ARG_MESSAGE_ID = "message_id";

    /**
     * Events for whoever calls setCallback; each call site here checks for a null callback first.
     */
    public interface MessageViewCallback {
        void onMessageNotExists();
        void onCalendarLinkClicked(long timestamp);
        void onRespondedToInvite();
        void onForward();
        void onReply();
        void onReplyAll();
        void onLoaded();
    }

    @Inject MeetingResponseDelegate mResponseDelegate;
    @Inject DMUseCase dmUseCase;
    @Inject DCUseCase dcUseCase;

    private MessageViewCallback mCallback;
    /**
     * Whether this page has focus; onMessageShown reads it so that a message loading after focus
     * arrives is still marked read.
     */
    private boolean mHasFocus;

    public static MessageViewFragment newInstance(long messageId) {
        MessageViewFragment fragment = new MessageViewFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MESSAGE_ID, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.invite_accept).setOnClickListener(
                v -> respond(InviteResponseIntention.Response.Accepted));
        view.findViewById(R.id.invite_maybe).setOnClickListener(
                v -> respond(InviteResponseIntention.Response.Tentative));
        view.findViewById(R.id.invite_decline).setOnClickListener(
                v -> respond(InviteResponseIntention.Response.Declined));
    }

    public long getMessageId() {
        // getLong gives 0 when the argument is absent.
        return requireArguments().getLong(ARG_MESSAGE_ID);
    }

    public void setCallback(MessageViewCallback callback) {
        mCallback = callback;
    }

    @Override
    protected EmailContent.Message loadMessage(Context context) {
        // Null when no message has this id, which the base class reports through
        // onMessageNotFound.
        EmailContent.Message message = EmailContent.Message.restoreMessageWithId(context, getMessageId());
        if (message != null) {
            EmailContent.Body body = EmailContent.Body.restoreBodyWithMessageId(context, message.mId);
            // Without a body row the body fields stay as the message was restored.
            if (body != null) {
                message.mHtml = body.mHtmlContent;
                message.mText = body.mTextContent;
                message.mHtmlReply = body.mHtmlReply;
                message.mTextReply = body.mTextReply;
            }
            // The array goes into an ArrayList, a list that can grow and shrink.
            message.mAttachments = new ArrayList<>(Arrays.asList(
                    EmailContent.Attachment.restoreAttachmentsWithMessageId(context, message.mId)));
        }
        return message;
    }

    @Override
    protected void onMessageShown(EmailContent.Message message) {
        View invite = requireView().findViewById(R.id.invite_buttons);
        // The invitation buttons appear only when the message has meeting info.
        invite.setVisibility(TextUtils.isEmpty(message.mMeetingInfo) ? View.GONE : View.VISIBLE);
        // Marks the message read only if this page already had focus when the load ended.
        if (mHasFocus) {
            onMarkMessageAsRead(true, false);
        }
        if (mCallback != null) {
            mCallback.onLoaded();
        }
    }

    @Override
    protected void onMessageNotFound() {
        if (mCallback != null) {
            mCallback.onMessageNotExists();
        }
    }

    public void onFocusGained() {
        mHasFocus = true;
        if (isMessageOpen()) {
            onMarkMessageAsRead(true, false);
        }
    }

    public void onFocusLost() {
        mHasFocus = false;
    }

    /**
     * Writes the read flag of the message.
     *
     * @param isRead the new read state
     * @param goBack leave the message after marking it, as "mark as unread" does
     */
    public void onMarkMessageAsRead(boolean isRead, boolean goBack) {
        EmailContent.Message message = mMessage;
        // Nothing is written when there is no message or the flag already matches, but goBack is
        // still carried out: marking an unread message unread just goes back.
        if (message == null || message.mFlagRead == isRead) {
            if (goBack) {
                requireActivity().onBackPressed();
            }
            return;
        }
        // The in-memory flag changes first, so a second call before the write ends returns early.
        message.mFlagRead = isRead;
        final Context context = requireContext().getApplicationContext();
        final ContentValues values = new ContentValues();
        values.put("flagRead", isRead);
        // The write runs on a new thread with the application context and is not waited for.
        new Thread(() -> message.update(context, values)).start();
        if (goBack) {
            requireActivity().onBackPressed();
        }
    }

    private void respond(InviteResponseIntention.Response response) {
        // The buttons are visible only when mMeetingInfo is not empty, so this reply always
        // carries meeting info.
        mResponseDelegate.respondToInvitation(mMessage.mMeetingInfo, null, null, false, response, this);
    }

    @Override
    public FragmentActivity getUi() {
        return getActivity();
    }

    /** Asks the mail service to send the reply to the invitation. */
    @Override
    public void onResponseUpdateFinish(InviteResponseIntention intention) {
        EmailContent.Message message = mMessage;
        // A mailbox that no longer exists leaves the mailbox server id extra null.
        Mailbox mailbox = Mailbox.restoreMailboxWithId(requireContext(), message.mMailboxKey);
        // setClass makes the broadcast explicit, so it goes to EmailBroadcastReceiver alone; the
        // response travels as its database constant.
        requireContext().sendBroadcast(new Intent(MeetingResponseDelegate.ACTION_SEND_MEETING_RESPONSE)
                .setClass(requireContext(), EmailBroadcastReceiver.class)
                .putExtra(MeetingResponseDelegate.EXTRA_RESPOND_KEY,
                        intention.getResponse().toEwsDbConstant())
                .putExtra(MeetingResponseDelegate.EXTRA_EVENT_SERVER_ID, message.mServerId)
                .putExtra(MeetingResponseDelegate.EXTRA_MAILBOX_SERVER_ID,
                        mailbox == null ? null : mailbox.mServerId)
                .putExtra(MeetingResponseDelegate.EXTRA_MESSAGE_MEETING_INFO, message.mMeetingInfo)
                .putExtra(MeetingResponseDelegate.EXTRA_ACCOUNT_ID, message.mAccountKey));
        if (mCallback != null) {
            mCallback.onRespondedToInvite();
        }
    }

    /**
     * A cancelled dialog sends nothing and tells no one.
     */
    @Override
    public void onCancelDialog() {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Printing needs a loaded message and a parent that implements MessagePagerCallbacks;
        // otherwise the item goes on to the default handling.
        if (item.getItemId() == R.id.print && isMessageOpen()
                && getParentFragment() instanceof MessagePagerCallbacks) {
            ((MessagePagerCallbacks) getParentFragment()).printEmailText(bodyHtml(mMessage));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
