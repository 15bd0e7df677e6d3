/*
 * Encrypts and decrypts password strings with AES in GCM mode without padding, using a key held in
 * the Android keystore under one fixed alias. encryptInternal creates the key on first use, puts
 * the cipher's IV in front of the ciphertext and Base64-encodes the result. decryptInternal splits
 * that layout apart and retries decryption with growing delays. Both directions get the key from
 * getSecretKey, which throws InvalidKeyException when the alias is absent.
 */
package com.android.emailcommon.provider;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.elrero.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SymmetricPasswordEncryptor extends PasswordEncryptor {
    private static final Logger L = com.elrero.logger.Logger.create(SymmetricPasswordEncryptor.class);
    private static final String AES_GCM_TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * Bytes of IV stored at the front of each encoded value; encryption copies exactly this many
     * bytes from cipher.getIV().
     */
    private static final int IV_SIZE = 12;
    /**
     * GCM tag length in bits, which means a 16-byte tag follows every ciphertext.
     */
    private static final int AUTHENTICATION_TAG_LENGTH = 128;

    /**
     * The context argument is not read, which is why encryptInternal passes null; failures are
     * only logged, and no key is created.
     */
    @Override
    public void generateKey(Context context) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("internal_key_alias_for_encryption",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            keyGenerator.generateKey();
            L.v("Keys generated");
        } catch (NoSuchAlgorithmException |
                NoSuchProviderException |
                InvalidAlgorithmParameterException e) {
            L.e("Exception while key generation", e);
        }
    }

    /**
     * Returns null when one of the caught exceptions occurs; a null password is not among them and
     * throws from getBytes.
     */
    @Override
    public String encryptInternal(String password) {
        L.v("encrypt");
        String result = null;
        try {
            if (!getKeyStore().containsAlias("internal_key_alias_for_encryption")) {
                generateKey(null); // the first password stored makes the key
            }
            Cipher cipher = Cipher.getInstance(AES_GCM_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            // No IV is passed to init, so the cipher supplies a fresh one; it is saved so
            // decryption can rebuild the GCMParameterSpec.
            byte[] iv = cipher.getIV();
            byte[] encryptedPassword = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            // IV followed by the ciphertext
            byte[] allData = new byte[encryptedPassword.length + IV_SIZE];
            // The layout is IV then ciphertext with tag: a 3-byte password gives 3 + 16 = 19
            // cipher bytes and 31 bytes in total before Base64 encoding.
            System.arraycopy(iv, 0, allData, 0, IV_SIZE);
            System.arraycopy(encryptedPassword, 0, allData, IV_SIZE, encryptedPassword.length);
            result = Base64.encodeToString(allData, Base64.NO_PADDING);
        } catch (UnrecoverableEntryException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | KeyStoreException | BadPaddingException | NoSuchAlgorithmException e) {
            L.e("Exception while encrypt", e);
        }
        return result;
    }


    /**
     * Returns null on input that is too short, on a thread interrupt, or when every attempt fails;
     * exceptions from Base64.decode, including for a null string, reach the outer handler.
     */
    @Override
    public String decryptInternal(String encryptedData) {
        L.v("decrypt");
        try {

            byte[] decodedData = Base64.decode(encryptedData, Base64.NO_PADDING);
            // Input shorter than the IV cannot hold this layout; exactly IV_SIZE bytes leaves an
            // empty ciphertext with no tag, so every attempt fails.
            if (decodedData.length >= IV_SIZE) {
                byte[] iv = new byte[IV_SIZE];
                System.arraycopy(decodedData, 0, iv, 0, IV_SIZE);
                byte[] encryptedPassword = new byte[decodedData.length - IV_SIZE];
                System.arraycopy(decodedData, IV_SIZE, encryptedPassword, 0, decodedData.length - IV_SIZE);
                // retry with a doubling delay
                int attemptCount = 6;
                // Sleeps of 100, 200, 400, 800, 1600 and 3200 ms follow each failure, including
                // the last, so a value that never decrypts blocks the caller for about 6.3 seconds
                // before null is returned.
                long delay = 100;
                while (attemptCount > 0) {
                    try {
                        // Any exception counts as a failed attempt, including a ClassCastException
                        // from an entry that is not a secret key.
                        return decrypt(iv, encryptedPassword);
                    } catch (Exception e) {
                        L.e("Exception while decrypt", e);
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e1) {
                            // An interrupt is logged, the flag is restored and retrying stops.
                            L.e("InterruptedException while decrypt", e);
                            Thread.currentThread().interrupt();
                            return null;
                        }
                    }
                    delay += delay;
                    attemptCount--;
                }
            } else {
                L.e("wrong input");
            }
        } catch (Exception e) {
            L.e("Error with password decryption.", e);
        }
        return null;
    }

    private String decrypt(byte[] iv, byte[] encryptedPassword) throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            UnrecoverableEntryException,
            KeyStoreException,
            BadPaddingException,
            IllegalBlockSizeException {
        Cipher c = Cipher.getInstance(AES_GCM_TRANSFORMATION);
        // The tag length must equal the one used for encryption, and the IV must be the 12 bytes
        // taken from the front of the stored data.
        final GCMParameterSpec spec = new GCMParameterSpec(AUTHENTICATION_TAG_LENGTH, iv);
        c.init(Cipher.DECRYPT_MODE, getSecretKey(), spec);
        return new String(c.doFinal(encryptedPassword), StandardCharsets.UTF_8);
    }

    private SecretKey getSecretKey() throws NoSuchAlgorithmException, UnrecoverableEntryException, KeyStoreException, InvalidKeyException {
        KeyStore keyStore = getKeyStore();
        // A null protection parameter reads the entry without a password.
        KeyStore.Entry entry = keyStore.getEntry("internal_key_alias_for_encryption", null);
        // A missing alias surfaces as InvalidKeyException, so decryption retries.
        if (entry == null) {
            throw new InvalidKeyException("No such entry in keystore");
        }
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) entry;
        return secretKeyEntry.getSecretKey();
    }

}
