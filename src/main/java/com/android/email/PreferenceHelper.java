/*
 * Wraps a run of settings writes: startTransaction begins collecting a bunch in the shared
 * settings store, and endTransaction saves it.
 */
package com.android.email;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

public class PreferenceHelper {
  public static void startTransaction() {
    Holder.get(CommonComponent.class).settingsStore().startCollectingBunch();
  }

  public static void endTransaction() {
    Holder.get(CommonComponent.class).settingsStore().saveCollectedBunch();
  }
}
