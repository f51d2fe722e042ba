/*
 * Defines string identifiers for the result identification types. Each base name also has an
 * "XML:"-prefixed form. The values set collects all four strings for membership checks.
 */
package com.fenvonor.jiveX.tools.result;

import java.util.HashSet;
import java.util.Set;

public abstract class JiveXResultIdentificationType
{
    public static final String XML_PREFIX = "XML:";

    public static final String TYPE_ACCESSION_NUMBER = "AccessionNumber";
    public static final String TYPE_XML_ACCESSION_NUMBER = XML_PREFIX + TYPE_ACCESSION_NUMBER;

    public static final String TYPE_STUDY_INSTANCE_UID = "StudyInstanceUID";
    public static final String TYPE_XML_STUDY_INSTANCE_UID = XML_PREFIX + TYPE_STUDY_INSTANCE_UID;

    /**
     * Filled once by the static block below.
     */
    public static final Set<String> values = new HashSet<String>(4);
    static
    {
        values.add(TYPE_STUDY_INSTANCE_UID);
        values.add(TYPE_ACCESSION_NUMBER);
        values.add(TYPE_XML_STUDY_INSTANCE_UID);
        values.add(TYPE_XML_ACCESSION_NUMBER);
    }
}
