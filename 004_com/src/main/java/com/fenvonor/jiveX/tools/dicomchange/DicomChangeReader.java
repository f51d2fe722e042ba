package com.fenvonor.jiveX.tools.dicomchange;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.encoding.EncodingDetector;
import com.fenvonor.dicomTk.encoding.Term;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChangeInfo;
import com.fenvonor.jiveX.tools.dicomwrite.DicomChangeWriter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;

/**
 * Provides an api to read information out of a dicom data change.
 */
public class DicomChangeReader {

  /**
   * Reads the change information from a dicom file.
   * @param changeDataFile 
   * @return the change information from a dicom file.
   * @throws IOException
   * @throws CommonDicomException
   */
  public static JiveDataChangeInfo readChangeInfo(File changeDataFile)
    throws IOException, CommonDicomException {
    DicomObject changeData = null;
    try {
      // Files ending in ".dicomzip" are unzipped in memory first. Any other file is read directly
      // from its path.
      if (changeDataFile.getName().endsWith(".dicomzip")) {
      changeData = new DicomObject(StoreUtil.readZipped(changeDataFile));
      } else {
        changeData = new DicomObject(changeDataFile.getAbsolutePath());
      }
    }
    catch (Exception e) {
      // Any failure while reading is rethrown as an IOException carrying the path and the original
      // message, so callers only handle IOException here.
      throw new IOException(
        "Can't read DicomObject from file: "
          + changeDataFile.getAbsolutePath() + " (" + e.toString() + ")");
    }
    return readChangeInfo(changeData);
  }
  
  /**
   * Reads change information from the given <code>DicomObject</code>.
   * 
   * @param changeData
   *          <code>DicomObject</code> with change data.
   * @return change information from the given <code>DicomObject</code>.
   * @throws CommonDicomException
   */
  public static JiveDataChangeInfo readChangeInfo(DicomObject changeData) 
    throws CommonDicomException {
    JiveDataChangeInfo changeInfo = new JiveDataChangeInfo();

    // The save sequence tag is expected to hold a sequence element. If the tag is missing, the
    // change info is returned with no fields set.
    SequenceElement changeSequence = (SequenceElement) changeData
      .getDicomElement(DicomTagNames.TAG_visusDataSaveSequence);

    if (changeSequence == null) {
      return changeInfo;
    }

    // Only the last item of the sequence is read, so with three saved changes the info comes from
    // item index 2. An empty sequence also yields a change info with no fields set.
    if (changeSequence.getValueMultiplication() > 0) {
      try {
        DicomElementList lastChange = changeSequence
          .getItem(changeSequence.getValueMultiplication() - 1);

        DicomElement idElement = lastChange
          .getDicomElement(DicomTagNames.TAG_visusDataSaveID);
        DicomElement dateElement = lastChange
          .getDicomElement(DicomTagNames.TAG_visusDataSaveDate);
        DicomElement timeElement = lastChange
          .getDicomElement(DicomTagNames.TAG_visusDataSaveTime);
        DicomElement orgElement = lastChange
          .getDicomElement(DicomTagNames.TAG_visusDataSaveOrginator);

        if (idElement != null) {
          // The ID is read as a double and truncated to long, e.g. 42.0 becomes 42.
          changeInfo.setJiveDataChangeID(new JiveDataID((long) idElement
          .getValueAsDouble(0)));
        }

        if (dateElement != null) {
          Date changeDate = dateElement.getValueAsDate(0);
          if (timeElement != null) {
            // The time is merged into the date read above. If the time is missing or cannot be
            // read, the date is kept as it is and the failure is ignored.
            try {
              DateUtils.setTime(changeDate, timeElement.getValueAsDate(0));
            }
            catch (Exception e) {}
          }
          changeInfo.setChangeDate(changeDate);
        }

        if (orgElement != null) {
          changeInfo.setChangeOriginator(orgElement.getValueAsString(0));
        }

      }
      catch (NoValidValueIndexException e) {
        // Index errors while reading the last item are wrapped, so callers only see
        // CommonDicomException.
        throw new CommonDicomException(
          "Can't read last ChangeElement from DataSaveSequence.", e);
      }
      
    }

    return changeInfo;
  }
  
  /**
   * Searches in the change data for the change with the given change id.
   * 
   * @param logger
   * 
   * @param changeData
   *          change data to search
   * @param changeID
   *          change id to search for
   * @return true if a change with the given change id was found.
   * @throws CommonDicomException
   */
  public static boolean containsChangeId(Logger logger, DicomObject changeData,
    JiveDataID changeID) throws CommonDicomException  {

    SequenceElement changeSequence = (SequenceElement) changeData
      .getDicomElement(DicomTagNames.TAG_visusDataSaveSequence);

    if (changeSequence != null) {
      DicomElement idElement;
      try {
        // Every item is checked, not only the last one, and the first match returns true.
        for (int index = 0; index < changeSequence.getValueMultiplication(); index++) {
          idElement = changeSequence.getItem(index).getDicomElement(
            DicomTagNames.TAG_visusDataSaveID);
  
          if (idElement != null) {
            String idString = idElement.getValueAsString(0);
            if (StringTool.isDefined(idString)) {
              try {
                // The ID text is parsed as a double and truncated before comparing, so "42.0"
                // matches ID 42. An unparsable ID is logged and skipped, and the search goes on.
                if ((long) Double.parseDouble(idString) == changeID
                  .longValue()) {
                  return true;
                }
              }
              catch (NumberFormatException e) {
                logger.info("NumberFormatException while searching changes "
                  + "for Data Change ID "+changeID +", cause: "
                  + e.getMessage());
              }
            }
          }
        }
      }
      catch (NoValidValueIndexException e) {
        throw new CommonDicomException(
          "Can't read last ChangeElement from DataSaveSequence.", e);
      }
    }
    return false;
  }
  
  /**
   * Builds the <code>DicomElement</code>s for the given change and checks the
   * encoding of added data. If necessary the encoding of the given baseData
   * will be modified.
   * 
   * @param baseData
   *          <code>DicomObject</code> to which the change should be applied.
   * @param change
   *          modification data to add.
   * @return the list of modify elements, meaning <code>DicomElements</code>
   *         which should be written.
   * @throws CommonDicomException
   */
  public static DicomElementList buildChangeElements(DicomObject baseData,
    JiveDataChange change) throws CommonDicomException {
    // A null input gives null, not an empty list.
    if (baseData == null || change == null) {
      return null;
    }

    DicomObject newElements = new DicomObject(change.getNewData());
    DicomElementList newDicomElements = newElements.getDicomElementList();
    // The character set of the change data is dropped, so the encoding of baseData applies. It is
    // updated below if the new elements need another one.
    newDicomElements.removeDicomElement(DicomTagNames.TAG_specificCharacterSet);

    EncodingDetector detector = new EncodingDetector();

    //-- check encoding
    Term definedTerm = baseData.getDicomElementList().getDefinedTerm();
    Term requiredTerm = null;
    // Without a defined term in baseData, requiredTerm stays null, the two terms compare equal and
    // no update is made.
    if (definedTerm != null) {
      requiredTerm = detector.resolveEncoding(newDicomElements, definedTerm);
    }
    String changeOriginator = change.getLoginName();
    JiveDataID changeID = change.getJiveDataID();
    // The encoding of baseData is updated only when the detected one differs, and this happens
    // before the change is written.
    if (!Objects.equals(definedTerm, requiredTerm)) {
      DicomChangeWriter.updateDefinedTerm(baseData, requiredTerm, changeOriginator, changeID);
    }
    
    return DicomChangeWriter.writeChange(baseData, newDicomElements, true, 
      true, changeOriginator, changeID);
  }
}
