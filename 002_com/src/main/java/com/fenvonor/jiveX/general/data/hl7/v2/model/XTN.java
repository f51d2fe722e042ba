/*
 * Holds one telecommunication entry of nine components, from the telephone number through to free
 * text, plus a delete flag. The only constructor splits the whole string on '^' without cutting at
 * '~' and assigns components by position. It sets the flag when the first component is exactly two
 * double-quote characters. toString joins the nine components back with '^' and drops trailing
 * empty ones, while equals and hashCode cover the nine components but not the flag.
 */
package com.fenvonor.jiveX.general.data.hl7.v2.model;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// XTN eine Vereinfachung für die Telekommunikationsdaten im PID-Segment
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XTN", namespace = "")
public class XTN extends DataType {
	private static final long serialVersionUID = -9684062549684L;

	@XmlElement(name = "TelephoneNumber")
	private String telephoneNumber;

	@XmlElement(name = "UseCode")
	private String useCode;

	@XmlElement(name = "EquipmentType")
	private String equipmentType;

	@XmlElement(name = "EmailAddress")
	private String emailAdress;

	@XmlElement(name = "CountryCode")
	private String countryCode;

	@XmlElement(name = "CityCode")
	private String cityCode;

	@XmlElement(name = "PhoneNumber")
	private String phoneNumber;

	@XmlElement(name = "Extension")
	private String extension;

	@XmlAttribute(name = "AnyText")
	private String anyText;

	/**
	 * Has no annotation, but under field access JAXB still binds it as an element under its field
	 * name. It is left out of equals, hashCode and toString. toString still writes the quoted
	 * marker as the number, so reparsing the output restores the flag.
	 */
	private boolean deleteMode; 

	/**
	 * A null value leaves every field null and the flag false. Example: "12345^WPN^PH" sets
	 * telephoneNumber "12345", useCode "WPN" and equipmentType "PH". split drops trailing empty
	 * pieces, so the last six fields stay null, and pieces past the ninth are ignored.
	 */
	public XTN(String value) {

		if (value != null) {

			// The whole value is split, so a '~' and any repetition after it stay inside whichever
			// component they fall in.
			String[] values = value.split("\\" + COMPONENT_SEP);
			int i = 0;
			for (String string : values) {
				switch (i) {
				case 0:
					this.telephoneNumber = string;
					// an explicit "" value marks the entry for deletion
					if (telephoneNumber.contentEquals("\"\"")) {
						this.setDeleteMode(true);
					}
					break;
				case 1:
					this.useCode = string;
					break;
				case 2:
					this.equipmentType = string;
					break;
				case 3:
					this.emailAdress = string;
					break;
				case 4:
					this.countryCode = string;
					break;
				case 5:
					this.cityCode = string;
					break;
				case 6:
					this.phoneNumber = string;
					break;
				case 7:
					this.extension = string;
					break;
				case 8:
					this.anyText = string;
					break;
				default:
					break;
				}
				i++;
			}
		}
	}

	/**
	 * First component "Nr.-getNumber()" of Teleommunikation PID-Segment
	 * 
	 * @return
	 */
	public String getNumber() {
		// Returns the same value as getTelephoneNumber. setNumber writes the same field and leaves
		// the delete flag unchanged.
		return this.getTelephoneNumber();
	}

	public void setNumber(String number) {
		this.telephoneNumber = number;
	}

	public String getUseCode() {
		return useCode;
	}

	public void setUseCode(String useCode) {
		this.useCode = useCode;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	/**
	 * "Email-Adresse" Vierte Komponente
	 * 
	 * @return
	 */
	public String getEmailAdress() {
		return emailAdress;
	}

	public void setEmailAdress(String emailAdress) {
		this.emailAdress = emailAdress;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getAnyText() {
		return anyText;
	}

	public void setAnyText(String anyText) {
		this.anyText = anyText;
	}

	@Override
	public String toString() {
		// Null components print as empty. With only number "12345" and equipmentType "PH" set, the
		// joined text is "12345^^PH^^^^^^" before trimming.
		String returnValue = nonNull(telephoneNumber) + COMPONENT_SEP + nonNull(useCode) + COMPONENT_SEP
				+ nonNull(equipmentType) + COMPONENT_SEP + nonNull(emailAdress) + COMPONENT_SEP + nonNull(countryCode)
				+ COMPONENT_SEP + nonNull(cityCode) + COMPONENT_SEP + nonNull(phoneNumber) + COMPONENT_SEP
				+ nonNull(extension) + COMPONENT_SEP + nonNull(anyText);
		// Removes the trailing separators, giving "12345^^PH"; an entry with nothing set prints as
		// "".
		while (returnValue.endsWith(COMPONENT_SEP)) {
			returnValue = returnValue.substring(0, returnValue.length() - COMPONENT_SEP.length());
		}
		return returnValue;
	}

	@Override
	public int hashCode() {
		// Folds the same nine components, in the same order as equals, counting null as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((telephoneNumber == null) ? 0 : telephoneNumber.hashCode());
		result = prime * result + ((useCode == null) ? 0 : useCode.hashCode());
		result = prime * result + ((equipmentType == null) ? 0 : equipmentType.hashCode());
		result = prime * result + ((emailAdress == null) ? 0 : emailAdress.hashCode());
		result = prime * result + ((countryCode == null) ? 0 : countryCode.hashCode());
		result = prime * result + ((cityCode == null) ? 0 : cityCode.hashCode());
		result = prime * result + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
		result = prime * result + ((extension == null) ? 0 : extension.hashCode());
		result = prime * result + ((anyText == null) ? 0 : anyText.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (super.equals(obj))
			return false;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		XTN other = (XTN) obj;

		// Both lists come from the same method, so they hold the nine components in the same order
		// and index i pairs matching fields.
		List<String> equalityFields = getPropertiesForEqualsCheck();
		List<String> otherEqualityFields = other.getPropertiesForEqualsCheck();

		for (int i = 0; i < equalityFields.size(); i++) {
			String field1 = equalityFields.get(i);
			String field2 = otherEqualityFields.get(i);
			if (field1 == null) {
				if (field2 != null)
					return false;
			} else if (!field1.equals(field2))
				return false;
		}
		return true;
	}

	/**
	 * Lists the nine components that equals compares. A new component has to be added both here
	 * and in hashCode to take part in equality.
	 */
	private List<String> getPropertiesForEqualsCheck() {
		return Arrays.asList(telephoneNumber, useCode, equipmentType, emailAdress, countryCode, cityCode, phoneNumber,
				extension, anyText);

	}

	/**
	 * Returns true only after the constructor has seen the quoted marker or after
	 * setDeleteMode(true) has been called.
	 */
	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

}
