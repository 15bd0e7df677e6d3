/*
 * Loads email messages through the content resolver and marks messages that the VIP selection
 * matches, using a second id-only query. loadForConversations turns (conversation id, mailbox id)
 * pairs into one parameterised selection and passes it to load. The Rx transformer swaps thread
 * entries in a stream for the messages of those conversations, fetched through the helper from the
 * component holder.
 */
package com.android.email.provider;

import android.content.Context;
import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.SelectionBuilder;
import com.elrero.androidcommon.di.Holder;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MessageHelper {
    private Context mContext;

    public MessageHelper(Context context) {
        mContext = context;
    }

    /**
     * @param mailboxIdConversationIdPairs first projection value is conversation id
     *                                     second - is mailbox id
     * @return list of message that match the provided selection
     */
    public List<EmailContent.Message> loadForConversations(List<Pair<String, Long>> mailboxIdConversationIdPairs)  {
        // With no pairs, the selection would be only the group-by text, so an empty list is
        // returned at once.
        if (mailboxIdConversationIdPairs.isEmpty()) {
            return new ArrayList<>();
        }

        StringBuilder sb = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        // Grouping by mailbox gives one clause per mailbox. For pairs ("a",1),("b",1),("c",2) the
        // selection becomes "( mailboxKey == 1 AND conversationId IN (?,?) ) OR ( mailboxKey == 2
        // AND conversationId IN (?) ) group by _id" with args [a,b,c]. Placeholders and args are
        // added in the same loop, so they stay aligned.
        LongSparseArray<List<String>> pairsMap = convertPairs(mailboxIdConversationIdPairs);

        for (int i = 0; i < pairsMap.size(); i++) {
            long mailboxId = pairsMap.keyAt(i);
            List<String> conversationIds = pairsMap.get(mailboxId);
            if (sb.length() != 0) {
                sb.append(" OR ");
            }
            sb.append(" ( ").append("mailboxKey")
                    .append(" == ").append(mailboxId).append(" AND ")
                    .append("conversationId")
                    .append(" IN (");
            boolean firstInserted = true;
            for (String conversationId : conversationIds) {
                if (!firstInserted) {
                    sb.append(',');
                } else {
                    firstInserted = false;
                }
                sb.append('?');
                selectionArgs.add(conversationId);
            }
            sb.append(')').append(" ) "); // for matching closing parentheses
        }
        sb.append("group by ").append("_id");

        // Passing -1 as the inbox id skips the VIP lookup, so every result is marked non-VIP.
        return load(sb.toString(), selectionArgs.toArray(new String[0]), "timeStamp desc ", -1);
    }

    private static LongSparseArray<List<String>> convertPairs(List<Pair<String, Long>> mailboxIdConversationIdPairs) {
        LongSparseArray<List<String>> pairsMap = new LongSparseArray<>();
        for (Pair<String, Long> pair: mailboxIdConversationIdPairs) {
            // Repeated pairs are kept, so the same conversation id can fill more than one
            // placeholder.
            List<String> conversationIds = pairsMap.get(pair.second);
            if (conversationIds == null) {
                conversationIds = new LinkedList<>();
            }
            conversationIds.add(pair.first);
            // put is called even when the list already existed; putting the same list back changes
            // nothing.
            pairsMap.put(pair.second, conversationIds);
        }
        return pairsMap;
    }

    public Single<List<EmailContent.Message>> loadForConversationsSingle(List<Pair<String, Long>> mailboxIdConversationId) {
        // The query runs only on subscription, on whatever scheduler the subscriber uses, and
        // again for each subscription.
        return Single.fromCallable(() -> loadForConversations(mailboxIdConversationId));
    }

    /**
     * entry point for Message querying.
     * @param selection selection parameter to apply to query
     * @param selectionArgs arguments parameter to apply to query
     * @param sortOrder order in which result should be fetched
     * @param inboxId inbox id. Required to determine if message is VIP,
     *                in case if VIP status is not required pass -1
     * @return list of messages
     */
    public List<EmailContent.Message> load(String selection, String[] selectionArgs, String sortOrder, long inboxId) {
        // Any inbox id of zero or below, not just -1, skips the extra query.
        Set<Long> vipMessagesIds = inboxId > 0 ? getVipMessagesIds(inboxId) : new HashSet<>();
        List<EmailContent.Message> output = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                EmailContent.Message.LIST_PROJECTION, selection, selectionArgs, sortOrder)) {
            // A null cursor or one with no rows yields an empty list; try-with-resources closes
            // the cursor when it is not null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EmailContent.Message message = EmailContent.Message.fromListCursor(cursor);
                    // A message is flagged only when the inbox id is positive and its id is in the
                    // VIP set.
                    message.setFromVipContact(inboxId > 0 && vipMessagesIds.contains(message.getMessageId()));
                    output.add(message);
                } while (cursor.moveToNext());
            }
        }
        return output;
    }

    public Set<Long> getVipMessagesIds(long inboxId) {
        String selection = new SelectionBuilder(mContext, inboxId)
                .setMailboxId(-7L).buildSelection();
        Set<Long> output = new HashSet<>();

        Cursor cursor = mContext.getContentResolver().query(
                EmailContent.Message.CONTENT_URI,
                new String[]{"_id"},
                selection, null, null);
        // Wrapping the cursor in a resource closes it on every exit path, and a null cursor is
        // allowed here.
        try (Cursor ignored = cursor) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    output.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        }

        return output;
    }

    /**
     * The transformer flattens each emitted list into single holders and splits them by isThread.
     * Non-thread holders pass through as they arrive. Thread holders become (conversation id,
     * mailbox id) pairs and are replaced by the messages loaded for those pairs.
     */
    public static ObservableTransformer<List<EmailContent.MessageDataHolder>, EmailContent.MessageDataHolder> retrieveMessagesFromConversationsIfPossible() {
        return upstream -> upstream.flatMap(Observable::fromIterable)
                    .groupBy(EmailContent.MessageDataHolder::isThread)
                    .flatMap(group -> {
                        if (group.getKey()) { // is thread
                            // collect emits only when the thread group completes, which happens
                            // when upstream completes. Loaded messages therefore follow every
                            // pass-through message, and an upstream that never completes never
                            // yields them.
                            return group.collect(ArrayList<Pair<String, Long>>::new,
                                    (objects, messageDataHolder) -> objects.add(new Pair<>(messageDataHolder.getConversationId(), messageDataHolder.getMailboxId())))
                                    .flatMap(pairs -> Holder.get(EmailComponent.class).messageHelper().loadForConversationsSingle(pairs))
                                    .toObservable()
                                    .flatMap(Observable::fromIterable);
                        } else { // is message
                            return group;
                        }
                    });
    }
}
