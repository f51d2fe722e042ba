package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dimse.queryretrieve.QRModelFind;
import com.fenvonor.dicomTk.upperLayer.PresentationContext;

/**
 * Response to C-FIND. Only pending responses carry a matching identifier; any other status carries
 * none.
 */
public class CFindRP extends CResponse {

    /**
    * Pending Tag with UID Keys supported.
    */
   public static final int TAG_PENDING_CONTINUING_KEYS_SUPPORTED = 0xff00;
   /**
    * Pending Tag with UID Keys not supported.
    */
   public static final int TAG_PENDING_CONTINUING_KEYS_NOT_SUPPORTED = 0xff01;

	/**
	 * PC Find Rp message.
	 * 
	 * @param message The message.
	 * @param aPresentationContext Used Presentation Context.
	 * @throws CommonDicomException Error.
	 */
  public CFindRP(final DicomObject message, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(message, aPresentationContext);
    
  }

	/**
	 * Find Rp message as byte array.
	 * 
	 * @param anArrayWithMsg The message.
	 * @param aPresentationContext Used Presentation Context.
	 * @throws CommonDicomException Error.
	 */
  public CFindRP(final byte[] anArrayWithMsg, final PresentationContext aPresentationContext) throws CommonDicomException {
    super(anArrayWithMsg, aPresentationContext);

  }

	/**
	 * Find Rp message.
	 * 
	 * @param messageIDBeingRespondedTo Message id the rp is to.
	 * @param sopClassUID Result SOP Class UID.
	 * @param identifier QR Model information.
	 * @param aStatus Status the rp sends with the request.
	 * @param aPresentationContext Used Presentation Context.
	 * @throws CommonDicomException Error.
	 */
  public CFindRP(final int messageIDBeingRespondedTo, final String sopClassUID, final byte[] identifier, final int aStatus,
      final PresentationContext aPresentationContext) throws CommonDicomException {
    presentationContext = aPresentationContext;

    message = new DicomObject();
    message.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_affectedSOPClassUID, sopClassUID));
    // 32800 is 0x8020, the C-FIND response command field: the request's 0x0020 with the response
    // bit 0x8000.
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandField, 32800));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_messageIDBeingRespondedTo, messageIDBeingRespondedTo));
    message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_status,aStatus));
    // Only the two pending statuses, 0xFF00 and 0xFF01, attach the identifier. For any other
    // status the identifier argument is ignored.
    if(aStatus == TAG_PENDING_CONTINUING_KEYS_SUPPORTED || aStatus == TAG_PENDING_CONTINUING_KEYS_NOT_SUPPORTED)
    {
    	dataSet=identifier;
    	// A type other than 0x0101, here 0, tells the peer that a data set follows the command.
    	message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 0));          
    }
    else
    { 
   	message.insertDicomElement(new ValueRepUS(BaseDicomTagNames.TAG_commandDataSetType, 257));
    }
    createLength();
    // Same test as above. dataSetType must agree with the Command Data Set Type element already
    // inserted.
    if(aStatus == TAG_PENDING_CONTINUING_KEYS_SUPPORTED || aStatus == TAG_PENDING_CONTINUING_KEYS_NOT_SUPPORTED)
    {
      dataSetType = 0;
    }
    else
    {
      dataSetType = 257;
    }
        
    commandField = 32800;
  }

  /**
   * All Find Rp Messages have no cancel.
   *
   * @return false:no cancel is available.
   */
  @Override
  public boolean isCancelAvailable() {
    return false;
  }
	  
  /**
	 * Returns the C-Find Rp identifier as a QRModel with Find pattern.
	 * 
	 * @return QRModel Find Model.
	 * @throws CommonDicomException Error
	 */
  public QRModelFind getFindIdentifier() throws CommonDicomException {
    // Responses built here with a non-pending status have no data set, so calling this on them
    // throws.
    if (!hasDataSet()) {
	   throw new CommonDicomException("FindRP contains no DataSet.");
	}
    return new QRModelFind(getDataSetAsDicomObject());
  }
}
