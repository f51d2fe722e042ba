package com.fenvonor.jiveX.tools.documents;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The Document Handler Registry is the central access point to the document
 * handler/converter classes.
 */
public class DocumentHandlerRegistry {

    /**
     * The logger uses the category "DocumentHandlerDefinition".
     */
    public static final Logger logger = LoggerFactory.getInstance("DocumentHandlerDefinition"); //$NON-NLS-1$

    /**
     * The name of the configuration element which will contain all
     * definitions of converters and template engines.
     */
    public static final String DOCUMENT_HANDLER_DEFINITION = "DocumentHandlerDefinition"; //$NON-NLS-1$

    /**
     * The property for DocumentHandler instance enablement, may be configured in the various {@link DocumentHandlerDefinition}s
     */
    private static final String PROP_ENABLED = "enabled"; //$NON-NLS-1$

    /**
     * The property for the TemplateEngine class name, may be configured in the various {@link DocumentHandlerDefinition}s
     */
    private static final String PROP_TEMPLATE_ENGINE_CLASS_NAME = "TemplateEngineClassName"; //$NON-NLS-1$

    /**
     * The property for the Converter class name, may be configured in the various {@link DocumentHandlerDefinition}s
     */
    private static final String PROP_CONVERTER_CLASS_NAME = "ConverterClassName"; //$NON-NLS-1$

    /**
     * Singleton instance of the registry
     */
    private static DocumentHandlerRegistry instance = null;

    /**
     * The definitions will be stored in this list
     */
    private final List definitionList = new ArrayList();

    /**
     * Get the instance of the registry
     *
     * @return the instance created
     */
    public static DocumentHandlerRegistry getInstance() {
        if (instance == null) {
            instance = new DocumentHandlerRegistry();
        }
        return instance;
    }

    /**
     * Constructor
     */
    private DocumentHandlerRegistry() {
    }

    /**
     * Initialize the DocumentHandler from given ConfigurationElement.<br>
     * All properties (name, ConverterClassName and TemplateEngineClassName)
     * configured with this element will be used to create all the Document Handlers
     *
     * @param element The named ConfigurationElement that contains the
     *            necessary Properties
     *
     * @throws ConfigurationException
     */
    public void init(ConfigurationElement element) throws ConfigurationException {
        // A null element leaves the registry unchanged without an error.
        if (element == null) {
            return;
        }
        if (logger.infoIsEnabled()) {
            logger.info("Initializing the Document Handler Registry."); //$NON-NLS-1$
        }
        // Only the element named DOCUMENT_HANDLER_DEFINITION is accepted; each of its children
        // describes one handler.
        if (!DOCUMENT_HANDLER_DEFINITION.equals(element.getName())) {
		throw new ConfigurationException("Expected a configuration element named '" + DOCUMENT_HANDLER_DEFINITION + "'. "+element.getPathToRoot());
        }

        Vector childs = element.getAllChildren();
        for (int i = 0; i < childs.size(); i++) {
            // Children without "enabled" set to true are skipped silently.
            ConfigurationElement ce = (ConfigurationElement) childs.get(i);
            DocumentHandlerDefinition h = null;

            // Create the descriptor and - if defined - the converter class.
            if (ce.getBooleanValue(PROP_ENABLED, false)) {

                //Show Log and Exeptions
                if (!ce.checkForAttribute(PROP_CONVERTER_CLASS_NAME)) {
                    logger.warn("No PDF Converter class configured! PDF conversion is disabled in this handler!"); //$NON-NLS-1$
                }
				if (!ce.checkForAttribute(PROP_TEMPLATE_ENGINE_CLASS_NAME)) {
					logger.warn("No Template Converter class configured! Document creation is disabled in this handler!"); //$NON-NLS-1$
				}
				// This throw is outside the try below, so it aborts the whole init. Definitions
				// added from earlier children stay registered. Both warnings above have been
				// logged by then.
				if (!ce.checkForAttribute(PROP_TEMPLATE_ENGINE_CLASS_NAME) && !ce.checkForAttribute(PROP_CONVERTER_CLASS_NAME)) {
					throw new ConfigurationException(
							"There must be at least one class name attribute '" + PROP_TEMPLATE_ENGINE_CLASS_NAME //$NON-NLS-1$
									+ "' or '" + PROP_CONVERTER_CLASS_NAME //$NON-NLS-1$
									+ "' configured.\n" + ce.getPathToRoot()); //$NON-NLS-1$
                }

                // handler configured and enabled - initialize
                if (logger.debugIsEnabled()) {
					logger.debug("Initializing DocumentHandlerDefinition '" + ce.getName() + "'"); //$NON-NLS-1$  //$NON-NLS-2$
				}
				try {
					// A handler whose classes fail to load is logged and skipped, and the
					// remaining children are still processed.
					h = DocumentHandlerDefinition.create(ce, logger);
					// add the definition to the registry
					definitionList.add(h);
				} catch (ConfigurationException e) {
					logger.error("Could not create the DocumentHandler!!", e); //$NON-NLS-1$
				}
			}
		}

		// The summary is built only when info logging is on. A ConfigurationException from
		// getAttributes then escapes init after all handlers are registered.
		if (logger.infoIsEnabled()) {
			if (isEmpty()) {
				logger.info("Document Handler Registry is empty !"); //$NON-NLS-1$
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("Registered Document Handler:\n"); //$NON-NLS-1$
                for (int i = 0; i < definitionList.size(); i++) {
                    DocumentHandlerDefinition def = (DocumentHandlerDefinition) definitionList.get(i);
                    sb.append(def.getAttributes() + "\n------------------------------------------\n"); //$NON-NLS-1$
                }

                logger.info(sb.toString());
            }
		}
	}

    /**
     * Finds a {@link DocumentHandlerDefinition} identified by a name.
     *
     * @param name The name of the Document Handler defined in the configuration
     * @return the found handler or <code>null</code>
     *
     * @throws IllegalArgumentException if name is not defined
     */
    public DocumentHandlerDefinition getHandlerByName(String name) {
		// check params
		if (!StringTool.isDefined(name)) {
			throw new IllegalArgumentException("Name of the DocumentHandler to search for must be defined!"); //$NON-NLS-1$
		}
		DocumentHandlerDefinition result = null;
		// Get the handler with that name
		for (int i = 0; i < definitionList.size() && result == null; i++) {
			DocumentHandlerDefinition handler = (DocumentHandlerDefinition) definitionList.get(i);
			if (handler.getName().equals(name)) {
				result = handler;
            }
        }
        return result;
    }

    /**
     * Destroy the registry
     */
    public static void destroy() {
        // Clearing the old list also empties the registry for callers still holding the old
        // reference. The next getInstance creates a fresh, empty registry.
        DocumentHandlerRegistry ref = instance;
        if (ref != null) {
            ref.definitionList.clear();
        }
        instance = null;
    }

    /**
     * Checks if any DocumentHandler is defined
     *
     * @return <code>true</code> if no Document Handlers are initialized
     */
    public boolean isEmpty() {
		return definitionList.isEmpty();
	}

    /**
     * Getter for the number of Document Handler definitions
     *
     * @return the number of Document Handlers
     */
    public int getHandlerCount() {
		return definitionList.size();
	}

    /**
     * Getter for the List of Document Handler names
     *
     * @return A List containing String objects with the names of the Document Handlers
     */
    public List getHandlerNames() {
		// Names appear in registration order and may repeat.
		List result = new ArrayList(definitionList.size());
		for (int i = 0; i < definitionList.size(); i++) {
			result.add(((DocumentHandlerDefinition) definitionList.get(i)).getName());
		}
		return result;
	}

    /**
     * Add a new DocumentHandlerDefinition to the registry.<br>
     * This Method will not check for uniqueness of the documentHandler's config
     * name.
     */
    public void addDefinition(DocumentHandlerDefinition handler) {
        // Duplicates are kept, and getHandlerByName returns the earliest of them.
        definitionList.add(handler);
    }

}
