package com.fenvonor.jiveX.general.data.svs.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ED complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="ED">
 *   <complexContent>
 *     <extension base="{terminology}BIN">
 *       <attribute name="compression" type="{terminology}CompressionAlgorithm" />
 *       <attribute name="integrityCheck" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="integrityCheckAlgorithm" type="{terminology}IntegrityCheckAlgorithm" />
 *       <attribute name="language" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="mediaType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </extension>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ED")
public class ED extends BIN {

	/**
	 * These five attributes sit on top of BIN's mixed content and representation. Each one is left
	 * out of the XML while null.
	 */
	@XmlAttribute
	protected CompressionAlgorithm compression;
	/**
	 * Kept as the given text. This class neither computes it nor checks it against the mixed
	 * content.
	 */
	@XmlAttribute
	protected String integrityCheck;
	@XmlAttribute
	protected IntegrityCheckAlgorithm integrityCheckAlgorithm;
	/**
	 * Bound as an attribute, whereas CD binds language as an element. The two are separate fields:
	 * CD holds an ED as originalText and does not inherit from it.
	 */
	@XmlAttribute
	protected String language;
	/**
	 * Free text; this class checks no media type format.
	 */
	@XmlAttribute
	protected String mediaType;

	/**
	 * Gets the value of the compression property.
	 * 
	 * @return possible object is {@link CompressionAlgorithm }
	 * 
	 */
	public CompressionAlgorithm getCompression() {
		return compression;
	}

	/**
	 * Sets the value of the compression property.
	 * 
	 * @param value
	 *            allowed object is {@link CompressionAlgorithm }
	 * 
	 */
	public void setCompression(CompressionAlgorithm value) {
		this.compression = value;
	}

	/**
	 * Gets the value of the integrityCheck property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIntegrityCheck() {
		return integrityCheck;
	}

	/**
	 * Sets the value of the integrityCheck property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIntegrityCheck(String value) {
		this.integrityCheck = value;
	}

	/**
	 * Gets the value of the integrityCheckAlgorithm property.
	 * 
	 * @return possible object is {@link IntegrityCheckAlgorithm }
	 * 
	 */
	public IntegrityCheckAlgorithm getIntegrityCheckAlgorithm() {
		return integrityCheckAlgorithm;
	}

	/**
	 * Sets the value of the integrityCheckAlgorithm property.
	 * 
	 * @param value
	 *            allowed object is {@link IntegrityCheckAlgorithm }
	 * 
	 */
	public void setIntegrityCheckAlgorithm(IntegrityCheckAlgorithm value) {
		this.integrityCheckAlgorithm = value;
	}

	/**
	 * Gets the value of the language property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Sets the value of the language property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLanguage(String value) {
		this.language = value;
	}

	/**
	 * Gets the value of the mediaType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMediaType() {
		return mediaType;
	}

	/**
	 * Sets the value of the mediaType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMediaType(String value) {
		this.mediaType = value;
	}

}
