/*
 * Builds a JDOM Parameters element for a task that covers slices 0 to 4096 at position 0,
 * optionally naming a study and repository, and serializes it to an XML string. The slice range is
 * written twice: as StartSlice and EndSlice children of the root, and as Name/Value pairs inside a
 * nested Parameters element.
 */
package com.fenvonor.integration.request;

import java.util.UUID;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import pureweb.util.StringUtil;

public class ParameterDocument {

    private Element root;

    public ParameterDocument(UUID taskGuid, String studyUid, String repository) {

        String startSlice = "0";
        String endSlice = "4096";

        root = new Element("Parameters");

        root.addContent(new Element("TaskGuid").addContent(taskGuid.toString()));
        root.addContent(new Element("Position").addContent("0"));
        root.addContent(new Element("StartSlice").addContent(startSlice));
        root.addContent(new Element("EndSlice").addContent(endSlice.toString()));

        // Study and repository are added together or not at all; if either is null or empty,
        // neither element is written.
        if (!StringUtil.isNullOrEmpty(studyUid) && !StringUtil.isNullOrEmpty(repository)) {
            root.addContent(new Element("studyUID").addContent(studyUid));
            root.addContent(new Element("repository").addContent(repository));
        }

        Element pElement = new Element("Parameters");
        addParameter(pElement, "startSlice", "0");
        addParameter(pElement, "endSlice", "" + endSlice);
        root.addContent(pElement);
    }

    /**
     * Appends one Parameter child, holding a Name and a Value element, to the given container.
     */
    private void addParameter(Element pElement, String name, String value) {
        Element p = new Element("Parameter");
        p.addContent(new Element("Name").addContent(name));
        p.addContent(new Element("Value").addContent(value));

        pElement.addContent(p);
    }

    public Element getRoot() {
        return root;
    }

    public String toXmlString() {
        XMLOutputter outputter = new XMLOutputter();
        String xmlString = outputter.outputString(root);
        return xmlString;
    }
}
