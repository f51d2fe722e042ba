package com.fenvonor.dicomTk.waveform.utils;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dict.DicomCodesDictionary;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Date;

/**
 * Provides methods to store and extract the information for creator and change actions of an
 * annotation sequence.
 * <p>
 * The annotation type is made by DCM date and DCM author, the sequence items always refer
 * to the referenced waveform channels 1 and 0 and have both the same annotation group number.
 * <p>
 * Note: this code depends on the high level stuff of the DicomTk such as the dictionary providing
 * created codes.
 */
public class WaveformDiagnosisHelper {

  /**
   * The instance of the codes dictionary
   */
  private static final DicomCodesDictionary codes = DicomCodesDictionary.getInstance();

  /**
   * Every item written by addChangeItems carries these channels in exactly this order.
   */
  private static final int[] REF_CHANNELS = new int[] {1, 0}; // always referencing channel
                                                              // 1 and 0
  
  /** 
   * the logger instance 
   */
  private static Logger logger = LoggerFactory.getInstance("jx.dicomTk.waveform.utils.WaveformDiagnosisHelper" );

  /** The date code */
  public static final DicomCode CODE_DATE = codes.getCode("121136", "DCM");

  /** The author code */
  public static final DicomCode CODE_AUTHOR = codes.getCode("121008", "DCM");

  

  /**
   * Get the DCM date change item information and the DCM author related to the current
   * annotation group number
   * <p>
   * The date is necessary to get a valid change item; a missing author is replaced by an
   * empty name.
   * @param annotationGroupNumber The number of the annotation group
   * @param waveformAnnotationSequence The sequence to retrieve data from
   * @return The creator data or null if not available
   */
  public static WaveformDiagnosisChangeItem getChangeItem( int annotationGroupNumber,
      ValueRepSQ waveformAnnotationSequence ) {

    // A null sequence gives the same result as a sequence without a date item.
    if ( (waveformAnnotationSequence == null) ) {
      return null;
    }
    
    int numberOfAnnotations = waveformAnnotationSequence.getNumberOfItems();

    Date dateTime = null;
    PersonName personName = null;
    
    // The try encloses the whole loop, so an exception on one item ends the scan. Whatever date
    // and author were found before it are still used.
    try {
    for (int i = 0; i < numberOfAnnotations; i++) {

      SequenceItem sequenceItem = waveformAnnotationSequence.getSequenceItemAt(i);
      if ( (sequenceItem == null) || (sequenceItem.getDicomElementList().getSize() == 0) ) {
        continue; // emptiness should not exist but just for protection
      }

      DicomModule annotationItem = new DicomModule(sequenceItem.getDicomElementList());
      
      // group number
      if (!annotationItem.existsDicomElement(BaseDicomTagNames.TAG_annotationGroupNumber)) {
        continue;
      }

      // Only items of the requested group count. Items without a group number were skipped just
      // above.
      int aGroupNumber = annotationItem.getInt(BaseDicomTagNames.TAG_annotationGroupNumber);
      if (aGroupNumber != annotationGroupNumber) {
        // this annotation belongs to another group
        continue; // ----|
      }

      if ( annotationItem.existsSequence( BaseDicomTagNames.TAG_conceptNameCodeSequence ) ) {
        CodeSequenceMacroTable  macro 
          = annotationItem.getCodeSequenceMacroTable( DicomTagNames.TAG_conceptNameCodeSequence );
        
        // Only the first date item and the first author item of the group are used, and later
        // duplicates are ignored. An item is identified by its concept code, not by its position.
        if ( (dateTime == null) && CODE_DATE.equals( macro.getDicomCode() ) ) {
          dateTime = annotationItem.getDate( BaseDicomTagNames.TAG_dateTime );
        } else if ( (personName == null) && CODE_AUTHOR.equals( macro.getDicomCode() )  ) {
          personName = annotationItem.getPersonName( BaseDicomTagNames.TAG_personName );
        }
      }
    }
    } catch ( NoValidValueIndexException ex ) {
      //should not happen
      logger.error( ex );
    } catch ( InvalidDataException e ) {
      logger.error( e, e );
    }
    
    // A date is required for a result. A missing author becomes an empty name, so the editor is
    // that name's short DICOM string rather than null.
    if (dateTime != null) {
      if (personName == null) {
        personName = new PersonName("");
      }
      return new WaveformDiagnosisChangeItem(personName.getDICOMStringShort(), dateTime);
    }
    
    return null;
  }
  

  /**
   * Adds a new Annotation which can be later retrieved by getting the modification data item
   * with the same identifying annotation group number
   * <p>
   * A complete annotation consists of two items, namely author (DCM author) and date of
   * modification (DCM date), always with the username and date of modification.
   * 
   * @param loginName The user name to store
   * @param date The date to store
   * @param waveformAnnotationSequence The sequence to store data to
   * @param annotationGroupNumber The group number
   * @throws InvalidDataException if creation of an item failed
   */
  public static void addChangeItems(String loginName,
      Date date,
      ValueRepSQ waveformAnnotationSequence,
      int annotationGroupNumber
      ) throws InvalidDataException {

    // author change item as DCM author with value and code
    ValueRepPN personName = new ValueRepPN(DicomTagNames.TAG_personName, loginName);
    // Each call appends two new items. Calling it again with the same group number adds a second
    // pair, and getChangeItem then returns the first pair it finds. The author-then-date order is
    // not relied on when reading.
    addChangeItemToAnnotationSequence(waveformAnnotationSequence, personName, CODE_AUTHOR, REF_CHANNELS,
        annotationGroupNumber);
    
    // date item
    ValueRepDT dateTime = new ValueRepDT(DicomTagNames.TAG_dateTime, date);
    addChangeItemToAnnotationSequence(waveformAnnotationSequence, dateTime, CODE_DATE, REF_CHANNELS,
        annotationGroupNumber);
  }

  /**
   * Adds one item to the annotation sequence
   * 
   * @param annotationSequence The sequence to store data to (a new item is created in it)
   * @param dicomElement The element to store
   * @param conceptCode The DICOM code used for storing in the annotation code sequence
   * @param refChannels The referenced channels used for referencing
   * @param annotationGroupNumber The number of the annotation group (same for the change group)
   * 
   * @throws InvalidDataException if the create method fails
   */
  private static void addChangeItemToAnnotationSequence(ValueRepSQ annotationSequence, 
      DicomElement dicomElement, 
      DicomCode conceptCode, 
      int[] refChannels,
      int annotationGroupNumber
      ) throws InvalidDataException  {
    
    // The new item is created inside the given sequence, and the elements are then inserted into
    // it.
    SequenceItem annotationItem = annotationSequence.createNewSequenceItem();
    annotationItem.getDicomElementList().insertDicomElement(dicomElement);
    
    ValueRepUS referencedWaveformChannels = new ValueRepUS( DicomTagNames.TAG_referencedWaveformChannels );
    referencedWaveformChannels.setValues( refChannels );
    annotationItem.getDicomElementList().insertDicomElement( referencedWaveformChannels );
    
    ValueRepUS annotationGroupNumberVal = new ValueRepUS( DicomTagNames.TAG_annotationGroupNumber, annotationGroupNumber );
    annotationItem.getDicomElementList().insertDicomElement( annotationGroupNumberVal );

    // This nested sequence holds one item carrying the concept code. getChangeItem uses that code
    // to tell author items from date items.
    annotationItem.getDicomElementList().insertDicomElement( createConceptNameCodeSequence(conceptCode) );
  }
  
  /**
   * Create a concept name code sequence
   * 
   * @param conceptCode the DICOM code as concept
   * 
   * @return the sequence ready to use
   * @throws InvalidDataException if failed creating the code sequence macro inside
   */
  private static ValueRepSQ createConceptNameCodeSequence( DicomCode conceptCode) throws InvalidDataException {
    
    ValueRepSQ unitSequence = new ValueRepSQ( DicomTagNames.TAG_conceptNameCodeSequence );
    SequenceItem itemUnitsSeq = unitSequence.createNewSequenceItem();
    CodeSequenceMacroTable codeMacro = new CodeSequenceMacroTable(itemUnitsSeq.getDicomElementList());
    codeMacro.setDicomCode(conceptCode);
    return unitSequence;
  }
}
