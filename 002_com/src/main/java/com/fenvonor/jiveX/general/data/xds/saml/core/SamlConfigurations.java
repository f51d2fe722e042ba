/*
 * JAXB-bound root element that holds an ordered list of SamlConfiguration entries. Its getter
 * creates the list on first access, so callers never see null from it.
 */
package com.fenvonor.jiveX.general.data.xds.saml.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class SamlConfigurations.
 */
@XmlRootElement(name = "SamlConfigurations")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SamlConfigurations")
public class SamlConfigurations implements Serializable {

	private static final long serialVersionUID = 1274034392987753861L;

	/** The saml configurations. */
	@XmlElement(name = "SamlConfiguration", required = true)
	private List<SamlConfiguration> samlConfigurations;

	/**
	 * Gets the saml configs.
	 *
	 * @return the saml configs
	 */
	public List<SamlConfiguration> getSamlConfigs() {

		// Creating the list and storing it in the field means entries added to the returned list
		// stay in this object.
		if (samlConfigurations == null) {
			samlConfigurations = new ArrayList<SamlConfiguration>();
		}

		return samlConfigurations;
	}

	/**
	 * Sets the saml configs.
	 *
	 * @param samlConfigurations the new saml configs
	 */
	public void setSamlConfigs(final List<SamlConfiguration> samlConfigurations) {
		// Keeps the caller's list reference as given; passing null makes the next getSamlConfigs
		// call replace it with a new empty list.
		this.samlConfigurations = samlConfigurations;
	}

	/*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		// A null list yields an empty string, and the entry texts are joined with no separator.
		if (samlConfigurations != null) {
			for (SamlConfiguration sc : samlConfigurations) {
				sb.append(sc.toString());
			}
		}

		return sb.toString();
	}
}
