package com.fenvonor.jiveX.server.main.msq.routing;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NodeInfoConverter
{
	private NodeInfoConverter()
	{
	}
	
	/**
	 * Converts a set of NodeInfo objects to a map of Strings with node name as key and IP as value.
	 * 
	 * @param nodeInfos The NodeInfos to convert.
	 * @return The converted map of strings.
	 */
	public static Map<String, String> toStringMap(Collection<NodeInfo> nodeInfos)
	{
		if(nodeInfos == null)
		{
			// A null input yields an immutable empty map, unlike the mutable HashMap returned
			// otherwise.
			return Collections.emptyMap();
		}
		
		Map<String, String> convertedNodes = new HashMap<>();
		// Nodes sharing a name collapse to one entry, and the last one iterated keeps its ip.
		nodeInfos.forEach(node -> convertedNodes.put(node.name(), node.ip()));
		return convertedNodes;
	}

	
	/**
	 * Converts a map of strings (with node names as keys and IPs as values) to a set of {@link NodeInfo} objects.
	 * 
	 * @param convertedNodes A map of strings to convert.
	 * @return The converted Set of {@link NodeInfo}
	 */
	public static Set<NodeInfo> fromStringMap(Map<String, String> convertedNodes)
	{
		if(convertedNodes == null)
		{
			// A null input yields an immutable empty set; otherwise a new mutable HashSet is
			// returned.
			return Collections.emptySet();
		}
		
		Set<NodeInfo> nodeInfos = new HashSet<>();
		convertedNodes.forEach((name, ip) -> nodeInfos.add(new NodeInfo(name, ip)));
		return nodeInfos;
	}
}
