/*
 * Represents an email conversation as a single list item: a message-data holder that answers
 * almost every query from the newest message it wraps, plus a message count. The static
 * projections are SQL column lists whose aggregate expressions collapse several message rows into
 * one conversation row. They compute the combined flag status, read state, attachment and flag
 * bits, latest timestamp and message count. equals compares the wrapped message and the count,
 * while isItemTheSame compares only the conversation id and message id.
 */
package com.android.emailcommon.provider;

import android.text.TextUtils;

import com.elrero.ews.base.EffectiveRights;
import com.elrero.ews.repository.model.EwsSensitivity;

import java.util.Objects;

public class Conversation implements EmailContent.MessageDataHolder {

    /**
     * CASE maps a flag status of 0 to NULL and SQL min ignores NULLs, so the result is the
     * smallest non-zero status among the rows, or NULL when all are 0; statuses 0, 2 and 1 yield
     * 1.
     */
    public static final String FLAG_STATUS_AGGREGATE =
            "min(CASE flagStatus when 0 THEN NULL ELSE flagStatus END ) ";

    /**
     * The minimum is 0 as soon as any row in the group has flagRead 0, so the aggregate is 1 only
     * when every row has 1.
     */
    public static final String FLAG_READ_AGGREGATE = "min(flagRead) ";

    /**
     * Each max(flags & bit) is either 0 or that bit, and the listed bits are distinct powers of
     * two, so their sum equals the bitwise OR of those bits across all rows; rows with flags 4 and
     * 262144 give 262148, and bits not listed are dropped.
     */
    public static final String[] LIST_PROJECTION = new String[]{
            "_id",
            "displayName",
            "timeStamp",
            "subject",
            FLAG_READ_AGGREGATE + " as flagRead",
            "flagLoaded",
            FLAG_STATUS_AGGREGATE + " as flagStatus",
            "MAX(flagAttachment) as flagAttachment",
            "max(flags & 4 )  + max(flags & 67108864 )  + max(flags & 8388608 )  + max(flags & 33554432 )  + max(flags & 4194304 )  + max(flags & 16777216 )  + max(flags & 134217728 )  + max(flags & 262144 )  + max(flags & 524288 )  + max(flags & 536870912 )  as flags",
            "mailboxKey",
            "accountKey",
            "syncServerId",
            "snippet",
            "toList",
            "priority",
            "conversationId",
            "original_header",
            "original_subject",
            "max(timeStamp) as " + ConversationSpecialColumns
                    .MAX_TIMESTAMP,
            "count(conversationId) as " + ConversationSpecialColumns
                    .COUNT_OF_MESSAGES,
            "sender",
            "is_draft",
            "effectiveRights",
            "sensitivity"
        };

    /**
     * Reduced projection that returns only the per-group message count, together with the
     * conversation id and mailbox key.
     */
    public static final String[] INBOX_CONVERSATION_MESSAGE_COUNTER_PROJECTION = new String[]{
            "conversationId",
            "mailboxKey",
            "count(conversationId) as " + ConversationSpecialColumns
                    .COUNT_OF_MESSAGES
        };

    /**
     * The message whose fields stand for the whole conversation; setLastMessage can replace it.
     */
    private EmailContent.Message mLastMessage;

    /**
     * Set only in the constructor; it drives isThread and takes part in equals and hashCode.
     */
    private int mMessagesCount;

    public Conversation(EmailContent.Message lastMessage, int messagesCount) {
        mLastMessage = lastMessage;
        mMessagesCount = messagesCount;
    }

    @Override
    public boolean isThread() {
        // A conversation with one message or fewer is not treated as a thread.
        return getMessagesCount() > 1;
    }

    public EmailContent.Message getLastMessage() {
        return mLastMessage;
    }

    @Override
    public long getTimeStamp() {
        return mLastMessage.getTimeStamp();
    }

    @Override
    public boolean isDraft() {
        return mLastMessage.isDraft();
    }

    @Override
    public void setIsDraft(boolean isDraft) {
        // The constructor stores the message reference, so setters like this one change that same
        // message object for every holder of the reference.
        mLastMessage.setIsDraft(isDraft);
    }

    @Override
    public String getOnBehalfSender() {
        // Reads the message's mSender field directly rather than going through a getter.
        return mLastMessage.mSender;
    }

    @Override
    public String getServerId() {
        return mLastMessage.getServerId();
    }

    @Override
    public long getMessageId() {
        return mLastMessage.getMessageId();
    }

    @Override
    public long getMailboxId() {
        return mLastMessage.getMailboxId();
    }

    @Override
    public long getAccountId() {
        return mLastMessage.getAccountId();
    }

    @Override
    public boolean isRead() {
        return mLastMessage.isRead();
    }

    @Override
    public String getSenders() {
        return mLastMessage.getSenders();
    }

    @Override
    public String getSubject() {
        return mLastMessage.getSubject();
    }

    @Override
    public long getDate() {
        return mLastMessage.getDate();
    }

    @Override
    public boolean isHasAttachments() {
        return mLastMessage.isHasAttachments();
    }

    @Override
    public boolean isImportant() {
        return mLastMessage.isImportant();
    }

    @Override
    public boolean isLowPriority() {
        return mLastMessage.isLowPriority();
    }

    @Override
    public boolean isHasBeenRepliedTo() {
        return mLastMessage.isHasBeenRepliedTo();
    }

    @Override
    public boolean isHasBeenForwarded() {
        return mLastMessage.isHasBeenForwarded();
    }

    @Override
    public String getConversationId() {
        return mLastMessage.getConversationId();
    }

    @Override
    public String getSnippet() {
        return mLastMessage.getSnippet();
    }

    @Override
    public int getFlagStatus() {
        return mLastMessage.getFlagStatus();
    }

    @Override
    public boolean isFlagRead() {
        return mLastMessage.isFlagRead();
    }

    @Override
    public boolean isHasInvited() {
        return mLastMessage.isHasInvited();
    }

    @Override
    public void setFromVipContact(boolean fromVipContact) {
        mLastMessage.setFromVipContact(fromVipContact);
    }

    @Override
    public boolean isFromVipContact() {
        return mLastMessage.isFromVipContact();
    }

    @Override
    public boolean isSmime() {
        return mLastMessage.isSmime();
    }

    @Override
    public boolean isSigned() {
        return mLastMessage.isSigned();
    }

    @Override
    public boolean isEncrypted() {
        return mLastMessage.isEncrypted();
    }

    @Override
    public boolean isDecrypted() {
        return mLastMessage.isDecrypted();
    }

    @Override
    public boolean isMarkedPhishing() {
        // Always false for a conversation, unlike the other flags, which come from the last
        // message.
        return false;
    }

    @Override
    public boolean isAip() {
        return mLastMessage.isAipMessage();
    }

    @Override
    public boolean isClassified() {
        return mLastMessage.isClassified();
    }

    @Override
    public boolean isConversation() {
        return true;
    }

    @Override
    public void setFlagStatus(int flagStatus) {
        mLastMessage.setFlagStatus(flagStatus);
    }

    @Override
    public void setFlagRead(boolean flagRead) {
        mLastMessage.setFlagRead(flagRead);
    }

    @Override
    public EffectiveRights effectiveRights() {
        return mLastMessage.effectiveRights();
    }

    @Override
    public EwsSensitivity getSensitivity() {
        return mLastMessage.getSensitivity();
    }

    public int getMessagesCount() {
        return mMessagesCount;
    }

    public void setLastMessage(EmailContent.Message lastMessage) {
        mLastMessage = lastMessage;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Conversation that = (Conversation) obj;

        if (mMessagesCount != that.mMessagesCount) return false;
        // Null-tolerant comparison of the wrapped message, matching the null handling in hashCode.
        return Objects.equals(mLastMessage, that.mLastMessage);
    }

    @Override
    public int hashCode() {
        int result = mLastMessage != null ? mLastMessage.hashCode() : 0;
        // Combines the same two fields that equals compares, using the usual 31 multiplier, so
        // equal conversations hash equally.
        result = 31 * result + mMessagesCount;
        return result;
    }

    @Override
    public boolean isItemTheSame(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Conversation that = (Conversation) obj;

        // Identity check that ignores the message count and the message's other contents: two
        // holders are the same item when the conversation ids match (null-equal through TextUtils)
        // and the message ids match, even if equals reports a change.
        return (TextUtils.equals(getConversationId(), that.getConversationId()))
                && (getMessageId() == that.getMessageId());
    }

    /**
     * Aliases given to aggregate columns in LIST_PROJECTION and
     * INBOX_CONVERSATION_MESSAGE_COUNTER_PROJECTION, used to read those columns back by name.
     */
    public static class ConversationSpecialColumns {
        public static final String MAX_TIMESTAMP = "maxTimeStamp";
        public static final String COUNT_OF_MESSAGES = "countOfMessages";
    }
}
