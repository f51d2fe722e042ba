/*
 * Keeps, per connection name, an ordered map from node name to DicomNode for the nodes data can be
 * sent to. getNodes fills the entry for the current connection on first use: fetchNodes asks the
 * NodeFetcher, keeps nodes that are storage SCPs and not hidden in the viewer, optionally adds a
 * configured local node, and removes names on the disabled list. onLogin clears every entry and
 * installs a new fetcher and disabled list; it must run before the first getNodes because
 * fetchNodes calls that fetcher. setFirstNode reorders a map that is already cached.
 */
package com.fenvonor.jiveX.client.dicomsend;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.jiveX.client.dicomsend.config.DicomSendConfiguration;
import com.fenvonor.jiveX.client.dicomsend.config.LocalNodeConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Cache for dicom nodes per server, which can be used to send data to. Provides a method to lookup nodes by server name,
 * which requests the nodes on first access and adds them to the cache.
 */
public class NodeCache {

	// =================================================================================================================
	// A t t r i b u t e s
	// =================================================================================================================
	private static final Logger logger = LoggerFactory.getInstance("jx.dicomsend");
	private DicomSendConfiguration clientConfig;
	private NodeFetcher nodeFetcher;
	/**
	 * Keyed by connection name; an entry stays until onLogin clears the cache, so each server is
	 * fetched at most once per login.
	 */
	private Map<String, Map<String, DicomNode>> nodesByServer = new HashMap<>();
	/**
	 * Empty by default, so removeDisabledNodes does nothing until onLogin supplies a list.
	 */
	private String[] disabledNodes = new String[0];

	// =================================================================================================================
	// C o n s t r u c t o r
	// =================================================================================================================

	public NodeCache(DicomSendConfiguration clientConfig) {
		this.clientConfig = clientConfig;
	}

	// =================================================================================================================
	// P u b l i c   M e t h o d s
	// =================================================================================================================

	/**
	 * Gives access to the nodes configured on the currently selected server. The returned map is unmodifiable.
	 */
	public Map<String, DicomNode> getNodes() {
		logger.debug("Providing nodes for server: {}", clientConfig.getCurrentConnectionName());
		// fetchNodes never returns null, so its result is always stored and reused on later calls
		// for the same connection.
		Map<String, DicomNode> nodes = nodesByServer.computeIfAbsent(clientConfig.getCurrentConnectionName(),
				this::fetchNodes);
		logger.debug(nodes.keySet());
		// Returns a read-only view of the cached map; once setFirstNode replaces that map, views
		// handed out earlier keep the old order.
		return Collections.unmodifiableMap(nodes);
	}

	public void onLogin(NodeFetcher nodeFetcher, String[] disabledNodes) {
		logger.info("Configuring node service on login:");
		// Clearing first means every server is fetched again with the new fetcher and disabled
		// list.
		clearCache();
		setNodeFetcher(nodeFetcher);
		setDisabledNodes(disabledNodes);
		logger.info("Finished configuring node service on login.");
	}

	// =================================================================================================================
	// P r i v a t e   M e t h o d s
	// =================================================================================================================

	private void clearCache() {
		if (!nodesByServer.isEmpty()) {
			nodesByServer.clear();
		}
	}

	private void setNodeFetcher(NodeFetcher nodeFetcher) {
		this.nodeFetcher = nodeFetcher;
	}

	private Map<String, DicomNode> fetchNodes(String connectionName) {
		logger.debug("Requesting nodes for server: {}", connectionName);
		Map<String, DicomNode> nodes = this.nodeFetcher.fetchNodes(connectionName);
		logger.debug("Received nodes: {}", nodes.keySet());
		// The filter always returns a new mutable map, which the put and remove below need,
		// because a map from the fetcher can be unmodifiable.
		nodes = filterViewerSendNodes(nodes);
		logger.debug("Remaining nodes after filtering viewer send nodes: {}", nodes.keySet());
		// The local node is added after filtering, so its viewer flags are not checked. It
		// replaces any fetched node with the same name and can still be removed by the disabled
		// list.
		if (clientConfig.isAddLocalNode()) {
			DicomNode localNode = createLocalNode();
			nodes.put(localNode.name, localNode);
			logger.debug("added local node: {}{}", System.lineSeparator(), localNode);
		}
		removeDisabledNodes(nodes);
		logCacheUpdate(connectionName, nodes);
		return nodes;
	}

	private void setDisabledNodes(String[] disabledNodes) {
		this.disabledNodes = disabledNodes;
		logger.info("Set disabled nodes: {}", Arrays.toString(this.disabledNodes));
	}

	private Map<String, DicomNode> filterViewerSendNodes(Map<String, DicomNode> nodes) {
		if (nodes == null || nodes.isEmpty()) {
			logger.info("No dicom nodes configured for server: {}.", clientConfig.getCurrentConnectionName());
			nodes = new HashMap<>();
		} else {
			// Collects into a LinkedHashMap so the fetched order survives; for example, A (storage
			// SCP), B (hidden) and C (storage SCP) leave A, C.
			nodes = nodes.entrySet().stream().filter(n -> isViewerSendNode(n.getValue()))
					.collect(LinkedHashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), LinkedHashMap::putAll);
			if (nodes.isEmpty()) {
				logger.info("No viewer dicom send nodes configured for server: {}.",
						clientConfig.getCurrentConnectionName());
			}
		}
		return nodes;
	}

	private boolean isViewerSendNode(DicomNode node) {
		// Null entries are dropped as well.
		return node != null && !node.hideInViewer && node.storageSCP;
	}

	private DicomNode createLocalNode() {
		LocalNodeConfiguration localNodeConfig = clientConfig.getLocalNodeConfiguration();
		DicomNode localNode = new DicomNode();
		localNode.name = localNodeConfig.getName();
		localNode.description = localNodeConfig.getDescription();
		localNode.host = localNodeConfig.getHost();
		localNode.port = localNodeConfig.getPort();
		return localNode;
	}

	private void removeDisabledNodes(Map<String, DicomNode> nodes) {
		if (nodes.isEmpty() || 0 == disabledNodes.length) {
			return;
		}
		// Map.remove ignores names that are not present.
		Arrays.stream(disabledNodes).forEach(nodes::remove);
		logger.debug("Removed disabled nodes: {}", Arrays.toString(disabledNodes));
		logger.debug("Remaining nodes: {}", nodes.keySet());
	}

	private void logCacheUpdate(String connectionName, Map<String, DicomNode> nodes) {
		logger.info("Added nodes to cache for server: {}", connectionName);
		logger.info("Added dicom nodes: {}", nodes.keySet());
		logger.debug("Added dicom node details: {}{}", System.lineSeparator(), describeNodes(nodes.values()));
	}

	private String describeNodes(Collection<DicomNode> nodes) {
		if (nodes.isEmpty()) {
			// Otherwise the text starts with a line separator, and each node is followed by a
			// blank line.
			return "";
		}
		StringBuilder description = new StringBuilder(System.lineSeparator());
		nodes.forEach(n -> {
			description.append(n);
			description.append(System.lineSeparator());
			description.append(System.lineSeparator());
		});
		return description.toString();
	}

	/**
	 * Moves one node to the front by building a new LinkedHashMap, because putAll keeps the
	 * position of a key already inserted: A, B, C with C chosen becomes C, A, B. Expects the
	 * current connection's nodes to be cached and non-empty, since it reads the first entry
	 * directly.
	 */
	public void setFirstNode(String nodName) {
		String connectionName = clientConfig.getCurrentConnectionName();
		Map<String, DicomNode> nodes = this.nodesByServer.get(connectionName);
		if (Objects.equals(nodName, nodes.entrySet().iterator().next().getKey())) {
			return;
		}
		DicomNode node = nodes.get(nodName);
		Map<String, DicomNode> updatedNodes = new LinkedHashMap<>();
		updatedNodes.put(nodName, node);
		updatedNodes.putAll(nodes);
		nodesByServer.put(connectionName, updatedNodes);
		logger.info("Updated first node:");
		logCacheUpdate(connectionName, updatedNodes);
	}

}
