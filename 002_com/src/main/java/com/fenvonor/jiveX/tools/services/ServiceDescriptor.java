package com.fenvonor.jiveX.tools.services;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Descritor for services.
 * 
 */
public class ServiceDescriptor {

	private String type;

	private String instanceName;

	private String host;

	private String port;

	/**
	 * All fields stay null until set, so getDescriptor then yields "null@null".
	 */
	public ServiceDescriptor() {
	}

	public ServiceDescriptor(String descriptor) {
		parseDescriptor(descriptor);
	}

	/**
	 * Parse the descriptor.
	 * 
	 * @param descriptor
	 *            The descriptor.
	 */
	private void parseDescriptor(String descriptor) {
		if (descriptor == null || "".equals(descriptor)) {
			throw new IllegalArgumentException("Descriptor must be a valid string.");
		}

		// Groups 2 and 4 keep their leading "." or ":", which is stripped below. The lazy type
		// stops at the first dot, so "a.b.c@h" gives type "a" and instance "b.c". A non-numeric
		// suffix stays in the host: "s@h:x" gives host "h:x".
		Pattern p = Pattern.compile("^(.+?)(\\..+?){0,1}\\@(.+?)(:\\d+)?$");
		Matcher m = p.matcher(descriptor);

		if (m.find()) {
			// groupCount is always 4 for this pattern. Optional groups that did not match return
			// null.
			int groups = m.groupCount();

			if (!isDefined(m.group(1))) {
				throw new IllegalArgumentException("Descriptor must contain a type.");
			}
			this.type = m.group(1);

			if (groups >= 2) {
				this.instanceName = m.group(2);
				if (isDefined(this.instanceName) && this.instanceName.startsWith(".")) {
					this.instanceName = this.instanceName.substring(1);
				}
			}

			if (groups >= 3 && isDefined(m.group(3))) {
				this.host = m.group(3);
			} else {
				throw new IllegalArgumentException("Descriptor must contain a host name or adress.");
			}

			if (groups >= 4) {
				String newPort = m.group(4);
				if (isDefined(newPort) && newPort.startsWith(":")) {
					newPort = newPort.substring(1);
				}
				// Routed through setPort(String), so the 0..65535 range is enforced. A missing
				// port leaves null.
				setPort(newPort);
			}
		} else {
			throw new IllegalArgumentException("Descriptor must be valid.");
		}
	}

	/**
	 * Sets the host address/name.
	 * 
	 * @param host
	 *            The host address/name.
	 */
	public void setHostAddress(String host) {
		if (isDefined(host)) {
			this.host = host;
		} else {
			throw new IllegalArgumentException("Host must be defined.");
		}
	}

	/**
	 * Gets the host address/name.
	 * 
	 * @return The host address/name.
	 */
	public String getHostAddress() {
		return this.host;
	}

	/**
	 * Sets the service type.
	 * 
	 * @param type
	 *            The type.
	 */
	public void setType(String type) {
		if (isDefined(type)) {
			this.type = type;
		} else {
			throw new IllegalArgumentException("Type must be defined.");
		}
	}

	/**
	 * Gets the service type.
	 * 
	 * @return The service type.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Sets the port.
	 * 
	 * @param port
	 *            The port.
	 */
	public void setPort(int port) {
		// Stored as a string so that getDescriptor can test it with isDefined.
		if (port >= 0 && port <= 65535) {
			this.port = String.valueOf(port);
		} else {
			throw new IllegalArgumentException("Port must be in the range of '0 <= port <= 65535'.");
		}
	}

	/**
	 * Sets the port.
	 * 
	 * @param port
	 *            The port.
	 */
	public void setPort(String port) {
		if (isDefined(port)) {
			Integer valueOf;
			try {
				valueOf = Integer.valueOf(port);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Port must be an integer.", e);
			}
			setPort(valueOf.intValue());
		} else {
			// Null or empty is stored as given, and getDescriptor then omits the port.
			this.port = port;
		}
	}

	/**
	 * Gets the port.
	 * 
	 * @return The port.
	 */
	public String getPort() {
		return this.port;
	}

	/**
	 * Sets the instance name.
	 * 
	 * @param instanceName
	 *            The instance name.
	 */
	public void setInstanceName(String instanceName) {
		// Unlike the other setters, any value is accepted. Null or empty drops ".instance" from
		// the descriptor.
		this.instanceName = instanceName;
	}

	/**
	 * Gets the instance name.
	 * 
	 * @return The instance name.
	 */
	public String getInstanceName() {
		return this.instanceName;
	}

	/**
	 * Creates the descriptor.
	 * 
	 * @return the descriptor.
	 */
	public String getDescriptor() {
		// Builds the form parseDescriptor reads, so a parsed descriptor round-trips.
		return this.type + (isDefined(instanceName) ? "." + instanceName : "") + "@" + this.host
				+ (isDefined(this.port) ? ":" + this.port : "");
	}

	/**
	 * Checks if an string is defined.
	 * 
	 * @param s
	 *            The string.
	 * @return 'true' if the string is not null or empty.
	 */
	private static boolean isDefined(String s) {
		return s != null && !"".equals(s);
	}
}
