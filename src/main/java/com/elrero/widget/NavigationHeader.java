/*
 * Shows the selected account in a header made of an AccountLayoutHeader and a LetterImageView that
 * carries the account's abbreviation in the account's color. setupAccounts stores a copy of the
 * account list and then selects the current account. selectAccount passes the account to the
 * header view and refreshes the icon. The icon is found by matching ids in the stored list, so
 * setupAccounts has to run before any selection can show an abbreviation. Arrow and click handling
 * are passed on to the header view.
 */
package com.elrero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.widgets.LetterImageView;
import com.elrero.core.R;
import com.elrero.core.account.AccountUtils;
import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view to display the selected account. It is composed of an AccountLayoutHeader
 * showing the selected account and an icon with the abbreviation of the selected account.
 */
public class NavigationHeader extends RelativeLayout {
    private static final Logger L = Logger.create(NavigationHeader.class);

    /**
     * Accounts the icon can be drawn for; setupAccounts replaces them all, and the list is
     * searched by id whenever the selection changes.
     */
    private final List<Account> mAccounts = new ArrayList<>();

    private AccountLayoutHeader mAccountHeaderView;
    private LetterImageView mSelectedAccountIcon;
    private Account mSelectedAccount;

    /**
     * Every other constructor chains to this one, so init runs once whichever constructor is used.
     */
    public NavigationHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public NavigationHeader(Context context) {
        this(context, null);
    }

    public NavigationHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init() {
        // With attachToRoot true the inflated views are added under this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_merge_navigation_header, this, true);
        mSelectedAccountIcon = findViewById(R.id.iv_account);
        mAccountHeaderView = findViewById(R.id.account_header);
        // The header view's name-setup callback goes to the same icon refresh that selectAccount
        // uses, so the icon and the name stay in step.
        mAccountHeaderView.setOnAccountNameSetupListener(this::setupViewsDueToSelectedAccount);
        // Consume clicks so they are not passed to the views beneath
        setOnClickListener(v -> {
            //do nothing
        });
    }

    public void setupAccounts(List<Account> accounts, Account currAccount) {

        // Clearing first makes a repeated call replace the list rather than append to it.
        mAccounts.clear();
        mAccounts.addAll(accounts);

        selectAccount(currAccount);
    }

    public void selectAccount(Account account) {
        mSelectedAccount = account;
        mAccountHeaderView.setupAccount(account);
        setupViewsDueToSelectedAccount(account);
    }

    /**
     * Compares ids, so two distinct Account objects for the same account count as selected; it is
     * false when either side is null.
     */
    protected boolean isSelectedAccount(Account account) {
        return (mSelectedAccount != null && account != null && mSelectedAccount.getId() == account.getId());
    }

    /**
     * This method updates the account icon according to the selected account.
     *
     * @param selectedAccount Current selected account.
     */
    public void setupViewsDueToSelectedAccount(Account selectedAccount) {

        // Scans every stored account, so an id missing from the list leaves the icon unchanged; if
        // an id appears twice, the later entry is drawn last and wins.
        for (int i = 0; i < mAccounts.size(); i++) {

            Account account = mAccounts.get(i);
            int color = account.getColor();

            if (account.getId() == selectedAccount.getId()) {

                mSelectedAccountIcon.setText(AccountUtils.getAccountAbbreviation(account), color);
            }
        }
    }

    public void updateArrowIcon(boolean mDrawerOpened) {
        mAccountHeaderView.updateArrowIcon(mDrawerOpened);
    }

    public void hideArrowIcon() {
        mAccountHeaderView.hideArrowIcon();
    }

    public void setOnAccountLayoutClickListener(View.OnClickListener listener) {
        mAccountHeaderView.setOnClickListener(listener);
    }

    public boolean hasSelectedAccount() {
        return mSelectedAccount != null;
    }
}
