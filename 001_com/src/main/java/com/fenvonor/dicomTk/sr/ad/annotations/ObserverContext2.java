package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.PersonObserverItem;

/**
 * Describes a person observer context.
 *
 *
 * Corresponding DICOM elements:
 *
 *Concept Name Modifier    Value Type
 *(121008, DCM)    PNAME
 * (121009, DCM)    TEXT
 *(121010, DCM)    CODE
 * (121011, DCM)    CODE
 * (128774, DCM)    TEXT
 *
 */
public class ObserverContext2 extends ContentItemBase implements PersonObserverItem
{

    /**
     * Wraps an existing element list; the child context items already in it are found through
     * getItem by concept code.
     */
    public ObserverContext2(DicomElementList data)
    {
        super(data);
    }

    /**
     * Starts with no children; each context item is created on first access by its helper.
     */
    public ObserverContext2()
    {}

    		/** Gets the name part
     *
     * @return name part (CTX_NAME) of the observation context
     */

    @Override
    public PersonName getName() throws InvalidDataException {
    	// nameContext() adds an empty PNAME child if none exists, so even reading the name leaves
    	// that child in the tree.
    	if(nameContext().getModule() != null)
    	{
		return nameContext().getModule().getPersonNameValue();
    	}  else {
    		return null;
    	}
    }

    /** Sets the name part

     *
     * @param name (CTX_NAME) name part of the observation context
     */

    @Override
    public void setNameValue(String name) throws InvalidDataException {
		    // An empty string removes the name item, the same as null, so no blank PNAME is
		    // stored.
		    if (name == null || "".equals(name))
	    	removeItem(BreastImagingCodes.DCM_121008);
	else {
		nameContext().getModule().setPersonName(name);
	}
}

    /** Sets the name part

     *
     * @param name (CTX_NAME) name part of the observation context
     */

    @Override
    public void setName(PersonName name) throws InvalidDataException {
	if (name == null)
		removeItem(BreastImagingCodes.DCM_121008);
	else {
		// Stored as its DICOM string form; getName reads it back through the module's person name
		// value.
		nameContext().getModule().setPersonName(name.getDICOMString());
	}
    }
    /** Returns the contents of the textual observer's name
     *
     * @return String containing the name of the observer.
     */
   @Override
   public String getText() throws InvalidDataException {
    	if (textContext().getModule()!=null) {
    		return textContext().getModule().getTextValue();
    	} else
    		return null;
    }



  /** Sets the contents of the textual observer's name.
     *
     * @param name String containing the name of the observer.
     */
   @Override
   public void setText(String name) throws InvalidDataException
    {
    	// Only null removes the text item; an empty string is stored as an empty TEXT value,
    	// unlike setNameValue and setOrganisation.
    	if (name == null)
    		removeItem(BreastImagingCodes.DCM_128774);
    	else
		    textContext().getModule().setTextValue(name);
    }




    /**
     * Returns the string value which describes the organisation
     * which the observer is part of.
     *
     * @return String containing the organisation of the observer.
     */

    @Override
    public String getOrganisation() throws InvalidDataException
   {
	// There is no null guard on the module here, unlike getName and getText; this call also
	// creates the organisation child if it is absent.
	return organisationContext().getModule().getTextValue();
  }

    /**
     * Sets the string value which describes the organisation
     * of the observer.
     *
     * @param org String containing the organisation of the observer.
     */

    @Override
    public void setOrganisation(String org) throws InvalidDataException
    {


    	if (org == null || "".equals(org))
    		removeItem(BreastImagingCodes.DCM_121009);
    	else {
    		organisationContext().getModule().setTextValue(org);
  	}


     }

   /**
     * Returns the role of the observer
     *
     * @return code which identifies
     * the role (DCM_121010) of the observer.
    */
    @Override
    public DicomCode getOrgRole() throws InvalidDataException {
    	// A missing module or a missing concept code sequence gives null rather than an exception.
    	if (orgRoleContext() == null ||
    			(orgRoleContext()).getModule() == null)
        	return null;
	if (orgRoleContext().getModule().getConceptCodeSequence() == null)
		return null;
        return orgRoleContext().getModule().getConceptCodeSequence().toDicomCode();
    }

    /**
     * Sets the role of the observer
     *
     * @param type code which identifies
     * the role (DCM_121010) of the observer sensu DICOM.
     */

    @Override
    public void setOrgRole(DicomCode type) throws InvalidDataException
    {
    	// A code whose value is "" counts as no code and removes the role item.
    	if (type == null || "".equals(type.getValue()))
    		removeItem(BreastImagingCodes.DCM_121010);
    	else {
		// Replaces any earlier role code with a new coded concept built from the given code.
		orgRoleContext().getModule().setConceptCodeSequence(new CodedConcept(type));
    	}
     }


    /** Returns the procedural role of the observer
     *
     * @return code which describes
     * the procedural role (DCM_121011) of the observer.
     */
    @Override
    public DicomCode getProcRole() throws InvalidDataException {
    	// Same guards as getOrgRole: a missing module or code sequence gives null.
    	if (procRoleContext() == null ||
    			(procRoleContext()).getModule() == null)
        	return null;
	if (procRoleContext().getModule().getConceptCodeSequence() == null)
		return null;
        return procRoleContext().getModule().getConceptCodeSequence().toDicomCode();
    }



    /** Sets the procedural role of the observer
     *
     * @param type code which describes
     * the procedural role (DCM_121011) of the observer.
     */
  		@Override
  		public void setProcRole(DicomCode type) throws InvalidDataException
    {
	    	// As in setOrgRole, a code with an empty value removes the item instead of storing it.
	    	if (type == null || "".equals(type.getValue()))
	    		removeItem(BreastImagingCodes.DCM_121011);
	    	else {
			procRoleContext().getModule().setConceptCodeSequence(new CodedConcept(type));
	  	}
    }


    /**
     * Returns the name context content element
     * sub-tree.
     */
    private ContentItem nameContext() throws InvalidDataException
    {
	/* ensure the context container is present */
	if(getItem(BreastImagingCodes.DCM_121008)==null)
		addContentItem(newItem(BreastImagingCodes.DCM_121008,"PNAME","HAS OBS CONTEXT"));


	/* pass caller the container */
	return getItem(BreastImagingCodes.DCM_121008);
    }

    /**
     * Returns the name text context content element
     * sub-tree
     */
    private ContentItem textContext() throws InvalidDataException
    {
    	/* ensure the context container is present */
    	if(getItem(BreastImagingCodes.DCM_128774)==null)
    		addContentItem(newItem(BreastImagingCodes.DCM_128774,"TEXT","HAS OBS CONTEXT"));


	/* pass caller the container */
	return getItem(BreastImagingCodes.DCM_128774);
    }

    /**
     * Returns the organisation context content element
     * sub-tree.
     */
    private ContentItem organisationContext() throws InvalidDataException
    {
	/* ensure the context container is present */
	if(getItem(BreastImagingCodes.DCM_121009)==null)
		addContentItem(newItem(BreastImagingCodes.DCM_121009,"TEXT","HAS OBS CONTEXT"));


	/* pass caller the container */
	return getItem(BreastImagingCodes.DCM_121009);
    }


    /**
     * Returns the organisational role element
     * sub-tree.
     */
    private ContentItem orgRoleContext() throws InvalidDataException
    {
	/* ensure the context container is present */
	if(getItem(BreastImagingCodes.DCM_121010)==null)
		addContentItem(newItem(BreastImagingCodes.DCM_121010,"CODE","HAS OBS CONTEXT"));

	/* pass caller the container */
	return getItem(BreastImagingCodes.DCM_121010);
    }


    /**
     * Returns the procedural role element sub-tree.
     */
    private ContentItem procRoleContext() throws InvalidDataException
    {
	/* ensure the context container is present */
	if(getItem(BreastImagingCodes.DCM_121011)==null)
		addContentItem(newItem(BreastImagingCodes.DCM_121011,"CODE","HAS OBS CONTEXT"));


	/* pass caller the container */
	return getItem(BreastImagingCodes.DCM_121011);
    }

    /**
     * Removes all five observer context children and touches nothing else on this item. A later
     * getter or setter recreates a child empty.
     */
    public void initialiseAll()
    		throws NoValidValueIndexException
	{

    	//Initialise Name DCM_121008.
    	removeItem(BreastImagingCodes.DCM_121008);

    	//Initialise Organization DCM_121009.
    	removeItem(BreastImagingCodes.DCM_121009);

    	//Initialise OrgRole DCM_121010.
    	removeItem(BreastImagingCodes.DCM_121010);

    	//Initialise ProcRole DCM_121011.
    	removeItem(BreastImagingCodes.DCM_121011);

    	//Initialise text  DCM_128774.
    	removeItem(BreastImagingCodes.DCM_128774);


	}

    /**
     * Each getter runs its context helper and adds a missing child, so a getter is only called
     * when its child already exists. The text item is not printed.
     */
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	// Every field is written with a leading ", ", so the output looks like "(, name:X,
    	// organisation:Y)". With no fields set it is "()".
    	sb.append("(");
    	try {
			// Each getter is called twice, once for the null test and once for the text.
			if (getItem(BreastImagingCodes.DCM_121008) != null && this.getName() != null) sb.append(", name:"+this.getName());
	    	if (getItem(BreastImagingCodes.DCM_121009) != null && this.getOrganisation() != null) sb.append(", organisation:"+this.getOrganisation());
	    	if (getItem(BreastImagingCodes.DCM_121010) != null && this.getOrgRole() != null) sb.append(", org. role:"+this.getOrgRole());
	    	if (getItem(BreastImagingCodes.DCM_121011) != null && this.getProcRole() != null) sb.append(", proc.role:"+this.getProcRole());
		} catch (InvalidDataException e) {
		}

    	// If any getter throws, the fields gathered so far are kept and the bracket is still
    	// closed.
    	sb.append(")");
    	return sb.toString();
    }

}
