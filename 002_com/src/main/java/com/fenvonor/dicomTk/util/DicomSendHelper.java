package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.dimse.DicomDIMSEException;
import com.fenvonor.dicomTk.dimse.DicomStorageClassUser;
import com.fenvonor.dicomTk.upperLayer.DicomConnectionException;
import com.fenvonor.dicomTk.upperLayer.DicomULException;
import com.fenvonor.dicomTk.upperLayer.ListPresentationContext;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.StoreUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * helper to send dicom objects
 */
public class DicomSendHelper {

  private final Logger logger;
  /** Presentation context list */
  private final ListPresentationContext presentationContext;
  /** Time out */
  private int timeOut = 30 * 1000;
  /**
   * Abort timeout.
   * Can be set using {@link #setAbortTimeOut(int)}
   */
  private int abortTimeOut = 30 * 1000;
  /** Abstract syntaxes for which a default presentation context was created */
  private final Vector defaultAbstractSyntaxes = new Vector();

  /**
   * Create instance to send dicom objects
   * @param logger where to log messages
   */
  public DicomSendHelper(Logger logger) {
    this.logger = logger;
    // The list lives as long as the helper and is shared by every send through it.
    this.presentationContext = new ListPresentationContext();
    
  }

  /**
   * Adds given <code>PresentationContext</code> to list.
   * @param element to add.
   */
  public final void addPresentationContext(final PresentationContext element) {
    this.presentationContext.addElement(element);
  }

  /**
   * set the time out
   * @param timeOut Time out.
   */
  public final void setTimeOut(final int timeOut) {
    // Passed to connect. The default is 30 * 1000 = 30000.
    this.timeOut = timeOut;
  }

  /**
   * set the abort time out.
   * @param abortTimeOut Abort timeout.
   */
  public final void setAbortTimeOut(final int abortTimeOut) {
    // Used only when a send fails and the association is aborted. The default is 30000.
    this.abortTimeOut = abortTimeOut;
  }

  /**
   * sends the given dicom data to the given target node
   *
   * @param dcm the data to send
   * @param targetNode the target node
   * @return the connection result, 0 on success
   * @throws Exception if connecting or sending fails
   */
  public final int sendDicomObject(DicomObject dcm, DicomNode targetNode)
          throws Exception {
    // dcm is dereferenced here, before the target check, so a null object fails first.
    String abstractSyntax = dcm.getSOPCommonModule().getSOPClassUID();
      
    DicomStorageClassUser dicomStorageClassUser = null;
    int connectionResult = -1;

    if (targetNode == null) {
      throw new IllegalArgumentException("Undefined send target!");
    }

    // A default context is added while the list is empty, or when default contexts are in use and
    // none covers this SOP class yet. Added contexts stay for later sends through this helper.
    if (this.presentationContext.size() < 1
        || (!this.defaultAbstractSyntaxes.isEmpty()
            && !this.defaultAbstractSyntaxes.contains(abstractSyntax))) {
      if (logger.debugIsEnabled()) {
        logger.debug("create default presentation context");
      }
      appendDefaultPresentationContext(abstractSyntax);
    }

    try {
      dicomStorageClassUser = new DicomStorageClassUser(
        targetNode.host, targetNode.port, targetNode.callingAETitle,
        targetNode.aeTitle, targetNode.maxPDUSize, this.presentationContext);

      dicomStorageClassUser.setFailoverHost(targetNode.failoverHost);
      
      if (logger.debugIsEnabled()) {
        logger.debug("Connectiong to server");
      }
      // A non-zero result skips sending, but release still runs and the result is returned to the
      // caller.
      connectionResult = dicomStorageClassUser.connect(this.timeOut);
      if (connectionResult == 0) {
        if (logger.debugIsEnabled()) {
          logger.debug("Sending DICOM object");
        }
        send(dcm, abstractSyntax, dicomStorageClassUser);
      }

      if (logger.debugIsEnabled()) {
        logger.debug("release connection");
      }
      // Release runs only on the normal path; failures abort instead.
      dicomStorageClassUser.release();
    } catch (DicomConnectionException ex) {
      throw ex;
    } catch (DicomULException ex) {
      if (dicomStorageClassUser != null) {
        dicomStorageClassUser.abort(this.abortTimeOut);
      }
      throw ex;
    } catch (Exception ex) {
      if (dicomStorageClassUser != null) {
        dicomStorageClassUser.abort(this.abortTimeOut);
      }
      throw ex;
    } finally {
      // Close runs after release or abort, and also when connect threw.
      if (dicomStorageClassUser != null) {
        dicomStorageClassUser.close();
      }
    }
    // Only a value from connect reaches here, since connect throwing ends the method.
    return connectionResult;
  }

  /**
   * add a default presentation context for abstract syntax uid given
   * @param abstractSyntax the abstract syntax uid
   */
  private void appendDefaultPresentationContext(String abstractSyntax) {
    
    // The three transfer syntaxes are offered in the order they are added.
    Vector transferSyntaxList = new Vector(3);
    if (logger.debugIsEnabled()) {
      logger.debug("Create default presentation context");
    }
    // implicit VR little endian, explicit VR little endian, explicit VR big endian
    transferSyntaxList.add("1.2.840.10008.1.2");
    transferSyntaxList.add("1.2.840.10008.1.2.1");
    transferSyntaxList.add("1.2.840.10008.1.2.2");   
    // Built for the object's own SOP class, so the default context covers only that abstract
    // syntax.
    PresentationContext pc = new PresentationContext(abstractSyntax, transferSyntaxList,
      (String) null, (byte) 2, (byte) -1, (byte) -1);
    this.presentationContext.addElement(pc);
    this.defaultAbstractSyntaxes.add(abstractSyntax);
  }
    
  /**
   * send the given DICOM object
   *
   * @param dcm the data to send
   * @param abstractSyntax the abstract syntax of the object to send
   * @param dicomStorageClassUser the DicomStorageClassUser send through
   * @throws DicomDIMSEException
   * @throws CommonDicomException
   * @throws IOException
   * @throws UnsupportedTransferSyntaxException
   * @throws DicomULException
   */  
  private void send(DicomObject dcm, String abstractSyntax,
          DicomStorageClassUser dicomStorageClassUser)
          throws DicomDIMSEException, CommonDicomException, IOException,
          UnsupportedTransferSyntaxException, DicomULException {

    // When the peer accepted a Visus transfer syntax for this SOP class, the object is encoded and
    // compressed here. Otherwise the storage user sends the object unchanged.
    if (dicomStorageClassUser.isVisusTransferSyntaxAccepted(abstractSyntax)) {
      String usedTS = getUsedTransferSyntax(abstractSyntax, dicomStorageClassUser);
      
      String sopInstanceUID = dcm.getSOPCommonModule().getSOPInstanceUID();
      byte[] bytes = createSendDataArray(dcm, usedTS);

      // Offset 0 sends the whole array, labelled with the negotiated syntax.
      dicomStorageClassUser.sendDicomArray(bytes, 0, abstractSyntax, sopInstanceUID, usedTS);
    } else {
      dicomStorageClassUser.sendDicomObject(dcm);
    }
  }

  /**
   * get the negotiated accepted JiveX transfer syntax
   * @param abstractSyntax the abstract syntax uid
   * @param dicomStorageClassUser the connected storage user
   * @return the first transfer syntax of the accepting presentation context
   * @throws DicomDIMSEException if no presentation context match abstractSyntax
   */
  private String getUsedTransferSyntax(String abstractSyntax,
                  DicomStorageClassUser dicomStorageClassUser) throws DicomDIMSEException {
    PresentationContext accaptedPC = dicomStorageClassUser.getPresentationContextAcceptingVisusTransferSyntax(abstractSyntax);
    // Only the first syntax of the accepting context is used.
    return accaptedPC.getFirstTransferSyntaxFromList();
  }

  /**
   * create a byte array to send from given dicom objects
   * @param dcm the data to send
   * @param usedTS the negotiated transfer syntax
   * @return the zipped data
   * @throws CommonDicomException
   * @throws IOException
   * @throws UnsupportedTransferSyntaxException
   */
  private byte[] createSendDataArray(DicomObject dcm, String usedTS) throws                  
          CommonDicomException, IOException, UnsupportedTransferSyntaxException {
        
     // The bytes are encoded in the syntax createDicomRoot derives from usedTS, while the send is
     // labelled with usedTS itself.
     String nonVisusTS = TransferSyntaxValues.createDicomRoot(usedTS);

     // An existing header is kept. Otherwise one is created on dcm itself, so the caller's object
     // changes.
     if (!dcm.hasFileMetaHeader()) {
        if (logger.debugIsEnabled()) {
          logger.debug("Create file meta header");
         }          
         dcm.createFileMetaHeader(nonVisusTS);
     }
          
     // The stored array is compressed by StoreUtil before sending.
     return StoreUtil.zipWithLengthImage(dcm.storeAsArray(nonVisusTS), 5);
  }
}
