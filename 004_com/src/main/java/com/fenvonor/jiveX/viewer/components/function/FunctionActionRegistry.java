package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.report.LineReport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The report commands of the function panels (e.g. "rvEvent"), shared by all viewers and kept
 * under their header name. A command is held once; registering another under the same name
 * replaces it.
 */
final class FunctionActionRegistry {

	private static final Map<String, LineReport> commands = new LinkedHashMap<String, LineReport>();

	private FunctionActionRegistry() {
	}

	static synchronized boolean contains(String name) {
		return commands.containsKey(name);
	}

	static synchronized void register(LineReport command) {
		commands.put(command.getHeader(), command);
	}

	static synchronized LineReport unregister(String name) {
		return commands.remove(name);
	}
}
