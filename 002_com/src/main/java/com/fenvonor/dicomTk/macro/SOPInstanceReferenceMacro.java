package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Reference to SOP instance
 * 
 * <b> SOP Instance Reference Macro </b>
 */
public class SOPInstanceReferenceMacro  extends DicomModule 
{
	public SOPInstanceReferenceMacro() 
	{
		super();
	}
	
	public SOPInstanceReferenceMacro(DicomElementList dicomElementList) 
	{
		super(dicomElementList);
	}

	public SOPInstanceReferenceMacro(DicomModule dicomModule) 
	{
		super(dicomModule);
	}
	
	public SOPInstanceReferenceMacro(String referencedSOPClassUID, String referencedSOPInstanceUID)
	{
		try 
		{
			setReferencedSOPClassUID(referencedSOPClassUID);		
			setReferencedSOPInstanceUID(referencedSOPInstanceUID);
		} 
		catch (InvalidDataException e) 
		{
			// nothing happens
		}
	}
	
	/**
	 * Unique identifier of the referenced SOP Instance.
	 * 
	 * @param sopInstanceUID
	 * 
	 * @throws InvalidDataException
	 */
	public void setReferencedSOPInstanceUID(String sopInstanceUID) throws InvalidDataException
	{
		ValueRepUI sopInstanceUIDElement = new ValueRepUI(DicomTagNames.TAG_referencedSOPInstanceUID);
		// Checking is switched off before setValue, so the UID is stored as given without
		// ValueRepUI value checks. Reordering these lines would run the check.
		sopInstanceUIDElement.setCheckValuesEnabled(false);
		sopInstanceUIDElement.setValue(sopInstanceUID);
		insertDicomElement(sopInstanceUIDElement);
	}
	
	public String getReferencedSOPInstanceUID()
	{
		return getString(DicomTagNames.TAG_referencedSOPInstanceUID);
	}
	
	/**
	 * Compares the given string with the read SOPInstanceUID and returns the result
	 * 
	 * @return
	 * true or false, depending on the current sop instance uid.
	 */
	public boolean isReferencedSOPInstanceUID(String sopInstanceUID)
	{
		// Exact, case-sensitive String.equals comparison. No trimming or padding removal is done
		// here.
		if(getReferencedSOPInstanceUID().equals(sopInstanceUID))
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Set the Class Uid
	 * 
	 * @param sopClassUID
	 * Unique identifier of the referenced SOP Class.
	 * 
	 * @throws InvalidDataException
	 */
	public void setReferencedSOPClassUID(String sopClassUID) throws InvalidDataException
	{
		ValueRepUI sopClassUIDElement = new ValueRepUI(DicomTagNames.TAG_referencedSOPClassUID);
		// Same order as the instance UID setter: checks are disabled before the value is assigned.
		sopClassUIDElement.setCheckValuesEnabled(false);
		sopClassUIDElement.setValue(sopClassUID);
		insertDicomElement(sopClassUIDElement);
	}
	
	public String getReferencedSOPClassUID()
	{
		return getString(DicomTagNames.TAG_referencedSOPClassUID);
	}
	
	/**
	 * Compares the given string with the read ClassUID and returns the result
	 * 
	 * @return
	 * true or false, depending on the current sop class uid.
	 */
	public boolean isReferencedSOPClassUID(String sopClassUID)
	{
		if(getReferencedSOPClassUID().equals(sopClassUID))
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Compares this class with another <code>SOPInstanceReferenceMacro</code> object by
	 * comparing the referenced SOP class UID and the referenced SOP instance UID.
	 * 
	 * @param other
	 * the object that should be compared against
	 * 
	 * @return
	 * <code>true</code> - if the objects are equal, <code>false</code> otherwise
	 */
	@Override
	public boolean equals(Object other)
	{
		// Equal only when both the class UID and the instance UID match. The checks do not stop
		// early, but the outcome is the same.
		boolean isEqual = true;

		// two SOPInstanceReferenceMacro objects are only equal, if their UIDs are equal
		if(!(other instanceof SOPInstanceReferenceMacro))
		{
			isEqual = false;
		}
		else
		{
			if(!((SOPInstanceReferenceMacro)other).getReferencedSOPClassUID().equals(this.getReferencedSOPClassUID()))
			{
				isEqual =  false;				
			}
			if(!((SOPInstanceReferenceMacro)other).getReferencedSOPInstanceUID().equals(this.getReferencedSOPInstanceUID()))
			{
				isEqual =  false;				
			}
		}

		return isEqual;
	}

	@Override
	public int hashCode()
	{
		String classUID = getReferencedSOPClassUID();
		String instanceUID = getReferencedSOPInstanceUID();
		int result = (classUID == null) ? 0 : classUID.hashCode();
		return 31 * result + ((instanceUID == null) ? 0 : instanceUID.hashCode());
	}
}
