/*
 * Two callbacks: one takes a RightsManagementLicense, the other a subject string.
 */
package com.android.email.activity;

import com.android.emailcommon.provider.RightsManagementLicense;

public interface MessagePagerCallbacks {
    void setupRMLicence(RightsManagementLicense license);
    void printEmailText(String subject);
}
