package com.elrero.delegated.add

/**
 * Statuses for results of add delegated mailbox (collaborative mailbox) operation.
 * */
enum class AddDMResult {
    /**
     * In the fragment, Success values close the add screen and Error values keep it open.
     */
    SuccessAddCollaborativeMailbox,
    SuccessAddDMAndDC,
    ErrorAlreadyAddedDelegatedMailbox,
    ErrorAlreadyAddedSharedMailbox,
    ErrorAddOwnMailbox,
    ErrorNetworkProblems,
    ErrorAccess
}
