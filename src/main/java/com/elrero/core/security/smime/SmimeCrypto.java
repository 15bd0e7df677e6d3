package com.elrero.core.security.smime;

import com.android.emailcommon.mail.MessageInvalidException;
import com.android.emailcommon.provider.EmailContent;
import com.elrero.core.security.smime.signing.SignatureValidationResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * File-based S/MIME operations: every method reads and writes through paths rather than streams.
 * sign, encrypt and decrypt report failure by returning false, not by throwing, so callers must
 * check the result. Only signEncryptMessageToFile declares checked exceptions, and verifySignature
 * returns a result object that callers inspect instead of a boolean.
 */
public interface SmimeCrypto {
  /**
   * Sign an input file.
   *
   * @param inFile input filename
   * @param outFile output filename
   * @param signerAlias certificate alias
   * @param detachSignature boolean, if true creates a detached PKCS#7 signature
   * @param signerPassword password for signer
   * @param digest text name of digest (SHA-256, MD5, etc) to use
   * @return true on success
   */
  public boolean sign(String inFile, String outFile, String signerAlias, boolean detachSignature,
                      String signerPassword, String digest);

  /**
   * Verify signature of a signed file.
   *
   * @param inFile input filename
   * @param accountId id of account
   * @param signatureFile Filename where to put signature file. May be null if this is not desired
   * @return the results of the signature verification
   */
  public SignatureValidationResult verifySignature(String inFile, long accountId,
                                                   String signatureFile);

  /**
   * Encrypt input file
   *
   * @param inFile input filename
   * @param outFile output filename
   * @param recipientAliases List of certificate aliases for recipients
   * @param encryptionOid Which encryption algorithm to use
   * @return true on success
   */
  public abstract boolean encrypt(String inFile, String outFile, List<String> recipientAliases,
                                  final ASN1ObjectIdentifier encryptionOid);

  /**
   * Decrypt input file
   *
   * @param inFile input filename
   * @param outFile output filename
   * @param aesKeyStorePassword password for loading AES key
   * @return true on success
   */
  public boolean decrypt(String inFile, String outFile, String aesKeyStorePassword);

  /**
   * Signs, encrypts, or both and stores to file all recipients that have a valid S/MIME certificate.
   */
  public void signEncryptMessageToFile(EmailContent.Message msg, File outputFile, long accountId)
      throws IOException, MessageInvalidException;
}
