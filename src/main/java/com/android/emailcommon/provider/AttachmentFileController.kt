/*
 * Tracks attachment download requests and copies attachment files on disk. Loading and cancelling
 * switch bit 2 of a row's flags and set uiState, either row by row through update or, for many
 * rows, as one applyBatch through the content resolver. The file methods move a stored file
 * between account and attachment paths, or copy the data behind an attachment's content URI into
 * its per-account path or a new temp file. The copy methods then point mContentUri at the copy.
 */
package com.android.emailcommon.provider

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.android.email.activity.attachment.EmptyFileException
import com.android.emailcommon.repository.DbAttachmentsRepository
import com.google.common.io.Files
import com.elrero.androidcommon.utils.IOUtils
import com.elrero.core.util.RxUtils
import com.elrero.logger.Logger
import com.elrero.util.AttachmentUtilities
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 *  Direct access to attachment files. Make sure that you understand where you need to use instance
 *  of this class.
 */
open class AttachmentFileController(
    private val providerContext: Context,
    private val dbAttachmentsRepository: DbAttachmentsRepository
) {
  companion object {
    @JvmField
    internal val L: Logger = Logger.create(AttachmentFileController::class.java)
  }

  /**
   * Looks up the row by id; a missing row is logged and ignored, otherwise the work goes to the
   * overload that takes an attachment.
   */
  open fun loadAttachment(attachmentId: Long) {
    L.d("loadAttachment %d", attachmentId)
    val attachment = EmailContent.Attachment.restoreAttachmentWithId(providerContext, attachmentId)
    if (attachment == null) {
      L.e("no attachment with id: $attachmentId")
      return
    }
    loadAttachment(attachment)
  }

  /**
   * Builds one update per attachment, collects them into a list and applies them in a single
   * applyBatch call. Any error, including one thrown by applyBatch, goes to the error callback and
   * is only logged. The returned Disposable lets the caller stop the work.
   */
  open fun loadAttachments(context: Context, attachInfos: Collection<EmailContent.Attachment>?): Disposable {
    val op = Observable.fromIterable(attachInfos)
        .map { attachInfo ->
          val contentValues = attachInfo.toContentValues()
          // 2 marks the attachment as requested for download / queued for loading
          contentValues.put(
              "flags",
              attachInfo.mFlags or 2
          )
          contentValues.put("uiState", 2)
          val ops = ArrayList<ContentProviderOperation>()
          ContentProviderOperation
              .newUpdate(attachInfo.uri)
              .withValues(contentValues)
              .build()
        }.toList()
        .doOnSuccess {
                        context.contentResolver.applyBatch(
                            "com.android.mi.email.provider",
                            ArrayList(it)
                        )
                     }
        .compose(RxUtils.ioToMainTransformerSingle())

    return op.subscribe(
        { },
        {
          L.e(it)
        }
    )
  }

  /**
   * ORs bit 2 into the current flags so other bits are kept: flags 5 becomes 7, and flags that
   * already hold bit 2 stay the same.
   */
  open fun loadAttachment(attachInfo: EmailContent.Attachment) {
    val contentValues = ContentValues()
    contentValues.put(
        "flags",
        attachInfo.mFlags or 2
    )
    contentValues.put("uiState", 2)
    attachInfo.update(providerContext, contentValues)
  }

  open fun cancelAttachmentLoading(attachmentId: Long) {
    L.d("cancelAttachmentLoading %d", attachmentId)
    val attachment = EmailContent.Attachment.restoreAttachmentWithId(providerContext, attachmentId)
    // A missing row is ignored without logging, unlike loadAttachment.
    if (attachment == null) {
      return
    }
    val contentValues = ContentValues()
    // Clears only bit 2: flags 7 masked with the inverse of 2 gives 5, and uiState goes back to 0.
    contentValues.put(
        "flags",
        attachment.mFlags and 2.inv()
    )
    contentValues.put("uiState", 0)
    attachment.update(providerContext, contentValues)
  }

  open fun moveAttachmentFile(
    context: Context,
    oldAccountId: Long,
    oldAttachmentId: Long,
    targetAccountId: Long,
    targetAttachmentId: Long
  ) {
    val fromAttachFilename = AttachmentUtilities.getAttachmentFilename(
        context, oldAccountId,
        oldAttachmentId
    )
    // With no source file nothing is moved and normalizeContentUri is not called.
    if (!fromAttachFilename.exists()) {
      // do nothing
      return
    }
    val toAttachFilename = AttachmentUtilities.getAttachmentFilename(
        context,
        targetAccountId, targetAttachmentId
    )
    toAttachFilename.createNewFile()
    Files.move(fromAttachFilename, toAttachFilename)
    // runBlocking holds the calling thread until normalizeContentUri finishes.
    runBlocking {
      dbAttachmentsRepository.normalizeContentUri(targetAttachmentId)
    }
  }

  @Throws(IOException::class)
  open fun copyContentToNewAttachmentPath(
      context: Context,
      accountId: Long,
      attachment: EmailContent.Attachment
  ) {
    // An unsaved attachment (id -1) or one without a content URI has nothing to copy.
    if (attachment.mId == -1L || attachment.mContentUri == null) {
      return
    }
    val dst = AttachmentUtilities.getAttachmentFilename(context, accountId, attachment.mId)
    // An existing destination counts as already copied and is left as it is, even if it is empty.
    if (dst.exists()) {
      // do nothing
      return
    }

    // Keeps the old URI so its temp source can be deleted after the row points to the new file.
    val contentUri = attachment.mContentUri
    dst.createNewFile()
    try {
      context.contentResolver.openInputStream(Uri.parse(attachment.mContentUri)).use { `in`->
        FileOutputStream(dst).use { os ->
          IOUtils.copy(`in`, os)
        }
      }
    } catch (e: SecurityException) {
      // Without read permission the partial file is removed and the row is left untouched; an
      // IOException also removes the file but is rethrown.
      L.e("Failed to copy file", e)
      dst.delete()
      return
    } catch (e: IOException) {
      dst.delete()
      throw e
    }
    // The row is rewritten only after a full copy.
    attachment.mContentUri = AttachmentUtilities.getAttachmentUri(accountId, attachment.mId).toString()
    attachment.update(context, attachment.toContentValues())
    if (!TextUtils.isEmpty(contentUri)) {
      val path = Uri.parse(contentUri).path
      if (path != null) {
        val file = File(path)
        // Only a source whose path ends with attachment_tmp is deleted; other sources are kept.
        if (file.exists() && path.endsWith("attachment_tmp")) {
          val deleted = file.delete()
          L.w("tmp file deleted: $deleted")
        }
      }
    }
  }

  @Throws(IOException::class)
  open fun copyFileToCache(context: Context, attachment: EmailContent.Attachment) {
    // Each call creates a new temp file.
    val targetFile = AttachmentUtilities.createTempFile(context)

    var size = 0
    try {
      context.contentResolver.openInputStream(Uri.parse(attachment.mContentUri)).use { `in` ->
        FileOutputStream(targetFile).use { out ->
          size = IOUtils.copy(`in`, out)
          // mContentUri changes only in memory; no row is updated here.
          attachment.mContentUri = targetFile.toURI().toString()
        }
      }
    } catch (e: SecurityException) {
      L.e("Failed to copy file", e)
    }

    // size stays 0 if nothing was read or a SecurityException was caught, so both cases end in
    // EmptyFileException.
    if (size == 0) {
      throw EmptyFileException()
    }
  }
}
