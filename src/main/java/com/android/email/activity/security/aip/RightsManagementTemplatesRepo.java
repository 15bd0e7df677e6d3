/*
 * Reads and writes rights management templates, which are kept in a content provider table and
 * fetched from the server through FetchTemplatesOperation. load returns the stored rows and falls
 * back to a fetch only when the table is empty and the device is online. fetch always goes to the
 * server. A non-empty fetch replaces the whole table and sets the RMS-disabled preference to
 * false. Both Single methods defer their work until subscription, so the subscriber's scheduler
 * picks the thread.
 */
package com.android.email.activity.security.aip;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.RightManagementTemplate;
import com.android.exchange.eas.FetchTemplatesOperation;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class RightsManagementTemplatesRepo {
    private static final Logger L = Logger.create(RightsManagementTemplatesRepo.class);
    private final Context mContext;
    private final Preferences mPreferences;

    @Inject
    public RightsManagementTemplatesRepo(@Named("application") Context mContext, Preferences mPreferences) {
        this.mContext = mContext;
        this.mPreferences = mPreferences;
    }

    public Single<List<RightManagementTemplate>> load(long accountId) {
        return Single.fromCallable(() -> loadTemplates(accountId));
    }

    public Single<List<RightManagementTemplate>> fetch(long accountId) {
        return Single.fromCallable(() -> fetchAndSave(accountId));
    }

    /**
     * A null or empty result is returned unchanged and leaves both the stored rows and the
     * preference untouched.
     */
    public List<RightManagementTemplate> fetchAndSave(long accountId) {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        List<RightManagementTemplate> templates = FetchTemplatesOperation.fetchTemplates(mContext, account);
        if(templates != null && !templates.isEmpty()) {
            // if we fetch templates, then they are used in server, so RMS is enabled from now
            mPreferences.setRMSDisabledOnServer(false);
            saveTemplates(templates);
        }
        return templates;
    }

    private List<RightManagementTemplate> loadTemplates(long accountId) {
        // The result is an empty list when nothing is stored and the device is offline, or when
        // nothing is stored and the fetch returns null.
        List<RightManagementTemplate> templates = new ArrayList<>();
        loadFromDB(templates);
        if (templates.isEmpty() && Utils.isNetworkConnected(mContext)) {
            List<RightManagementTemplate> fetched = fetchAndSave(accountId);
            if (fetched != null) {
                templates.addAll(fetched);
            }
        }
        return templates;
    }

    /**
     * Reads all stored rows just to test whether there is at least one.
     */
    public boolean hasLoadedTemplates(){
        List<RightManagementTemplate> templates = new ArrayList<>();
        loadFromDB(templates);
        return !templates.isEmpty();
    }

    private void loadFromDB(List<RightManagementTemplate> templates) {
        // Try-with-resources closes the cursor. A null cursor leaves the list as it was.
        try(Cursor cursor = mContext.getContentResolver().query(RightManagementTemplate.CONTENT_URI,
                RightManagementTemplate.PROJECTION, "", null, null)){
            if(cursor != null){
                while (cursor.moveToNext()){
                    templates.add(RightManagementTemplate.restore(cursor));
                }
            }
        }
    }

    private void saveTemplates(List<RightManagementTemplate> templates) {
        saveTemplates(mContext, templates);
    }

    public static void saveTemplates(Context context, List<RightManagementTemplate> templates) {
        ArrayList<ContentProviderOperation> templateOps = new ArrayList<>();

        // The delete comes first in the batch, so the stored set is replaced rather than merged.
        // For example, three fetched templates give one delete plus three inserts, applied in that
        // order.
        templateOps.add(ContentProviderOperation.newDelete(RightManagementTemplate.CONTENT_URI).build());
        for (RightManagementTemplate template : templates) {
            templateOps.add(ContentProviderOperation.newInsert(RightManagementTemplate.CONTENT_URI)
                    .withValues(template.toContentValues()).build());
        }
        try {
            context.getContentResolver().applyBatch("com.android.mi.email.provider", templateOps);
        } catch (OperationApplicationException | RemoteException e) {
            L.e("Fail while save", e);
        }
    }
}
