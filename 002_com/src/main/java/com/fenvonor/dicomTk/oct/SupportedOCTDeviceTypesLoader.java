package com.fenvonor.dicomTk.oct;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads/parses dicomtk/oct manufacturer models from a bundled XML resource. The
 * XML is expected to be available on the classpath at
 * /com/fenvonor/dicomTk/oct/oct-manufacturers.xml
 * 
 * Parsing XML is done using the Java standard library (DocumentBuilderFactory
 * and DocumentBuilder). To avoid misuse of XML processing (external entities
 * and DTDs), the parser is configured according to the OWASP cheat sheet by
 * setting XIncludeAware, ExpandEntityReferences, Secure Processing, and
 * disallow-doctype-decl.
 * 
 */
public class SupportedOCTDeviceTypesLoader
{

    private static final Logger logger = LoggerFactory
            .getInstance("jx.dicomtk.oct.config");

    /**
     * Keys are trimmed, lower-case manufacturer names. The map is unmodifiable and filled once per
     * loader instance.
     */
    private final Map<String, ManufacturerEntry> manufacturers;

    public SupportedOCTDeviceTypesLoader()
    {
        manufacturers = Collections.unmodifiableMap(loadManufacturersFromResource());
    }

    private static Map<String, ManufacturerEntry> loadManufacturersFromResource()
    {
        Map<String, ManufacturerEntry> map = new HashMap<>();
        final String RESOURCE_PATH = "/com/fenvonor/dicomTk/oct/oct-manufacturers.xml";
        try (InputStream in = SupportedOCTDeviceTypesLoader.class
                .getResourceAsStream(RESOURCE_PATH))
        {
            // A missing resource, like any parse error below, leaves the map empty. In that case
            // isManufacturer is always false, and no object counts as a compatible OCT device.
            if (in == null)
            {
                logger.warn(
                        "Resource " + RESOURCE_PATH + " not found on classpath; using empty configuration");
                return map;
            }
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                    .newInstance();

            // See #enableSecurityFeature()
            enableSecurityFeature(dbFactory);

            // Features must be set on the factory before this call, because the builder takes its
            // configuration from the factory when it is created.
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            Document doc = dBuilder.parse(in);
            doc.getDocumentElement().normalize();

            // getElementsByTagName returns matching elements at any depth, not only direct
            // children of the root.
            NodeList manufacturerNodes = doc
                    .getElementsByTagName("manufacturer");
            for (int i = 0; i < manufacturerNodes.getLength(); i++)
            {
                Node mNode = manufacturerNodes.item(i);
                if (mNode.getNodeType() != Node.ELEMENT_NODE)
                {
                    continue;
                }

                Element manufacturesElement = (Element) mNode;
                String name = manufacturesElement.getAttribute("name");
                // Manufacturers with a missing or blank name attribute are skipped.
                if (name.trim().isEmpty())
                {
                    continue;
                }

                String key = standardize(name);
                SupportedOCTDeviceTypesLoader.ManufacturerEntry entry = getManufacturerEntry(
                        manufacturesElement, name);
                // Names that standardize to the same key, such as "Foo" and " FOO ", share one
                // entry. The later element replaces the earlier one.
                map.put(key, entry);
            }
        }
        catch (Exception e)
        {
            logger.error("Failed to load " + RESOURCE_PATH + "; using empty configuration",
                    e);
        }
        return map;
    }

    /**
     * Enables security features according to OWASP's
     * cheatsheet for XML parsing.
     * 
     * @param dbFactory
     *            DocumentBuilderFactory to enable all features on.
     */
    private static void enableSecurityFeature(DocumentBuilderFactory dbFactory)
    {
        // This avoids XML External Entity (XXE) Processing
        try
        {
            dbFactory.setXIncludeAware(false);
        }
        catch (UnsupportedOperationException e)
        {
            // Parser might not support XIncludeAware; safe to ignore
            logger.warn("XIncludeAware not supported: {}", e.getMessage());
        }
        try
        {
            dbFactory.setExpandEntityReferences(false);
        }
        catch (UnsupportedOperationException e)
        {
            
            logger.warn("ExpandEntityReferences not supported: {}", e.getMessage());
        }

        enableFeature(dbFactory,
                XMLConstants.FEATURE_SECURE_PROCESSING,
                true);

        // With DOCTYPE disallowed, a file containing one fails to parse. The catch below then
        // yields an empty configuration.
        enableFeature(dbFactory,
                "http://apache.org/xml/features/disallow-doctype-decl",
                true);

        enableFeature(dbFactory,
                "http://xml.org/sax/features/external-general-entities",
                false);
        enableFeature(dbFactory,
                "http://xml.org/sax/features/external-parameter-entities",
                false);
        enableFeature(dbFactory,
                "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                false);
    }

    /**
     * An unsupported feature is logged and skipped, so parsing continues with whatever features
     * the parser accepted.
     */
    private static void enableFeature(DocumentBuilderFactory dbFactory,
            String feature,
            boolean value)
    {
        try
        {
            dbFactory.setFeature(feature, value);
        }
        catch (ParserConfigurationException e)
        {
            // Parser does not support the feature; ignore
            logger.warn("Feature '{}' not supported: {}", feature, e.getMessage());
        }
    }

    private static ManufacturerEntry getManufacturerEntry(
            Element manufactureElement,
            String name)
    {
        Set<String> models = new HashSet<>();
        Map<String, List<String>> modelVersions = new HashMap<>();

        // This also finds model elements nested at any depth below the manufacturer.
        NodeList modelNodes = manufactureElement
                .getElementsByTagName("model");
        for (int j = 0; j < modelNodes.getLength(); j++)
        {
            Node modelNode = modelNodes.item(j);
            if (modelNode.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            Element modelElement = (Element) modelNode;
            String modelName = modelElement.getAttribute("name");
            if (modelName.trim().isEmpty())
            {
                continue;
            }
            String modelKey = standardize(modelName);
            models.add(modelKey);

            List<String> versions = getVersions(modelElement);
            // For duplicate model names, the last model's prefix list replaces the earlier ones.
            modelVersions.put(modelKey, versions);
        }
        return new ManufacturerEntry(name, models, modelVersions);
    }

    private static List<String> getVersions(Element modelElement)
    {
        List<String> versions = new ArrayList<>();
        NodeList versionNodes = modelElement.getElementsByTagName("version");
        for (int k = 0; k < versionNodes.getLength(); k++)
        {
            Node vNode = versionNodes.item(k);
            if (vNode.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            Element vEl = (Element) vNode;
            // Prefixes are trimmed and blank ones dropped. A model left with no prefixes can never
            // pass the version check.
            String prefix = vEl.getAttribute("prefix");
            if (!prefix.trim().isEmpty())
            {
                versions.add(prefix.trim());
            }
        }
        return versions;
    }

    /**
     * Returns true if the given manufacturer is found in currently used
     * configuration.
     * 
     * @param manufacturer
     *            string representation of manufacturers name to be checked.
     * @return true, if manufacturer is configured; false otherwise
     */
    public boolean isManufacturer(String manufacturer)
    {
        if (manufacturer == null)
        {
            return false;
        }
        return manufacturers.containsKey(standardize(manufacturer));
    }

    /**
     * Checks if provided model name is recognizable as manufacturer's
     * developed/sold machine.
     * 
     * @param manufacturer
     *            manufacturer's name.
     * @param modelName
     *            the model to be checked.
     * 
     * @return true, if model is supported; false otherwise.
     */
    public boolean matchesModel(String manufacturer,
            String modelName)
    {
        if (manufacturer == null || modelName == null)
        {
            return false;
        }
        ManufacturerEntry entry = manufacturers
                .get(standardize(manufacturer));
        return entry != null && entry.matchesModel(modelName);
    }

    /**
     * Matches version prefixes to given model version. True if model version
     * starts with any configured prefix of the model.
     * 
     * @param manufacturer
     *            manufacturer's name to be matched to.
     * @param modelName
     *            manufacturer's model name to be matched to.
     * @param modelVersion
     *            the software version to be checked.
     * @return true if any of configured models prefixes matches model version;
     *         false otherwise.
     */
    public boolean matchesVersionPrefix(String manufacturer,
            String modelName,
            String modelVersion)
    {
        if (manufacturer == null || modelName == null || modelVersion == null)
        {
            return false;
        }
        ManufacturerEntry entry = manufacturers
                .get(standardize(manufacturer));
        if (entry == null)
        {
            return false;
        }
        return entry.matchesVersionPrefix(modelName, modelVersion);
    }

    private static String standardize(String str)
    {
        // Locale.ENGLISH keeps lower-casing independent of the default locale. For example, " Foo
        // X " becomes "foo x".
        return str.trim().toLowerCase(Locale.ENGLISH);
    }

    private record ManufacturerEntry(String name,
        Set<String> modelsLower,
        Map<String, List<String>> modelVersionPrefixes)
    {
        
        /**
         * The compact constructor stores immutable copies and turns a null set, map or list into
         * an empty one. Map keys are taken as given, so callers must pass standardized keys.
         */
        private ManufacturerEntry
        {
            modelsLower = modelsLower == null ? Collections.emptySet()
                    : Set.copyOf(modelsLower);
            Map<String, List<String>> temp = new HashMap<>();
            if (modelVersionPrefixes != null)
            {
                for (Map.Entry<String, List<String>> e : modelVersionPrefixes
                        .entrySet())
                {
                    List<String> vals = (e.getValue() == null) ? Collections
                            .emptyList() : e.getValue();
                    temp.put(e.getKey(), List.copyOf(vals));
                }
            }
            modelVersionPrefixes = Map
                    .copyOf(temp);
        }

        boolean matchesModel(String modelName)
        {
            if (modelName == null)
            {
                return false;
            }
            // Case and surrounding whitespace of the model name are ignored.
            return modelsLower.contains(standardize(modelName));
        }

        boolean matchesVersionPrefix(String modelName, String modelVersion)
        {
            if (modelName == null || modelVersion == null)
            {
                return false;
            }
            List<String> prefixes = modelVersionPrefixes
                    .get(standardize(modelName));
            if (prefixes == null)
            {
                return false;
            }
            for (String prefix : prefixes)
            {
                // Unlike the name lookups, the version match is case-sensitive and the version is
                // not trimmed. For example, prefix "2." matches "2.1.0" but not " 2.1.0".
                if (modelVersion.startsWith(prefix))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
