package com.fenvonor.jiveX.general.data.affinityDomain;

import java.io.Serializable;

/**
 * NodeConfiguration interface for nodes in an affinity domain.
 */
public interface NodeConfiguration extends Serializable
{
	/**
	 * @return the name
	 */
	String getName() ;

	/**
	 * @param name
	 *            the name to set
	 */
	void setName(String name) ;

	/**
	 * @return the timeout in milliseconds
	 */
	int getTimeout() ;

	/**
	 * @param timeoutMs
	 *            the timeout to set in milliseconds
	 */
	void setTimeout(int timeoutMs) ;

	/**
	 * @return the SAMLConfig name
	 */
	String getSamlConfigName() ;

    /**
	 * @param samlConfig
	 *            the SAMLConfig name
	 */
	void setSamlConfigName(String samlConfig) ;

    /**
     * Returns the SSL configuration name for this node.
     *
     * @return the SSL configuration name
     */
    String getSslConfigurationName();
    
    /**
     * Sets the SSL configuration name for this node.
     * 
     * @param sslConfigurationName
     *            the SSL configuration name for this node
     */
    void setSslConfigurationName(String sslConfigurationName);

}
