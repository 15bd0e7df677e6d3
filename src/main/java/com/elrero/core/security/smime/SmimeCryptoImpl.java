/*
 * Signs, encrypts, decrypts and checks the signatures of MIME message files on disk, building
 * Bouncy Castle CMS structures from private keys and certificates looked up by alias. On the
 * outgoing path, signEncryptMessageToFile copies the message to a temporary file, passes it
 * through sign and then encrypt as the message's flags require, and writes the last stage back
 * over the destination. On the incoming path, verifySignature parses a stored message, validates
 * each signer against the certificate manager's trusted roots, and imports the signer's
 * certificate. When the global email-check suppression preference is on, it also saves attached
 * certificates and records email-to-alias associations. Per-account settings supply the signing
 * algorithm, the clear-text choice and the encryption algorithm.
 */
package com.elrero.core.security.smime;

import android.content.Context;
import android.text.TextUtils;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MessageInvalidException;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CertificateAliasAssociation;
import com.android.emailcommon.provider.EmailContent;
import com.elrero.androidcommon.utils.IOUtils;
import com.elrero.core.account.AccountUtils;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CertificateSource;
import com.elrero.core.security.ImportResponse;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.core.security.keystore.verifier.CertificateVerifier;
import com.elrero.core.security.smime.envelop.SMIMEEnvelopedGenerator;
import com.elrero.core.security.smime.envelop.SMIMEEnvelopedParser;
import com.elrero.core.security.smime.signing.SMIMESignedGenerator;
import com.elrero.core.security.smime.signing.SignatureValidationResult;
import com.elrero.core.security.smime.signing.SignedMailValidator;
import com.elrero.logger.Logger;
import com.elrero.util.FilePlaces;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.mail.smime.SMIMEException;
import org.bouncycastle.mail.smime.validator.SignedMailValidatorException;
import org.bouncycastle.operator.OperatorCreationException;

public class SmimeCryptoImpl implements SmimeCrypto {
  private static final Logger L = Logger.create(SmimeCryptoImpl.class);
  private final Context mContext;
  /**
   * Key store that supplies private keys and certificates by alias for signing and decryption.
   */
  private final BaseKeyStore mMiKeyStore;
  private final CertificateManager mCertificateManager;
  private final Preferences mPreferences;
  private final AccountPreferences mAccountPreferences;
  /**
   * 300 * 1024 = 307200 bytes, the buffer size for the buffered streams in verifySignature and
   * decrypt.
   */
  public static final int BUFFER_SIZE = 300 * 1024;

  public SmimeCryptoImpl(Context context, BaseKeyStore miKeyStore,
      CertificateManager certificateManager, Preferences preferences,
      AccountPreferences accountPreferences) {
    mContext = context;
    mMiKeyStore = miKeyStore;
    mCertificateManager = certificateManager;
    mPreferences = preferences;
    mAccountPreferences = accountPreferences;
  }

  /**
   * Signs a file.
   *
   * @param inputFile full path to the file that should be signed
   * @param outputFile full path to the file that is to be generated as result of the operation
   * @param signingAlias alias of the key that should be used
   * @param useClearTextSigning whether the generator should produce a clear-text signature
   * @param signatureAlgorithmStr name of the signature algorithm to use
   * @param signerEmailCertificateAlias optional alias of an additional certificate to include
   *                                          in the signed message
   * @return true if file was successfully created, false otherwise.
   */
  @Override
  public boolean sign(String inputFile, String outputFile, String signingAlias,
      boolean useClearTextSigning, String signatureAlgorithmStr,
      String signerEmailCertificateAlias) {
    L.d("sign() with alias = %s", signingAlias);
    // A null or empty alias returns false before the output file is opened, so in this case no
    // file is created.
    if (TextUtils.isEmpty(signingAlias)) {
      L.e("Empty alias");
      return false;
    }
    // The output file is created or truncated before the key lookup, so a false return after this
    // point can leave an empty file at outputFile.
    try (OutputStream os = new FileOutputStream(outputFile)) {
      PrivateKey pk = mMiKeyStore.getPrivateKey(signingAlias);
      X509Certificate signingCertificate = mMiKeyStore.getCertificate(signingAlias);
      // Both lookups run before the check so that the log names whichever of the key and
      // certificate is missing.
      if (pk == null || signingCertificate == null) {
        L.e(
            (pk == null ? "Private key is null" : "") +
                (signingCertificate == null ? " Signing certificate is null" : "")
        );
        return false;
      }
      // The signer's own certificate is embedded in the message, so a receiver can verify it
      // without already holding the certificate.
      List<Certificate> certsWithSigningKey = new ArrayList<>();
      certsWithSigningKey.add(signingCertificate);

      JcaCertStore certs = new JcaCertStore(certsWithSigningKey);

      SMIMESignedGenerator gen = new SMIMESignedGenerator(useClearTextSigning);

      gen.addSignerInfoGenerator(
          new JcaSimpleSignerInfoGeneratorBuilder()
              .build(signatureAlgorithmStr, pk, signingCertificate));
      gen.addCertificates(certs);

      // An extra certificate is embedded only when suppression is on and the alias is non-empty
      // and differs from signingAlias, so the signing certificate is never added twice.
      if (mPreferences.shouldSuppressSmimeCertificateEmailCheck()) {
        if (!TextUtils.isEmpty(signerEmailCertificateAlias)
            && !signerEmailCertificateAlias.equals(signingAlias)) {
          X509Certificate emailCertificate = mMiKeyStore.getCertificate(
              signerEmailCertificateAlias);
          List<Certificate> certificates = new ArrayList<>();
          certificates.add(emailCertificate);
          certs = new JcaCertStore(certificates);
          gen.addCertificates(certs);
        }
      }

      // generate reads the input by path, and true is returned only after the whole signed message
      // has been written to os.
      gen.generate(inputFile).writeTo(os);

      return true;
    } catch (IOException | MessagingException e) {
      L.e("Unable to read/write/parse message file", e);
      return false;
    } catch (CertificateEncodingException | OperatorCreationException | SMIMEException e) {
      L.e("Signing failed", e);
      return false;
    }
  }

  @Override
  public void signEncryptMessageToFile(EmailContent.Message message, File destinationFile,
      long accountId) throws IOException, MessageInvalidException {
    // destinationFile is both input and output: its content is copied to a fresh temporary file
    // and overwritten only at the very end, so any exception leaves the destination unchanged.
    File notSignedFile = FilePlaces.newMime(message, mContext);
    FileUtils.copyFile(destinationFile, notSignedFile);
    // These stay null until created, and deleteQuietly in the finally block accepts null.
    File signedFile = null;
    File encryptedFile = null;

    try {
      File fileToOperateWith;
      if ( message.isSigned() ) {
        L.d("Need sign");

        String keyAlias = message.mSignerCertificateAlias;
        if ( TextUtils.isEmpty(keyAlias) ) {
          L.e("Empty signing key alias");
          throw new MessageInvalidException("No alias for signing key");
        }

        signedFile = FilePlaces.newSigned(mContext, message);
        fileToOperateWith = signedFile;

        // Clear-text signing needs both the account setting and an unencrypted message; a message
        // that is signed and encrypted always gets an opaque signature.
        boolean useClearText =
            (mAccountPreferences.isUsingClearTextSigning(accountId) && !message.isEncrypted());
        String signatureAlgorithm = mAccountPreferences.getSigningAlgorithm(accountId);
        // Fallback used when the account has no signing algorithm stored.
        if ( TextUtils.isEmpty(signatureAlgorithm)) {
          signatureAlgorithm = "SHA1withRSA";
        }
        L.d("useClearTextSigning: " + useClearText);
        L.d("signature Algorithm: " + signatureAlgorithm);

        String encryptionCertificateAlias = mAccountPreferences.getEncryptionCertificate(accountId);
        // The empty string means no extra certificate, because sign skips an empty alias.
        String emailCertificateAlias = "";
        /*Check if certificate with this alias still exists*/
        try {
          // The account's encryption certificate is passed on only if the certificate manager
          // still returns details for it; a null result or any exception leaves the alias empty.
          if (mCertificateManager.getCertificateDetails(encryptionCertificateAlias) != null) {
            emailCertificateAlias = encryptionCertificateAlias;
          }
        } catch (Exception ignore) {
        }

        // Signing reads the untouched copy and writes the new signed temporary file.
        if (!sign(notSignedFile.getAbsolutePath(), signedFile.getAbsolutePath(), keyAlias,
            useClearText, signatureAlgorithm, emailCertificateAlias)) {
          L.e("Sign operation is not successful");
          throw new MessageInvalidException("Failed to sign");
        }
      } else {
        signedFile = null;
        // fileToOperateWith always points at the latest stage (plain, then signed, then
        // encrypted), so encryption wraps the signed output when both flags are set.
        fileToOperateWith = notSignedFile;
      }
      if ( message.isEncrypted() ) {
        L.d("Need encrypt");

        String contactCertAlias = message.mEncryptionCertificateAlias;
        // Aliases come from the certificates known for every To, Cc and Bcc address, plus the
        // message's own encryption alias. The set drops duplicates.
        Set<String> emails =
            SMIMEUtil.collectEmails(message.mTo, message.mCc, message.mBcc);
        Set<String> aliases = mCertificateManager.getAliasesFor(mContext, emails);
        if ( !TextUtils.isEmpty(contactCertAlias)) {
          aliases.add(contactCertAlias);
        }
        L.d("Has certificates for %d users", aliases.size());

        encryptedFile = FilePlaces.newEncrypted(mContext, message);
        String encryptionAlgorithm = mAccountPreferences.getEncryptionAlgorithm(accountId);
        L.d("Encryption algorithm: " +
            (TextUtils.isEmpty(encryptionAlgorithm)? "default (3des)":encryptionAlgorithm));
        // encrypt fails if any alias lacks a certificate, which turns into a
        // MessageInvalidException here.
        if (!encrypt(fileToOperateWith.getAbsolutePath(), encryptedFile.getAbsolutePath(),
            new ArrayList<>(aliases),
            AccountUtils.getCMSAlgorithm(encryptionAlgorithm))) {
          throw new MessageInvalidException("Failed to encrypt");
        }
        fileToOperateWith = encryptedFile;
      }

      // Copying back happens only after every stage has succeeded.
      FileUtils.copyFile(fileToOperateWith, destinationFile);

    } finally {
      // All temporary files are removed on both success and failure.
      FileUtils.deleteQuietly(notSignedFile);
      FileUtils.deleteQuietly(signedFile);
      FileUtils.deleteQuietly(encryptedFile);
    }
  }

  @Override
  public SignatureValidationResult verifySignature(String getMsgFrom, long accountId,
      String providerName) {
    L.d("verifySignature() smime crypto impl");

    // The default result is what the method returns when there are no signers, when the first
    // signer has no certificate path, or when any caught exception occurs. Exceptions are logged,
    // not rethrown.
    SignatureValidationResult result = new SignatureValidationResult();
    // getMsgFrom is the path of the stored message file, which is read with a 300 KiB buffer.
    try (InputStream is = new BufferedInputStream(new FileInputStream(getMsgFrom), BUFFER_SIZE) ) {

      MimeMessage msg = new MimeMessage(is);
      msg.setMessageFilePath(getMsgFrom);

      List<X509Certificate> trustedRoots = mCertificateManager.getTrustedRoots();

      // Each trusted root becomes an anchor without name constraints. PKIXParameters rejects an
      // empty anchor set with InvalidAlgorithmParameterException, which is caught below.
      Set<TrustAnchor> trustedAnchor = new HashSet<>();
      for (X509Certificate root : trustedRoots) {
        trustedAnchor.add(new TrustAnchor(root, null));
      }
      PKIXParameters params = new PKIXParameters(trustedAnchor);
      // Revocation checking is turned off, so validation does not need CRLs or OCSP.
      params.setRevocationEnabled(false);
      SignedMailValidator validator = new SignedMailValidator(msg, params, providerName);

      Collection<?> signers = validator.getSignerInformationStore().getSigners();

      // result is replaced on each pass, so the method returns the first valid signer, or else the
      // last signer it examined.
      for (Object o : signers) {
        SignedMailValidator.ValidationResult validationResult =
            validator.getValidationResult((SignerInformation) o);
        boolean isValid = validationResult.isValidSignature();

        CertPath certPath = validationResult.getCertPath();
        if (certPath == null) {
          L.d("Not included certificate");
          // break, not continue: later signers are not examined, and result keeps whatever an
          // earlier signer produced.
          break;
        }
        List<? extends Certificate> chainCertificates = certPath.getCertificates();
        boolean onlyEmailMismatch = hasOnlyEmailMismatchErrors(validationResult);

        // Certificates are saved only when suppression is on and the signature is valid or fails
        // solely on the email mismatch.
        if (mPreferences.shouldSuppressSmimeCertificateEmailCheck()
            && (isValid || onlyEmailMismatch)) {
          Account account = Account.restoreAccountWithId(mContext, accountId);
          saveCertificates(account.getEmailAddress(), msg.getFrom(), validator, chainCertificates);
        }

        //first one - is signing certificate
        byte[] certificateBytes = chainCertificates.get(0).getEncoded();
        // The signer's certificate is imported under the USERS source, and the alias it gets is
        // what the result reports.
        ImportResponse importResponse = mCertificateManager
            .importCertificate(CertificateSource.USERS, certificateBytes); //this signing cert should be in users

        result = new SignatureValidationResult(isValid, importResponse.getAlias());

        // A valid signature ends the loop. Otherwise each validation error is logged, and a
        // mismatch-only failure may record an association.
        if (isValid) {
          L.d("Signature is valid, alias: %s", importResponse.getAlias());
          break;
        } else for (Object err : validationResult.getErrors()) {
          L.e("Signature validation fail reason: %s", err);
          // For each From address other than the account's own, an ADDED association is made
          // unless an EXCLUDED one already exists, so an exclusion is not overwritten.
          if (mPreferences.shouldSuppressSmimeCertificateEmailCheck() && onlyEmailMismatch &&
              "SignedMailValidator.emailFromCertMismatch"
              .equals(((ErrorBundle) err).getId())) {
            Account account = Account.restoreAccountWithId(mContext, accountId);
            for (Address msgFrom : msg.getFrom()) {
              if (!account.getEmailAddress().equalsIgnoreCase(msgFrom.getAddress())) {
                CertificateAliasAssociation association =
                    CertificateAliasAssociation.restoreForEmailAlias(mContext, msgFrom.getAddress(),
                        importResponse.getAlias(), CertificateAliasAssociation.AssociationType.EXCLUDED);
                if (association == null) {
                  CertificateAliasAssociation.makeAssociation(mContext, msgFrom.getAddress(),
                      importResponse.getAlias(), CertificateAliasAssociation.AssociationType.ADDED);
                }
              }
            }
            CertificateAliasAssociation.printTable(mContext);
          }
        }
      }
    } catch (SignedMailValidatorException |InvalidAlgorithmParameterException e) {
      L.e("Unable to verify ", e);
    } catch (IOException e) {
      L.e("Unable to read/parse message file", e);
    } catch (GeneralSecurityException e) {
      L.e("Unable to get certificates", e);
    } catch (MessagingException e) {
      L.e("MessagingException", e);
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Returns true only for a non-empty error list in which every entry is an ErrorBundle with the
   * mismatch id. For example, [mismatch, mismatch] gives true and [mismatch, other] gives false. A
   * null or empty list gives false, so an error-free valid signature does not count.
   */
  private static boolean hasOnlyEmailMismatchErrors(
      SignedMailValidator.ValidationResult validationResult) {
    Collection<?> errors = validationResult.getErrors();
    if (errors == null || errors.isEmpty()) {
      return false;
    }
    for (Object err : errors) {
      if (!(err instanceof ErrorBundle)
          || !"SignedMailValidator.emailFromCertMismatch".equals(((ErrorBundle) err).getId())) {
        return false;
      }
    }
    return true;
  }

  private void saveCertificates(final String accountEmail,
      final Address[] fromAddresses, SignedMailValidator validator,
      List<? extends Certificate> chainCertificates) throws CertStoreException,
      NoSuchAlgorithmException, NoSuchProviderException, CertificateException, MessagingException {
    // The validator's certificate store holds every certificate carried in the signed message.
    CertStore certsAndCRLs = validator.getCertsAndCRLs();

    // import all certificates that are not part of the signing chain
    final Set<Certificate> signingCertificateChain = new HashSet<>(chainCertificates);
    // The selector keeps only certificates that are not equal to a member of the signer's chain.
    List<X509Certificate> allCertificatesToSave =
        (List<X509Certificate>) certsAndCRLs.getCertificates(new CertSelector() {
          @Override
          public boolean match(Certificate cert) {
            return !signingCertificateChain.contains(cert);
          }

          @Override
          public Object clone() {
            // Returning the same instance is enough because the selector holds no state of its
            // own.
            return this;
          }
        });
    for (X509Certificate x : allCertificatesToSave) {
      CertificateSource certificateSource = CertificateSource.USERS;

      // Self-signed is checked first, so a self-signed certificate that also issued others is
      // filed as an untrusted CA. Otherwise, a certificate that issued another certificate in this
      // set is filed as MANUAL, and the rest as USERS.
      boolean isSelfSigned = CertificateVerifier.isSelfSigned(x);
      boolean isIntermediate = CertificateVerifier
          .isCertificateIntermediate(x, allCertificatesToSave);
      if (isSelfSigned) {
        certificateSource = CertificateSource.USER_UNTRUSTED_CA;
      } else if (isIntermediate) {
        certificateSource = CertificateSource.MANUAL;
      }
      ImportResponse importResponse = mCertificateManager
          .importCertificate(certificateSource, x.getEncoded());
      // Associations are recorded only for end-entity certificates, not for CA certificates.
      if (!isSelfSigned && !isIntermediate) {
        for (Address msgFrom : fromAddresses) {
          //skip the account's own address and addresses already named in the certificate
          Set<String> allCertEmails = new HashSet<>();
          try {
            // If reading the certificate's addresses fails, the set stays empty, so every From
            // address other than the account's own is associated.
            allCertEmails = SignedMailValidator.getEmailAddresses(x);
          } catch (IOException e) {
            L.e("get emails from certificate", e);
          }

          if (!accountEmail.equalsIgnoreCase(msgFrom.getAddress())
              && !allCertEmails.contains(msgFrom.getAddress().toLowerCase())) {

            // An existing EXCLUDED association blocks the new ADDED one, for the same reason as in
            // verifySignature.
            CertificateAliasAssociation association =
                CertificateAliasAssociation.restoreForEmailAlias(mContext, msgFrom.getAddress(),
                    importResponse.getAlias(), CertificateAliasAssociation.AssociationType.EXCLUDED);
            if (association == null) {
              CertificateAliasAssociation.makeAssociation(mContext, msgFrom.getAddress(),
                  importResponse.getAlias(), CertificateAliasAssociation.AssociationType.ADDED);
            }
          }
        }
      }
    }
  }

  @Override public boolean encrypt(String file, String outputFile,
      List<String> certificateMailAliases, ASN1ObjectIdentifier cmsEncyptionAlg) {
    L.d("encrypt()");
    // A null or empty alias list returns false before any file is opened.
    if ( certificateMailAliases == null || certificateMailAliases.isEmpty() ) {
      L.e("Empty aliases.");
      return false;
    }

    // The output file is opened before the certificate checks, so a false return can leave an
    // empty output file.
    try (InputStream inputStream = new FileInputStream(file);
        OutputStream outputStream = new FileOutputStream(outputFile)) {

      MimeMessage mimeMessage = new MimeMessage(inputStream);

      Collection<X509Certificate> recipients =
          mCertificateManager.getCertificates(mMiKeyStore, certificateMailAliases);
      // Exactly one certificate per alias is required. For example, three aliases that yield two
      // certificates return false.
      if (recipients.isEmpty() || recipients.size() != certificateMailAliases.size()) {
        L.e("Not found certificates for provided aliases");
        return false;
      }
      // The set removes repeated certificates, so no recipient gets two recipient infos.
      Set<X509Certificate> recipientsSet = new HashSet(recipients);

      SMIMEEnvelopedGenerator gen = new SMIMEEnvelopedGenerator();

      for (Certificate cert : recipientsSet) {
        // Each recipient info wraps the content key with that recipient's public key, so any one
        // of them can decrypt with its own private key.
        gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator((X509Certificate)cert));
      }

      // The content cipher comes from the given OID, and writeRaw writes the resulting enveloped
      // message.
      gen.generate(mimeMessage, new JceCMSContentEncryptorBuilder(cmsEncyptionAlg).build())
          .writeRaw(outputStream);
      return true;
    } catch (CertificateEncodingException e) {
      L.e("Certificate cannot be used, bad mEncoding", e);
      return false;
    } catch (CMSException | SMIMEException e1) {
      L.e("Encryption failed", e1);
      return false;
    } catch (FileNotFoundException e2) {
      L.e("Failed to open the file", e2);
      return false;
    } catch (IOException | MessagingException e3) {
      L.e("Failed to read/write the file", e3);
      return false;
    }
  }

  @Override public boolean decrypt(String file, String outputFile, String aliasInUse) {
    L.d("decrypt");
    // A null or empty alias returns false before any file is opened.
    if ( TextUtils.isEmpty(aliasInUse) ) {
      L.e("Empty alias");
      return false;
    }

    try (InputStream encryptedInputStream = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
        OutputStream decryptedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile), BUFFER_SIZE)) {

      PrivateKey privateKey = mMiKeyStore.getPrivateKey(aliasInUse);
      X509Certificate certificate = mMiKeyStore.getCertificate(aliasInUse);

      MimeMessage mimeMessage = new MimeMessage(encryptedInputStream);
      // The recipient id is built from the certificate's issuer and serial number, matching how
      // encrypt's key-transport recipient infos identify a recipient.
      JceKeyTransRecipientId recipientId = new JceKeyTransRecipientId(certificate);
      SMIMEEnvelopedParser smimeEnveloped = new SMIMEEnvelopedParser(mimeMessage);

      RecipientInformation recipient = smimeEnveloped.getRecipientInfos().get(recipientId);

      // null means the message has no recipient info for this certificate, so the private key
      // cannot unwrap it.
      if (recipient == null) {
        L.e("No such recipient, probably we don't have proper certificate in keystore.");
        return false;
      }

      // The content key is unwrapped with the private key, and the decrypted body is streamed into
      // the output. The inner try closes the body stream.
      try (InputStream bodyPart = recipient.getContentStream(new JceKeyTransEnvelopedRecipient(privateKey)).getContentStream()) {
        IOUtils.copy(bodyPart, decryptedOutputStream);
      }

      return true;
    } catch (IOException | MessagingException e1 ) {
      L.e("Unable to r/w file", e1);
    } catch (CMSException e2) {
      L.e("Unable to decrypt", e2);
    }
    // Reached only after a caught exception. The output file may already hold partial data.
    return false;
  }
}
