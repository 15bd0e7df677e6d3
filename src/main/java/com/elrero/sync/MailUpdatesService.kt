package com.elrero.sync

import com.elrero.ews.mail.model.MailboxUpdate

/**
 * Both current and previous folder ids are collected, so a move touches both folders. The set
 * drops duplicates.
 */
fun getAffectedFoldersIds(updates: List<MailboxUpdate>): Set<String> =
    buildSet {
        updates.forEach { update ->
            when (update) {
                is MailboxUpdate.Mail -> {
                    add(update.folderId.id)
                    update.oldFolderId?.id?.let(::add)
                }
                is MailboxUpdate.Folder -> {
                    add(update.folderId.id)
                    update.oldFolderId?.id?.let(::add)
                }
            }
        }
    }
