package com.fenvonor.jiveX.general.data.storagepool;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.sql.ExtendedRowSet;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The Class JiveStoragePoolPathMappingConfig.
 */
public class JiveStoragePoolPathMappingConfig implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 712111125515256L;
	
	/** The Constant COMPARATOR. */
	private static final JiveStoragePoolPathMappingComparator COMPARATOR = new JiveStoragePoolPathMappingComparator();

	/** The host mapping. */
	private Vector<JiveStoragePoolPathMapping> hostMapping = new Vector<JiveStoragePoolPathMapping>();

	/**
	 * Instantiates a new jive storage pool path mapping config.
	 */
	public JiveStoragePoolPathMappingConfig() {
	}

	/**
	 * Instantiates a new jive storage pool path mapping config.
	 * 
	 * @param config
	 *            the config
	 * @throws ConfigurationException
	 *             the configuration exception
	 */
	public JiveStoragePoolPathMappingConfig(ExtendedRowSet config) throws ConfigurationException {
		// SQL failures are wrapped in ConfigurationException. A row with invalid values throws
		// IllegalArgumentException from the mapping constructor, and that is not caught here.
		try {
			synchronized (hostMapping) {
				while (config.next()) {
					int id = config.getInt("mappingID");
					String host = config.getString("hostPattern");
					int order = config.getInt("orderID");
					int mode = config.getInt("mode");
					String source = config.getString("sourceString");
					String target = config.getString("targetString");
					hostMapping.add(new JiveStoragePoolPathMapping(id, host, source, target, order, mode));
				}
				// Sorted by ascending sortOrder. Collections.sort is stable, so rows with the same
				// orderID keep the order they were read in.
				Collections.sort(hostMapping, COMPARATOR);
			}
		} catch (SQLException e) {
			throw new ConfigurationException("Failed reading JiveStoragePoolPathMappingConfig from database.", e);
		}
	}

	/**
	 * Instantiates a new jive storage pool path mapping config.
	 * 
	 * @param cfg
	 *            the cfg
	 * @throws ConfigurationException
	 *             the configuration exception
	 */
	public JiveStoragePoolPathMappingConfig(ConfigurationElement cfg) throws ConfigurationException {
		// A null element gives an empty config.
		if (cfg != null) {
			int ix = 0;
			synchronized (hostMapping) {
				Vector<ConfigurationElement> hosts = cfg.getAllChildren();
				for (ConfigurationElement host : hosts) {
					String ip = host.getStringValue("ip");
					Vector<ConfigurationElement> mappings = host.getAllChildren();
					for (ConfigurationElement mapping : mappings) {
						String source = mapping.getAttributeAsString("source", ",");
						String target = mapping.getAttributeAsString("target", ",");
						// Mode is MODE_START when the attribute is absent. An unknown mode name
						// throws from parseMode.
						int mode = JiveStoragePoolPathMapping.MODE_START;
						if (mapping.checkForAttribute("mode")) {
							mode = JiveStoragePoolPathMapping.parseMode(mapping.getStringValue("mode"));
						}
						// Arguments are evaluated left to right, so id and sortOrder get the same
						// value. The first mapping gets 1 and 1, the next 2 and 2, counting across
						// all hosts.
						hostMapping.add(new JiveStoragePoolPathMapping(++ix, ip, source, target, ix, mode));
					}
				}
				Collections.sort(hostMapping, COMPARATOR);
			}
		}
	}

	/**
	 * Adds a new path mapping to the config.
	 * 
	 * @param newMapping
	 *            the new mapping
	 * @return true, if successful
	 */
	public boolean addMapping(JiveStoragePoolPathMapping newMapping) {
		if (newMapping == null) {
			throw new IllegalArgumentException(
					"Specified JiveStoragePoolPathMapping must not be null!");
		}
		synchronized (hostMapping) {
			int maxID = 0;
			// An explicit ID that already exists is refused, and the list stays unchanged.
			if (newMapping.getID() != -1) {
				for (JiveStoragePoolPathMapping mapping : hostMapping) {
					if (mapping.getID() == newMapping.getID()) {
						return false;
					}
				}
			} else {
				// an ID of -1 requests a newly assigned ID
				for (JiveStoragePoolPathMapping mapping : this.hostMapping) {
					// Only IDs above 0 can raise maxID. Example: IDs 3 and 7 give 8, and an empty
					// config gives 1. The passed object itself receives the new ID.
					maxID = Math.max(maxID, mapping.getID());
				}
				newMapping.setID(maxID + 1);
			}
			hostMapping.add(newMapping);
			Collections.sort(hostMapping, COMPARATOR);
			return true;
		}
	}

	/**
	 * Updates an existing path mapping to new parameters.
	 * 
	 * @param newMapping
	 *            the new mapping
	 * @return true, if successful
	 */
	public boolean updateMapping(JiveStoragePoolPathMapping newMapping) {
		if (newMapping == null) {
			throw new IllegalArgumentException(
					"Specified JiveStoragePoolPathMapping must not be null!");
		}
		synchronized (hostMapping) {
			for (JiveStoragePoolPathMapping mapping : hostMapping) {
				if (mapping.getID() == newMapping.getID()) {
					mapping.update(newMapping);
					// Sorted again because update may change sortOrder.
					Collections.sort(hostMapping, COMPARATOR);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Removes an existing path mapping from the config.
	 * 
	 * @param id
	 *            the id
	 * @return true, if successful
	 */
	public boolean removeMapping(int id) {
		synchronized (hostMapping) {
			for (JiveStoragePoolPathMapping mapping : hostMapping) {
				if (mapping.getID() == id) {
					// Returning right after remove stops the for-each from continuing, which would
					// throw ConcurrentModificationException. Removing an entry keeps the rest in
					// order, so no sort is needed.
					hostMapping.remove(mapping);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Removes all path mappings from the config.
	 */
	public void clearMappingTable() {
		synchronized (hostMapping) {
			hostMapping.clear();
		}
	}

	/**
	 * Returns all path mappings of the requested host.
	 * 
	 * @param ip
	 *            the ip
	 * @return the mappings for host
	 */
	public Vector<JiveStoragePoolPathMapping> getMappingsForHost(String ip) {
		if (ip == null) {
			return null;
		}
		Vector<JiveStoragePoolPathMapping> result = new Vector<JiveStoragePoolPathMapping>();
		synchronized (hostMapping) {
			for (JiveStoragePoolPathMapping mapping : hostMapping) {
				if (mapping.hostMatchesPattern(ip)) {
					result.add(mapping);
				}
			}
		}
		// Returns null, not an empty Vector, when nothing matches. The results keep sortOrder
		// order.
		return result.isEmpty() ? null : result;
	}

	/**
	 * Returns the requested path mapping.
	 * 
	 * @param id
	 *            the id
	 * @return the mapping with id
	 */
	public JiveStoragePoolPathMapping getMappingWithID(int id) {
		synchronized (hostMapping) {
			for (JiveStoragePoolPathMapping mapping : hostMapping) {
				if (mapping.getID() == id) {
					return mapping;
				}
			}
			return null;
		}
	}

	/**
	 * Checks whether any path mapping is defined for the requested host.
	 * 
	 * @param ip
	 *            the ip
	 * @return true, if any path mapping for host exists
	 */
	public boolean hasMappingForHost(String ip) {
		if (ip == null) {
			return false;
		}
		synchronized (hostMapping) {
			for (JiveStoragePoolPathMapping mapping : hostMapping) {
				if (mapping.hostMatchesPattern(ip)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Gets the all mappings.
	 * 
	 * @return the all mappings
	 */
	public Vector<JiveStoragePoolPathMapping> getAllMappings() {
		// Returns the internal Vector itself, so changes made through it skip the sorting and ID
		// checks.
		return hostMapping;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JiveStoragePoolPathMappingConfig [hostMapping=");
		builder.append(hostMapping);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * The Class JiveStoragePoolPathMappingComparator.
	 */
	static class JiveStoragePoolPathMappingComparator implements Comparator<JiveStoragePoolPathMapping> {
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(JiveStoragePoolPathMapping o1, JiveStoragePoolPathMapping o2) {
			// Orders by ascending sortOrder.
			return o1.getSortOrder() - o2.getSortOrder();
		}

	}

}
