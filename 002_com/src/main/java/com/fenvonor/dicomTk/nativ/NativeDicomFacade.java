package com.fenvonor.dicomTk.nativ;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.nativ.model.NativeDicomAttribute;
import com.fenvonor.dicomTk.nativ.model.NativeDicomModel;
import com.fenvonor.dicomTk.nativ.model.NativeDicomValue;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Transforms the Native DICOM xml encoding (DICOM Native Model)
 * into a DicomElementList and vice versa.
 *
 */
public class NativeDicomFacade {

	/**
	 * Reports every namespace as absent. Elements then bind by local name alone, whether or not
	 * the document declares a namespace.
	 */
	private static class XMLReaderWithoutNamespace extends StreamReaderDelegate {
		public XMLReaderWithoutNamespace(XMLStreamReader reader) {
			super(reader);
		}

		@Override
		public final String getNamespaceURI(String prefix) {
			return null;
		}

		@Override
		public final String getAttributeNamespace(int index) {
			return null;
		}

		@Override
		public final String getNamespacePrefix(int index) {
			return null;
		}

		@Override
		public final String getNamespaceURI(int index) {
			return null;
		}

		@Override
		public final String getNamespaceURI() {
			return null;
		}
	}

	private static Map<String, String> charsetMap;
	
	static {
		// Maps Specific Character Set defined terms to Java charset names for the XML output
		// encoding. ISO_IR 6 is written as UTF-8, which contains the default repertoire. Unlisted
		// terms fall back to UTF-8.
		charsetMap = new HashMap<>();
		
		charsetMap.put("ISO_IR 6", "UTF-8");
		charsetMap.put("ISO_IR 192", "UTF-8");
		charsetMap.put("ISO_IR 100", "ISO-8859-1");
		charsetMap.put("ISO_IR 101", "ISO-8859-2");
		charsetMap.put("ISO_IR 109", "ISO-8859-3");
		charsetMap.put("ISO_IR 110", "ISO-8859-4");
		charsetMap.put("ISO_IR 148", "ISO-8859-9");
		// Cyrillic:
		charsetMap.put("ISO_IR 144", "ISO-8859-5");
		charsetMap.put("ISO_IR 127", "ISO-8859-6");
		// Greek:
		charsetMap.put("ISO_IR 126", "ISO-8859-7");
		charsetMap.put("ISO_IR 138", "ISO-8859-8");
	}

	/**
	 * Parses the NativeDicom binding model from xml.
	 * <p>
	 * Expects a native dicom model.
	 * </p>
	 * 
	 * @param in
	 *            the input stream for parsing.
	 * @return the binding model.
	 * @throws JAXBException
	 *             if this model is not unmarshallable.
	 * @throws XMLStreamException
	 *             if this xml stream cannot be read properly.
	 * @throws FactoryConfigurationError
	 *             if the xml factory cannot be properly configured
	 */
	public static NativeDicomModel fromXML(InputStream in) throws JAXBException, XMLStreamException, FactoryConfigurationError {
		// Create XMLStreamReader and Unmarshaller objects
		XMLInputFactory factory = XMLInputFactory.newFactory();
		// The parser neither processes DTDs nor resolves external entities. Input that relies on
		// either will not expand.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader xsr = factory.createXMLStreamReader(in);
		XMLReaderWithoutNamespace xr = new XMLReaderWithoutNamespace(xsr);
		// A new context is created on every call.
		JAXBContext jc = JAXBContext.newInstance(NativeDicomModel.class);
		Unmarshaller u = jc.createUnmarshaller();
		NativeDicomModel model = (NativeDicomModel) u.unmarshal(xr);
		return model;
	}

	/**
	 * Serializes the NativeDicomModel to the output stream.
	 * 
	 * @param model
	 *            the binding model object.
	 * @param out
	 *            the output stream.
	 * @throws JAXBException
	 *             if this object is not marshallable.
	 */
	public static void toXML(NativeDicomModel model, OutputStream out) throws JAXBException {
		// A null model writes nothing to the stream.
		if (model != null) {
			JAXBContext context = JAXBContext.newInstance(NativeDicomModel.class);

			String charset = "UTF-8";
			
			DicomTag tag = BaseDicomTagNames.TAG_specificCharacterSet;
			// The charset comes from the first value of the first Specific Character Set found
			// depth-first. That may be one inside a sequence item. Further values such as code
			// extensions are ignored.
			if (NativeDicomEncoder.containsElement(model, tag)) {
				NativeDicomAttribute att = NativeDicomEncoder.getAttribute(model,  tag);
				if (att.valueSize() > 0) {
					String value = att.getValues().get(0).getValue();
					if (charsetMap.containsKey(value)) {
						charset = charsetMap.get(value);
					}
				}
			}
		
			
			Marshaller m = context.createMarshaller();

			m.setProperty(Marshaller.JAXB_ENCODING, charset);
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(model, out);
		}
	}

	
	/**
	 * Encodes (converts) a dicom element list to a NativeDicomModel.
	 * 
	 * @param del
	 *            the dicom element list. Must not be null.
	 * @return the binding model
	 * @throws InvalidDataException
	 *             if a dicom element has invalid data.
	 */
	public static NativeDicomModel encode(final DicomElementList del) throws InvalidDataException {
		// A null codec selects the encoder's default parameters.
		return NativeDicomEncoder.encode(del, null);
	}
	
	/**
	 * Decodes the nativeDicomModel into its DicomElementList representation.
	 * 
	 * @param model
	 *            the model to decode.
	 * @return a DicomElementList.
	 * @throws InvalidDataException
	 *             if the model is incorrect.
	 * @throws ClassCastException
	 *             if a model attribute (e.g. vr, tag) is incorrect
	 */
	public static DicomElementList decode(NativeDicomModel model) throws InvalidDataException, ClassCastException {
		return NativeDicomDecoder.decode(model);
	}

}
