/*
 * Joins the adapter's add, delete and open callbacks into one interface, so a single object can
 * serve all three.
 */
package com.android.email.activity.recipients_certificates.list

interface RecipientCertificateListener : RecipientsAdapter.RecipientCertificateAddListener, RecipientsAdapter.RecipientCertificateDeleteListener, RecipientsAdapter.RecipientCertificateOpenListener
