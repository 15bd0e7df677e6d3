/*
 * Declares a single call that takes a command string and returns a ServiceResponse.
 */
package com.android.email.aidl;

public interface IMDMAgentService {

	ServiceResponse doCommand(String Command);
}
