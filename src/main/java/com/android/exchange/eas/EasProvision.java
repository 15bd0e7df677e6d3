package com.android.exchange.eas;

import android.content.ContentValues;
import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * Provision in its two rounds: the first fetches the server's policy and a temporary key, the
 * second acknowledges it under that key and gets the key later commands carry (X-MS-PolicyKey).
 */
public class EasProvision extends EasOperation {
    private static final String POLICY_TYPE = "MS-EAS-Provisioning-WBXML";
    /** The key of the last answer; null before the first round. */
    private String mPolicyKey;

    public EasProvision(Context context, Account account) {
        super(context, account);
    }

    /** Runs both rounds and stores the final key in the account; false if either failed. */
    public boolean provision() {
        mPolicyKey = null;
        if (performOperation() < 0 || performOperation() < 0) {
            return false;
        }
        mAccount.mSecuritySyncKey = mPolicyKey;
        if (mAccount.isSaved()) {
            final ContentValues cv = new ContentValues();
            cv.put("securitySyncKey", mPolicyKey);
            mAccount.update(mContext, cv);
        }
        return true;
    }

    @Override
    protected String getCommand() {
        return "Provision";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        final Serializer s = new Serializer();
        s.start(Tags.PROVISION_PROVISION).start(Tags.PROVISION_POLICIES)
                .start(Tags.PROVISION_POLICY).data(Tags.PROVISION_POLICY_TYPE, POLICY_TYPE);
        if (mPolicyKey != null) {
            s.data(Tags.PROVISION_POLICY_KEY, mPolicyKey).data(Tags.PROVISION_STATUS, "1");
        }
        s.end().end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(EasResponse response) throws IOException {
        final Parser parser = new Parser(response.getInputStream()) {
            @Override
            public boolean parse() throws IOException {
                String key = null;
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    if (tag == Tags.PROVISION_STATUS && getValueInt() != 1) {
                        return false;
                    } else if (tag == Tags.PROVISION_POLICY_KEY) {
                        key = getValue();
                    }
                }
                mPolicyKey = key;
                return key != null;
            }
        };
        return parser.parse() ? 0 : RESULT_PROVISIONING_ERROR;
    }
}
