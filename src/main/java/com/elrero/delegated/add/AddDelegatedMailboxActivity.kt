package com.elrero.delegated.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.android.mi.email.R
import com.elrero.activity.BaseActivity

/**
 * Container Activity for [AddDelegatedMailboxFragment].
 * */
class AddDelegatedMailboxActivity : BaseActivity() {

    override fun getFragmentContainerId(): Int {
        return R.id.addMailboxFragmentContainer
    }

    /**
     * Called when the activity is starting.
     * Implementation modifies the activity's layout, initializes the ActionBar and
     * shows the add delegated mailbox fragment.
     * @param savedInstanceState If the activity is being re-initialized after previously
     * being shut down then this Bundle contains the data it most recently supplied in
     * [Activity.onSaveInstanceState].
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_mailbox_activity_with_toolbar)
        initActionBar()
        // Add the fragment only on a fresh start. On recreation the restored fragment is already
        // present, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(AddDelegatedMailboxFragment.newInstance())
        }
    }

    private fun initActionBar() {
        // This cast throws if the layout has no addMailboxToolbar or if that view is not a
        // Toolbar.
        val toolbar = findViewById<View>(R.id.addMailboxToolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.add_delegated_mailbox)
        }
    }

    companion object {
        /**
         * Starts this Activity.
         * */
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, AddDelegatedMailboxActivity::class.java))
        }
    }
}
