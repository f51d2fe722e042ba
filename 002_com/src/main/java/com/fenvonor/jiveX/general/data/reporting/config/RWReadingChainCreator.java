/*
 * Converts the reading-chain configuration between a ConfigurationElement and an
 * IReportWorkflowReadingChain. Reading sorts each Chain child, by its name attribute, into one of
 * five reader maps, each mapping a source key to a vector of target names. It also reads the
 * reading scenario, optional workitem tasks and the intermediate-results flag. Writing always
 * emits all five Chain elements, each holding one parameter element per source that has targets.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowReadingChain;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class RWReadingChainCreator implements ReportWorkflowConstants {

	/**
	 * Reading chain configuration for the distribution scenarios. The chain
	 * contains child elements for first reading, second reading, supervision,
	 * consensus and verification.
	 **/
	public static IReportWorkflowReadingChain create(ConfigurationElement config) throws ConfigurationException {
		if (config == null) {
			throw new ConfigurationException("No reading chain configuration available.");
		}
		ReportWorkflowReadingChain chain = new ReportWorkflowReadingChain();
		ConfigurationElement[] chains = config.getAllChildrenWithName("Chain");
		// Chain elements whose name matches none of the five known reader roles are read but then
		// discarded.
		if (chains != null) {
			for (ConfigurationElement chainElem : chains) {
				String chainName = chainElem.getStringValue("name", null);
				Map<String, Vector<String>> chainMap = readChainConfig(chainElem);
				if ("firstReaders".equals(chainName)) {
					chain.setFirstReaderMap(chainMap);
				} else if ("secondReaders".equals(chainName)) {
					chain.setSecondReaderMap(chainMap);
				} else if ("supervisionReaders".equals(chainName)) {
					chain.setSupervisionReaderMap(chainMap);
				} else if ("consensusReaders".equals(chainName)) {
					chain.setConsensusReaderMap(chainMap);
				} else if ("verificationReaders".equals(chainName)) {
					chain.setVerificationReaderMap(chainMap);
				}
			}
		}
		// When the attribute is missing, the scenario defaults to "doubleBlindReading".
		chain.setReadingScenario(config.getStringValue("readingScenario", "doubleBlindReading"));

		// The task list is only set when the attribute exists and holds at least one entry.
		// Otherwise the chain keeps its own default.
		if (config.checkForAttribute("workitemTasks")) {
			String[] tasksArray = config.getAttributeAsStringArray("workitemTasks");
			if (tasksArray != null && tasksArray.length > 0) {
				List<String> taskList = new ArrayList<String>();
				for (int i = 0; i < tasksArray.length; i++) {
					taskList.add(tasksArray[i]);
				}
				chain.setTaskList(taskList);
			}
		}
		chain.setCreateIntermediateResults(config.getBooleanValue("createIntermediateResults", false));
		return chain;
	}

	/*
	 * Read the configuration for one chain element. Read all defined targets
	 * for each source key.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Vector<String>> readChainConfig(ConfigurationElement chainElem)
			throws ConfigurationException {
		// Builds the source-to-targets map for one Chain element. A null element yields an empty
		// map.
		Map<String, Vector<String>> chainMap = new HashMap<String, Vector<String>>();
		if (chainElem != null) {
			ConfigurationElement[] params = chainElem.getAllChildrenWithName("parameter");
			for (ConfigurationElement paramElem : params) {
				String key = paramElem.getStringValue("key", null);
				Vector<String> value = new Vector<String>();
				// Parameters without a key are skipped. If a key appears twice, HashMap.put keeps
				// the later parameter's targets.
				if (key != null) {
					String[] targets = paramElem.getAttributeAsStringArray("value");
					for (int k = 0; k < targets.length; k++) {
						// Blank entries are filtered out, so value="a,,b" would give [a, b]. A key
						// whose entries are all blank still maps to an empty vector.
						if (StringTool.isDefined(targets[k])) {
							value.add(targets[k]);
						}
					}
					chainMap.put(key, value);
				}
			}
		}
		return chainMap;
	}

	public static ConfigurationElement create(IReportWorkflowReadingChain config) throws ConfigurationException {
		ConfigurationElement elem = new ConfigurationElement("ReadingChain");
		elem
				.setComment("    <!-- =================================================================== -->\n    <!--    Reading chain configuration properties.                          -->\n    <!-- =================================================================== -->");
		// With a null config, only the commented ReadingChain element is returned, without
		// children or attributes.
		if (config != null) {
			elem.addChild(createParameters("firstReaders", config.getFirstReaderMap()));
			elem.addChild(createParameters("secondReaders", config.getSecondReaderMap()));
			elem.addChild(createParameters("supervisionReaders", config.getSupervisionReaderMap()));
			elem.addChild(createParameters("consensusReaders", config.getConsensusReaderMap()));
			elem.addChild(createParameters("verificationReaders", config
					.getVerificationReaderMap()));

			elem.addAttribute("readingScenario", config.getReadingScenario());
			if (config.getTaskList() != null) {
				@SuppressWarnings("unchecked")
				Vector<String> list = new Vector<String>();
				// The task list is copied into a Vector, the same list form that createParameters
				// passes to addAttribute for targets.
				list.addAll(config.getTaskList());
				elem.addAttribute("workitemTasks", list);
			}
			elem.addAttribute("createIntermediateResults", String.valueOf(config.isCreateIntermediateResults()));
		}
		return elem;
	}

	/**
	 * Writes one Chain element named childName. Each source with a non-empty target vector becomes
	 * a parameter child. Sources with null or empty targets are left out, so they come back from
	 * the reader as no key at all, not as a key with an empty vector.
	 */
	@SuppressWarnings("unchecked")
	private static ConfigurationElement createParameters(String childName, Map readerMap) {
		ConfigurationElement chainElem = new ConfigurationElement("Chain");
		chainElem.addAttribute("name", childName);
		if (readerMap != null && !readerMap.isEmpty()) {
			Set entrySet = readerMap.entrySet();
			for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String source = (String) entry.getKey();
				Vector targets = (Vector) entry.getValue();
				if (targets != null && !targets.isEmpty()) {
					ConfigurationElement param = new ConfigurationElement("parameter");
					param.addAttribute("key", source);
					param.addAttribute("value", targets);
					chainElem.addChild(param);
				}
			}
		}
		return chainElem;
	}
}
