/*
 * Looks up a connection by name in the ConnectionRegistry and returns its user dicom nodes as an
 * ordered, unmodifiable copy. An unknown connection, a null node map and a value that is not a map
 * are each logged and answered with an empty, modifiable HashMap, so callers never get null.
 */
package com.fenvonor.jiveX.client.dicomsend;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.tools.net.ConnectionRegistry;
import com.fenvonor.jiveX.tools.net.ServerLoginConnection;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives access to a connection manager to fetch the nodes from the server.
 */
public class NodeFetcher {

	private static final Logger logger = LoggerFactory.getInstance("jx.dicomsend");
	private static final String ERROR_PREFIX = "Can't provide nodes: ";
	private ConnectionRegistry connectionManager;

	public NodeFetcher(ConnectionRegistry connectionManager) {
		this.connectionManager = connectionManager;
	}

	/** Fetches {@link DicomNode}s. Logs errors and returns an empty map if the nodes are not available. */
	@SuppressWarnings("unchecked")
	public Map<String, DicomNode> fetchNodes(String connectionName) {
		ServerLoginConnection connection = connectionManager.findConnection(connectionName);
		if (connection == null) {
			logger.error(ERROR_PREFIX + "Connection with name {} is unknown.", connectionName);
			return new HashMap<>();
		}
		if (connection.getUserDicomNodes() == null) {
			logger.error(ERROR_PREFIX + "Failed to get dicom nodes from connection with name {}. Received null value.",
					connectionName);
			return new HashMap<>();
		}
		try {
			// The cast checks only that the value is a Map and does not verify key or value types,
			// so only a value that is not a map reaches the ClassCastException handler.
			Map<String, DicomNode> nodes = (Map<String, DicomNode>) connection.getUserDicomNodes();
			if (nodes.isEmpty()) {
				logger.warn("No dicom nodes are configured for connection with name {}", connectionName);
			}
			// Immutable copy, detached from the connection's map
			return Collections.unmodifiableMap(new LinkedHashMap<>(nodes));
		} catch (ClassCastException e) {
			logger.error("Failed to get dicom nodes from connection with name {}. Received invalid data type.", e,
					connectionName);
			return new HashMap<>();
		}
	}

}
