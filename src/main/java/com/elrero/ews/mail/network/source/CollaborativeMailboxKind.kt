package com.elrero.ews.mail.network.source

/** Delegated: the owner granted folder rights; Shared: the user has full access to the mailbox. */
enum class CollaborativeMailboxKind { Delegated, Shared }
