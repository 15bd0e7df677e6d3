/*
 * Base support fragment that gives subclasses small helpers: setting the action bar title, showing
 * simple alert dialogs, posting work to the main thread and tracking RxJava disposables. Its
 * lifecycle overrides release those resources in stages. onPause drops every runnable still queued
 * on the main-thread handler. onDestroyView dismisses the last dialog shown through showDialog.
 * onDestroy disposes everything registered with addDisposable. Only the dialog from showDialog is
 * held in a field; showItemsDialog keeps no reference to its dialog.
 */
package com.elrero.androidcommon.architecture;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrero.util.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragmentSupport extends Fragment {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    protected Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Holds only the latest showDialog result; a second call overwrites it, and the earlier dialog
     * can no longer be dismissed from here.
     */
    private AlertDialog alertDialog;

    public void setupActionBarTitle(String title) {
        final FragmentActivity activity = getActivity();
        // Returns silently when the fragment is detached or its host is not an AppCompatActivity;
        // the instanceof test alone would already reject null.
        if(activity == null || !(activity instanceof AppCompatActivity)) {
            return;
        }
        final ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if(supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    protected void showItemsDialog(@StringRes int titleResId, @ArrayRes int itemResId, @StringRes int buttonResId, final DialogInterface.OnClickListener itemsListener) {
        // A null negative listener still gives a working button: AlertDialog dismisses itself when
        // the button is clicked.
        showItemsDialog(titleResId, itemResId, buttonResId, itemsListener, null);
    }

    protected void showItemsDialog(@StringRes int titleResId, @ArrayRes int itemResId, @StringRes int buttonResId, final DialogInterface.OnClickListener itemsListener, DialogInterface.OnClickListener negativeButtonListener) {
        // Uses getContext(), so call this only while the fragment is attached.
        new AlertDialog.Builder(getContext())
                .setTitle(titleResId)
                .setItems(itemResId, itemsListener)
                .setNegativeButton(buttonResId, negativeButtonListener)
                .show();
    }

    protected void postToMainThread(Runnable r) {
        // Returns at once; the runnable runs later unless onPause removes it first.
        mMainThreadHandler.post(r);
    }

    protected <T> T bindInterfaceOrThrown(Class<T> clazz, Object ... args) {
        return Utils.bindInterfaceOrThrown(clazz,args);
    }

    @Override
    public void onPause() {
        // Passing null removes every pending runnable and message on this fragment's own handler,
        // so work posted before the pause does not run afterwards.
        mMainThreadHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    protected void showDialog(@StringRes int title, @StringRes int message, @StringRes Integer positiveButtonText, @StringRes Integer negativeButtonText, final DialogInterface.OnClickListener onPositiveAction, final DialogInterface.OnClickListener onNegativeAction) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message);
        // A null text leaves that button out, and its listener is then ignored.
        if (positiveButtonText != null) {
            dialogBuilder.setPositiveButton(positiveButtonText, onPositiveAction);
        }
        if (negativeButtonText != null) {
            dialogBuilder.setNegativeButton(negativeButtonText, onNegativeAction);
        }
        alertDialog = dialogBuilder.show();
    }

    protected void addDisposable(final Disposable disposable) {
        // Everything added here is disposed together in onDestroy.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        if (!mCompositeDisposable.isDisposed()) {
            // A disposed CompositeDisposable cannot be reused: anything added after this point is
            // disposed immediately.
            mCompositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down so the dialog does not outlive it; the field is
        // cleared so the fragment stops referencing the dialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroyView();
    }
}
