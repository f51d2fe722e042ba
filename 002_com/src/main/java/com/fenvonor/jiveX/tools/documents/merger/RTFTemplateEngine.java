/*
 * Loads an RTF file into a text buffer, fills its placeholders from a context and writes the
 * result back to an RTF file. mergeTemplate and storeDocument both work on the buffer that
 * loadTemplate fills, so loadTemplate must run first, and cleanUp drops that buffer again. The
 * merge itself is done by RTFMailMerger, which gets the same buffer object and the logger. Author
 * and title defaults are added to the context only where it lacks them, and the logger is
 * recreated whenever it is null.
 */
package com.fenvonor.jiveX.tools.documents.merger;

import com.fenvonor.jiveX.tools.documents.DocumentException;
import com.fenvonor.jiveX.tools.documents.DocumentHandlerConfig;
import com.fenvonor.jiveX.tools.documents.IDocumentTemplateEngine;
import com.fenvonor.jiveX.tools.documents.context.IDocumentTemplateContext;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RTFTemplateEngine implements IDocumentTemplateEngine
{
    /** constant to determine the compatibility to stored objects */
	public static final long	 serialVersionUID				= -6764641618161L;

	private static final String  TITLE                          = "title";

	private static final String  AUTHOR                         = "author";

	public static final String	 CFG_DOCUMENT_INPUT_PATH        = "documentInputPath";

	public static final String	 CFG_DOCUMENT_OUTPUT_PATH       = "documentOutputPath";

    // default values for documents
    private static final String  DEFAULT_DOCUMENT_INPUT_PATH    = "cfg/templates/reporting";

    private static final String  DEFAULT_DOCUMENT_OUTPUT_PATH   = "temp/docs-out";

	/**
	 * Recreated on demand in loadTemplate and mergeTemplate whenever it is null; init and
	 * setLogger replace it.
	 */
	private transient Logger logger = LoggerFactory.getInstance("RTFTemplateEngine");

	private String				 docAuthor                      = "JiveX";

	private String				 docTitle                       = "Radiology Result";

	/**
	 * Set by init and only reported through getDocumentInputPath; loadTemplate and storeDocument
	 * take complete paths of their own.
	 */
	private String				 docsIn                         = DEFAULT_DOCUMENT_INPUT_PATH;

	private String				 docsOut                        = DEFAULT_DOCUMENT_OUTPUT_PATH;

	/**
	 * Holds the whole RTF text from loadTemplate until cleanUp; mergeTemplate hands this same
	 * buffer object to RTFMailMerger and storeDocument writes it out.
	 */
	private StringBuffer		 document;

	@Override
	public void loadTemplate(String url) throws DocumentException
	{
		if (!StringTool.isDefined(url)) {
			throw new DocumentException("The URL to load must be defined!");
		}

		// Only the extension is checked, case-insensitively; the content itself is not checked for
		// RTF.
		if (!"RTF".equalsIgnoreCase(FileAccess.getExtension(url))) {
			throw new DocumentException("Only RTF files could be processed!");
		}

		if (logger == null) {
			logger = LoggerFactory.getInstance("RTFTemplateEngine");
		}

		document = new StringBuffer();
		try {
			// The file bytes are decoded with the platform default charset, the same charset
			// storeDocument uses to encode them again.
			document.append(new String(FileAccess.getFileLocal(new File(url))));
			if (logger.debugIsEnabled()) {
				logger.debug("Template '" + url + "' loaded with #" + document.length() + " bytes.");
			}
		} catch (IOException e) {
			throw new DocumentException("Could not load the document template.", e);
		}
	}

	@Override
	public void mergeTemplate(IDocumentTemplateContext context) throws DocumentException
	{
		// A value the caller already put into the context wins over the default; a null context
		// skips both defaults and is passed on to the merger unchanged.
		if ((context != null) && !context.contains(AUTHOR) && StringTool.isDefined(docAuthor)) {
			context.put(AUTHOR, docAuthor);
		}

		if ((context != null) && !context.contains(TITLE) && StringTool.isDefined(docTitle)) {
			context.put(TITLE, docTitle);
		}

		if (logger == null) {
			logger = LoggerFactory.getInstance("RTFTemplateEngine");
		}

		RTFMailMerger merger = new RTFMailMerger(document, logger);
		merger.setContext(context);
		merger.startMerge();
	}

	@Override
	public void storeDocument(String path) throws DocumentException
	{
		if (!StringTool.isDefined(path)) {
			throw new DocumentException("The path to store the document must be defined!");
		}

		if (!"RTF".equalsIgnoreCase(FileAccess.getExtension(path))) {
			throw new DocumentException("Only RTF files could be stored!");
		}

		File f = new File(path);

		FileOutputStream out = null;
		try
		{
			// An existing file is overwritten; a missing parent folder makes createNewFile throw
			// an IOException, which ends up as a DocumentException.
			if (!f.exists() && !f.createNewFile()) {
				throw new DocumentException("Could not create the file '" + path + "'");
			}

			out = new FileOutputStream(f);
			out.write(document.toString().getBytes());
			out.flush();
		} catch (FileNotFoundException e) {
			throw new DocumentException("Could not store the document.", e);
		} catch (IOException e) {
			throw new DocumentException("Could not store the document.", e);
		} finally {
			if (out != null) {
				FileAccess.closeOutputStreamQuietly(out);
			}
		}
	}

	@Override
	public void init(DocumentHandlerConfig config, Logger logger) throws DocumentException
	{
		if (config == null) {
			throw new DocumentException("Configuration could not be null!");
		}

		// Missing keys fall back to the defaults; only the output folder goes through
		// FileAccess.checkFolder, the input path is just stored.
		docsOut = config.getStringValue(CFG_DOCUMENT_OUTPUT_PATH, DEFAULT_DOCUMENT_OUTPUT_PATH);
		docsIn  = config.getStringValue(CFG_DOCUMENT_INPUT_PATH, DEFAULT_DOCUMENT_INPUT_PATH);

		try {
			FileAccess.checkFolder(docsOut, logger);
		} catch (IOException e) {
			throw new DocumentException("Could not check the output path.", e);
		}

		// Assigned after the folder check, so a failing check keeps the previous logger.
		this.logger = logger;
	}

	@Override
	public void setDocumentAuthor(String author) throws DocumentException
	{
		// mergeTemplate uses this value only if StringTool.isDefined accepts it.
		docAuthor = author;
	}

	@Override
	public void setDocumentTitle(String title) throws DocumentException
	{
		docTitle = title;
	}

	@Override
	public void cleanUp()
	{
		// After this call a new loadTemplate is needed before merging or storing again.
		document = null;
	}

	@Override
	public String getDocumentOutputPath()
	{
		return docsOut;
	}

	@Override
	public String getDocumentInputPath()
	{
		return docsIn;
	}

	@Override
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}
}
