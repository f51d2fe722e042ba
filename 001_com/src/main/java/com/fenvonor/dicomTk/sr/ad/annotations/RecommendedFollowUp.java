package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.ContentItemModule;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.content.AssessmentCategoryItem;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;

import java.util.Date;

/**
 *
 * @see ContentItemBase
 * @see AssessmentCategoryItem
 */


public class RecommendedFollowUp extends ContentItemBase implements AssessmentCategoryItem  {

	/**
	 * Constructor.
	 */
    public RecommendedFollowUp()
      {
    	  // Errors are only logged, so the object can be left without its value type, relationship
    	  // or concept name.
    	  try {
    		  initialise();
	} catch (InvalidDataException e) {
		logger.error("Could not initialize the RecommendedFollowUp object.", e);
	}
      }

    

    /**
     * Constructor with an existing data element list
     */
    public RecommendedFollowUp(DicomElementList data)
      {
        // initialise() runs after wrapping the data, so it overwrites the value type, relationship
        // type and concept name already stored in the list.
        super(data);
        try {
			this.initialise();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the RecommendedFollowUp object.", e);
		}
      }

    private void initialise() throws InvalidDataException {

    	setValueType("CODE");
    	setRelationshipType("CONTAINS");
    	// This is the concept name. The recommendation itself is held separately in the concept
    	// code item, which getCode and setCode use.
    	setConceptNameCode(new CodedConcept(BreastImagingCodes.Recommended_FollowUp));


    }





    //Implementation of Assessment Category Item interface
    @Override
    public DicomCode getCode()
    {
	if (this.getConceptCodeItem()!=null) {
        	return this.getConceptCodeItem().toDicomCode();
	} else {
		return null;
	}
    }

    @Override
    public void setCode(DicomCode code) throws InvalidDataException
    {
	if (code == null) {
		// A null code clears the coded value but keeps the item and its concept name.
		this.setConceptCodeItem((CodedConcept)null);
	}
		else {
		this.setConceptCodeItem(new CodedConcept(code));
	}
    }

    /**
     * Set the laterality of the recommended follow up
     */
    @Override
    public void setLaterality(DicomCode laterality) throws InvalidDataException
    {
	if (laterality == null) {
		// Null removes the whole laterality child. Otherwise the child is found or created with a
		// HAS CONCEPT MOD relationship.
		this.removeItem(BreastImagingCodes.Laterality);
	} else {
		this.lateralityContext().setConceptCodeItem(new CodedConcept(laterality));
	}

    }

    /**
     * Return the laterality of the recommended follow up
     */
    @Override
    public DicomCode getLaterality() throws InvalidDataException {

            try
            {
                // lateralityContext() creates an empty laterality child if none exists, so reading
                // it adds the child.
                if(this.lateralityContext()==null ||
                   this.lateralityContext().getConceptCodeItem() == null)
                    return null;
            }
            catch(InvalidDataException e)
            {
                // passThrough returns the same exception, so this rethrows the original unchanged.
                throw passThrough(e);
            }

            return this.lateralityContext().getConceptCodeItem().toDicomCode();
    }

    /**
     * Set Interval attributes.
     *
     * @param value String containing numeric value.
     * @param units containing DicomCode of the units.
     */
    @Override
    public void setInterval(String value,DicomCode units) throws InvalidDataException
  {
  	  	NumericMeasurementModule nm = null;
  	  	ContentItem iContext = intervalContext();
  	  	ContentItemModule icm = iContext.getModule();

          // If the interval item has no module, the value and units are not stored.
          if(icm!=null)
      	  {
          // A new measurement module is installed on every call, so earlier value and units are
          // dropped even if one of the new ones is null.
          icm.setMeasuredValueList(new NumericMeasurementModule());
          //Set Interval value
          icm.getMeasuredValueList().setNumericValue(value);
          icm.getMeasuredValueList().setMeasurementUnitCode(units);
      	  }
    }

    /**
     * Returns an interval value.
     *
     * @return String containing the interval value.
     */
    @Override
    public String getIntervalValue() throws InvalidDataException
    {
  	  	NumericMeasurementModule nm = null;
  	  	// Reading creates the NUM interval child with HAS PROPERTIES if it is missing.
  	  	ContentItem iContext = intervalContext();
  	  	ContentItemModule icm = iContext.getModule();

  	  	try {
            if(icm!=null && icm.getMeasuredValueList() != null)
        	  {
            	  return icm.getMeasuredValueList().getNumericValueString();
        	  } else {
        		  return null;
        	  }
  	  	} catch (InvalidDataException e) {
  	  		throw passThrough(e);
  	  	}

    }



    /**
     * Returns the unit context value.
     *
     * @return DicomCode containing the unit context value.
     */
    @Override
    public DicomCode getIntervalUnits() throws InvalidDataException
    {
  	  	NumericMeasurementModule nm = null;
  	  	ContentItem iContext = intervalContext();
  	  	ContentItemModule icm = iContext.getModule();

  	  	try {
            if(icm!=null && icm.getMeasuredValueList() != null)
        	  {
            	  return icm.getMeasuredValueList().getMeasurementUnitCode();
        	  } else {
        		  return null;
        	  }
  	  	} catch (InvalidDataException e) {
  	  		throw passThrough(e);
  	  	}

    }


    /** Sets the date attribute
	* @param date Date which represents the recommended follow up date.
	 */

	 @Override
	 public void setDate(Date date) throws InvalidDataException
	 {
		 // Null removes the date child. Otherwise the child is found or created with a HAS
		 // PROPERTIES relationship before the date is set.
		 if (date == null) {
			 this.removeItem(BreastImagingCodes.Recommended_FollowUp_Date);
		 } else {
			 this.dateContext().getModule().setDate(date);
		 }
	 }

	 /**
	  * Get the date.
	  *
	  * @return Date representing the date.
	  */

	 @Override
	 public Date getDate() throws InvalidDataException
	 {
		 // Also creates the date child if it is missing; there is no guard against a null module.
		 return this.dateContext().getModule().getDateValue();
	 }


    /**
     * Return or create the laterality context
     */
    private ContentItem lateralityContext() throws InvalidDataException
    {
	return findOrAddItem(this,BreastImagingCodes.Laterality,
			     "CODE",
			     "HAS CONCEPT MOD");
    }

    /**
     * Return or create the interval context
     */
    private ContentItem intervalContext() throws InvalidDataException
    {
    	return findOrAddItem(this,
			BreastImagingCodes.Recommended_FollowUp_Interval,
			"NUM",
			"HAS PROPERTIES");
    }

    /**
     * Return or create the date context
     */
     private ContentItem dateContext() throws InvalidDataException
     {
 		return findOrAddItem(this,
 			BreastImagingCodes.Recommended_FollowUp_Date,
 			"DATE",
 			"HAS PROPERTIES");

     }


    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();

    	// The code is always printed, as "code:null" when no code item is set.
    	sb.append("(code:"+this.getCode());
    	// The getters add any missing laterality, interval and date children, so each is only called
    	// when its child already exists. If one throws, only the parts gathered before it are printed.
    	try {
	if (findItemByConcept(BreastImagingCodes.Laterality) != null && this.getLaterality() != null) sb.append(", Laterality:"+this.getLaterality());
    	if (findItemByConcept(BreastImagingCodes.Recommended_FollowUp_Interval) != null && this.getIntervalValue() != null) sb.append(", interval value:"+this.getIntervalValue());
    	if (findItemByConcept(BreastImagingCodes.Recommended_FollowUp_Interval) != null && this.getIntervalUnits() != null) sb.append(", interval units:"+this.getIntervalUnits());
    	if (findItemByConcept(BreastImagingCodes.Recommended_FollowUp_Date) != null && this.getDate() != null) sb.append(", date:"+this.getDate());
    	} catch (InvalidDataException e) {
    		//Intentionally do nothing.
    		//This just means one or other of the sub-sections did not exist.
    	}
    	sb.append(")");
    	return sb.toString();
    }

    private static InvalidDataException passThrough(InvalidDataException e) {
        return e;
    }
}
