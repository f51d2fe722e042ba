/*
 * Copies settings into a DicomSendConfiguration and then loads the node cache. The compression
 * values and the select-first flag come from the SendConfiguration's elements, read through
 * ConfigMapper. The connection name and the local node settings are copied directly. The node
 * source and the disabled node names read from the user profile access config are handed to
 * NodeCache.onLogin.
 */
package com.fenvonor.jiveX.client.dicomsend.config;

import com.fenvonor.jiveX.client.dicomsend.constants.DicomSendConstants;
import com.fenvonor.jiveX.client.services.dicomsend.config.ConfigMapper;
import com.fenvonor.jiveX.client.dicomsend.NodeCache;
import com.fenvonor.jiveX.client.dicomsend.NodeFetcher;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class DicomSendConfigurator {
	
	private static final Logger log = LoggerFactory.getInstance(DicomSendConstants.LOGGER_NAME);
	
	/**
	 * The constructor always replaces this default with its argument, so a null argument leaves
	 * the mapper null.
	 */
	private ConfigMapper mapper = new ConfigMapper();
	
	public DicomSendConfigurator(ConfigMapper mapper) {
		this.mapper = mapper;
	}
	
	public void apply(NodeConfiguration nodeConfiguration, SendConfiguration sendConfiguration,
	                  DicomSendConfiguration dicomSendConfiguration, NodeCache nodeCache) {

		// Values are copied and logged before the node cache is touched; a failure while mapping
		// stops apply before sendNodes runs.
		applyValues(sendConfiguration, nodeConfiguration, dicomSendConfiguration);
		sendNodes(nodeConfiguration, nodeCache);
	}
	
	private void applyValues(SendConfiguration sendConfiguration, NodeConfiguration nodeConfiguration,
	                         DicomSendConfiguration dicomSendConfiguration) {
		
		dicomSendConfiguration.setCompressionConfiguration(mapper.getCompressionValues(
				sendConfiguration.getGlobalValuesCompressionConfig()));
		dicomSendConfiguration.setSetSelectedToFirst(mapper.readSelectedToFirst(
				sendConfiguration.getUserProfileSendConfiguration()));
		dicomSendConfiguration.setCurrentConnectionName(sendConfiguration.getCurrentConnectionName());
		
		dicomSendConfiguration.setAddLocalNode(nodeConfiguration.isAddLocalNode());
		dicomSendConfiguration.setLocalNodeConfiguration(nodeConfiguration.getLocalNodeConfiguration());

		log.info("Applying configuration values to dicom send configuration: {}", dicomSendConfiguration);
	}
	
	private void sendNodes(NodeConfiguration nodeConfiguration, NodeCache nodeCache) {
		
		String[] disabledNodes = mapper.readDisabledNodes(
				nodeConfiguration.getUserProfileAccessConfig());
		// NodeFetcher wraps the registry held by nodeConfiguration.
		nodeCache.onLogin(new NodeFetcher(nodeConfiguration.getNodeSource()), disabledNodes);
	}
}
