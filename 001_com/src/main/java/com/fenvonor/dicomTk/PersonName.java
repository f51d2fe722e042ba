package com.fenvonor.dicomTk;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.StringTokenizer;

/** This class represents and handle the DICOM person name. */
public class PersonName implements Serializable, Comparable
{

  /** The delimiter for components of a person name. */
  private final static String componentDelimiter = "^";

  /** The family name. */
  private String familyName = "";

  /** The given name. */
  private String givenName = "";

  /** The middle name. */
  private String middleName = "";

  /** The name prefix. */
  private String namePrefix = "";

  /** The name suffix. */
  private String nameSuffix = "";

  /** Creates a new instance of PersonName. */
  public PersonName()
  {
  }

  /**
   * Parses the incoming string as DICOM formated person name.
   * Every component of the incoming string is treaded as
   * separate person name component.
   * @param component The incoming String from DICOM.
   */
  public PersonName(String component)
  {
    // A null or empty input leaves all five components as empty strings.
    if(component == null)
      return;

    if(component.length() == 0)
      return;

    // Components are taken in order, family, given, middle, prefix, suffix. Each is trimmed, and
    // anything after the fifth is ignored.
    String[] parts = component.split("\\^", -1);
    if(parts.length > 0)
      familyName = parts[0].trim();
    if(parts.length > 1)
      givenName = parts[1].trim();
    if(parts.length > 2)
      middleName = parts[2].trim();
    if(parts.length > 3)
      namePrefix = parts[3].trim();
    if(parts.length > 4)
      nameSuffix = parts[4].trim();
  }

  /**
   * Creates a new instance of PersonName.
   * @param familyName The family name.
   * @param givenName  The given name.
   */
  public PersonName(String familyName, String givenName)
  {
    // Values are stored as passed and may be null. The middle name, prefix and suffix stay empty
    // strings.
    this.familyName = familyName;
    this.givenName  = givenName;
  }

  /** Returns the family name. */
  public String getFamilyName()
  {
    return(familyName);
  }

  /** Sets the family name.
   * @param familyName The family name to set.
   */
  public void setFamilyName(String familyName)
  {
    this.familyName = familyName;
  }

  /** Returns the given name. */
  public String getGivenName()
  {
    return(givenName);
  }

  /** Sets the given name. */
  public void setGivenName(String givenName)
  {
    this.givenName = givenName;
  }

  /** Returns the middle name. */
  public String getMiddleName()
  {
    return(middleName);
  }

  /** Sets the middle name. */
  public void setMiddleName(String middleName)
  {
    this.middleName = middleName;
  }

  /** Returns the prefix. */
  public String getNamePrefix()
  {
    return(namePrefix);
  }

  /** Sets the prefix. */
  public void setNamePrefix(String namePrefix)
  {
    this.namePrefix = namePrefix;
  }

  /** Returns the suffix. */
  public String getNameSuffix()
  {
    return(nameSuffix);
  }

  /** Sets the suffix. */
  public void setNameSuffix(String nameSuffix)
  {
    this.nameSuffix = nameSuffix;
  }

  /**
   * Returns the full name without component delimiters.<br>
   * Returns: family given middle prefix suffix
   */
  public String getFullName()
  {
    // Empty or null components are skipped and the trailing space is trimmed. For example, family
    // "Doe" and given "John" give "Doe John".
    StringBuffer sbuff = new StringBuffer("");
    if((familyName != null) && (familyName.length() > 0))
      sbuff.append(familyName + " ");
    if((givenName != null) && (givenName.length() > 0))
      sbuff.append(givenName + " ");
    if((middleName != null) && (middleName.length() > 0))
      sbuff.append(middleName + " ");
    if((namePrefix != null) && (namePrefix.length() > 0))
      sbuff.append(namePrefix + " ");
    if((nameSuffix != null) && (nameSuffix.length() > 0))
      sbuff.append(nameSuffix + " ");
    return(sbuff.toString().trim());
  }

  /** Returns the name in the DICOM naming format. */
  public String getDICOMString()
  {
    // All four delimiters are always written, so family "Doe" and given "John" give "Doe^John^^^".
    StringBuffer sbuff = new StringBuffer(200);
    sbuff.append(familyName == null ? "" : familyName);
    sbuff.append(componentDelimiter);
    sbuff.append(givenName == null ? "" : givenName);
    sbuff.append(componentDelimiter);
    sbuff.append(middleName == null ? "" : middleName);
    sbuff.append(componentDelimiter);
    sbuff.append(namePrefix == null ? "" : namePrefix);
    sbuff.append(componentDelimiter);
    sbuff.append(nameSuffix == null ? "" : nameSuffix);
    return(sbuff.toString());
  }

  /**
   * Returns the person name in the DICOM naming format.
   * Trailing empty components are left out together with their '^'.
   * @deprecated Just use {@link #getDICOMString()} for DICOM conform strings.
   */
  @Deprecated
  public String getDICOMStringShort()
  {
    StringBuffer sbuff = new StringBuffer(200);
    // Counts the components up to the last non-empty one. For example, family "Doe" and given
    // "John" give 2 and the result "Doe^John". Empty components before that one keep their '^'.
    int componentCount = 5;
    if((nameSuffix == null) || (nameSuffix.length() == 0))
    {
      componentCount = 4;
      if((namePrefix == null) || (namePrefix.length() == 0))
      {
        componentCount = 3;
        if((middleName == null) || (middleName.length() == 0))
        {
          componentCount = 2;
          if((givenName == null) || (givenName.length() == 0))
            componentCount = 1;
        }
      }
    }

    sbuff.append(familyName);
    if(componentCount <= 1)
     return(sbuff.toString());

    sbuff.append(componentDelimiter);
    sbuff.append(givenName);
    if(componentCount <= 2)
     return(sbuff.toString());

    sbuff.append(componentDelimiter);
    sbuff.append(middleName);
    if(componentCount <= 3)
     return(sbuff.toString());

    sbuff.append(componentDelimiter);
    sbuff.append(namePrefix);
    if(componentCount <= 4)
     return(sbuff.toString());

    sbuff.append(componentDelimiter);
    sbuff.append(nameSuffix);

    return(sbuff.toString());
  }

  /** Returns the full name for the return value.*/
  public String toString()
  {
    return(getFullName());
  }

  /** Indicates whether the other object is a person name object, which is
   * identic to this. */
  public boolean equals(Object obj)
  {
    // Equality is full-name equality. Family "A B" equals family "A" with given "B", because both
    // full names are "A B".
    if(!(obj instanceof PersonName))
      return false;
    if(this.compareTo(obj) == 0)
      return true;
    return false;
  }

  /** Compares two PersonNames by their full names.
   * Throws a ClassCastException if the other object is no PersonName.
   */
  public int compareTo(Object obj)
  {
    if(obj instanceof PersonName)
    {
      // Only the full names are compared, so a name with the same words split across other
      // components compares as 0.
      return(getFullName().compareTo(((PersonName)obj).getFullName()));
    } else
      throw new ClassCastException("Illegal Class");
  }

  /** Tests if the family name and the given name of the passed name
   * match those of this, using wildcards.
   */
  public boolean match(PersonName name)
  {
    // Both the family and the given name must match. The middle name, prefix and suffix are not
    // tested.
    if(!StringTool.matchWildCard(familyName,name.getFamilyName()))
      return false;

    if(!StringTool.matchWildCard(givenName,name.getGivenName()))
      return false;

    return true;
  }

  /**
   * Returns the formated Name in the formatString.<br>
   * Every digit 1 to 5 in the formatString is replaced, all other
   * characters are copied:<br>
   * 1 will be replaced with the family name<br>
   * 2 will be replaced with the given name<br>
   * 3 will be replaced with the middle name<br>
   * 4 will be replaced with the prefix name<br>
   * 5 will be replaced with the suffix name<br>
   * A non empty component is followed by a space, an empty one is left out.
   */
  public String format(String formatString)
  {
    if(formatString == null)
      return null;

    char[] ca = formatString.toCharArray();

    StringBuffer sbuff = new StringBuffer();
    // Each character is handled on its own, so "12" inserts two components. For example, with
    // family "Doe" and given "John", "2 1" gives "John  Doe ". The literal space is kept, and the
    // trailing space is not trimmed.
    for(int n = 0; n < ca.length; n++)
    {
      char cm = ca[n];
      switch(cm)
      {
        case '1': {
          if(familyName == null)
            break;
          if(familyName.length() <= 0)
            break;
          sbuff.append(familyName + " ");
          break;
        }
        case '2': {
         if(givenName == null)
            break;
          if(givenName.length() <= 0)
            break;
          sbuff.append(givenName + " ");
          break;
        }
        case '3': {
          if(middleName == null)
            break;
          if(middleName.length() <= 0)
            break;
          sbuff.append(middleName + " ");
          break;
        }
        case '4': {
          if(namePrefix == null)
            break;
          if(namePrefix.length() <= 0)
            break;
          sbuff.append(namePrefix + " ");
          break;
        }
        case '5': {
          if(nameSuffix == null)
            break;
          if(nameSuffix.length() <= 0)
            break;
          sbuff.append(nameSuffix + " ");
          break;
        }
        default: {
          // Digits other than 1 to 5 and all other characters are copied unchanged.
          sbuff.append(cm);
          break;
        }
      }
    }
    return(sbuff.toString());
  }
}
