/*
 * Observes the lifecycle of every activity in the application. Each callback logs the activity
 * name with a nanosecond timestamp, and started and stopped counts give a foreground check.
 * Resuming an activity records its class, sends an app-open analytics event and may run a contacts
 * permission check through a registered listener. When the authentication activity starts, a
 * WebViewClient from the settable creator is put on its web view, so setWebViewCreator must be
 * called before that activity starts.
 */
package com.elrero.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.email.Preferences;
import com.microsoft.aad.adal.AuthenticationActivity;
import com.elrero.analytic.Analytics;
import com.elrero.analytic.mixpanel.Events;
import com.elrero.logger.Logger;
import com.elrero.permissions.PermissionsManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final Logger L = Logger.create(LifecycleHandler.class);
    // count the started and stopped activities to be able to check if the app is in background
    private int mStarted;
    /**
     * Both counters only grow, and their difference is the number of activities between onStart
     * and onStop. For example, three starts and two stops give 3 > 2, so isAppInForeground returns
     * true.
     */
    private int mStopped;
    /**
     * Holds the class of the most recently resumed activity. It is kept after that activity pauses
     * or is destroyed, and it is null until the first resume.
     */
    private Class mResumedActivityClass;
    private final Analytics mAnalytics;
    private Preferences mPreferences;

    /**
     * Creator of a {@link WebViewClient}, which is set on the web view of an
     * {@link AuthenticationActivity}
     */
    public interface WebViewClientCreator {
        WebViewClient create(AuthenticationActivity activity);
    }
    private WebViewClientCreator mWebViewCreator;

    private PermissionsManager.PermissionListener mPermissionListener;

    @Inject
    public LifecycleHandler(Analytics analytics, Preferences preferences) {
        this.mAnalytics = analytics;
        this.mPreferences = preferences;
    }

    @Override
    public void onActivityCreated(
        Activity activity,
        Bundle savedInstanceState
    ) {
        L.d(activity.getClass().getSimpleName() + " created at " + System.nanoTime());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        L.d(activity.getClass().getSimpleName() + " started at " + System.nanoTime());
        mStarted++;
        // This is an exact class match, so a subclass of AuthenticationActivity does not get the
        // client.
        if (AuthenticationActivity.class.equals(activity.getClass())) {
            injectWebViewClient(activity);
        }
    }

    private void injectWebViewClient(Activity activity) {
        // The web view id is looked up by resource name at runtime in the activity's package.
        // getIdentifier returns 0 when no such id exists.
        int resId = activity.getResources().getIdentifier(
            "authentication_activity_webView", "id",
            activity.getPackageName()
        );
        WebView webView = activity.findViewById(resId);
        //noinspection ConstantConditions
        webView.setWebViewClient(mWebViewCreator.create((AuthenticationActivity) activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        L.d(activity.getClass().getSimpleName() + " resumed at " + System.nanoTime());
        mResumedActivityClass = activity.getClass();
        // The event is sent on every resume, including moves between activities, not only when the
        // app is first opened.
        mAnalytics.trackEvent(Events.appOpenEvent());

        // The check runs on the registered listener, not on the activity. The activity only has to
        // implement PermissionListener for the check to run.
        if (mPermissionListener != null && activity instanceof PermissionsManager.PermissionListener) {
            mPermissionListener.checkContactsPermission();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        L.d(activity.getClass().getSimpleName() + " paused at " + System.nanoTime());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        L.d(activity.getClass().getSimpleName() + " stopped at " + System.nanoTime());
        mStopped++;
    }

    @Override
    public void onActivitySaveInstanceState(
        Activity activity,
        Bundle outState
    ) {
        L.d(activity.getClass().getSimpleName() + " saveInstanceState at " + System.nanoTime());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        L.d(activity.getClass().getSimpleName() + " destroyed at " + System.nanoTime());
    }

    public boolean isAppInForeground() {
        return mStarted > mStopped;
    }

    public String getResumedActivityClassName() {
        return mResumedActivityClass != null ? mResumedActivityClass.getName() : null;
    }

    public void setWebViewCreator(WebViewClientCreator creator) {
        mWebViewCreator = creator;
    }

    public void setPermissionListener(PermissionsManager.PermissionListener listener) {
        mPermissionListener = listener;
    }
}
