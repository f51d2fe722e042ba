package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * A <code>MediaStorageApplicationProfile</code> instance 
 * represents a <i>DICOM Media Storage Application Profile</i>.
 * This objects allows to check which transfer syntaxes
 * and modules are allowed within the profile.
 * </p>
 * <p>
 * The DICOM standard has defined several Media Storage Application Profiles.
 * References to these profiles are put into the fileset information which
 * is part of the DICOMDIR information object.
 * </p>
 * <p>For profile names see the constants in {@link MediaStorageApplicationProfiles}.</p>
 * 
 * @see MediaStorageApplicationProfiles
 *
 */
public abstract class MediaStorageApplicationProfile 
{
    private String profileName;
    
	/**
	 * CTOR used by subclasses to create a new instance.
	 * @param profileName Name which will be used in {@link #toString()}
	 */
    public MediaStorageApplicationProfile(String profileName)
    {
        this.profileName = profileName;
    }
    
    /**
     * Checks if the given abstract syntax meets the profile.
     * @param abstractSyntax SOP class and transfer syntax that should be checked
     * @return <code>true</code> if both the SOP class and the transfer syntax meet the profile,
     * <code>false</code> otherwise.
     */
    public boolean matchesProfile(AbstractSyntax abstractSyntax) 
    {
    	// A null syntax, or a SOP class without a transfer syntax mapping, gives false.
    	if (abstractSyntax != null) {
    		final Set<String> validTransferSyntaxes 
    				= getValidTransferSyntaxesForSOPClass(abstractSyntax.getSopClassUID());
            if (validTransferSyntaxes != null) {
                return validTransferSyntaxes.contains(abstractSyntax.getTransferSyntax());
            }
    	}
        return false;
    }

    /**
     * Checks if the specified DicomObject matches the profile.
     * @param dob DicomObject that should be checked
     * @return <code>true</code> if the profile is met, <code>false</code> otherwise
     */
    public boolean matchesProfile(DicomObject dob) 
    {
    	// Needs a SOP common module with a class UID; otherwise the object does not match.
    	if (dob != null) {
    		final SOPCommonModule scm = dob.getSOPCommonModule();
	    	if (scm != null) {
	    		String classUID = scm.getSOPClassUID();
	    		String xferSyntax = dob.getParsedTransferSyntax().toString();
	    		if ((classUID != null) && (xferSyntax != null)) {
	    			return matchesProfile(new AbstractSyntax(classUID, xferSyntax));
	    		}
	    	}
    	}
        return false;
    }
    
    /**
     * Returns the SOP-classes, that a contained in this profile.
     * @return the sopClasses
     */
    public abstract Set<String> getValidSOPClasses();

    /**
     * Returns the Transfer-syntaxes that are valid for the specified SOP class.
     * @param sopClassUID UID of the SOP class to check for valid transfersyntaxes
     * @return the transfer syntaxes that are valid for the specified SOP class.
     */
    public abstract Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID);

    /**
     * Adds the specified xferSyntax to the given structures.
     * @param sopClass UID of the SOP-Class to add the xferSyntax
     * @param sopClasses the full list of sopClasses that already contain a mapping
     * @param xfer UID of the TransferSyntax
     * @param sopXferMapping the full mapping from sopClasses to their transferSyntaxes
     */
    protected static void addXferSyntax(String sopClass, 
                                        Set<String> sopClasses,
                                        String xfer,
                                        Hashtable<String, HashSet<String>> sopXferMapping)
    {
        // Keeps sopClasses and sopXferMapping in step. A class not yet in sopClasses starts with a
        // new set, which replaces any mapping it already had; a duplicate xfer is absorbed by the
        // HashSet.
        HashSet<String> xferSyntaxes = null;
        if (!sopClasses.contains(sopClass)) {
            // we have to create it
            sopClasses.add(sopClass);
            xferSyntaxes = new HashSet<String>();
        } else {
            // it is already there
            xferSyntaxes = sopXferMapping.get(sopClass);
            if (xferSyntaxes == null) {
                xferSyntaxes = new HashSet<String>();
            }
        }
        // now we add the xferSyntax
        xferSyntaxes.add(xfer);
        // Putting an existing set again leaves the mapping unchanged.
        sopXferMapping.put(sopClass, xferSyntaxes);
    }    
    
    @Override
    public String toString()
    {
        return toString(false);
    }

    /**
     * Returns a full string description of the Profile.
     * @param nice Converts the UIDs to readable names if possible.
     * @return A string representation of this instance containing all informations.
     */
    public String toString(boolean nice) 
    {
        // The output looks like "NAME {\n\tsop@xfer\n}"; the order of the lines follows the sets'
        // iteration order, which is not fixed.
        final StringBuffer sb = new StringBuffer();
        sb.append(profileName);
        sb.append(" {");
        final Set<String> sopClasses = getValidSOPClasses();
        if (sopClasses != null) {
        	Iterator<String> it = sopClasses.iterator();
        	while (it.hasNext()) {
        		final String sopClass = it.next();
        		final Set<String> xfer = getValidTransferSyntaxesForSOPClass(sopClass);
        		if (xfer != null) {
	        		Iterator<String> it2 = xfer.iterator();
	        		while (it2.hasNext()) {
	        			sb.append("\n\t");
	        			final String xf = it2.next();
	        			if (nice) {
		            		sb.append(AbstractSyntaxNames.instance().getDescription(sopClass));
		            		sb.append(" @ ");
		            		final TransferSyntaxValues xferSyntaxes = TransferSyntaxValues.instance();
		            		sb.append(xferSyntaxes.getDescription(xf));
	        			} else {
		            		sb.append(sopClass);
		            		sb.append("@");
		            		sb.append(xf);	        				
	        			}
	            	}
        		}
        	}
        }
        // If nothing was appended after the brace, the output stays on one line as "NAME {}".
        if (sb.charAt(sb.length() -1) != '{') {
        	sb.append("\n");
        }
        sb.append("}");
        return sb.toString();
    }

	/**
     * Applies profile/class/iod specific tags to the specified directory record.
     * This method is internally called while writing the DICOMDIR.
	 * 
	 * @param directoryRecordSequenceItem the record to add tags to
	 * @param dicomObject the image IoD to get the tags from
	 */
	public abstract void applyProfileConditions(DirectoryRecordSequenceItem directoryRecordSequenceItem, DicomObject dicomObject)
        throws CommonDicomException;    
}
