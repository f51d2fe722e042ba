/*
 * Wraps a presentation-state annotation module together with an image's SOP instance UID so it can
 * be sent as XML, and reads layer names back out of annotation XML. The module is turned into XML
 * by the presentation-state converter, parsed into a configuration element and nested under an
 * AnnotationToSend root beside a sopInstanceUID element, and the result is serialized with
 * RootElement. The static layer reader works on any XML string and needs no instance.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.PsAnnotationObject;
import com.fenvonor.dicomTk.model.util.PresentationStateToXMLAnnotations;
import com.fenvonor.dicomTk.model.util.XMLPresentationStateConstants;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two annotation forms: the module, which is what gets serialized, and an optional
 * annotation object that only the second constructor and its setter fill; it stays null otherwise.
 */
public class AnnotationToSend extends ObjectToSend implements
XMLPresentationStateConstants
{
    private static final String ANNOTATION_TO_SEND      = "AnnotationToSend";

    private AnnotationModule       annotationModule;

    private PsAnnotationObject psAnnotation                         = null;

    public AnnotationToSend(AnnotationModule graphic, String sopInstanceUID)
    {
        super(sopInstanceUID);
        this.annotationModule = graphic;
    }

    public AnnotationToSend(PsAnnotationObject annotation, AnnotationModule graphic, String sopInstanceUID)
    {
        super(sopInstanceUID);
        psAnnotation = annotation;
        annotationModule = graphic;
    }

    public AnnotationModule getAnnotationModule()
    {
        return annotationModule;
    }

    public void setAnnotationModule(AnnotationModule annotation)
    {
        this.annotationModule = annotation;
    }

    public PsAnnotationObject getAnnotationObject()
    {
        return psAnnotation;
    }

    public void setAnnotationObject(PsAnnotationObject annotation)
    {
        psAnnotation = annotation;
    }

    /**
     * @return String which contains all information from Annotation extracted
     *         from xml content and encoded in String.
     * @throws ConfigurationException
     */
    public String convertAnnotationToXMLString() throws ConfigurationException
    {
        // The converter's output is parsed again so it can be attached as a child element rather
        // than inserted as text.
        ConfigurationElement root = new ConfigurationElement(ANNOTATION_TO_SEND);
        String annotation = PresentationStateToXMLAnnotations.createAnnotation(annotationModule);
        ConfigurationElement annotationChild = RootElement.parseXMLString(annotation);
        root.addChild(annotationChild);

        ConfigurationElement sop = new ConfigurationElement("sopInstanceUID", root);
        sop.setBody(getSopInstanceUID());
        return RootElement.getXMLString(root, true);
    }

    public static List<String> getGraphicLayer(String content) throws ConfigurationException
    {
        List<String> retval = new ArrayList<String>();
        RootElement root = RootElement.parseXMLString(content);
        List<ConfigurationElement> childs = root.getAllChildren();

        // Only direct children of the parsed root named Annotation are searched, and within them
        // only GraphicType and TextType children. Each matching element adds every value of its
        // layer attribute, and duplicates are kept. With no match the list is empty, not null.
        for (ConfigurationElement child : childs)
        {
            if ("Annotation".equals(child.getName()))
            {
                List<ConfigurationElement> annotChilds = child.getAllChildren();
                for (ConfigurationElement annotChild : annotChilds)
                {
                    if ("GraphicType".equals(annotChild.getName()) || "TextType".equals(annotChild.getName()))
                    {
                        retval.addAll(annotChild.getAttribute("layer"));
                    }
                }
            }
        }

        return retval;
    }

}
