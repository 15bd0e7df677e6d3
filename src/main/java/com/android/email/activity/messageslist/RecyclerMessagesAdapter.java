/*
 * Backs a RecyclerView of message rows with an optional trailing footer row that offers server
 * search or loading more, or shows a loading state. The visible item count comes from a
 * MessagesDiffCallback snapshot that is rebuilt whenever the list or footer changes: updateItems
 * filters and collects new data, then onItemsReloaded swaps mItems and dispatches a DiffUtil diff.
 * Selection is kept as message ids in mSelectedSet. Each row holder reports clicks and checkbox
 * changes to this adapter, which updates that set and forwards the events to a weakly held outer
 * listener. prepareIdsToRemove hides rows at once, and returnItemsPreparedToRemove brings back the
 * last hidden batch.
 */
package com.android.email.activity.messageslist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.email.activity.FlagStatusHelper;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Conversation;
import com.android.emailcommon.provider.EmailContent.MessageDataHolder;
import com.android.mi.email.R;
import com.elrero.androidcommon.utils.RtlUtils;
import com.elrero.androidcommon.utils.TextUtilities;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.base.EffectiveRights;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecyclerMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    MessageInteractionListeners, OnSelectedStateChangedListener {


  /**
   * View type constants; FOOTER is returned only for the last position, and only while a footer is
   * counted in the current diff snapshot.
   */
  private static final class ViewTypes {

    private static final int MESSAGE = 0;
    private static final int FOOTER = 1;
  }


  /**
   * Flat snapshot of a list state in which the footer is appended as a FooterMode object, so the
   * list sizes include the footer row; the adapter also uses the new list size as its item count.
   */
  private static class MessagesDiffCallback extends DiffUtil.Callback {

    private List<Object> mOldMessages;
    private List<Object> mNewMessages;

    /**
     * The lists are copied because the caller clears and refills mItems right after building this
     * callback. Example: three messages with MODE_MORE give a new size of 4, while three messages
     * with MODE_NONE give 3.
     */
    MessagesDiffCallback(List<MessageDataHolder> newItems, FooterMode newFooterMode,
        List<MessageDataHolder> oldItems,
        FooterMode oldFooterMode) {
      mNewMessages = new ArrayList<>(newItems);
      if (newFooterMode != FooterMode.MODE_NONE) {
        mNewMessages.add(newFooterMode);
      }
      mOldMessages = new ArrayList<>(oldItems);
      if (oldFooterMode != FooterMode.MODE_NONE) {
        mOldMessages.add(oldFooterMode);
      }
    }

    @Override
    public int getOldListSize() {
      return mOldMessages.size();
    }

    @Override
    public int getNewListSize() {
      return mNewMessages.size();
    }

    /**
     * Emptying both lists makes getItemCount return 0 until a new callback is built.
     */
    public void clear() {
      mOldMessages.clear();
      mNewMessages.clear();
    }

    /**
     * Messages match by isItemTheSame, and any two footers match whatever their mode, so a mode
     * change rebinds the footer in place instead of removing and inserting it; a message never
     * matches a footer.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      Object oldItem = mOldMessages.get(oldItemPosition);
      Object newItem = mNewMessages.get(newItemPosition);
      if (oldItem instanceof MessageDataHolder && newItem instanceof MessageDataHolder) {
        return ((MessageDataHolder) oldItem).isItemTheSame(newItem);
      }
      return oldItem instanceof FooterMode && newItem instanceof FooterMode;
    }

    /**
     * For footers this compares enum constants, so MODE_MORE becoming MODE_LOADING counts as
     * changed content and the footer row is rebound.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      return mOldMessages.get(oldItemPosition).equals(mNewMessages.get(newItemPosition));
    }
  }


  /**
   * Footer row holder: its text and progress bar follow the footer mode, and it reacts to clicks
   * only in the clickable modes.
   */
  public static class FooterViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

    private TextView mainTextView;
    private ProgressBar progress;
    private OnItemClickListener mOnItemClickListener;

    public static FooterViewHolder newInstance(ViewGroup parent,
        OnItemClickListener onItemClickListener) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.message_list_item_footer, parent, false);
      return new FooterViewHolder(view, onItemClickListener);
    }

    FooterViewHolder(View itemView, OnItemClickListener onItemClickListener) {
      super(itemView);
      mainTextView = itemView.findViewById(R.id.main_text);
      progress = itemView.findViewById(R.id.progress);
      mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
      // The listener here is the adapter itself (see onCreateViewHolder), which passes the click
      // on to the outer listener if that is still alive.
      mOnItemClickListener.onItemClick((RecyclerView) itemView.getParent(), itemView, getAdapterPosition(),
          super.getItemId());
    }

    /**
     * The click listener is cleared first so that a recycled footer bound as MODE_LOADING does not
     * keep the click from an earlier mode; MODE_NONE reaches the default branch and leaves the
     * views as they were.
     */
    private void bindView(FooterMode footerMode) {
      itemView.setOnClickListener(null);
      switch (footerMode) {
        case MODE_START_SERVER_SEARCH:
          itemView.setOnClickListener(this);
          mainTextView.setText(R.string.continue_to_search_on_server);
          progress.setVisibility(View.GONE);
          break;
        case MODE_MORE:
          itemView.setOnClickListener(this);
          mainTextView.setText(R.string.message_list_load_more_messages_action);
          progress.setVisibility(View.GONE);
          break;
        case MODE_LOADING:
          mainTextView.setText(R.string.status_loading_messages);
          progress.setVisibility(View.VISIBLE);
          break;
        default:
      }
    }
  }

  /**
   * Message row holder: binds one MessageDataHolder, slides the selection checkbox in and out, and
   * reports clicks, long clicks and check changes to the adapter.
   */
  public static class MessageViewHolder extends RecyclerView.ViewHolder implements OnLongClickListener,
      OnClickListener, OnCheckedChangeListener {

    /**
     * Colors, the VIP icon and the pixel offsets are resolved once per holder in bindValues; the
     * two translate values are the offsets used by showCheckbox.
     */
    private int mSubjectTextColorRead;
    private int mSubjectTextColorUnread;
    private int mSenderTextColorRead;
    private int mSenderTextColorUnread;
    private int mMessageTextImportant;
    private int mHightLightSearchQueryColor;
    private int mMailColorPrimary;
    private Drawable mIcVip;
    private int mCheckboxTranslateValue;
    private int mMessageDataTranslateValue;

    private View mSendersContainer;
    private View mSubjectContainer;
    private View mMessageContainer;
    private View mPermissionContainer;

    /**
     * The item bound last; the click handlers read its id, so they rely on bindView having run for
     * this holder.
     */
    private MessageDataHolder mMesage;

    private MessageInteractionListeners mMessageInteractionListeners;

    private CheckBox mSelectCheckbox;
    private ImageView mSecure;
    private TextView mSenders;
    private TextView mSubject;
    private TextView mDate;
    private ImageView mFlagStatus;
    private ImageView mInvite;
    private ImageView mImportance;
    private ImageView mLowPriority;
    private FrameLayout mCheckboxContainer;
    private TextView mMessageText;
    private TextView mConversationMessagesCount;
    private View mAttachment;
    private TextView mShowTroubleshootingInfo;

    public static MessageViewHolder newInstance(ViewGroup parent,
        MessageInteractionListeners messageInteractionListeners) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.message_list_item_normal, parent, false);
      return new MessageViewHolder(view, messageInteractionListeners);
    }

    /**
     * The row and the checkbox container get listeners here, but the checkbox itself only gets its
     * listener through setSelectState during bindView.
     */
    MessageViewHolder(View itemView, MessageInteractionListeners messageInteractionListeners) {
      super(itemView);

      Context context = itemView.getContext();
      bindValues(context);

      mSendersContainer = itemView.findViewById(R.id.senders_container);
      mSubjectContainer = itemView.findViewById(R.id.subject_container);
      mMessageContainer = itemView.findViewById(R.id.message_container);
      mPermissionContainer = itemView.findViewById(R.id.permission_layout);

      mMessageInteractionListeners = messageInteractionListeners;

      mSelectCheckbox = itemView.findViewById(R.id.select_checkbox);
      mSecure = itemView.findViewById(R.id.secure_image_view);
      mSenders = itemView.findViewById(R.id.senders);
      mSubject = itemView.findViewById(R.id.subject);
      mDate = itemView.findViewById(R.id.date);
      mFlagStatus = itemView.findViewById(R.id.flag_status);
      mImportance = itemView.findViewById(R.id.importance);
      mLowPriority = itemView.findViewById(R.id.low_priority);
      mInvite = itemView.findViewById(R.id.invite);
      mCheckboxContainer = itemView.findViewById(R.id.checkbox_container);
      mMessageText = itemView.findViewById(R.id.message_text);
      mConversationMessagesCount = itemView.findViewById(R.id.conversation_messages_count);
      mAttachment = itemView.findViewById(R.id.attachment);

      itemView.setOnLongClickListener(this);
      itemView.setOnClickListener(this);
      mCheckboxContainer.setOnClickListener(this);

      mShowTroubleshootingInfo = itemView.findViewById(R.id.show_server_identifier);
    }

    private void bindValues(Context context) {
      Resources resources = context.getResources();
      mSubjectTextColorRead = ContextCompat.getColor(context, R.color.subject_text_color_read);
      mSubjectTextColorUnread = ContextCompat.getColor(context, R.color.subject_text_color_unread);

      mSenderTextColorRead = ContextCompat.getColor(context, R.color.senders_text_color_read);
      mSenderTextColorUnread = ContextCompat.getColor(context, R.color.senders_text_color_unread);

      mMailColorPrimary = ContextCompat.getColor(context, R.color.app_primary);
      mMessageTextImportant = ContextCompat.getColor(context, R.color.color_important);
      mHightLightSearchQueryColor = ContextCompat.getColor(context, R.color.app_primary);

      mCheckboxTranslateValue = resources
          .getDimensionPixelSize(R.dimen.message_checkbox_container_translation);
      mMessageDataTranslateValue = resources
          .getDimensionPixelSize(R.dimen.message_data_container_translation);

      mIcVip = ContextCompat.getDrawable(context, R.drawable.ic_star_grey_16dp);
    }

    /**
     * The long click toggles selection only when the outer listener accepts it. setSelectState
     * detaches the checkbox listener, so onCheckedChanged does not fire and the change is reported
     * explicitly, once.
     */
    @Override
    public boolean onLongClick(View v) {
      boolean result = mMessageInteractionListeners
          .onItemLongClick((RecyclerView) itemView.getParent(),
              itemView, getAdapterPosition(), mMesage.getMessageId());
      if (result) {
        setSelectState(!mSelectCheckbox.isChecked());
        mMessageInteractionListeners.
            onSelectedStateChanged((RecyclerView) itemView.getParent(),
                mSelectCheckbox, getAdapterPosition(), mMesage.getMessageId(),
                mSelectCheckbox.isChecked());
      }
      return result;
    }

    @Override
    public void onClick(View v) {
      // A tap on the checkbox container toggles the checkbox with its listener attached, so
      // onCheckedChanged reports the change; the tap is not passed on as a row click.
      if (v.getId() == R.id.checkbox_container) {
        mSelectCheckbox.setChecked(!mSelectCheckbox.isChecked());
        return;
      }
      int position = getAdapterPosition();
      // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's position is
      // not known, and such clicks are dropped.
      if (position >= 0) {
        mMessageInteractionListeners
            .onItemClick((RecyclerView) itemView.getParent(), itemView,
                position, mMesage.getMessageId());
      }
    }

    /**
     * The listener is detached while the state is set in code, so binding a recycled row does not
     * report a selection change for the message it showed before; it is attached again afterwards.
     */
    private void setSelectState(boolean isChecked) {
      mSelectCheckbox.setOnCheckedChangeListener(null);
      mSelectCheckbox.setChecked(isChecked);
      itemView.setSelected(isChecked);
      mSelectCheckbox.setOnCheckedChangeListener(this);
    }

    /**
     * Example: in LTR with a checkbox offset of 40 and a data offset of 30, hiding puts the
     * checkbox at -40 and the data at 0, while showing puts the checkbox at 0 and the data at 30;
     * in RTL the signs of both offsets are flipped.
     */
    private void showCheckbox(boolean animate, boolean showCheckbox) {
      boolean isRtl = RtlUtils.isLayoutRTL(itemView.getContext());

      int checkboxTranslationValue =
          isRtl ? mCheckboxTranslateValue : -mCheckboxTranslateValue;
      int messageDataTranslationValue = isRtl ? -mMessageDataTranslateValue : mMessageDataTranslateValue;

      int transition = showCheckbox ? 0 : checkboxTranslationValue;
      int messageDataTransition = showCheckbox ? messageDataTranslationValue : 0;

      if (animate) {
        mSendersContainer.animate()
            .translationX(messageDataTransition)
            .setDuration(TRANSLATION_ANIMATION_DURATION)
            .start();
        mSubjectContainer.animate()
            .translationX(messageDataTransition)
            .setDuration(TRANSLATION_ANIMATION_DURATION)
            .start();
        mMessageContainer.animate()
            .translationX(messageDataTransition)
            .setDuration(TRANSLATION_ANIMATION_DURATION)
            .start();
        mPermissionContainer.animate()
            .translationX(messageDataTransition)
            .setDuration(TRANSLATION_ANIMATION_DURATION)
            .start();
        ViewPropertyAnimator animator = mCheckboxContainer.animate()
            .translationX(transition)
            .setDuration(TRANSLATION_ANIMATION_DURATION);
        // When showing, the padding is applied at the start of the slide; when hiding, it is reset
        // to 0 only once the checkbox animation ends.
        if (showCheckbox) {
          setPaddingsToMessageData(checkboxTranslationValue);
        } else {
          animator.
              setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  // The animator returned by animate() belongs to the view and is reused, so the
                  // listener is removed to keep it from running again on later animations.
                  animator.setListener(null);
                  setPaddingsToMessageData(0);
                }
              });
        }
        animator.start();
      } else {
        // Without animation the final positions and padding are set at once; this is the path used
        // during a full bind.
        mCheckboxContainer.setTranslationX(transition);
        mSendersContainer.setTranslationX(messageDataTransition);
        mSubjectContainer.setTranslationX(messageDataTransition);
        mMessageContainer.setTranslationX(messageDataTransition);
        mPermissionContainer.setTranslationX(messageDataTransition);

        setPaddingsToMessageData(showCheckbox ? checkboxTranslationValue : 0);
      }
    }

    /**
     * Callers pass checkboxTranslationValue, which is negative in LTR and positive in RTL.
     * Example: LTR with -40 gives a right padding of 40, RTL with 40 gives a left padding of 40,
     * and 0 clears the padding. The direction here is read from ViewCompat, while showCheckbox
     * reads it from RtlUtils.
     */
    private void setPaddingsToMessageData(int padding) {
      boolean isRtl =
          ViewCompat.getLayoutDirection(itemView) == ViewCompat.LAYOUT_DIRECTION_RTL;
      if (isRtl) {
        mSenders.setPadding(padding, 0, 0, 0);
        mSubject.setPadding(padding, 0, 0, 0);
        mMessageText.setPadding(padding, 0, 0, 0);
        mShowTroubleshootingInfo.setPadding(padding, 0, 0, 0);
      } else {
        mSenders.setPadding(0, 0, -padding, 0);
        mSubject.setPadding(0, 0, -padding, 0);
        mMessageText.setPadding(0, 0, -padding, 0);
        mShowTroubleshootingInfo.setPadding(0, 0, -padding, 0);
      }
    }

    /**
     * Fills every field of the row from messageData and applies the selection state; queryString
     * enables highlighting, and snippetMaxLinesCount of 0 hides the snippet.
     */
    private void bindView(MessageDataHolder messageData, String queryString, boolean isSelected,
        int snippetMaxLinesCount, boolean showOnBehalf, boolean shouldShowTroubleshootingInfo) {

      Context context = itemView.getContext();
      mMesage = messageData;
      // Flag status 0 hides the icon, 1 shows the flag icon, and any other nonzero value shows the
      // check icon.
      final int flagStatus = messageData.getFlagStatus();
      mFlagStatus.setVisibility(flagStatus != 0 ? View.VISIBLE : View.GONE);
      mFlagStatus.setImageResource(flagStatus == 1
          ? R.drawable.ic_flag_black_24dp : R.drawable.ic_check_black_24dp);
      mFlagStatus.setContentDescription(
          context.getResources().getString(FlagStatusHelper.getTitleForFlagStatus(flagStatus)));

      setSelectState(isSelected);
      // A snippet line count of 0 means no snippet text, although the TextView is still limited to
      // one line further down.
      CharSequence snippet =
          snippetMaxLinesCount == 0 ? "" : messageData.getSnippet();
      CharSequence subject = messageData.getSubject();
      CharSequence senders = messageData.getSenders();
      CharSequence onBehalf = messageData.getOnBehalfSender();

      // The on-behalf value is a packed address string; the friendly form of its first address is
      // shown, and the raw string is kept if unpacking returns null.
      if (!TextUtils.isEmpty(onBehalf)) {
        final Address address = Address.unpackFirst(onBehalf.toString());
        if (address != null) {
          onBehalf = address.toFriendly();
        }
      }

      // Highlighting uses the raw getters and skips empty fields. The on-behalf value becomes the
      // whole formatted on-behalf sentence with highlights, which is why it is shown directly
      // further down when a query is set.
      if (queryString != null) {
        if (!TextUtils.isEmpty(snippet)) {
          snippet = TextUtilities
              .highlightTermsInText(messageData.getSnippet(), queryString, Color.YELLOW);
        }
        if (!TextUtils.isEmpty(subject)) {
          subject = TextUtilities
              .highlightTermsInText(messageData.getSubject(), queryString, Color.YELLOW);
        }
        if (!TextUtils.isEmpty(senders)) {
          senders = TextUtilities
              .highlightTermsInText(messageData.getSenders(), queryString, Color.YELLOW);
        }
        if (!TextUtils.isEmpty(onBehalf)) {
          onBehalf = TextUtilities
              .highlightTermsInText(context.getString(R.string.on_behalf, onBehalf, senders),
                  queryString, Color.YELLOW);
        }
      }
      // Drafts show the draft label followed by the senders, and null senders become an empty
      // string; the on-behalf text is not used for drafts.
      if (mMesage.isDraft()) {
        mSenders.setText(new SpannableStringBuilder().append(context.getString(R.string.draft))
            .append(" ").append(senders != null ? senders : ""));
      } else if (!TextUtils.isEmpty(onBehalf) && showOnBehalf) {
        mSenders.setText(queryString == null ? context
            .getString(R.string.on_behalf, onBehalf, senders) : onBehalf);
      } else {
        mSenders.setText(senders);
      }

      setupTextStyles(messageData);
      // The emptiness check uses the raw subject, so an empty subject shows the placeholder title
      // even while a search query is active.
      CharSequence subjectText = TextUtils.isEmpty(messageData.getSubject())
          ? context.getString(R.string.email_empty_title)
          : subject;
      mSubject.setText(subjectText);

      int snippetLinesCount = snippetMaxLinesCount == 0 ? 1 : snippetMaxLinesCount;
      mMessageText.setMaxLines(snippetLinesCount);
      mMessageText.setText(snippet);

      // The message count appears only for a Conversation that reports itself as a thread.
      if (mMesage instanceof Conversation && mMesage.isThread()) {
        mConversationMessagesCount.setText(String.valueOf(((Conversation) mMesage).getMessagesCount()));
        mConversationMessagesCount.setVisibility(View.VISIBLE);
      } else {
        mConversationMessagesCount.setVisibility(View.GONE);
      }

      // The date is shown relative to the current time.
      mDate.setText(
          DateUtils.getRelativeTimeSpanString(context, messageData.getDate()).toString());
      mAttachment.setVisibility(messageData.isHasAttachments() ? View.VISIBLE : View.GONE);
      mImportance.setVisibility(messageData.isImportant() ? View.VISIBLE : View.GONE);
      mLowPriority.setVisibility(messageData.isLowPriority() ? View.VISIBLE : View.GONE);
      mSecure.setVisibility(messageData.isSigned() || messageData.isEncrypted() || messageData.isAip() || messageData.isClassified() ?
          View.VISIBLE : View.GONE);

      mSenders.setCompoundDrawablesWithIntrinsicBounds(messageData.isFromVipContact() ? mIcVip : null, null, null, null);
      mInvite.setVisibility(messageData.isHasInvited() ? View.VISIBLE : View.GONE);

      // Troubleshooting info needs both the adapter flag and nonzero encoded effective rights.
      boolean shouldShowTroubleshootingInfo1 = shouldShowTroubleshootingInfo && mMesage.effectiveRights().toIntEncoded() != 0;
      mShowTroubleshootingInfo.setVisibility(shouldShowTroubleshootingInfo1 ? View.VISIBLE : View.GONE);
      if (shouldShowTroubleshootingInfo1) {
        mShowTroubleshootingInfo
            .setText(Utils.troubleshootingInfo(mMesage.effectiveRights(), mMesage.getServerId(),
                Utils.TRIM_SIZE_LONG));
      }
    }

    /**
     * Text appearance follows the read state; the snippet always uses the same style.
     */
    private void setupTextStyles(MessageDataHolder entity) {
      Context context = mSenders.getContext();
      boolean read = entity.isRead();
      mSenders.setTextAppearance(context, read ? R.style.senderRead : R.style.senderUnread);
      mSubject.setTextAppearance(context, read ? R.style.subjectRead : R.style.subjectUnread);
      mMessageText.setTextAppearance(context, R.style.snippet);
      mDate.setTextAppearance(context, read ? R.style.dateRead : R.style.dateUnread);
    }

    /**
     * Runs only for changes made while the listener is attached, which means taps on the checkbox
     * container rather than setSelectState calls.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      itemView.setSelected(isChecked);
      mMessageInteractionListeners.onSelectedStateChanged((RecyclerView) itemView.getParent(),
          buttonView, getAdapterPosition(), mMesage.getMessageId(), isChecked);
    }
  }

  /**
   * MODE_NONE means no footer row; every other mode adds one row after the messages.
   */
  public enum FooterMode {

    MODE_NONE,
    MODE_START_SERVER_SEARCH,
    MODE_MORE,
    MODE_LOADING
  }

  /**
   * Slide duration in milliseconds for the checkbox and message-data animations.
   */
  private static final int TRANSLATION_ANIMATION_DURATION = 300;

  private static final Logger L = Logger.create(RecyclerMessagesAdapter.class);

  /**
   * Bundle key for the selected ids in saved instance state.
   */
  private static final String STATE_CHECKED_ITEMS =
      RecyclerMessagesAdapter.class.getName() + "checkedItems";

  /**
   * Starts at 0, which hides snippets until setSnippetMaxLinesCount is called.
   */
  private int mSnippetMaxLinesCount;

  /**
   * mNewFooterMode is the requested mode and the one the footer row binds with; mLastFooterMode is
   * the mode the current diff snapshot was built with.
   */
  private FooterMode mNewFooterMode = FooterMode.MODE_NONE;
  private FooterMode mLastFooterMode = FooterMode.MODE_NONE;

  /**
   * Selected message ids; a reload through updateItems keeps only ids that are still present.
   */
  private final Set<Long> mSelectedSet = new HashSet<>();

  /**
   * mMessageIdsToRemove accumulates every prepared removal and is filtered out of each update;
   * mLastPreparedMessageIdsToRemove holds only the latest batch.
   */
  private Set<Long> mLastPreparedMessageIdsToRemove = new HashSet<>();
  private Set<Long> mMessageIdsToRemove = new HashSet<>();

  /**
   * Copy of the list taken before the latest prepared removal, used to restore it.
   */
  private final List<MessageDataHolder> mOriginalItemsList = new ArrayList<>();
  private final List<MessageDataHolder> mItems = new ArrayList<>();

  private boolean mIsSelectionMode = false;

  /**
   * Held weakly; events are dropped once the outer listener has been collected.
   */
  private WeakReference<MessageInteractionListeners> mMessageInteractionListeners;

  private MessagesDiffCallback mMessagesDiffCallback;

  private String mQuery;
  private boolean mShouldShowTroubleshootingInfo;
  private boolean mShowOnBehalf = true;

  public RecyclerMessagesAdapter(MessageInteractionListeners listeners, String queryString,
      boolean shouldShowTroubleshootingInfo) {
    mMessageInteractionListeners = new WeakReference<>(listeners);
    this.mQuery = queryString;
    this.mShouldShowTroubleshootingInfo = shouldShowTroubleshootingInfo;
  }

  public void setShouldShowTroubleshootingInfo(boolean shouldShowTroubleshootingInfo) {
    mShouldShowTroubleshootingInfo = shouldShowTroubleshootingInfo;
  }

  public void setShowOnBehalf(boolean showOnBehalf) {
    mShowOnBehalf = showOnBehalf;
  }

  /**
   * With notify false the mode is only stored and shows up at the next onItemsReloaded; with
   * notify true a snapshot over the same items is built and the whole list is notified instead of
   * diffed.
   */
  public void setNewFooterMode(FooterMode newFooterMode, boolean notify) {
    L.d("setNewFooterMode " + newFooterMode + " " + notify);
    mNewFooterMode = newFooterMode;
    if (notify) {
      mMessagesDiffCallback = new MessagesDiffCallback(mItems, mNewFooterMode, mItems, mLastFooterMode);
      mLastFooterMode = mNewFooterMode;
      notifyDataSetChanged();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The adapter passes itself as the holders' listener, so selection changes reach mSelectedSet
    // before they are forwarded.
    return viewType == ViewTypes.MESSAGE ? MessageViewHolder.newInstance(parent, this)
        : FooterViewHolder.newInstance(parent, this);
  }

  public boolean hasSelectedMessages() {
    return !mSelectedSet.isEmpty();
  }

  /**
   * Returns a copy, so callers cannot change the adapter's selection through it.
   */
  public Set<Long> getSelectedIdsSet() {
    return new HashSet<>(mSelectedSet);
  }

  public void clearSelection() {
    mSelectedSet.clear();
  }

  /**
   * Adds the ids without notifying; rows show the new state when they are next bound.
   */
  public void selectAll() {
    mItems.forEach(item -> mSelectedSet.add(item.getMessageId()));
  }

  public void selectMsgById(Long id) {
    mSelectedSet.add(id);
  }

  public void removeRemoveMsgId(Long id) {
    mSelectedSet.remove(id);
  }

  /**
   * Combines the encoded rights of selected items with bitwise AND, starting from full rights, so
   * an empty selection yields full rights. Example: 0b110 and 0b011 combine to 0b010.
   */
  public Single<EffectiveRights> getMinimalRightsForSelectedMessages() {
    int rightsFullInt = EffectiveRights.fullRights().toIntEncoded();
    return Observable.fromIterable(mItems)
        .filter(item -> mSelectedSet.contains(item.getMessageId()))
        .reduce(rightsFullInt, (integer, holder) -> integer & holder.effectiveRights().toIntEncoded())
        .map(EffectiveRights::fromIntEncoded);
  }

  public List<MessageDataHolder> getSnapshot() {
    return new ArrayList<>(mItems);
  }

  public Single<List<MessageDataHolder>> getSelectedMessagesHolders() {
    return Observable.fromIterable(mItems)
        .filter(item -> mSelectedSet.contains(item.getMessageId()))
        .toList();
  }

  /**
   * Only the last position can be the footer, and only while the current snapshot counts one.
   */
  @Override
  public int getItemViewType(int position) {
    return position == getItemCount() - 1 && isFooterShown() ? ViewTypes.FOOTER : ViewTypes.MESSAGE;
  }

  @Override
  public int getItemCount() {
    // The count comes from the snapshot, so it is 0 before the first reload or notifying
    // setNewFooterMode, and after clearItems.
    return mMessagesDiffCallback != null ? mMessagesDiffCallback.getNewListSize() : 0;
  }

  /**
   * The footer row reports id -1; all other positions use the message id.
   */
  @Override
  public long getItemId(int position) {
    return position == getItemCount() - 1 && isFooterShown() ? -1
        : mItems.get(position).getMessageId();
  }

  /**
   * Returns the live list, so callers see later reloads and must not modify it.
   */
  public List<MessageDataHolder> getItems() {
    return mItems;
  }

  private boolean isFooterShown() {
    // The footer is counted from mLastFooterMode, the mode the current callback was built with.
    // getItemCount only reflects a mode change once a new callback is built.
    return mLastFooterMode != FooterMode.MODE_NONE;
  }

  public MessageDataHolder getItem(int position) {
    return mItems.get(position);
  }

  /**
   * Snapshots of the pending removals and the selection are taken up front so the stream works on
   * copies. Items being removed are dropped, and the ids of selected items still present are
   * collected; the size check stops the search once every selected id has been found. Nothing
   * happens until the returned Completable is subscribed.
   */
  public Completable updateItems(List<MessageDataHolder> items) {
    L.d("updateItems");
    Set<Long> idsToRemove = new HashSet<>(mMessageIdsToRemove);
    Set<Long> selectedSet = new HashSet<>(mSelectedSet);
    return Observable.fromIterable(items)
        .filter(item -> !idsToRemove.contains(item.getMessageId()))
        .collect(
            () -> new Pair<List<MessageDataHolder>, List<Long>>(new ArrayList<>(), new ArrayList<>()),
            (collectedResult, item) -> {
              collectedResult.first.add(item);
              // keep the selection only for messages that are still in the list
              if (collectedResult.second.size() < selectedSet.size() && selectedSet
                  .contains(item.getMessageId())) {
                collectedResult.second.add(item.getMessageId());
              }
            }
        )
        .compose(RxUtils.ioToMainTransformerSingle())
        .doOnSuccess(this::onItemsReloaded)
        .toCompletable();
  }

  /**
   * Clearing the snapshot lists makes the count 0 right away; the footer modes and the selection
   * are reset, while the pending removal sets stay as they are.
   */
  public void clearItems() {
    L.d("clearItems");
    if (mMessagesDiffCallback != null) {
      mMessagesDiffCallback.clear();
    }
    mNewFooterMode = mLastFooterMode = FooterMode.MODE_NONE;
    mItems.clear();
    mSelectedSet.clear();
    notifyDataSetChanged();
  }

  /**
   * The selection is replaced by the surviving ids before the diff rebinds the rows.
   */
  private void onItemsReloaded(Pair<List<MessageDataHolder>, List<Long>> updateResult) {
    mSelectedSet.clear();
    mSelectedSet.addAll(updateResult.second);
    onItemsReloaded(updateResult.first);
  }

  /**
   * The snapshot must be built from the old mItems and mLastFooterMode before either is replaced,
   * otherwise the diff would compare the new list with itself.
   */
  private void onItemsReloaded(List<MessageDataHolder> items) {
    L.d("onItemsReloaded " + items.size());
    mMessagesDiffCallback = new MessagesDiffCallback(items, mNewFooterMode, mItems, mLastFooterMode);
    mItems.clear();
    mItems.addAll(items);
    mLastFooterMode = mNewFooterMode;
    DiffUtil.calculateDiff(mMessagesDiffCallback).dispatchUpdatesTo(this);
  }

  /**
   * Only stores the flag; the checkbox slides when a Boolean payload notification reaches the
   * rows.
   */
  public void setSelectionMode(boolean selectionMode) {
    mIsSelectionMode = selectionMode;
  }

  /**
   * A Boolean payload animates the checkbox in or out, and leaving selection mode unchecks the row
   * without reporting it; other payloads on message rows do nothing, while footers and empty
   * payloads get a full bind.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    if (payloads.isEmpty() || !(holder instanceof MessageViewHolder)) {
      super.onBindViewHolder(holder, position, payloads);
    } else if (payloads.get(0) instanceof Boolean) {
      MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
      messageViewHolder.showCheckbox(true, mIsSelectionMode);
      if (!mIsSelectionMode) {
        messageViewHolder.setSelectState(false);
      }
    }

  }

  /**
   * A full bind places the checkbox without animation; the footer binds with mNewFooterMode.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MessageViewHolder) {
      MessageViewHolder messageViewHolder = (MessageViewHolder) holder;

      messageViewHolder
          .bindView(mItems.get(position), mQuery,
              mSelectedSet.contains(getItemId(position)), mSnippetMaxLinesCount,
              mShowOnBehalf, mShouldShowTroubleshootingInfo);

          messageViewHolder.showCheckbox(false, mIsSelectionMode);
    } else {
      ((FooterViewHolder) holder).bindView(mNewFooterMode);
    }
  }

  /**
   * Stores a HashSet copy so that loadState can cast it back.
   */
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(STATE_CHECKED_ITEMS, new HashSet<>(mSelectedSet));
  }

  /**
   * A saved non-empty selection turns on selection mode; if the key is missing, the selection is
   * left empty and no notification is sent.
   */
  public void loadState(Bundle savedState) {
    mSelectedSet.clear();
    HashSet<Long> savedCheckedList = (HashSet<Long>) savedState
        .getSerializable(STATE_CHECKED_ITEMS);
    if (savedCheckedList != null) {
      mSelectedSet.addAll(savedCheckedList);
      if (!savedCheckedList.isEmpty()) {
        mIsSelectionMode = true;
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Forwards the click when the outer listener is still reachable and drops it otherwise.
   */
  @Override
  public void onItemClick(RecyclerView parent, View view, int position, long id) {
    MessageInteractionListeners listeners = mMessageInteractionListeners.get();
    if (listeners != null) {
      listeners.onItemClick(parent, view, position, id);
    }
  }

  @Override
  public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
    MessageInteractionListeners listeners = mMessageInteractionListeners.get();
    // A long click counts as handled only when the outer listener exists and accepts it.
    return listeners != null && listeners.onItemLongClick(parent, view, position, id);
  }

  /**
   * The adapter's own selection set is updated first, even when the outer listener is gone.
   */
  @Override
  public void onSelectedStateChanged(RecyclerView parent, View view, int position, long id,
      boolean isSelected) {
    setSelectedState(id, isSelected);

    MessageInteractionListeners listeners = mMessageInteractionListeners.get();
    if (listeners != null) {
      listeners.onSelectedStateChanged(parent, view, position, id, isSelected);
    }
  }

  private void setSelectedState(long messageId, boolean state) {
    if (state) {
      mSelectedSet.add(messageId);
    } else {
      mSelectedSet.remove(messageId);
    }
  }

  /**
   * Every row is rebound so the new snippet line limit applies at once.
   */
  public void setSnippetMaxLinesCount(int snippetMaxLinesCount) {
    mSnippetMaxLinesCount = snippetMaxLinesCount;
    notifyDataSetChanged();
  }

  /**
   * The current list is kept for restoring, the ids are filtered out synchronously with
   * blockingGet, and they are recorded so that later updateItems calls keep filtering them until
   * they are returned.
   */
  public void prepareIdsToRemove(Collection<Long> ids) {
    L.d("prepareIdsToRemove");
    mOriginalItemsList.clear();
    mOriginalItemsList.addAll(mItems);

    List<MessageDataHolder> newItems = Observable.fromIterable(mItems)
        .filter(item -> !ids.contains(item.getMessageId()))
        .toList()
        .blockingGet();

    mMessageIdsToRemove.addAll(ids);
    mLastPreparedMessageIdsToRemove.clear();
    mLastPreparedMessageIdsToRemove.addAll(ids);
    onItemsReloaded(newItems);
  }

  /**
   * Only the latest batch stops being filtered, so earlier prepared ids stay hidden in later
   * updates; the list saved before that batch is shown again.
   */
  public void returnItemsPreparedToRemove() {
    L.d("returnItemsPreparedToRemove");
    mMessageIdsToRemove.removeAll(mLastPreparedMessageIdsToRemove);
    mLastPreparedMessageIdsToRemove.clear();
    onItemsReloaded(mOriginalItemsList);
  }
}
