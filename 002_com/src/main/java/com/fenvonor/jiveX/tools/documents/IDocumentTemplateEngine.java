package com.fenvonor.jiveX.tools.documents;

import com.fenvonor.jiveX.tools.documents.context.IDocumentTemplateContext;
import com.fenvonor.tools.control.log.Logger;

import java.io.Serializable;

/**
 * A document template engine filling the placeholders in a template with the
 * corresponding values from the provides {@link IDocumentTemplateContext}
 */
public interface IDocumentTemplateEngine extends Serializable {

    /**
     * Initialize the TemplateEngine.
     *
     * @param props the properties associated with the configured DocumentHandler
     * @param logger the {@link Logger} to use
     */
	public void init(DocumentHandlerConfig props, Logger logger) throws DocumentException;

	/**
	 * Get the output data path.<br>
	 * This might be used to access final output content.<br>
	 * The path returned must contain the storeDocument(path) value if
	 * calling.<br>
	 * Output will be available after storing the document.
	 *
	 * @return The path of the output data
	 */
	public String getDocumentOutputPath();

	/**
	 * Get the path where the input data will be saved.<br>
	 * Input will be available after loading of the template
	 *
	 * @return The path to the input document
	 */
	public String getDocumentInputPath();

    /**
     * Set the logger
     *
     * @param logger the {@link Logger} to use
     */
	public void setLogger(Logger logger);

	/**
	 * Load the template to prepare for merging all the document fields into.<br>
	 * Clears all document properties if called on already loaded template and re-sets the TemplateEngine.
	 *
	 * @param templatePath the path to the template
	 * @throws DocumentException if loading the template did not execute
	 *             correctly
	 */
	public void loadTemplate(String templatePath) throws DocumentException;

	/**
	 * Set the document title before calling the merge - if supported by input.<br>
	 * This method might only apply the title to the final output document.
	 * 
	 * @param documentTitle
	 * @throws DocumentException if the method did not execute correctly
	 */
	public void setDocumentTitle(final String documentTitle) throws DocumentException;

	/**
	 * Set the document author before calling the merge - if supported by input.<br>
	 * This method might only apply the author to the final output document.
	 *
	 * @param documentAuthor
	 * @throws DocumentException if the method did not execute correctly
	 */
	public void setDocumentAuthor(final String documentAuthor) throws DocumentException;

	/**
	 * Trigger the merge routine by this method.<br>
	 * The TemplateEngine needs the final context here.<br>
	 * It might come with more then one document as context.
	 * These must be registered with the given index.<br>
	 * If the underlying template engine does not support such concept it should
	 * ignore the indexes and try to get all there data from "main" document by calling
	 * {@link IDocumentTemplateContext#getDocumentPropertyCollection()}.<br>
	 * Best practice is that all document data that must not be specially be
	 * related to a certain context argument should be added to the
	 * document collection.
	 * All document data related to the document with argIndex 0
	 * (main document) must be contained in the document collection.
	 *
	 * @param context the context with all data to merge
	 * @throws DocumentException if merging did not execute correctly
	 */
	public void mergeTemplate(IDocumentTemplateContext context) throws DocumentException;

	/**
	 * Store the result of the merge as final document with the given type.
	 * After calling this method {@link #getDocumentOutputPath()} will return
	 * the given argument as that is the fully qualified path.
	 *
	 * @param fullyQualifiedFilePath
	 * @throws DocumentException if storing did not execute correctly
	 */
	public void storeDocument(final String fullyQualifiedFilePath) throws DocumentException;

	/**
	 * Cleanup any intermediate/unnecessary data created by this template engine
	 * instance. Make sure that you complete the merge before calling this
	 * method. Otherwise the output might not become available.
	 */
	public void cleanUp();
}
