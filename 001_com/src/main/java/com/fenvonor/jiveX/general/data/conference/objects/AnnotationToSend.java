/*
 * Wraps a presentation state and the SOP instance UID of the image it annotates, so both can be
 * sent as one XML string, and reads layer names back out of such XML. Serialising nests the XML
 * produced by AnnotationXmlWriter under an AnnotationToSend root and adds a sopInstanceUID
 * element. getGraphicLayer works on any annotation XML string and needs no instance.
 */
package com.fenvonor.jiveX.general.data.conference.objects;

import com.fenvonor.dicomTk.model.imageanalysis.AnnotationXmlWriter;
import com.fenvonor.dicomTk.model.imageanalysis.PresentationStateKeys;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

public class AnnotationToSend extends ObjectToSend implements PresentationStateKeys
{

	/** The root element tag used for the XML representation of this object. */
	private static final String ANNOTATION_TO_SEND = "AnnotationToSend";


	/* ****************************************************
	 * Class attributes
	 * *************************************************** */
	private PresentationState annotationModule;


	public AnnotationToSend(PresentationState module, String sopInstanceUID)
	{
		super(sopInstanceUID);
		this.annotationModule = module;
	}

	public PresentationState getAnnotationModule()
	{
		return this.annotationModule;
	}

	public void setAnnotationModule(PresentationState module)
	{
		this.annotationModule = module;
	}

	public String convertAnnotationToXMLString() throws ConfigurationException
	{
		ConfigurationElement annotationToSend = new ConfigurationElement(ANNOTATION_TO_SEND);

		// The writer's text is parsed back into an element so that it can be attached as a child
		// rather than inserted as raw text. Any ConfigurationException from that parse reaches the
		// caller.
		ConfigurationElement annotationXml =
			RootElement.parseXMLString(AnnotationXmlWriter.toXml(this.annotationModule, -1));
		annotationToSend.addChild(annotationXml);

		ConfigurationElement sopInstUIDElement = new ConfigurationElement("sopInstanceUID", annotationToSend);
		sopInstUIDElement.setBody(this.getSopInstanceUID());

		return RootElement.getXMLString(annotationToSend, true);
	}

	/**
	 * Collects the "layer" attributes of all graphic and text types of the annotations.
	 * 
	 * @param xmlStringWithAnnotations The XML String containing the annotations.
	 * @return The list of graphic layers.
	 * @throws ConfigurationException If the XML cannot be read.
	 */
	public static List<String> getGraphicLayer(String xmlStringWithAnnotations) throws ConfigurationException
	{
		List<String> graphicLayerListToReturn = new ArrayList<String>();

		RootElement rootElement = RootElement.parseXMLString(xmlStringWithAnnotations);

		// Only direct children of the root are scanned, so Annotation elements nested deeper are
		// not visited.
		List<?> allAnnoYAnnoNr = rootElement.getAllChildren();

		for (int i = 0; i < allAnnoYAnnoNr.size(); i++)
		{
			ConfigurationElement c = (ConfigurationElement) allAnnoYAnnoNr.get(i);

			if ("Annotation".equals(c.getName()))
			{
				List<?> allTypesAndTexttypes = c.getAllChildren();
				for (int j = 0; j < allTypesAndTexttypes.size(); j++)
				{
					ConfigurationElement typeOrTextType = (ConfigurationElement) allTypesAndTexttypes.get(j);

					if ("GraphicType".equals(typeOrTextType.getName())
						|| "TextType".equals(typeOrTextType.getName()))
					{
						// addAll shows that getAttribute yields a collection. Every layer value of
						// each GraphicType and TextType child is appended in document order, and
						// duplicates are kept.
						graphicLayerListToReturn.addAll(typeOrTextType.getAttribute("layer"));
					}
				}
			}
		}

		// The list is empty when there are no Annotation children or none of their type elements
		// carries a layer attribute.
		return graphicLayerListToReturn;

	}
}
