/*
 * Supplies account rows for a spinner or drop-down from its own copy of the account list. One
 * position is marked active and may also be marked disabled; both count as not enabled and get a
 * highlighted background in the drop-down. When a disabled active row exists and a different
 * account is chosen, that row is removed and the active position is recalculated. Rows reuse views
 * through a ViewHolder tag and show the email address with a letter icon.
 */
package com.elrero.core.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.widgets.LetterImageView;
import com.elrero.core.R;

import java.util.ArrayList;
import java.util.List;

public class AccountsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Account> mAccounts = new ArrayList<>();
    private int mActiveAccountPosition;
    /**
     * -1 means no row is disabled; a row is disabled only when the adapter is built with
     * disableActive.
     */
    private int mDisabledPosition = -1;
    private boolean mForceIcons;
    private boolean mSmallIcons;

    public AccountsAdapter(Context context, List<Account> accounts, int activeAccountPosition, boolean forceIcons,
                           boolean smallIcons, boolean disableActive) {
        mContext = context;
        mAccounts.addAll(accounts);
        mActiveAccountPosition = activeAccountPosition;
        mForceIcons = forceIcons;
        mSmallIcons = smallIcons;
        if (disableActive) {
            mDisabledPosition = activeAccountPosition;
        }
    }

    public AccountsAdapter(Context context, List<Account> accounts, int activeAccountPosition, boolean forceIcons, boolean smallIcons) {
        this(context, accounts, activeAccountPosition, forceIcons, smallIcons, false);
    }

    public void updateAccounts(List<Account> accounts) {
        mAccounts.clear();
        mAccounts.addAll(accounts);
        notifyDataSetChanged();
    }

    /**
     * Returns the removed position, or -1 if nothing was removed. Example: with accounts [A, B, C]
     * and position 0 active and disabled, choosing 2 removes A, makes C active at 1, and returns
     * 0. Choosing the disabled position again just keeps it active.
     */
    public int setActiveAccountPosition(int activeAccountPosition) {
        int deactivatePosition = -1;
        if (mDisabledPosition < 0 || activeAccountPosition == mDisabledPosition) {
            mActiveAccountPosition = activeAccountPosition;
        } else {
            deactivatePosition = mActiveAccountPosition;
            // The old position is captured first because refinePositionWithRemovedAccount removes
            // the row at mActiveAccountPosition before the field is overwritten.
            mActiveAccountPosition = refinePositionWithRemovedAccount(activeAccountPosition);
        }
        notifyDataSetChanged();
        return deactivatePosition;
    }

    /**
     * Reads the chosen account before removing the old active row, so indexOf absorbs the index
     * shift. It also clears the disabled mark, so later selections only move the active position.
     */
    private int refinePositionWithRemovedAccount(int deactivatePosition) {
        Account activeAccount = mAccounts.get(deactivatePosition);
        mAccounts.remove(mActiveAccountPosition);
        mDisabledPosition = -1;
        return mAccounts.indexOf(activeAccount);
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Neither the active row nor the disabled row can be chosen.
        return mActiveAccountPosition != position && mDisabledPosition != position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View dropDownView = internalGetView(position, convertView, parent, true);
        // Colour 0 is transparent, which clears any highlight left on a recycled view.
        dropDownView.setBackgroundColor(isEnabled(position) ? 0 : ContextCompat.getColor(mContext, R.color.bg_selected_adapter));
        return dropDownView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return internalGetView(position, convertView, parent, mForceIcons);
    }

    /**
     * The context must be an Activity, because inflation goes through the Activity's layout
     * inflater.
     */
    private View internalGetView(int position, View convertView, ViewGroup parent, boolean forseLetterImageIcon) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    mSmallIcons ? R.layout.item_compose_account : R.layout.item_account, parent, false);
            holder = new ViewHolder();
            holder.mAccountEmail = (TextView) convertView.findViewById(R.id.account_name);
            holder.mAccountLetterIcon = (LetterImageView) convertView.findViewById(R.id.account_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Account account = mAccounts.get(position);
        holder.mAccountEmail.setText(account.mEmailAddress);

        // Drop-down rows always show the icon; the closed view shows it only when mForceIcons is
        // set.
        holder.mAccountLetterIcon.setVisibility(forseLetterImageIcon ? View.VISIBLE : View.GONE);
        // The abbreviation is null for single-word or non-Latin display names.
        holder.mAccountLetterIcon.setText(AccountUtils.getAccountAbbreviation(account), account.getColor());

        holder.mAccountEmail.setTextColor(ContextCompat.getColor(mContext, R.color.accounts_selector_text_color));

        return convertView;
    }

    private class ViewHolder {
        TextView mAccountEmail;
        LetterImageView mAccountLetterIcon;
    }
}
