package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.LateralityItem;
import com.fenvonor.dicomTk.sr.content.PersonObserverItem;
import com.fenvonor.dicomTk.sr.content.TextContentItem;
import com.fenvonor.dicomTk.modules.CodedConcept;

/**
 * An ObserverContext, TID 1002.
 *
 */
public class ObserverContext extends ContentItemBase
    implements LateralityItem {

  private ObserverContext2 personObserver;
  private TextContentItem deviceObserver;

  /**
   * Create container with a person observer.
   */
  public ObserverContext() {
    super();
    try {
      initTemplate();
      // Sets the person code again and rebuilds the person observer, so a newly created context
      // always starts as a person observer.
      setObserverType(BreastImagingCodes.Observer_Type_Person);
    } catch (InvalidDataException idex) {
      AppLog.error("Could not initialise the ObserverContext template.", idex);
    }
  }

  /**
   * Create container from dicom list.
   *
   * @param list Source list.
   */
  public ObserverContext(DicomElementList list) {
    super(list);
    try {
      initTemplate();
    } catch (InvalidDataException idex) {
      AppLog.error("Could not initialise the ObserverContext template.", idex);
    }
  }

  /**
   * Initialise template.
   */
  private void initTemplate() throws InvalidDataException {
    // Reading the type adds an empty observer type item when it is missing; with no code, the type
    // is set to person, which builds the person observer.
    DicomCode c = getObserverType();

    if (BreastImagingCodes.Observer_Type_Person.equals(c)) {
      // Create person item
      if (deviceObserver != null) {
        // Clear and remove device observer
        deviceObserver.clearAllItems();
        deviceObserver = null;
      }
      personObserver = new ObserverContext2(getDicomElementList());
    } else if (BreastImagingCodes.Observer_Type_Device.equals(c)) {
      // Create device item
      if (personObserver != null) {
        // Init all and remove person observer
        personObserver.initialiseAll();
        personObserver = null;
      }
      deviceObserver = new DeviceObserverIdentificationTemplate(getDicomElementList());
    } else {
      // Initially create person observer
      setObserverType(BreastImagingCodes.Observer_Type_Person);
    }
  }

  /**
   * Set the observer type.
   * <p>
   * Default is {@link BreastImagingCodes#Observer_Type_Person
   * BreastImagingCodes.Observer_Type_Person}
   */
  @Override
  public void setObserverType(DicomCode c) throws InvalidDataException {
    // Store the code in the observer type item
    getObserverTypeItem().setFromCode(new CodedConcept(c));

    // Determine which content templates to initialise
    if (BreastImagingCodes.Observer_Type_Person.equals(c)) {
      // The device observer's items are cleared and it is then dropped, as in initTemplate.
      if (deviceObserver != null) {
        // Clear and remove device observer
        deviceObserver.clearAllItems();
        deviceObserver = null;
      }
      personObserver = new ObserverContext2(getDicomElementList());
    } else if (BreastImagingCodes.Observer_Type_Device.equals(c)) {
      // Before switching to device, the person observer's initialiseAll runs and it is then
      // dropped, so at most one of the two fields stays set. Any other code is stored but leaves
      // both fields unchanged.
      if (personObserver != null) {
        // Init all and remove person observer
        personObserver.initialiseAll();
        personObserver = null;
      }
      deviceObserver = new DeviceObserverIdentificationTemplate(getDicomElementList());
    }
  }

  /**
   * Get observer type.
   */
  @Override
  public DicomCode getObserverType() throws InvalidDataException {
    if (getObserverTypeItem().getCodedConcept() != null) {
      return getObserverTypeItem().getCodedConcept().toDicomCode();
    }

    return null;
  }


  /**
   * @return boolean True if this is device observer.
   */
  @Override
  public boolean isDeviceObserver() {
    try {
      DicomCode c = getObserverType();

      if (SRDicomCodes.Observer_Type_Device.equals(c)) {
        return true;
      }
    } catch (InvalidDataException idex) {
      // A read failure counts as not being a device observer.
      return false;
    }

    return false;
  }


  /**
   * Get or create the observer type item ({@link BreastImagingCodes#Observer_Type Observer Type}).
   */
  public ContentItem getObserverTypeItem() throws InvalidDataException {
    // Added as a CODE child with HAS OBS CONTEXT when missing, so the lookup below can find it.
    if (findItemByConcept(BreastImagingCodes.Observer_Type) == null) {
      getContentItem().addChildItem(newItem(BreastImagingCodes.Observer_Type, "CODE", "HAS OBS CONTEXT"));
    }

    return findItemByConcept(BreastImagingCodes.Observer_Type);
  }


  /**
   * Get person observer item.
   */
  @Override
  public PersonObserverItem getPersonObserver() {
    // Null when the type was last set to device; getDeviceObserver is null when it was set to
    // person.
    return personObserver;
  }

  /**
   * Get device observer item.
   */
  @Override
  public TextContentItem getDeviceObserver() {
    return deviceObserver;
  }

  /**
   * Return string representation of this data set.
   *
   * @return String Description.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("( TID 1002");

    // Read failures end the details early but are swallowed, so toString always returns a string
    // closed with ")".
    try {
      // Check observer type
      if (getObserverType() != null) {
        sb.append(", observert type:" + getObserverType());
      }

      // Check person observer
      if (personObserver != null) {
        sb.append("[person:" + personObserver.toString() + "]");
      }

      // Check device observer
      if (deviceObserver != null) {
        sb.append("[device:" + deviceObserver.toString() + "]");
      }
    } catch (InvalidDataException idex) {
      // Ignore
    }

    sb.append(")");

    return sb.toString();
  }
}
