/*
 * Action for CommonActionsExecutor that opens ServerSettingActivity using the context, type and
 * account carried by ServerSettingsParams.
 */
package com.android.email.activity.setup;

import com.elrero.actions.CommonActionsExecutor;
import com.elrero.actions.ServerSettingsParams;

public class ServerSettingsAction implements CommonActionsExecutor.Action<Void> {

	@Override
	public Void execute(CommonActionsExecutor.ActionParams actionParams) {
		if (actionParams instanceof ServerSettingsParams) {
			ServerSettingsParams params = ((ServerSettingsParams) actionParams);
			ServerSettingActivity.startServerSettingsActivity(
					params.getContext(), params.getType(), params.getAccount());
		} else {
			// Any other parameter type is rejected; on success the method returns null, because
			// the result type is Void.
			throw new IllegalStateException("ServerSettingsAction must be provided with the ServerSettingsParams");
		}
		return null;
	}
}
