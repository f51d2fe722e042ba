/*
 * Applies key-update service parts to the local PGP certificate store: a SET part carries an
 * armored public key ring to import, and a REMOVE part lists key IDs to mark deleted. process
 * dispatches on the part's action. processSet parses the ring and opens a change-history entry.
 * storeKey then checks the signer against the network's CA policy and rejects stale revisions
 * through RevisionInfo and checkNotDeprecated, before it imports the ring and saves certificate
 * information. processRemove opens the history entry, and processRemoveKeys handles the listed
 * keys one by one. Once a history entry exists, success, disposition errors and configuration
 * errors are recorded on it.
 */
package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.KeyImport;
import com.fenvonor.mail.servicepart.messages.KeyRemoval;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class KeyUpdateHandler extends ServicePartHandler
{
  /**
   * Adapts stored certificate information to the Descriptor that checkNotDeprecated compares
   * against. The last update's system ID, revision number and date become id, version and
   * timestamp.
   */
  static private class RevisionInfo implements
      ServicePartHandler.Descriptor
  {
    private final DicomMailPGPCertificateInformation
      information;
    
    public RevisionInfo(
        final DicomMailPGPCertificateInformation
          information)
    {this.information = information;}
    
    @Override
    public final String getId()
    {return information.getLastUpdateRevisionSystemID();}
    
    @Override
    public final long getVersion()
    {return information.getLastUpdateRevisionNumber();}

    @Override
    public final long getTimestamp()
    {return information.getLastUpdateDate();}
  }

  public KeyUpdateHandler(
      final DicomMailConfigurationManager
        configuration,
      final CertificateManager
        certificateStore)
  {super(configuration,certificateStore,"KeyUpdate");}
  
  /**
   * Throws a DispositionMessageException when the incoming part is deprecated relative to the
   * revision last stored in information. The comparison itself is delegated to the inherited
   * checkNotDeprecated.
   */
  static private void handleInformation(
      final MailMessageData
        messageData,
      final ServicePartBase
        keyServicePart, 
      final DicomMailPGPCertificateInformation
        information)
    throws DispositionMessageException
  {
    checkNotDeprecated(messageData,keyServicePart,
        new RevisionInfo(information));
  }

  /**
   * Key update parts must be signed, while encryption is not demanded.
   */
  @Override
  public boolean isSignatureRequired()
  {return true;}

  @Override
  public boolean isEncryptionRequired()
  {return false;}

  @Override
  public void process(
      final MailMessageData messageData,
      final ServicePartBase servicePart)
    throws InterruptedException,
      DispositionMessageException
  {
    try
    {
      // The part's address carries the action; null, or any action other than SET or REMOVE, is
      // rejected as unknown.
      final Action2 action = servicePart.getAddress();
      if (action == null)
        throw unknownServicePartError(servicePart);

      switch (action)
      {
        case SET:
          // The cast assumes SET parts are KeyImport and REMOVE parts are KeyRemoval; any other
          // type would raise a ClassCastException, which is not caught here.
          processSet(messageData,(KeyImport)servicePart);
          break;
  
        case REMOVE:
          processRemove(messageData,(KeyRemoval)servicePart); 
          break;
  
        default:
          throw unknownServicePartError(servicePart);
      }
    }
    catch (final CertificateManagerException ex)
    {
      // Certificate-store and configuration errors are logged and collapsed into the same 5.3
      // failure, so the sender sees no detail.
      logger.error("Failed to proccess service part message!",ex);
      throw DispositionMessageException.createFailure(
          "5.3 servicepart-keyupdate-error");
    }
    catch (final DicomMailConfigurationException ex)
    {  
      logger.error("Failed to proccess service part message!",ex);
      throw DispositionMessageException.createFailure(
          "5.3 servicepart-keyupdate-error");
    }
  }
  
  private void processRemove(
      final MailMessageData
        messageData,
      final KeyRemoval
        keyRemoval)
    throws DispositionMessageException,
      CertificateManagerException,
      DicomMailConfigurationException
  {
    // Raw list of key ID strings; only the first becomes the history change key, and an empty list
    // leaves the key unset while processing still runs.
    final List keyIds = keyRemoval.getGpgKeyIds();
    // The history entry is created before any key work so the outcome can be recorded; an
    // IOException here yields a 5.3 failure with nothing recorded.
    final DicomMailConfigurationChangeHistory history;
    try
    {history = createChangeHistory(messageData,keyRemoval);}
    catch (final IOException ex)
    {
      logger.error("Failed to create history entry!",ex);
      throw DispositionMessageException.createFailure(
          "5.3 servicepart-keyupdate-error");
    }
    
    if (keyIds.size() > 0)
      history.setChangeKey((String)keyIds.get(0));
    
    try
    {
      // A partial-deprecation warning from processRemoveKeys is also a
      // DispositionMessageException, so it is recorded as a failure and rethrown. Configuration
      // errors are recorded with a null exception, and CertificateManagerException passes through
      // unrecorded.
      processRemoveKeys(messageData,keyRemoval);
      recordSuccess(history);
    }
    catch (final DispositionMessageException ex)
    {
      recordFailure(history,ex);
      throw ex;
    }
    catch (final DicomMailConfigurationException ex)
    {
      recordFailure(history,null);
      throw ex;
    }
  }

  private void processSet(
      final MailMessageData
        messageData,
      final KeyImport
        keyImport)
    throws DicomMailConfigurationException,
      DispositionMessageException,
      CertificateManagerException
  {
    // getBytes uses the platform default charset to turn the armored text into bytes for the
    // parser.
    final String armoredKeyRing = keyImport.getPublicKeyData();
    final PGPPublicKeyRing keyRing;

    if (StringTool.isDefined(armoredKeyRing))
    {
      try
      {keyRing = PgpKeyRings.parsePublicKeyRing(armoredKeyRing.getBytes());}
      catch (final Exception ex)
      {
        // Any parse error becomes a generic 5 failure with the cause attached, thrown before any
        // history entry exists.
        throw DispositionMessageException.createFailure(
            "5 servicepart-error",ex);
      }
    }
    else
      keyRing = null;
    
    // Covers both absent key data and a parser that returns null.
    if (keyRing == null)
      throw DispositionMessageException.createFailure(
          "5 servicepart-error",new Exception(
              "No PGP key data found in message!"));

    // Converted here only to obtain the certificate ID for the history change key; storeKey
    // converts the ring again.
    final CertificateDataPGP
      certificateDataPGP =
        this.certificateStore.getPgpManager().
          toCertificate(keyRing);
    final DicomMailConfigurationChangeHistory history;
    try
    {history = createChangeHistory(messageData,keyImport);}
    catch (final IOException ex)
    {
      logger.error("Failed to create history entry!",ex);
      throw DispositionMessageException.createFailure(
          "5.3 servicepart-keyupdate-error");
    }
    history.setChangeKey(certificateDataPGP.getId());

    try
    {
      // Rejections from signer validation or deprecation checks are recorded as failures on the
      // history entry before being rethrown.
      storeKey(messageData,keyImport,keyRing);
      recordSuccess(history);
    }
    catch (final DispositionMessageException ex)
    {
      recordFailure(history,ex);
      throw ex;
    }
    catch (final DicomMailConfigurationException ex)
    {
      recordFailure(history,null);
      throw ex;
    }
  }
  
  /**
   * Each listed ID is looked up with type argument 2. Unknown IDs and certificates with a private
   * key are skipped, and deprecated ones are collected and skipped. All others are marked deleted
   * and disabled, then saved one by one. Example: for IDs A, B and C, where B is unknown and C is
   * deprecated, only A is saved, and a warning carrying "C" follows.
   */
  public final void processRemoveKeys(
      final MailMessageData
        messageData,
      final KeyRemoval
        keyRemoval)
    throws DispositionMessageException,
      CertificateManagerException,
      DicomMailConfigurationException
  {
    CertificateData certificateData;
    DicomMailPGPCertificateInformation information;
    StringBuilder removalErrors = new StringBuilder();
    for (final Object gpgKeyID :
      keyRemoval.getGpgKeyIds())
    {
      certificateData =
        this.certificateStore.getCertificate(
            2,(String)gpgKeyID);

      // An ID with no matching certificate is skipped without any message.
      if (certificateData == null)
        continue;
      
      // Only handle if no private key for certificate is available!
      if (certificateData.isPrivateKeyAvailable())
      {
        // Keys with a private key are never removed by a remote update; only a warning is logged.
        final String errorAddress = getSenderName(messageData);
        logger.warn("Received key update remove for private certificate! "
            + "Certificate: " + certificateData.getDescription()
            + " From: " + errorAddress);
        continue;
      }

      // Recomputed on each pass, although it depends only on the message and the removal part.
      long messageSendTime = resolveSendTime(messageData,keyRemoval);

      information = this.configuration.getPGPCertificateInformation(
          certificateData.getId());

      // Without stored information, a fresh non-master record is created, so the removal is still
      // persisted and no deprecation check applies.
      if (information == null)
      {
        information = new DicomMailPGPCertificateInformation();
        information.setCertificateID(certificateData.getId());
        information.setMasterKey(false);
      }
      else
      {
        try 
        {handleInformation(messageData,keyRemoval,information);}
        catch (final DispositionMessageException ex)
        {
          // Deprecated IDs are joined with ", ", so A and C give "A, C".
          if (removalErrors.length() > 0)
            removalErrors.append(", ");
            
          removalErrors.append(gpgKeyID);
          continue;
        }
      }

      information.setDeleted(true);
      information.setEnabled(false);
      information.setLastUpdateDate(messageSendTime);
      information.setLastUpdateFrom(getSenderName(messageData));
      information.setLastUpdateRevisionSystemID(keyRemoval.getSystemId());
      // The part's system ID and sent time become the stored revision, which RevisionInfo later
      // exposes to deprecation checks.
      information.setLastUpdateRevisionNumber(keyRemoval.getSentTime());
  
      // Each key is saved as soon as it is handled, so keys handled earlier stay removed even if a
      // later lookup throws.
      this.configuration.saveCertificateInformation(
          Arrays.asList(
              information));
    }
    
    // Raised only after the loop, so every other listed key has already been processed; the
    // warning names the deprecated IDs.
    if (removalErrors.length() > 0)
      throw DispositionMessageException.createWarning(
          "5.0.2 servicepart-deprecated",
          removalErrors.toString(),
          null);
  }
  
  /**
   * Signer validation runs first and the deprecation check second, so either rejection happens
   * before the ring is imported or any information is saved.
   */
  public final void storeKey(
      final MailMessageData
        messageData,
      final KeyImport
        keyImport,
      final PGPPublicKeyRing
        keyRing)
    throws CertificateManagerException,
      DicomMailConfigurationException,
      DispositionMessageException
  {
    CertificateDataPGP certificateDataPGP;
    DicomMailPGPCertificateInformation information;
    PgpCertificateManager certificateManager;

    certificateManager = this.certificateStore.getPgpManager();
    // Conversion supplies the certificate ID and the signature list used by validateSigner.
    certificateDataPGP = certificateManager.toCertificate(keyRing);

    // Validate if signer is allowed to perform the action
    validateSigner(messageData,certificateDataPGP);

    long sendTime = resolveSendTime(messageData,keyImport);

    // New entry / exists information?
    information = this.configuration.getPGPCertificateInformation(
        certificateDataPGP.getId());

    // New records start as non-master, so a freshly imported key cannot by itself act as a trusted
    // signer in hasTrustedSignature; existing records keep their master flag.
    if (information == null)
    {
      information = new DicomMailPGPCertificateInformation();
      information.setCertificateID(certificateDataPGP.getId());
      information.setMasterKey(false);
    }
    else
      handleInformation(messageData,keyImport,information);

    information.setDeleted(false);
    information.setEnabled(true);
    information.setLastUpdateDate(sendTime);
    information.setLastUpdateFrom(getSenderName(messageData));
    information.setLastUpdateRevisionSystemID(keyImport.getSystemId());
    information.setLastUpdateRevisionNumber(keyImport.getSentTime());
    
    // The ring is imported into the PGP store before its information record is saved.
    certificateManager.importPublicKeyRing(keyRing);
    
    this.configuration.saveCertificateInformation(
        Arrays.asList(
            information));
  }
  
  private void validateSigner(
      final MailMessageData
        messageData,
      final CertificateDataPGP
        certificateDataPGP)
    throws DicomMailConfigurationException,
      DispositionMessageException
  {
    // The account is looked up by the value returned from getEndMillis.
    final long accountID = messageData.getEndMillis();
    final DicomMailAccount account = this.configuration
      .getAccountByID(accountID);
    // A missing account or network raises IllegalArgumentException, which process does not convert
    // into a disposition.
    if (account == null)
      throw new IllegalArgumentException("No mail account found!"); 
    
    final DicomMailNetwork network = this.configuration.
      getNetworkByID(account.getJiveNetworkID());
    // When the network does not check CA signatures, any key passes; otherwise at least one
    // trusted signature is needed. An empty signature list and a list with no trusted signature
    // give the same 5.0.1 failure.
    if (network == null)
      throw new IllegalArgumentException("Network not found!");
    
    // Should the signature be validated?
    if (!network.isCheckCASignature())
      return;
      
    if (certificateDataPGP.getSignatures().isEmpty())
      throw DispositionMessageException.createFailure(
          "5.0.1 servicepart-received-but-not-accepted");

    if (!hasTrustedSignature(network,certificateDataPGP))
      throw DispositionMessageException.createFailure(
          "5.0.1 servicepart-received-but-not-accepted");
  }

  /**
   * Returns true for the first signature that passes every check in turn: not a self-signature, a
   * certification type, an issuer assigned to the network, and issuer information that is stored,
   * enabled and marked master. Example: a key signed only by itself and by an enabled non-master
   * key gives false.
   */
  private boolean hasTrustedSignature(
      final DicomMailNetwork
        network,
      final CertificateDataPGP
        certificateDataPGP)
    throws DicomMailConfigurationException
  {
    boolean isSelfSignature;
    String signatureType;
    
    // Assignments are loaded once per call and scanned for each candidate signature.
    final long networkID = network.getJiveNetworkID();
    final List signatures = certificateDataPGP.getSignatures();
    final String certificateId = certificateDataPGP.getId();
    final List signatureAssignments =
      this.configuration.getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(
          networkID);
    
    for (final Iterator i = signatures.iterator();i.hasNext();)
    {
      final CertificateSignaturePGP certificateSignaturePGP =
        (CertificateSignaturePGP)i.next();
      
      // Self signagure?
      isSelfSignature = certificateSignaturePGP.getIssuerKeyID().
        equals(certificateId);
      
      if (isSelfSignature)
        continue;

      // Signature must be OpenPGP Definition 1,2 or 3
signatureType = certificateSignaturePGP.getSignatureType();
// Any signature type other than these three certification names is ignored.
if (!"DEFAULT_CERTIFICATION".equals(signatureType) &&
    !"CASUAL_CERTIFICATION".equals(signatureType) &&
    !"POSITIVE_CERTIFICATION".equals(signatureType))
  continue;
      
      // The issuer must appear among the certificates assigned to this network.
      if (!isAssigned(signatureAssignments,certificateSignaturePGP))
        continue;

      final DicomMailPGPCertificateInformation signerInformation =
        this.configuration.getPGPCertificateInformation(
            certificateSignaturePGP.getIssuerKeyID());
      
      // No stored information for the signer: ignore the signature
      if (signerInformation == null)
        continue;
      
      // Must be enabled and a master key
      if (!signerInformation.isEnabled())
        continue;
      
      if (!signerInformation.isMasterKey())
        continue;
 
      return true;
    }
    return false;
  }

  /**
   * Linear scan that matches each assignment's certificate ID against the signature's issuer key
   * ID with exact string equality.
   */
  private boolean isAssigned(
      final List assignments,
      final CertificateSignaturePGP
        certificateSignaturePGP)
  {
    final String certID =
      certificateSignaturePGP.getIssuerKeyID();
    
    for (final Iterator i = assignments.iterator();i.hasNext();)
    {
      final DicomMailNetworkCertificateAssignment assignement =
        (DicomMailNetworkCertificateAssignment)i.next();
      
      if (assignement.getCertificateID().equals(certID))
        return true;
    }
    return false;
  }
}
