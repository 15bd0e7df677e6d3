package com.android.email.activity

import android.app.Application
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.EmailContent
import com.android.emailcommon.provider.Mailbox
import com.android.emailcommon.service.IEmailService
import com.android.exchange.service.EasService
import com.android.exchange.stub.EasStubServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** Stores an account row as activation or setup leaves it, and returns its id. */
fun insertAccount(context: Context, email: String, flags: Int): Long {
    val values = ContentValues()
    values.put("emailAddress", email)
    values.put("displayName", email)
    values.put("flags", flags)
    return ContentUris.parseId(context.contentResolver.insert(Account.CONTENT_URI, values)!!)
}

/** Stores an account whose login goes to the ActiveSync stand-in for user@test. */
fun insertStandInAccount(context: Context, server: EasStubServer, password: String, flags: Int): Account {
    val account = Account()
    account.setEmailAddress("user@test")
    account.setDisplayName("user@test")
    account.setFlags(flags)
    account.mProtocolVersion = "14.1"
    for (auth in arrayOf(account.getOrCreateHostAuthRecv(context), account.getOrCreateHostAuthSend(context))) {
        auth.setConnection("eas", "127.0.0.1", server.port(), 0, null, null, null)
        auth.setLogin("user@test", password)
    }
    account.save(context)
    return account
}

/** Stores a mailbox of the account, as a folder sync leaves it, and returns its id. */
fun insertMailbox(context: Context, accountId: Long, type: Int, name: String): Long {
    val values = ContentValues()
    values.put("accountKey", accountId)
    values.put("type", type)
    values.put("serverId", name)
    values.put("displayName", name)
    values.put("flagVisible", 1)
    return ContentUris.parseId(context.contentResolver.insert(Mailbox.CONTENT_URI, values)!!)
}

/** Runs the main looper, letting background work land, until done() holds or time runs out. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    } while (!done() && System.currentTimeMillis() < deadline)
}

/** The Exchange service as Android creates it for the app's binds to it. */
fun exchangeService(context: Context): IEmailService {
    val binder = Robolectric.buildService(EasService::class.java).create().get().onBind(Intent())
    shadowOf(context as Application).setComponentNameAndServiceForBindServiceForIntent(
        Intent(context, EasService::class.java), ComponentName(context, EasService::class.java), binder)
    return binder as IEmailService
}

/** Hands the mail sync the app last asked for to the Exchange service, as Android's sync manager does; returns its result. */
fun runRequestedSync(context: Context, account: Account): Int {
    val extras = ShadowContentResolver.getStatus(account.getAccountManagerAccount("com.mi.exchange"),
        EmailContent.AUTHORITY).syncExtras
    return exchangeService(context).sync(account.mId, extras)
}

/** Opens the message in the reader, as a tap in the list does, once its page is open. */
fun openReader(context: Context, accountId: Long, mailboxId: Long, messageId: Long): EmailActivity {
    val intent = Intent(context, EmailActivity::class.java)
        .putExtra(EmailActivity.EXTRA_ACCOUNT_ID, accountId)
        .putExtra(EmailActivity.EXTRA_MAILBOX_ID, mailboxId)
        .putExtra(EmailActivity.EXTRA_MESSAGE_ID, messageId)
    val activity = Robolectric.buildActivity(EmailActivity::class.java, intent).setup().get()
    idleUntil { activity.supportFragmentManager.findFragmentByTag("MessagePagerFragment")
        .let { it is MessagePagerFragment && it.isMessageOpen } }
    return activity
}
