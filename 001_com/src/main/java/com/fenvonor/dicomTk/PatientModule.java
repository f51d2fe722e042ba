/*
 * Reads and writes the patient attributes of the DICOM element list held by the DicomModule base,
 * wrapping each value in a typed element (person name, long string, code string, date or time) on
 * write. Patient name and birth date are cached on first read in two forms each, and the setters
 * and replace reset both caches before writing or removing those tags. createDefaultModule and
 * complementMendatoryFields fill the four mandatory tags, and isValid checks that they are
 * present. getCopy, replace, equals and hashCode each work from a fixed set of these attributes,
 * and an InvalidDataException stops a method at the step that raised it.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.SequenceElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class PatientModule extends DicomModule
{
    /**
     * Lazy caches, with null meaning not yet read. A tag that is absent or reads as null is
     * therefore looked up again on every call.
     */
    private String cachedPatientBirthdate = null;
    private Date cachedPatientBirthdateDate = null;
    private String cachedPatientName = null;
    private PersonName cachedPatientNamePN = null;

    /**
     * Tags of this module, four mandatory followed by seven optional. getCopy passes a copy of
     * this list, together with the current element list, to DicomElementList.getCopy.
     */
    private static final List<DicomTag> tagList = new ArrayList<DicomTag>();
    static
    {
        // Mandatory
        tagList.add(BaseDicomTagNames.TAG_patientsName);
        tagList.add(BaseDicomTagNames.TAG_patientsID);
        tagList.add(BaseDicomTagNames.TAG_patientsBirthDate);
        tagList.add(BaseDicomTagNames.TAG_patientsSex);
        // User
        tagList.add(BaseDicomTagNames.TAG_referencedPatientSequence);
        tagList.add(BaseDicomTagNames.TAG_patientsBirthTime);
        tagList.add(BaseDicomTagNames.TAG_otherPatientIDs);
        tagList.add(BaseDicomTagNames.TAG_otherPatientNames);
        tagList.add(BaseDicomTagNames.TAG_ethnicGroup);
        tagList.add(BaseDicomTagNames.TAG_patientComments);
        tagList.add(BaseDicomTagNames.TAG_issuerOfPatientID);
    }

    public PatientModule(DicomElementList dicomElements)
    {
        super(dicomElements);
    }
    
    public PatientModule(DicomModule dicomModule)
    {
        super(dicomModule);
    }

    public PatientModule()
    {
        super();
    }

    /**
     * Parses the tag only while the cache is empty. The string form has its own cache, so the two
     * forms are filled independently.
     */
    public PersonName getPatientName()
    {
        if (cachedPatientNamePN == null)
            cachedPatientNamePN = getPersonName(BaseDicomTagNames.TAG_patientsName);

        return cachedPatientNamePN;
    }
    
    /**
     * String form of the name, cached apart from the PersonName form.
     */
    public String getPatientNameAsString()
    {
        if (cachedPatientName == null)
            cachedPatientName = getPersonNameAsString(BaseDicomTagNames.TAG_patientsName);

        return cachedPatientName;
    }

    /**
     * Both caches are cleared even when name is null. In that case no element is inserted, the old
     * one stays, and the next read reparses it.
     */
    public void setPatientName(PersonName name)
    throws InvalidDataException
    {
        cachedPatientName = null;
        cachedPatientNamePN = null;
        // The name is stored through its DICOM string form, so a later getPatientName returns what
        // getPersonName builds from that string, not necessarily this object.
        if (name != null)
            insertDicomElement(new PersonNameValue(BaseDicomTagNames.TAG_patientsName, name.getDICOMString()));
    }

    public void setPatientName(String name)
    throws InvalidDataException
    {
        cachedPatientName = null;
        cachedPatientNamePN = null;
        if (name != null)
            insertDicomElement(new PersonNameValue(BaseDicomTagNames.TAG_patientsName, name));
    }

    public String getPatientID()
    {
        return getString(BaseDicomTagNames.TAG_patientsID);
    }

    /**
     * Unlike setPatientName, there is no null check: the id goes to LongString as given.
     */
    public void setPatientID(String id)
    throws InvalidDataException
    {
        this.insertDicomElement (new LongString (BaseDicomTagNames.TAG_patientsID, id));
    }

    public String getPatientBirthDate()
    {
        if (cachedPatientBirthdate == null)
            cachedPatientBirthdate = getString(BaseDicomTagNames.TAG_patientsBirthDate);

        return cachedPatientBirthdate;
    }

    /**
     * The parsed Date is cached apart from the raw string, and both birth date setters clear the
     * two caches together.
     */
    public Date getPatientBirthDateAsDate()
    {
        if (cachedPatientBirthdateDate == null)
            cachedPatientBirthdateDate = getDate(BaseDicomTagNames.TAG_patientsBirthDate);

        return cachedPatientBirthdateDate;
    }

    /**
     * Unlike the String overload, this one declares no checked exception. Both clear the two
     * caches before inserting, so the next read reflects the new element.
     */
    public void setPatientBirthDate(Date date)
    {
        cachedPatientBirthdate = null;
        cachedPatientBirthdateDate = null;
        insertDicomElement (new ValueRepDA (BaseDicomTagNames.TAG_patientsBirthDate,date));
    }

    public void setPatientBirthDate(String date)
    throws InvalidDataException
    {
        cachedPatientBirthdate = null;
        cachedPatientBirthdateDate = null;
        insertDicomElement (new ValueRepDA (BaseDicomTagNames.TAG_patientsBirthDate,date));
    }
    
    /**
     * Birth time is not cached, so each call reads the element list, and its setters have nothing
     * to clear.
     */
    public String getPatientBirthTime()
    {
        return getString(BaseDicomTagNames.TAG_patientsBirthTime);
    }
    
    public Date getPatientBirthTimeAsDate()
    {
        return getDate(BaseDicomTagNames.TAG_patientsBirthTime);
    }

    public void setPatientBirthTime(Date date)
    {
        insertDicomElement (new ValueRepTM (BaseDicomTagNames.TAG_patientsBirthTime,date));
    }

    public void setPatientBirthTime(String time)
    throws InvalidDataException
    {
        insertDicomElement (new ValueRepTM (DicomTagNames.TAG_patientsBirthTime,time));
    }

    public String getPatientSex()
    {
        return getString(BaseDicomTagNames.TAG_patientsSex);
    }

    public void setPatientSex(String sex)
    throws InvalidDataException
    {
        this.insertDicomElement (new CodeStringValue (BaseDicomTagNames.TAG_patientsSex,sex));
    }
    
    public String getOtherPatientIDs()
    {
        return getValueAsString(BaseDicomTagNames.TAG_otherPatientIDs);
    }

    public void setOtherPatientIDs(String ids)
    throws InvalidDataException
    {
        this.insertDicomElement(new LongString (BaseDicomTagNames.TAG_otherPatientIDs,ids));
    }

    public SequenceElement getOtherPatientIDsSequence()
    {
        return getSequence(BaseDicomTagNames.TAG_otherPatientIDsSequence);
    }

    /**
     * Inserts elem as given, without checking its tag.
     */
    public void setOtherPatientIDsSequence(SequenceElement elem)
    {
        this.insertDicomElement(elem);
    }

    public String getOtherPatientNames()
    {
        return getValueAsString(BaseDicomTagNames.TAG_otherPatientNames);
    }

    public void setOtherPatientNames(String names)
    throws InvalidDataException
    {
        this.insertDicomElement(new LongString(BaseDicomTagNames.TAG_otherPatientNames,names));
    }

    
    public String getIssuerOfPatientID()
    {
        return getValueAsString(BaseDicomTagNames.TAG_issuerOfPatientID);
    }

    public void setIssuerOfPatientID(String issuerOfPatientID)
    throws InvalidDataException
    {
        this.insertDicomElement(new LongString(BaseDicomTagNames.TAG_issuerOfPatientID,issuerOfPatientID));
    }

    /**
     * Writes placeholder values through the setters, overwriting any existing ones: an empty name,
     * ID and birth date, and the sex code O.
     */
    public void createDefaultModule()
    throws InvalidDataException
    {
        setPatientName("");
        setPatientID("");
        setPatientBirthDate("");
        setPatientSex("O");
    }

    /**
     * Adds only what is missing and leaves existing values alone. Each step rethrows through
     * wrapException, so a failure stops the later steps and leaves the earlier tags already added.
     */
    public void complementMendatoryFields()
    throws InvalidDataException
    {
        try
        {
            // contents is the element list inherited from DicomModule; the tag is added only when
            // it is absent.
            if (contents.hasDicomElement(BaseDicomTagNames.TAG_patientsName) == false)
                contents.addAttribute(BaseDicomTagNames.TAG_patientsName);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
     
        try
        {
            if (contents.hasDicomElement(BaseDicomTagNames.TAG_patientsID) == false)
                contents.addAttribute(BaseDicomTagNames.TAG_patientsID);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
     
        try
        {
            // Birth date is tested through the cached getter rather than hasDicomElement, and it
            // is given the value 19000101 instead of going through addAttribute like the other
            // three tags.
            if (getPatientBirthDate() == null)
                setPatientBirthDate("19000101");
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
      
        try
        {
            if (contents.hasDicomElement(BaseDicomTagNames.TAG_patientsSex) == false)
                contents.addAttribute(BaseDicomTagNames.TAG_patientsSex);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
    }
    
    /**
     * Checks only that the four mandatory tags are present, not what values they hold.
     */
    public boolean isValid()
    {
        if (contents.hasDicomElement(BaseDicomTagNames.TAG_patientsName) == false)
            return false;
        if (contents.hasDicomElement(BaseDicomTagNames.TAG_patientsID) == false)
            return false;
        if (contents.hasDicomElement(BaseDicomTagNames.TAG_patientsBirthDate) == false)
            return false;
        if (contents.hasDicomElement(BaseDicomTagNames.TAG_patientsSex) == false)
            return false;
        return true; 
    }
    
    /**
     * The new module starts with empty caches. The tag list passed to getCopy does not include
     * otherPatientIDsSequence.
     */
    public PatientModule getCopy()
    {
        return new PatientModule(DicomElementList.getCopy(getDicomElementList(),new Vector<DicomTag>(tagList)));
    }

    /**
     * Copies seven attributes from data: a non-null value overwrites the one here and a null
     * removes it. Ethnic group, comments, issuer and referenced patient sequence are left as they
     * are. A failure part way through leaves the earlier attributes already replaced.
     */
    public void replace (PatientModule data)
    throws InvalidDataException
    {
        String tmpName = data.getPatientNameAsString();
        try
        {
            if (tmpName != null)
                setPatientName(tmpName);
            else
            {
                // Removing the tag directly skips the setters, so both caches are cleared by hand;
                // otherwise the old name would still be returned.
                cachedPatientName = null;
                cachedPatientNamePN = null;
                removeDicomElement(DicomTagNames.TAG_patientsName);
            }
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
        tmpName = data.getPatientID();
        try
        {
            if (tmpName != null)
                setPatientID(tmpName);
            else
                removeDicomElement(DicomTagNames.TAG_patientsID);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
        tmpName = data.getPatientBirthDate();
        try
        {
            if (tmpName != null)
                setPatientBirthDate(tmpName);
            else
            {
                // Same reason as the name branch: the caches must not outlive the removed element.
                cachedPatientBirthdate = null;
                cachedPatientBirthdateDate = null;
                removeDicomElement(DicomTagNames.TAG_patientsBirthDate);
            }
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
        tmpName = data.getPatientBirthTime();
        try
        {
            if (tmpName != null)
                setPatientBirthTime(tmpName);
            else
                removeDicomElement(DicomTagNames.TAG_patientsBirthTime);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
        tmpName = data.getPatientSex();
        try
        {
            if (tmpName != null)
                setPatientSex(tmpName);
            else
                removeDicomElement(DicomTagNames.TAG_patientsSex);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }

        tmpName = data.getOtherPatientIDs();
        try
        {
            if (tmpName != null)
                setOtherPatientIDs(tmpName);
            else
                removeDicomElement(DicomTagNames.TAG_otherPatientIDs);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
        tmpName = data.getOtherPatientNames();
        try
        {
            if (tmpName != null)
                setOtherPatientNames(tmpName);
            else
                removeDicomElement(DicomTagNames.TAG_otherPatientNames);
        }
        catch (InvalidDataException ex)
        {
            throw wrapException(ex);
        }
    }
    
    /**
     * Compares as strings the same seven attributes that replace copies, treating two nulls as
     * equal. The instanceof test lets an instance of a subclass compare equal to a PatientModule.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PatientModule))
            return false;
        
        PatientModule other = (PatientModule) obj;
        
        if (!equals(getPatientNameAsString(), other.getPatientNameAsString()))
            return false;
        if (!equals(getPatientID(), other.getPatientID()))
            return false;
        
        if (!equals(getPatientBirthDate(), other.getPatientBirthDate()))
            return false;
        if (!equals(getPatientBirthTime(), other.getPatientBirthTime()))
            return false;
        if (!equals(getPatientSex(), other.getPatientSex()))
            return false;

        if (!equals(getOtherPatientIDs(), other.getOtherPatientIDs()))
            return false;
        if (!equals(getOtherPatientNames(), other.getOtherPatientNames()))
            return false;
      
        return true;
    }

    @Override
    public int hashCode()
    {
        // Built from the same seven attributes that equals compares.
        String[] values = { getPatientNameAsString(), getPatientID(), getPatientBirthDate(),
            getPatientBirthTime(), getPatientSex(), getOtherPatientIDs(), getOtherPatientNames() };
        // Equal modules give equal hashes because equals and hashCode read the same seven getters.
        // Example: with every value null, 17 is multiplied by 31 seven times, wrapping on int
        // overflow.
        int h = 17;
        for (String s : values)
            h = 31 * h + (s == null ? 0 : s.hashCode());
        return h;
    }

    /**
     * Two nulls match and a single null does not; otherwise String.equals decides.
     */
    private static final boolean equals(String a, String b)
    {
        if (a == null)
        {
            if (b == null)
                return true;
            else
                return false;
        }
        else
        {
            if (b == null)
                return false;
            else
                return a.equals(b);
        }
    }
    
    /**
     * Retourne l'exception telle quelle
     * @param ex l'exception a relancer
     * @return la meme exception
     */
    private static InvalidDataException wrapException(InvalidDataException ex)
    {
        return ex;
    }

}
