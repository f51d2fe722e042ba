package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.PersonNameParser;

import java.io.Serializable;
import java.util.Objects;

/**
 * Zur Verwaltung der Patientennamen und der darauf aufbauenden System.
 *
 *    The encoding of a patient's name for DICOM value attribute is: <br>
 *        &lt;familyname&gt;'^'&lt;qiven name&gt;'^'&lt;middle
 *        name&gt;'^'&lt;name prefix&gt;'^'&lt;name suffix&gt;
 */
public class PersonName implements Serializable, Comparable {
       
       
    /**
     * Separates the five DICOM person name components.
     */
    private final static String COMPONENT_DELIMITER = "^";
    
    /**
     * All parts default to "", so a new PersonName gives "^^^^" from getDICOMString. A null passed
     * to a setter is stored as is and would be appended as the text "null".
     */
    private String familyName = "";
    private String givenName = "";
    private String middleName = "";
    private String namePrefix = "";
    private String nameSuffix = "";
    
    /**
     * Constructor.
     */
    public PersonName() {
    }
    
    /**
     * Constructor.
     */
    public PersonName(String familyName, String givenName) {
        // Middle name, prefix and suffix keep their "" defaults.
        this.familyName = familyName;
        this.givenName = givenName;
    }
    

    /**
     * Constructor.
     */
    public PersonName(String value){
        // Each component comes from PersonNameParser; this class does no splitting of its own.
        PersonNameParser.PersonNameData pn = PersonNameParser.parse(value);
        familyName = pn.familyName();
        givenName = pn.givenName();
        middleName = pn.middleName();
        namePrefix = pn.namePrefix();
        nameSuffix = pn.nameSuffix();
    }
    
    /**
     * Returns the patients family name.
     * @return string containing the family name.
     */
    public String getFamilyName() {
        return familyName;
    }
    
    /**
     * Sets the patients family name.
     * @param  name  a string containing the family name
     */
    public void setFamilyName(String name) {
        familyName = name;
    }
    
    /**
     * Returns the patients given name.
     */
    public String getGivenName() {
        return givenName;
    }
    
    /**
     * Sets the patients given name.
     * @param  name  a string containing the given name
     */
    public void setGivenName(String name) {
        givenName = name;
    }

    /**
     * Returns the patients middle names.
     */
    public String getMiddleName() {
        return middleName;
    }
    
    /**
     * Sets the patients middle names.
     * @param names a string containing the middle name
     */
    public void setMiddleName(String names) {
        middleName = names;
    }
    
    /**
     * Returns the patients name prefixes.
     */
    public String getNamePrefix() {
        return namePrefix;
    }
    
    /**
     * Sets the patients name prefix.
     * @param pre a string containing the name prefix
     */
    public void setNamePrefix(String pre) {
        namePrefix = pre;
    }
    
    /**
     * Returns the patients name suffixes.
     */
    public String getNameSuffix() {
        return nameSuffix;
    }
    
    /**
     * Sets the patients name suffix.
     * @param suf a string containing the name suffix
     */
    public void setNameSuffix(String suf) {
        nameSuffix = suf;
    }
    
    /**
     * Returns the complete name in the person name pattern
     * of the configured element formatter.
     *
     * @return full name of the patient
     */
    public String getFullName() {
        
        // The pattern comes from the globally configured formatter. toString, equals, compareTo
        // and hashCode all depend on it, so changing the formatter changes how names compare.
        String format = DicomElementFormaterFactory.getDicomElementFormater().getPersonNamePattern();

        return format(format);
    }
    
    
    /**
     * Builds a patient name string for transmission in DICOM messages.
     * The full syntax with 5 components is used:<br>
     * <code>&lt;familyName&gt;^&lt;givenName&gt;^&lt;middleName&gt;^&lt;namePrefix&gt;^&lt;nameSuffix&gt;</code>
     * @return string containing the DICOM patient name.
     */
    public String getDICOMString(){
        // Always five components, even when they are empty: a family name alone gives
        // "FAMILY^^^^".
        StringBuilder dcmName = new StringBuilder();
        
        dcmName.append(familyName == null ? "" : familyName);
        dcmName.append(COMPONENT_DELIMITER);
        dcmName.append(givenName == null ? "" : givenName);
        dcmName.append(COMPONENT_DELIMITER);
        dcmName.append(middleName == null ? "" : middleName);
        dcmName.append(COMPONENT_DELIMITER);
        dcmName.append(namePrefix == null ? "" : namePrefix);
        dcmName.append(COMPONENT_DELIMITER);
        dcmName.append(nameSuffix == null ? "" : nameSuffix);
        return dcmName.toString();
    }
    
    /**
     * Builds a patient name string for transmission in DICOM messages.
     *
     * The string is built with the minimum possible number of components.
     *
     * @return string containing the DICOM patient name.
     * @deprecated use <code>{@link #getDICOMString()}</code> instead!
     *
     */
    @Deprecated(since = "5.0")
    public String getDICOMStringShort(){
        StringBuilder dcmName = new StringBuilder();

        // Counts components up to the last non-empty part, ignoring empty inner parts. For
        // example, family "A", empty given and middle "M" gives 3 components: "A^^M".
        int componets = 5;
        if ((nameSuffix == null) || nameSuffix.isEmpty()) {
            componets = 4;
            if ((namePrefix == null) || namePrefix.isEmpty()) {
                componets = 3;
                if ((middleName == null) || middleName.isEmpty()) {
                    componets = 2;
                    if ((givenName == null) || givenName.isEmpty()) {
                        componets = 1;
                    }
                }
            }
        }

        dcmName.append(familyName);
        if (componets > 1) {
            dcmName.append(COMPONENT_DELIMITER);
            dcmName.append(givenName);

            if (componets > 2) {
                dcmName.append(COMPONENT_DELIMITER);
                dcmName.append(middleName);

                if (componets > 3) {
                    dcmName.append(COMPONENT_DELIMITER);
                    dcmName.append(namePrefix);

                    if (componets > 4) {
                        dcmName.append(COMPONENT_DELIMITER);
                        dcmName.append(nameSuffix);
                    }
                }
            }
        }
        return dcmName.toString();
    }
    
    /**
     * Generates a name string.
     */
    @Override
    public String toString() {
        return getFullName();
    }
    
    /**
     * @param  obj           a second object containing patient names
     * @return boolean       <code>true</code> if the two objects are equals,
     *                     otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        // A null or non-PersonName argument is not equal.
        if (!(obj instanceof PersonName)) {
            return false;
        }
        return (this.compareTo(obj) == 0);
    }
    
    /**
     * Hashes the same full-name string that equals compares, keeping both consistent. Names that
     * differ only in parts the pattern omits are equal.
     */
    @Override
    public int hashCode(){
        return Objects.hash(this.getFullName());
    }
    
    /**
     * Compares this person name to the given person name.
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(Object obj){
        // Lexicographic comparison of the formatted strings, not of the individual components.
        if(obj instanceof PersonName){
            PersonName otherName = (PersonName) obj;
            return this.getFullName().compareTo(otherName.getFullName());
        }
        else {
            throw new java.lang.ClassCastException("Illegal Class");
        }
    }
    
     /**
     * @param personName person name to compare with this person name
     * @return <code>true</code> if the family name and the given name match the corresponding
     *         components of the other person name. The component matching is defined by
     *         StringTool.matchWildCard.
     * @see StringTool
     */
    public boolean match(PersonName personName) {
        // Only family and given names are matched; middle name, prefix and suffix are ignored.
        if(!StringTool.matchWildCard(this.familyName, personName.getFamilyName())){
            return false;
        }
        if(!StringTool.matchWildCard(this.givenName, personName.getGivenName())){
            return false;
        }
        return true;
        
    }
     
    
     /**
      * Builds a string according to a pattern parameter,
      * which specified the format of the result string.
      * The characters '1' to '5' in the pattern
      * represent the five parts of person name:
      * familiy name, given name ,middle name, name prefix,
      * name suffix. Undefined parts are skipped, each defined
      * part is followed by a white space, all other characters
      * are copied. Leading, trailing and double white spaces
      * are removed.
      * @param pattern The pattern string, which specifies
      * the format.
      * @return Return the formatted person name string, or null
      * if the pattern is null. For example: the pattern "545" gives<br>
      * nameSuffix namePrefix nameSuffix.
      */
     public String format(String pattern){
         if(pattern == null) {
             return null;
         }

         // Array order must match the digits '1' to '5' in the pattern.
         String[] nameParts = {familyName, givenName, middleName,  namePrefix, nameSuffix};
         
         StringBuilder sb = new StringBuilder();
         
         char [] chars = pattern.toCharArray();
         for(int i = 0; i < chars.length; i++){
             char c = chars[i];
             // 49 to 53 are the char codes of '1' to '5', so '1' maps to index 0 (family name).
             if((int) c >= 49 && (int) c <= 53){
                 int index = (int) c - 49;
                 if(StringTool.isDefined(nameParts[index]))
                     sb.append(nameParts[index] + " ");
             }
             else{
                 sb.append(c);
             }
         }
         // For pattern "1, 2" with family "FAM" and given "GIV", the builder holds "FAM , GIV ",
         // which becomes "FAM , GIV". The space before the comma stays.
         String result = sb.toString().trim();
         while(result.indexOf("  ") != -1) result = result.replace("  ", " ");
         return result;
     }
}
