/*
 * Picks which delegated-mailbox sync, if any, follows the component launch.
 */
package com.elrero.sync.trigger

sealed class FollowupSync(open val isManual: Boolean) {
  object None : FollowupSync(false)
  object AllDelegatedMailboxes : FollowupSync(false)
  data class SingleDelegatedMailbox(val email: String, override val isManual: Boolean) :
    FollowupSync(isManual)
}
