package com.fenvonor.jiveX.tools.documents;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

/**
 * A Definition for a Document Handler, this Class provides static methods to
 * initialize a DocumentHandler.
 */
public class DocumentHandlerDefinition implements Serializable {
    /**
     * The old template engine class that will be replaced by the new one defined in NEW_RTF_TEMPLATE_ENGINE_CLASS_NAME
	 */
    private static final String OLD_RTF_TEMPLATE_ENGINE_CLASS_NAME = "com.fenvonor.tools.text.merger.RTFTemplateEngine"; //$NON-NLS-1$
	
	/**
     * The new template engine class name.
	 */
    private static final String NEW_RTF_TEMPLATE_ENGINE_CLASS_NAME = "com.fenvonor.jiveX.tools.documents.merger.RTFTemplateEngine"; //$NON-NLS-1$
	
	private static final long serialVersionUID = -63164166146716L;
    /** The property name for the handler name */
    public static final String HANDLER_NAME = "HandlerName"; //$NON-NLS-1$
    /**
     * Stays null when no converter class is configured; isPDFConverterEnabled depends on that.
     */
    private IDocumentConverter pdfConverter;
    private IDocumentTemplateEngine templateEngine;

    /** The name of the configured document handler */
	private String name; 

    /** Some more attributes for this DocumentHandler */
    private DocumentHandlerConfig handlerConfig;

    /**
     * Create a DocumentHandlerDefinition for the Config.<BR>
     *
	 * @throws ConfigurationException if config is <code>null</code> or a configured class could not be initialized
	 */
    public static DocumentHandlerDefinition create(ConfigurationElement config, Logger l) throws ConfigurationException {
		// A null config is rejected before anything is created.
		if (config == null) {
			throw new ConfigurationException("DocumentHandlerDefinition config could not be null!"); //$NON-NLS-1$
		}
		DocumentHandlerDefinition h = new DocumentHandlerDefinition();
        try {
            // search for converter class - maybe null when no pdf conversion is needed
            String converterClassName = config.getStringValue("ConverterClassName", null); //$NON-NLS-1$
            // search for template engine class - maybe null when conversion to pdf is needed
            String templateEngineClassName = config.getStringValue("TemplateEngineClassName", null); //$NON-NLS-1$
			// Migration to new template engine class
			if (OLD_RTF_TEMPLATE_ENGINE_CLASS_NAME.equals(templateEngineClassName)) {
				// Configurations naming the old engine class are rewritten before loading, so they
				// get the new engine without being edited.
				templateEngineClassName = NEW_RTF_TEMPLATE_ENGINE_CLASS_NAME;
			}
            // Get all attributes from configuration
            String[] attrNames = config.getAttributeNames();
			// HANDLER_NAME goes in with put(), so it is not in the case-insensitive key map. A
			// configured attribute of that exact name replaces its value, but h.name still comes
			// from the element name.
			DocumentHandlerConfig attributes = new DocumentHandlerConfig();
			attributes.put(HANDLER_NAME, config.getName());
			for (int i = 0; i < attrNames.length; i++) {
				// Every attribute, including the two class names, is copied so converters and
				// engines can read them in init.
				attributes.setProperty(attrNames[i], config.getAttributeAsString(attrNames[i], ",")); //$NON-NLS-1$
			}
			h.handlerConfig = attributes;
			h.name = config.getName();

			// initialize all configured classes
			if (StringTool.isDefined(converterClassName)) {
				try {
					// Requires a public no-argument constructor. Only the four caught failures
					// become ConfigurationException; errors thrown by the constructor itself pass
					// through unchanged.
					h.pdfConverter = (IDocumentConverter) Class
							.forName(converterClassName).newInstance();
				} catch (ClassCastException cce) {
					throw new ConfigurationException(
							"Could not initialize the DocumentConverter class '" //$NON-NLS-1$
									+ converterClassName + "'", cce); //$NON-NLS-1$
				} catch (ClassNotFoundException cne) {
					throw new ConfigurationException(
							"Could not find the DocumentConverter class '" + //$NON-NLS-1$
									converterClassName + "'", cne); //$NON-NLS-1$
				}catch (InstantiationException ie) {
					throw new ConfigurationException(
							"Could not initialize the DocumentConverter class '" //$NON-NLS-1$
									+ converterClassName + "'", ie); //$NON-NLS-1$
				} catch (IllegalAccessException ae) {
					throw new ConfigurationException(
							"Could not initialize the DocumentConverter class '" //$NON-NLS-1$
									+ converterClassName + "'", ae); //$NON-NLS-1$
				}
				if (h.pdfConverter != null) {
					if (l.debugIsEnabled()) {
						l.debug("  Initializing DocumentConverter ..."); //$NON-NLS-1$
					}

					// A DocumentException from init is turned into a ConfigurationException by the
					// outer catch. Because the converter runs first, its failure means the
					// template engine is never loaded.
					h.pdfConverter.init(attributes, l);
				}
			}
			// initialize the document template engine
			if (StringTool.isDefined(templateEngineClassName)) {
				try {
					// Loaded the same way as the converter, and only after the converter has been
					// initialised.
					h.templateEngine = (IDocumentTemplateEngine) Class
							.forName(templateEngineClassName).newInstance();
				} catch (ClassCastException cce) {
					throw new ConfigurationException(
							"Could not initialize the TemplateEngine class '" //$NON-NLS-1$
									+ templateEngineClassName + "'", cce); //$NON-NLS-1$
				} catch (ClassNotFoundException cne) {
					throw new ConfigurationException(
							"Could not find the TemplateEngine class '" //$NON-NLS-1$
									+ templateEngineClassName + "'", cne); //$NON-NLS-1$
				} catch (InstantiationException ie) {
					throw new ConfigurationException(
							"Could not initialize the TemplateEngine class '" //$NON-NLS-1$
									+ templateEngineClassName + "'", ie); //$NON-NLS-1$
				} catch (IllegalAccessException ae) {
					throw new ConfigurationException(
							"Could not initialize the TemplateEngine class '" //$NON-NLS-1$
									+ templateEngineClassName + "'", ae); //$NON-NLS-1$
				}
				if (h.templateEngine != null) {
					if (l.debugIsEnabled()) {
						l.debug("  Initializing TemplateEngine ..."); //$NON-NLS-1$
					}

					h.templateEngine.init(attributes, l);
				}
			}
			return h;
		} catch (DocumentException de) {
			// The definition under construction is discarded, so a failed handler is never partly
			// returned.
			throw new ConfigurationException(
					"Error in creating new DocumentHandlerDefinition: " //$NON-NLS-1$
							+ de.getMessage(), de);
		}
	}

	/**
     * Get the configured attributes as formatted String for displaying all
     * attributes of the configured document handler.<br>
	 * A line is formatted in the output for each attribute.
     *
     * @return The String with all attributes that are loaded for the
     * DocumentHandler
     */
    public String getAttributes() throws ConfigurationException {
		// Output looks like "Configuration of DocumentHandlerDefinition 'X':" followed by one
		// "\n\tkey=value" line per attribute, e.g. "\n\tHandlerName=X".
		StringBuffer sb = new StringBuffer();
		String[] names = handlerConfig.getAttributeNames();
		sb.append("Configuration of DocumentHandlerDefinition '"+getName()+"':"); //$NON-NLS-1$  //$NON-NLS-2$
		for (int i = 0; i < names.length; i++) {
			sb.append("\n\t" + names[i] + "=" + handlerConfig.getStringValue(names[i], null)); //$NON-NLS-1$  //$NON-NLS-2$
		}
        return sb.toString();
    }

    /**
     * Is pdf converter defined
     *
     * @return <code>true</code> if pdf converter is defined
     */
    public boolean isPDFConverterEnabled() {
        return pdfConverter != null;
    }

    /**
     * Is template engine defined
     *
     * @return <code>true</code> if template engine is defined
     */
    public boolean isTemplateEngineEnabled() {
        return templateEngine != null;
    }

    /**
     * Get the pdf converter
     *
     * @return The PDF converter class as {@link com.fenvonor.jiveX.tools.documents.IDocumentConverter}
     */
	public IDocumentConverter getDocumentConverter() {
		return pdfConverter;
	}

    /**
     * Get the template engine
     *
     * @return The template engine as {@link com.fenvonor.jiveX.tools.documents.IDocumentTemplateEngine}
     */
	public IDocumentTemplateEngine getTemplateEngine() {
		return templateEngine;
	}

    /**
     * Set the pdf converter
     *
     * @param pdfConverter The {@link com.fenvonor.jiveX.tools.documents.IDocumentConverter}
     */
	public void setPdfConverter(IDocumentConverter pdfConverter) {
		this.pdfConverter = pdfConverter;
	}

    /**
     * Set the template engine
     *
     * @param templateEngine The {@link com.fenvonor.jiveX.tools.documents.IDocumentTemplateEngine}
     */
	public void setTemplateEngine(IDocumentTemplateEngine templateEngine) {
		this.templateEngine = templateEngine;
	}


	/**
     * Set the handler configuration
	 * @param handlerConfig the handlerConfig to set
	 */
	public void setHandlerConfig(DocumentHandlerConfig handlerConfig) {
		this.handlerConfig = handlerConfig;
		// The name is reread from the new config and becomes null if HANDLER_NAME is missing from
		// it.
		this.name = handlerConfig.getProperty(HANDLER_NAME);
	}


	/**
     * Get the name of the document handler
	 * @return the name of the document handler
	 */
	public String getName() {
		return name;
	}


	/**
     * Set the name of the document handler
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
}
