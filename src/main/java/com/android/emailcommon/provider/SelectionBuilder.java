/*
 * Builds a SQL selection string and its matching positional arguments for querying the messages of
 * one account and mailbox, either as a flat message list or grouped into conversations. Callers
 * set options through chained setters and then call buildSelection and buildArguments. Both
 * methods read the same fields, and the argument order from buildArguments must match the ?
 * placeholders that buildSelection emits. The constructor fills the repositories and preferences
 * through injection. buildSelection then queries them, along with Account and Mailbox, while it
 * assembles the string.
 */
package com.android.emailcommon.provider;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.StringUtils;
import com.elrero.ews.repository.model.EwsSensitivity;

import dagger.Component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class SelectionBuilder {
    /**
     * Injected fields are package-private so SelectionBuilder_MembersInjector can assign them;
     * they stay null until the inject call in the constructor runs.
     */
    @Inject
    Preferences mPreferences;
    @Inject
    DbMailboxesRepository mMailboxRepository;
    @Inject
    DbAccountsRepository mAccountsRepository;
    private long mAccountId;
    /**
     * The values -2 through -10 each select a special branch in buildSelection; any other value is
     * used directly as a mailboxKey.
     */
    private long mMailboxId;
    private boolean mIsSearch;
    private boolean mIsServerSearch;
    private boolean mIsOnlyMessages;
    private boolean mIsCountMessagesForConversations;
    private String mConversationId;
    private boolean mIsUnreadOnly;
    private boolean mRemoveDeleted;
    /**
     * Message ids ORed into category selections and into unread or flagged conversation results,
     * so these messages match even when the filter alone would exclude them.
     */
    private final List<Long> mForcedToLoadIds = new ArrayList<>();
    /**
     * Sender addresses for the -7 branch; each one yields two LIKE placeholders in buildSelection
     * and is added twice in buildArguments.
     */
    private final List<String> mPreparedVipEmails = new ArrayList<>();
    private Context mContext;
    private String mSearchQuery;

    @ActivityScope
    @Component(dependencies = CommonComponent.class)
    public interface BinderComponent {
        void inject(SelectionBuilder selectionBuilder);
    }

    public SelectionBuilder(Context context, long accountId) {
        mContext = context;
        mAccountId = accountId;
        // Injection runs inside the constructor, so the fields are set before any setter or build
        // call; Holder must already hold a CommonComponent.
        DaggerSelectionBuilder_BinderComponent.builder()
                .commonComponent(Holder.get(CommonComponent.class))
                .build()
                .inject(this);
    }

    /**
     * Replaces the whole list; a null collection just clears it.
     */
    public SelectionBuilder setForcedToLoadIds(Collection<Long> ids) {
        mForcedToLoadIds.clear();
        if (ids != null) {
            mForcedToLoadIds.addAll(ids);
        }
        return this;
    }

    public SelectionBuilder setServerSearch(boolean isServerSearch) {
        mIsServerSearch = isServerSearch;
        return this;
    }

    /**
     * A null or empty query turns search off; the raw query is kept for buildArguments, which
     * trims it and wraps it in % wildcards.
     */
    public SelectionBuilder setSearchQuery(String searchQuery) {
        mIsSearch = !TextUtils.isEmpty(searchQuery);
        mSearchQuery = searchQuery;
        return this;
    }

    public SelectionBuilder setIsUnreadOnly(boolean isUnreadOnly) {
        mIsUnreadOnly = isUnreadOnly;
        return this;
    }

    public SelectionBuilder setMailboxId(long mailboxId) {
        mMailboxId = mailboxId;
        return this;
    }

    public SelectionBuilder setRemoveDeleted(boolean removeDeleted) {
        mRemoveDeleted = removeDeleted;
        return this;
    }

    public SelectionBuilder setIsCountMessagesForConversations(boolean isCountMessagesForConversations) {
        mIsCountMessagesForConversations = isCountMessagesForConversations;
        return this;
    }

    public SelectionBuilder setIsOnlyMessages(boolean isOnlyMessages) {
        mIsOnlyMessages = isOnlyMessages;
        return this;
    }

    public SelectionBuilder setConversationId(String conversationId) {
        mConversationId = conversationId;
        return this;
    }

    /**
     * Unlike setForcedToLoadIds, a null collection leaves the previous emails in place; only a
     * non-null one replaces them.
     */
    public SelectionBuilder setupPreparedVipEmails(Collection<String> preparedVipEmails) {
        if (preparedVipEmails != null) {
            mPreparedVipEmails.clear();
            mPreparedVipEmails.addAll(preparedVipEmails);
        }
        return this;
    }

    /**
     * Sets the search flag without a query; buildArguments still reads the pattern from
     * mSearchQuery whenever local search is on.
     */
    @SuppressWarnings("UnusedDeclaration")
    public SelectionBuilder setSearch(boolean isSearch) {
        mIsSearch = isSearch;
        return this;
    }

    /**
     * build sender and fromList places
     *
     * @param builder a StringBuilder reference
     */
    private void appendVipSelection(StringBuilder builder) {
        // Appends one fromList/sender pair but leaves the second placeholder to the caller, which
        // appends the final ? itself.
        builder.append("fromList").append(" LIKE ? OR ")
                .append("sender").append(" LIKE ");
    }

    /**
     * True for a flat message list; false makes buildSelection group rows into conversations.
     */
    private boolean isMessagesList() {
        return mIsOnlyMessages || mIsSearch;
    }

    /**
     * The result can end in group by and having clauses, so it is more than a plain WHERE
     * expression. Several branches open a parenthesis that a later step closes, so reordering the
     * steps changes how the conditions group.
     */
    public String buildSelection() {
        boolean isCollaborative = false;

        // Only the default account's mailbox of type 4, with delegated shared mailbox support
        // enabled, widens the query to collaborative accounts.
        if (mAccountId == Account.getDefaultAccountId(mContext) &&
                Mailbox.getMailboxType(mContext, mMailboxId) == 4 && mPreferences.isDelegatedSharedMailboxSupported()) {
            isCollaborative = true;
        }

        List<Long> accountsIds = new ArrayList<>();
        List<Long> mailboxIdsList = new ArrayList<>();
        accountsIds.add(mAccountId);
        mailboxIdsList.add(mMailboxId);

        // Adds each collaborative account, then the Outbox mailboxes of all listed accounts
        // including mAccountId, so the final else branch matches mMailboxId plus those outboxes.
        if (isCollaborative) {
            List<Long> collaborationAccountsIds = mAccountsRepository.getCollaborativeAccountIdsBlocking();
            accountsIds.addAll(collaborationAccountsIds);
            List<Mailbox> collaborationMailboxList = mMailboxRepository.getMailboxesForAccountsListBlocking(accountsIds, MailboxType.Outbox);
            mailboxIdsList.addAll(collaborationMailboxList.stream().map(EmailContent::getId).collect(Collectors.toList()));
        }

        StringBuilder selection = new StringBuilder();
        // no account filter for the combined account id
        if (mAccountId != 1152921504606846976L) {
            // For account 1 with collaborative accounts 7 and 9 this gives accountKey IN (1, 7, 9)
            // AND, where the trailing AND joins the mailbox condition that follows.
            selection.append("accountKey").append(" IN (").append(TextUtils.join(", ", accountsIds)).append(") AND ");
        }

        // The -3, -4, -9, -7 and -8 branches open a parenthesis and leave it unclosed; the block
        // after the sensitivity filter ORs in the forced ids and closes it.
        if (mMailboxId == -2L) {
            selection.append(EmailContent.Message.ALL_INBOX_SELECTION);
        } else if (mMailboxId == -10L) {
            selection.append("mailboxKey IN (SELECT Mailbox._id FROM Mailbox WHERE type < 8 ) AND flagLoaded IN (2,1)");
        } else if (mMailboxId == -5L) {
            selection.append(String.format(Locale.US,
                    "mailboxKey IN (SELECT Mailbox._id FROM Mailbox WHERE type = %d ) AND flagLoaded IN (2,1)",
                    3));
        } else if (mMailboxId == -6L) {
            selection.append("type = 4");
        } else if (mMailboxId == -3L) {
            // unread: conversations with any unread message, or the unread messages themselves
            if (!mIsSearch && !mIsOnlyMessages) {
                selection.append("(conversationId in (select conversationId from Message as mes1 where flagRead=0 )");
            } else {
                selection.append("(flagRead=0 ");
            }
        } else if (mMailboxId == -4L) {
            // flagged: conversations with any flagged message, or the flagged messages themselves
            if (!mIsSearch && !mIsOnlyMessages) {
                selection.append("(conversationId in (select conversationId from Message as mes1 where flagStatus=1 )");
            } else {
                selection.append("(flagStatus=1 ");
            }
        } else if (mMailboxId == -9L) {
            selection.append("(flagAttachment=1 ");
        } else if (mMailboxId == -7L) {
            // Each email becomes fromList LIKE ? OR sender LIKE ?, and these are joined by OR.
            // With emails a and b the group is ( fromList LIKE ? OR sender LIKE ? OR fromList LIKE
            // ? OR sender LIKE ?, and buildArguments supplies a, a, b, b.
            int vipCount = mPreparedVipEmails.size();
            selection.append("( ");
            if (vipCount > 0) {
                //build sender and fromList places
                appendVipSelection(selection);
                for (int vipi = 0; vipi < vipCount; vipi++) {
                    if (vipi > 0) {
                        selection.append(" OR ");
                        appendVipSelection(selection);
                    }

                    selection.append("?");
                }
            } else {
                // With no emails the group holds an empty IN list and no placeholders, which
                // matches buildArguments adding no VIP arguments.
                selection.append(" Message._id in () ");
            }

        } else if (mMailboxId == -8L) {
            selection.append("(flags&4!=0 ");
        } else {
            selection.append("mailboxKey IN (")
                    .append(TextUtils.join(", ", mailboxIdsList))
                    .append(")");
        }

        // Hides private items when the account's inbox exists, the account is missing or
        // collaborative, and the inbox rights do not allow viewing private items.
        Account account = Account.restoreAccountWithId(mContext, mAccountId);
        Mailbox inboxMailbox = Mailbox.restoreMailboxOfType(mContext, mAccountId, Mailbox.TYPE_INBOX);
        if (inboxMailbox != null && (account == null || account.isCollaborative())
                && !inboxMailbox.getEffectiveRights().getCanViewPrivateItems()) {
            // In the parenthesized branches this lands inside the open group, ahead of the
            // forced-id OR; because AND binds tighter than OR, forced ids match regardless of
            // sensitivity.
            selection.append(" AND ")
                    .append("sensitivity")
                    .append('<')
                    .append(EwsSensitivity.Private.ordinal());
        }

        if (mMailboxId == -3L
                || mMailboxId == -4L
                || mMailboxId == -9L
                || mMailboxId == -7L
                || mMailboxId == -8L) {
            // categories also take the forced-to-load messages and skip special or non-push folders
            if (!mForcedToLoadIds.isEmpty()) {
                // Forced ids are joined with commas into an IN list; for example, ids 5 and 8 give
                // OR Message._id in (5,8).
                selection.append(" OR ").append("Message._id")
                        .append(" in (")
                        .append(StringUtils.concatStrings(mForcedToLoadIds, ","))
                        .append(")");
            }

            // Closes the group opened by the category branch; the AND leads into the folder
            // exclusion below.
            selection.append(") AND ");

            // For EAS 16 accounts outside the -7 branch, type 3 folders are not excluded, and
            // search drops type 8 from the excluded set in both cases. Folders whose syncInterval
            // is not 1 are excluded by every variant.
            if (Holder.get(CommonComponent.class).accountPreferences().isProtocolEas16(mAccountId) && mMailboxId != -7L) {
                selection.append(mIsSearch ?
                        "mailboxKey NOT IN (SELECT Mailbox._id FROM Mailbox WHERE type in (6, 4, 5)  OR syncInterval != 1) " :
                        "mailboxKey NOT IN (SELECT Mailbox._id FROM Mailbox WHERE type in (8, 6, 4, 5) OR syncInterval != 1) ");
            } else {
                selection.append(mIsSearch ?
                        "mailboxKey NOT IN (SELECT Mailbox._id FROM Mailbox WHERE type in (6, 3, 4, 5)  OR syncInterval != 1) " :
                        "mailboxKey NOT IN (SELECT Mailbox._id FROM Mailbox WHERE type in (8, 6, 3, 4, 5) OR syncInterval != 1) ");
            }
        }

        // messages can be shown only if they were downloaded
        if (Mailbox.getMailboxType(mContext, mMailboxId) != 4) {
            selection.append(" AND ").append("flagLoaded IN (2,1)");
        }


        // Local search adds six LIKE placeholders and server search adds none; buildArguments
        // tests the same condition, so the counts stay equal.
        if (mIsSearch && !mIsServerSearch) {
            selection.append(createLocalSearchSelectionPart());
        }
        // when a list of messages is displayed with the unread filter, show only unread messages;
        // the unread category already has this condition
        if (mIsUnreadOnly && mIsOnlyMessages && mMailboxId != -3L) {
            selection.append(" AND ")
                    .append("flagRead")
                    .append(" = 0 ");
        }

        if (mRemoveDeleted) {
            selection.append(" AND ").append("deleted").append(" != ").append(1);
        }

        // A flat list can be narrowed to one conversation; the id is quoted by sqlEscapeString
        // instead of being bound as an argument.
        if (isMessagesList()) {
            if (isInsideConversation()) {
                selection.append(" AND ").append("conversationId").append(" = ")
                        .append(DatabaseUtils.sqlEscapeString(mConversationId)).append(' ');
            }
            if (mIsCountMessagesForConversations) {
                // messages are counted per conversation, so avoid duplicates
                selection.append(" group by ").append("_id");
            }
        } else {
            // Yields one row per conversation and mailbox; a message without a conversationId
            // forms its own group keyed by _id.
            selection
                    .append(" group by ").append(" case when conversationId is null  then _id else conversationId end ")
                    .append(" , ").append("mailboxKey");
        }
        // countOfMessages is not defined here, so the query that uses this selection must supply
        // it as a column or alias; only groups with more than one message are kept.
        if (mIsCountMessagesForConversations) {
            selection
                    .append(" having ").append("countOfMessages").append(" >1 ");
        } else if (!isMessagesList()) {
            if (mMailboxId != -3L && !mIsUnreadOnly) {
                // For -4 without the unread filter, zero flag statuses become NULL, which min
                // ignores, so a group passes when its smallest nonzero flagStatus is 1.
                if (mMailboxId == -4L) {
                    selection
                            .append(" having ")
                            .append("min(CASE flagStatus when 0 THEN NULL ELSE flagStatus END ) ")
                            .append(" == 1 ");
                }
            } else {
                // Reached for -3 or when mIsUnreadOnly is set: a conversation is kept if any of
                // its messages has flagRead 0. For example, flags 1, 0, 1 give min 0.
                selection
                        .append(" having ").append("min(flagRead) ").append(" == 0 ");
            }

            // unread or flagged conversations also include the forced-to-load messages
            if ((mMailboxId == -3L || mMailboxId == -4L)
                    && !mForcedToLoadIds.isEmpty()) {
                // For -3 and -4 a having clause is always present at this point, so this OR widens
                // it to keep groups whose _id is a forced id.
                selection
                        .append(" OR _id")
                        .append(" in (")
                        .append(StringUtils.concatStrings(mForcedToLoadIds, ","))
                        .append(")");
            }
        }

        return selection.toString();
    }

    private boolean isInsideConversation() {
        return !TextUtils.isEmpty(mConversationId);
    }


    /**
     * Arguments follow the placeholder order of buildSelection: VIP emails come first, then the
     * six search patterns. The array is empty when neither applies.
     */
    public String[] buildArguments() {
        List<String> args = new ArrayList<>();
        // Each email is added twice, once for its fromList placeholder and once for its sender
        // placeholder.
        if (mMailboxId == -7L) {
            for (String vipEmail : mPreparedVipEmails) {
                args.add(vipEmail);
                args.add(vipEmail);
            }
        }

        if (mIsSearch && !mIsServerSearch) {
            args.addAll(createLocalSearchSelectionArgumentsList(mSearchQuery));
        }
        String[] argsArray = new String[args.size()];
        argsArray = args.toArray(argsArray);

        return argsArray;
    }

    public static List<String> createLocalSearchSelectionArgumentsList(String searchQuery) {
        List<String> result = new ArrayList<>();
        // searchQuery must be non-null; surrounding spaces are trimmed, so " foo " becomes %foo%,
        // repeated once for each of the six columns in createLocalSearchSelectionPart.
        String pattern = "%" + searchQuery.trim() + "%";
        result.add(pattern);
        result.add(pattern);
        result.add(pattern);
        result.add(pattern);
        result.add(pattern);
        result.add(pattern);
        return result;
    }

    /**
     * Its six placeholders must stay in step with the six patterns from
     * createLocalSearchSelectionArgumentsList.
     */
    public static String createLocalSearchSelectionPart() {
        return " AND (" + "subject" + " like ? " +
                " OR " + "snippet" + " like ? " +
                " OR " + "displayName" + " like ? " +
                " OR " + "fromList" + " like ? " +
                " OR " + "htmlContent" + " like ? " +
                " OR " + "sender" + " like ? )";
    }
}
