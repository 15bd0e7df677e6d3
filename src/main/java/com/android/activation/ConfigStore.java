package com.android.activation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.Utility;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.logger.Logger;

import java.util.Objects;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods for saving and retrieving configuration settings to / from persistent storage.
 */
@LibraryScope
public class ConfigStore {
  /**
   * Configuration bundles are saved as JSON strings in PersistentStorage. Only String, Boolean,
   * Integer, Long and Float values keep their value. Null values and all other types are stored as
   * "".
   */
  private static final Logger LOG = Logger.create(ConfigStore.class);
  public static final String KEY_ACCOUNT_CONFIG = "accountConfig";
  public static final String KEY_GENERAL_CONFIG = "generalConfig";
  private static final String KEY_RAW_CONFIG = "rawConfig";

  public static final String KEY_REQUIRED_CONFIGS = "requiredAccountConfigs";

  private final PersistentStorage mPersistentStorage;

  @Inject
  public ConfigStore(PersistentStorage persistentStorage) {
    mPersistentStorage = persistentStorage;
  }

  /**
   * Store the contents of a bundle as a JSON string. The support bundle types are String, Boolean,
   * Integer, Long, Float. All others are saved as empty strings.
   * @param key key to use.
   * @param bundle the bundle to store; nothing is saved if null.
   */
  void saveBundleToJson(String key, Bundle bundle) {
    if (bundle == null) {
      return;
    }
    String string = bundleToJson(bundle);
    mPersistentStorage.save(key, string);
  }

  /**
   * Save the account specific configuration to persistent storage.
   */
  public void saveAccountConfig(final Bundle config, long accountId) {
    LOG.d("Saving account config");
    String key = Account.makeKey(accountId, KEY_ACCOUNT_CONFIG);
    saveBundleToJson(key, config);
  }

  /**
   * Store the general config values.
   */
  public void saveGeneralConfig(final Bundle config) {
    LOG.d("Saving general config");
    saveBundleToJson(KEY_GENERAL_CONFIG, config);
  }

  /**
   * Store all config values
   */
  public void saveRawConfig(final Bundle config) {
    LOG.d("Saving raw config");
    saveBundleToJson(KEY_RAW_CONFIG, config);
  }

  /**
   * Never returns null. A missing or empty stored string gives the shared Bundle.EMPTY, so callers
   * can read keys without a null check.
   */
  Bundle getStoredBundle(String key) {
    String s = mPersistentStorage.getString(key);
    if (!TextUtils.isEmpty(s)) {
      return Utility.jsonToBundle(s);
    }

    return Bundle.EMPTY;
  }

  /**
   * Get the configuration values for a specific account from persistent storage.
   */
  public Bundle getAccountConfig(long accountId) {
    String key = Account.makeKey(accountId, KEY_ACCOUNT_CONFIG);
    return getStoredBundle(key);
  }

  public Bundle getGeneralConfig() {
    return getStoredBundle(KEY_GENERAL_CONFIG);
  }

  /**
   * Get all stored config values.
   */
  public Bundle getRawConfig() {
    return getStoredBundle(KEY_RAW_CONFIG);
  }

  public void clearAccountConfig(long accountId) {
    mPersistentStorage.clearByKeyLike(Account.makeKey(accountId, KEY_ACCOUNT_CONFIG));
  }

  public void clearGeneralConfig() {
    // Clearing writes "" instead of removing the key, and getStoredBundle reads "" back as
    // Bundle.EMPTY.
    mPersistentStorage.save(KEY_GENERAL_CONFIG, "");
  }

  public void clear(Context context) {
    clearGeneralConfig();
    mPersistentStorage.save(KEY_RAW_CONFIG, "");

    // Only the default account's stored config is cleared. Config saved for other account ids is
    // left in place.
    Account account = Account.getDefaultAccount(context);
    if (account != null) {
      clearAccountConfig(account.mId);
    }
  }

  /**
   * A null bundle always counts as a change. Otherwise the bundle is compared against the stored
   * raw config.
   */
  boolean configChanged(Bundle bundle) {
    if (bundle == null) {
      return true;
    }

    Bundle existingBundle = getRawConfig();

    // A key present in only one bundle counts as a change, even when its value has an unsupported
    // type.
    if (!existingBundle.keySet().equals(bundle.keySet())) {
      LOG.d("Different key sets");
      return true;
    }

    // Compare each supported value against the stored raw config
    for (String key : bundle.keySet()) {
      // Null becomes "" here because bundleToJson stores null that way. Unsupported types are
      // skipped because they were saved as "" and cannot match.
      Object value = toEmptyIfNull(bundle.get(key));
      if (isSupportedType(value)) {
        if (!Objects.equals(value, existingBundle.get(key))) {
          LOG.d("Different " + key);
          return true;
        }
      }
    }

    return false;
  }

  /**
   * bundleToJson and configChanged both use this list. Change it in one place only and the two
   * disagree.
   */
  private boolean isSupportedType(Object value) {
    return (value instanceof String ||
        value instanceof Boolean ||
        value instanceof Integer ||
        value instanceof Long ||
        value instanceof Float);
  }

  private Object toEmptyIfNull(Object value) {
    return (value == null) ? "" : value;
  }

  /**
   * Convert a bundle to an JSON string. The support bundle types are String, Boolean, Integer,
   * Long, Float. All others are saved as empty strings.
   * @param bundle The config to convert.
   * @return A JSON string version of the bundle.
   */
  private String bundleToJson(Bundle bundle) {
    JSONObject jsonObject = new JSONObject();
    for (String key : bundle.keySet()) {
      Object value = toEmptyIfNull(bundle.get(key));
      // Unsupported values are still written as "", so the key survives and the key-set check in
      // configChanged still matches.
      if (isSupportedType(value)) {
        safePut(jsonObject, key, value);
      } else {
        safePut(jsonObject, key, "");
      }
    }

    return jsonObject.toString();
  }

  /**
   * A value that JSONObject rejects, such as a NaN or infinite Float, is logged and dropped. The
   * rest of the bundle is still saved.
   */
  private void safePut(JSONObject object, String key, Object value) {
    try {
      object.put(key, value);
    } catch (JSONException e) {
      LOG.e("Failed to add config field", e);
    }
  }

  /**
   * Retrieves the required account config
   *
   * @param serviceAccountHardwareId id used to build the storage key
   * @return the stored required config
   */
  public Bundle getRequiredConfig(String serviceAccountHardwareId) {
    LOG.d("getRequiredConfig");

    String configs = mPersistentStorage.getString(
        Account.makeKey(serviceAccountHardwareId, KEY_REQUIRED_CONFIGS));
    return Utility.getConfigFromString(configs);
  }

  /**
   * Saves the required account config
   *
   * @param bundle the config to save
   * @param serviceAccountHardwareId id used to build the storage key
   */
  public void saveRequiredConfig(final Bundle bundle, final String serviceAccountHardwareId) {
    LOG.d("saveRequiredConfig");

    JSONArray jsonArray = new JSONArray();
    // The array holds one element, the bundle's JSON text as a string rather than a nested object.
    // For example, {"a":"b"} is saved as ["{\"a\":\"b\"}"]. Unlike saveBundleToJson, a null bundle
    // is not checked for here.
    jsonArray.put(bundleToJson(bundle));

    mPersistentStorage.save(Account.makeKey(serviceAccountHardwareId, KEY_REQUIRED_CONFIGS),
        jsonArray.toString());
  }

  public void removeConfigForAccount(String serviceAccountHardwareId) {
    LOG.d("removeConfigForAccount ");

    mPersistentStorage.clearByKeyLike(
        Account.makeKey(serviceAccountHardwareId, KEY_REQUIRED_CONFIGS));
  }

}
