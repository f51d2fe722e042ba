/*
 * Reads a bundled XML resource once into default editor properties and per-service property lists,
 * and hands them out through static lookups keyed by service name. The singleton is built lazily
 * by getInstance, whose constructor runs init to parse the Properties section first and then the
 * Services section, which copies those defaults. getAttributes and getConfiguration accept only
 * the fixed names registered in serviceNames, compared in upper case. destroy clears both maps and
 * drops the instance, so the next lookup parses the resource again.
 */
package com.fenvonor.jiveX.general.data.reporting.utils;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.RWServiceConfigCreator;
import com.fenvonor.jiveX.general.data.reporting.model.IReportServiceConfiguration;
import com.fenvonor.jiveX.general.data.reporting.ui.resources.RWActionNames;
import com.fenvonor.jiveX.general.server.EditorProperty;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileCopy;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tiny class to handle the list of available services.
 * The list of services is used to offer the possibility to configure the different
 * services.
 */
public class ReportServiceConfigurationProperties implements ReportWorkflowConstants
{
	private static final Logger logger = LoggerFactory.getInstance("ReportWorkflowService");

	private static final String ELEM_SERVICE = "Service";
	private static final String ELEM_PROPERTY = "Property";
	private static final String ELEM_SERVICES = "Services";
	private static final String ELEM_PROPERTIES = "Properties";

	private static final String ATTRIBUTE_GROUP = "group";
	private static final String ATTRIBUTE_EDITABLE = "editable";
	private static final String ATTRIBUTE_TYPE = "type";

	public static final String MAMMASOFT_REQUEST_SERVICE = "MammaSoftRequestService";
	public static final String MAMMASOFT_RESULT_SERVICE = "MammaSoftResultService";
	public static final String MASC_REQUEST_SERVICE = "MaScRequestService";
	public static final String MASC_RESULT_SERVICE = "MaScResultService";

	public static final String DISPATCH_SERVICE = "ReportWorkflowDispatchService";
	public static final String POST_PROCESSING_JOB_SERVICE = "ReportWorkflowPostProcessingJobService";
	public static final String JOB_CREATOR_SERVICE = "ReportWorkflowJobCreatorService";
	public static final String JOB_AUTO_CREATION_SERVICE = "ReportWorkflowJobAutoCreationService";

	/**
	 * Created lazily on the first getInstance call and reset to null by destroy.
	 */
	private static ReportServiceConfigurationProperties instance = null;

	public static ReportServiceConfigurationProperties getInstance()
		throws ConfigurationException
	{
		// A ConfigurationException from parsing leaves instance null, so a later call tries the
		// whole load again.
		if (instance == null)
		{
			instance = new ReportServiceConfigurationProperties();
		}
		return instance;
	}

	/**
	 * Default properties from the Properties section, keyed by their name attribute; a later
	 * duplicate name replaces the earlier entry.
	 */
	private final Map<String, EditorProperty> propertyMap = new HashMap<String, EditorProperty>();
	/**
	 * Per-service property lists keyed by the upper-cased service name, so lookups must upper-case
	 * the name too.
	 */
	private final Map<String, List<EditorProperty>> serviceProperties = new HashMap<String, List<EditorProperty>>();

	/**
	 * Upper-cased copies of the known service names, so matching ignores case:
	 * "reportworkflowdispatchservice" and "ReportWorkflowDispatchService" are both accepted.
	 */
	private static final List serviceNames = new ArrayList();

	static
	{
		serviceNames.add(MAMMASOFT_REQUEST_SERVICE.toUpperCase());
		serviceNames.add(MAMMASOFT_RESULT_SERVICE.toUpperCase());
		serviceNames.add(MASC_REQUEST_SERVICE.toUpperCase());
		serviceNames.add(MASC_RESULT_SERVICE.toUpperCase());
		serviceNames.add(DISPATCH_SERVICE.toUpperCase());
		serviceNames.add(POST_PROCESSING_JOB_SERVICE.toUpperCase());
		serviceNames.add(JOB_CREATOR_SERVICE.toUpperCase());
		serviceNames.add(JOB_AUTO_CREATION_SERVICE.toUpperCase());
	}

	public static boolean isValidServiceName(String serviceName)
	{
		// Null and empty names are rejected before toUpperCase, which would otherwise throw on
		// null.
		if ((serviceName == null) || (serviceName.length() == 0))
			return false;
		return serviceNames.contains(serviceName.toUpperCase());
	}

	/**
	 * Returns the list of properties for a service
	 *
	 * @param serviceName name of the service
	 * @return the list of properties or null if the service name is invalid
	 */
	public static List<EditorProperty> getAttributes(String serviceName)
	{
		//invalid service names are always ignored
		if (!isValidServiceName(serviceName))
			return null;

		try
		{
			//if there is no configuration for this service -> the service must not be configured
			if (!getInstance().serviceProperties.containsKey(serviceName.toUpperCase()))
			{
				return null;
			}
			else
			{
				// Returns the stored list object itself, so changes made by a caller show up in
				// every later lookup.
				return getInstance().serviceProperties.get(serviceName.toUpperCase());
			}
		}
		catch (ConfigurationException e)
		{
			// A failing load is logged and reported as null, the same result as an unknown
			// service.
			logger.error("Could not get the service properties!!", e);
			return null;
		}
	}

	/**
	 * Creates the configuration for a service
	 *
	 * @param serviceName name of the service
	 * @return the service configuration, null if the service is invalid
	 */
	public static IReportServiceConfiguration getConfiguration(String serviceName)
	{
		// A null list covers both an unknown service name and a known service with no Service
		// entry in the XML; both yield null.
		List props = getAttributes(serviceName);

		if (props != null)
		{
			try
			{
				return RWServiceConfigCreator.getConfiguration(props);
			}
			catch (ConfigurationException e)
			{
				logger.error("Could not create the service configuration for " +
					"service " + serviceName, e);
				return null;
			}
		}
		return null;
	}

	//********************************************************************************************
	//* Just the private stuff
	private ReportServiceConfigurationProperties()
		throws ConfigurationException
	{
		// Parsing happens in the constructor, so a failure propagates out of getInstance and no
		// instance is kept.
		init();
	}

	/**
	 * Initializes the internal property lists and maps
	 *
	 * @throws ConfigurationException
	 */
	private void init()
		throws ConfigurationException
	{
		// read in configuration
		InputStream in = RWActionNames.class.getResourceAsStream("ReportServiceConfigurationProperties.xml");
		// The stream is resolved relative to the RWActionNames class, and the finally block closes
		// it on success and on failure.
		try
		{
			// read in configuration from xml file
			RootElement config = new RootElement(in);
			//create Default properties
			ConfigurationElement[] childs = config.getChild(ELEM_PROPERTIES).getAllChildrenWithName(ELEM_PROPERTY);
			// Default properties must be built before the Services loop, because each service
			// entry looks up its defaults in propertyMap.
			for (int i = 0; i < childs.length; i++)
			{
				EditorProperty prop = new EditorProperty();
				prop.setName(childs[i].getStringValue("name"));
				prop.setDisplayName(childs[i].getStringValue("name"));
				if (childs[i].checkForAttribute("value"))
				{
					// A value attribute with several values, such as "a" and "b", is passed to
					// StringTool.concat with a comma separator; a single value is stored as a
					// plain string.
					if (childs[i].getValueCount("value") > 1)
					{
						String[] values = childs[i].getAttributeAsStringArray("value");
						if (values == null)
							values = new String[0];
						prop.setValue(StringTool.concat(values, ","));
					}
					else
						prop.setValue(childs[i].getStringValue("value", null));
				}
				prop.setEditable(childs[i].getBooleanValue(ATTRIBUTE_EDITABLE, false));
				prop.setShortDescription(childs[i].getBodyText());
				// Without a group attribute the property is filed under the category "Service".
				prop.setCategory(childs[i].getStringValue(ATTRIBUTE_GROUP, ELEM_SERVICE));

				// Types other than String, Boolean or Integer, or a missing type attribute, leave
				// the property's type unset.
				String type = childs[i].getStringValue(ATTRIBUTE_TYPE, null);
				if ("String".equalsIgnoreCase(type))
				{
					prop.setType(String.class);
				}
				else if ("Boolean".equalsIgnoreCase(type))
				{
					prop.setType(Boolean.class);
				}
				else if ("Integer".equalsIgnoreCase(type))
				{
					prop.setType(Integer.class);
				}

				propertyMap.put(prop.getName(), prop);
			}

			//create service specific properties
			childs = config.getChild(ELEM_SERVICES).getAllChildrenWithName(ELEM_SERVICE);
			for (int i = 0; i < childs.length; i++)
			{
				String serviceName = childs[i].getStringValue("name").toUpperCase();

				// Two Service entries with the same name, in any case, add their properties to one
				// shared list.
				if (!serviceProperties.containsKey(serviceName))
				{
					serviceProperties.put(serviceName, new ArrayList<EditorProperty>());
				}

				List<EditorProperty> list = serviceProperties.get(serviceName);

				ConfigurationElement[] elements = childs[i].getAllChildrenWithName(ELEM_PROPERTY);

				for (int j = 0; j < elements.length; j++)
				{
					String name = elements[j].getStringValue("name");

					// Service properties whose names have no default entry are skipped without an
					// error.
					if (propertyMap.containsKey(name))
					{
						EditorProperty prop = propertyMap.get(name);

						if (prop == null)
						{
							throw new ConfigurationException("Unknown Configuration Property '" +
								name + "' in Service '" + serviceName + "'");
						}
						// Setting the value on a new object keeps the default in propertyMap
						// unchanged for the other services that use it.
						EditorProperty clone = new EditorProperty(prop);
						if (elements[j].checkForAttribute("value"))
						{
							// The service-level value is read as a single string, without the
							// comma joining applied to the defaults.
							clone.setValue(elements[j].getStringValue("value"));
						}
						list.add(clone);
					}
				}
			}
		}
		finally
		{
			FileCopy.closeQuietly(in);
		}
	}

	/**
	 * Returns a map of properties, which can be used to edit the service
	 * configuration
	 *
	 * @return a Map with EditorProperty objects
	 */
	public Map getPropertyMap()
	{
		// Returns the live internal map, which destroy empties.
		return propertyMap;
	}

	/**
	 * Clears all maps
	 */
	public static void destroy()
	{
		if (instance != null)
		{
			// Because instance is already set here, getInstance just returns it and does not parse
			// again.
			try
			{
				getInstance().propertyMap.clear();
				getInstance().serviceProperties.clear();
			}
			catch (ConfigurationException e)
			{
				//doesn't matter, something has to be in there
			}
		}
		// After this the next getInstance call re-reads the XML resource.
		instance = null;
	}
}
