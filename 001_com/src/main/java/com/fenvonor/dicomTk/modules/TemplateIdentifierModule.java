/*
 * Reads and writes the template identifier and mapping resource, both stored as CS elements.
 * Setting a template also sets the mapping resource to DCMR, in the string constructor and in the
 * fixed setters for 2010, 1002 and 1003. The isTemplate checks accept a bare template number or
 * the same number with the "TID " prefix.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;

public class TemplateIdentifierModule extends DicomModule {

    /**
     * Mapping resource written alongside each template identifier set by this class.
     */
    private final static String CODING_SCHEME_DCMR = "DCMR";

    private final static String TEMPLATE_2010 = "2010";

    private final static String TEMPLATE_1002 = "1002";

    private final static String TEMPLATE_1003 = "1003";

    private final static String TEMPLATE_4000 = "4000";

    /**
     * Optional prefix that the isTemplate checks also accept, e.g. "TID 4000" as well as "4000".
     */
    private final static String TID_PREFIX = "TID ";

    public TemplateIdentifierModule() {
        super();
    }

    /**
     * Wraps the other module's element list through the list constructor instead of the superclass
     * module-copy constructor.
     */
    public TemplateIdentifierModule(DicomModule module) {
        super(module.getDicomElementList());
    }

    /**
     * Starts from an empty module through the implicit no-argument superclass constructor, then
     * sets the identifier and DCMR as the mapping resource.
     */
    public TemplateIdentifierModule(String templateIdentifier)
            throws InvalidDataException {
        setTemplateIdentifier(templateIdentifier);
        setMappingResource(CODING_SCHEME_DCMR);
    }

    public TemplateIdentifierModule(DicomElementList elementList) {
        super(elementList);
    }

    public void setTemplate2010() throws InvalidDataException {
        setTemplateIdentifier(TEMPLATE_2010);
        setMappingResource(CODING_SCHEME_DCMR);
    }

    public void setTemplate1002() throws InvalidDataException {
        setTemplateIdentifier(TEMPLATE_1002);
        setMappingResource(CODING_SCHEME_DCMR);
    }

    public void setTemplate1003() throws InvalidDataException {
        setTemplateIdentifier(TEMPLATE_1003);
        setMappingResource(CODING_SCHEME_DCMR);
    }

    public String getTemplateIdentifier() {
        return getString(DicomTagNames.TAG_templateIdentifier);
    }

    public void setTemplateIdentifier(String templateIdentifier)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepCS(
                        DicomTagNames.TAG_templateIdentifier,
                        templateIdentifier));
    }

    public String getMappingResource() {
        return getString(DicomTagNames.TAG_mappingResource);
    }

    public void setMappingResource(String mappingResource)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepCS(
                        DicomTagNames.TAG_mappingResource,
                        mappingResource));
    }

    /**
     * A missing identifier gives false. Otherwise only "4000" and "TID 4000" match exactly, so
     * "TID4000" or " 4000" do not.
     */
    public boolean isTemplate4000() {
        String template = getTemplateIdentifier();

        if (template == null) {
            return false;
        }

        if (template.equals(TEMPLATE_4000) || template.equals(TID_PREFIX + TEMPLATE_4000)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isTemplate4000, for "4200" or "TID 4200", with the number written inline.
     */
    public boolean isTemplate4200() {
        String template = getTemplateIdentifier();
        if (template == null) {
            return false;
        }
        if (template.equals("4200") || template.equals(TID_PREFIX + "4200")) {
            return true;
        }
        return false;
    }

    /**
     * Calls equals on the constant strings, so a null identifier gives false without a separate
     * null check. Matches "10001" or "TID 10001".
     */
    public boolean isTemplate10001() {
        String template = getTemplateIdentifier();

        return "10001".equals(template) || (TID_PREFIX + "10001").equals(template);
    }
}
