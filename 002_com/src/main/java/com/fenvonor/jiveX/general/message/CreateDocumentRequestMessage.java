package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.URLShareCode;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Message for creation of a document.
 * <p>
 * The template is defined by the {@link #templateRtfFile} property, the creation time is set by {@link #creationTime}. The properties {@link #replyWithPdfBytes} and
 * {@link #replyWithDicomBytes} request the generated document in the reply.
 * </p>
 */
public class CreateDocumentRequestMessage
	implements
	JiveMessage
{
	/**
	 * Constant for url share action.
	 *
	 */
	public final static String URL_SHARE_CREATE_DOCUMENT_MESSAGE = "URLShareTemplate";
	
	private static final long serialVersionUID = 913997054192362506L;
	private String templateRtfFile;
	/**
	 * LinkedHashMap keeps parameters in insertion order. setParameters replaces the map with
	 * whatever map it is given.
	 */
	private Map<String, String> parameters = new LinkedHashMap<String, String>();
	/**
	 * Defaults to the moment this object was constructed, not when it is sent.
	 */
	private Date creationTime = new Date();
	/**
	 * Both reply flags default to false, so no bytes are requested unless they are set.
	 */
	private boolean replyWithPdfBytes;
	private boolean replyWithDicomBytes;
	/**
	 * Defaults to false.
	 */
	private boolean submit;
	private URLShareCode urlShareCode;
	private String namePattern;

	/**
	 * @return the templateRtfFile
	 */
	public String getTemplateRtfFile() {
		return this.templateRtfFile;
	}

	/**
	 * @param templateRtfFile the templateRtfFile to set
	 */
	public void setTemplateRtfFile( String templateRtfFile ) {
		this.templateRtfFile = templateRtfFile;
	}

	/**
	 * @return the parameters
	 */
	public Map<String, String> getParameters() {
		return this.parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters( Map<String, String> parameters )
	{
		this.parameters = parameters;
	}

	/**
	 * @return the creationTime
	 */
	public Date getCreationTime() {
		return this.creationTime;
	}

	/**
	 * @param creationTime the creationTime to set
	 */
	public void setCreationTime( Date creationTime )
	{
		this.creationTime = creationTime;
	}

	/**
	 * @return the replyWithPdfBytes
	 */
	public boolean isReplyWithPdfBytes() {
		return this.replyWithPdfBytes;
	}

	/**
	 * @param replyWithPdfBytes the replyWithPdfBytes to set
	 */
	public void setReplyWithPdfBytes( boolean replyWithPdfBytes )
	{
		this.replyWithPdfBytes = replyWithPdfBytes;
	}
	
	/**
	 * @return the replyWithDicomBytes
	 */
	public boolean isReplyWithDicomBytes()
	{
		return this.replyWithDicomBytes;
	}

	/**
	 * @param replyWithDicomBytes the replyWithDicomBytes to set
	 */
	public void setReplyWithDicomBytes( boolean replyWithDicomBytes )
	{
		this.replyWithDicomBytes = replyWithDicomBytes;
	}
	
	/**
	 * @return the submit
	 */
	public boolean isSubmit()
	{
		return this.submit;
	}

	/**
	 * @param submit the submit to set
	 */
	public void setSubmit( boolean submit )
	{
		this.submit = submit;
	}
	
	/**
	 * Has this create document message been created by url share process.
	 * @return true if url share.
	 */
	public boolean isUrlShare() 
	{
		// URL share is decided only by urlShareCode being non-null; setting it to null clears the
		// flag.
		return this.urlShareCode != null;
	}

	/**
	 * @return the urlShareCode
	 */
	public URLShareCode getUrlShareCode()
	{
		return this.urlShareCode;
	}

	/**
	 * @param urlShareCode the urlShareCode to set
	 */
	public void setUrlShareCode( URLShareCode urlShareCode )
	{
		this.urlShareCode = urlShareCode;
	}

	/**
	 * @param namePattern the namePattern to set
	 */
	public void setNamePattern(String namePattern)
	{
		this.namePattern = namePattern;
	}

	/**
	 * @return the namePattern
	 */
	public String getNamePattern()
	{
		return this.namePattern;
	}
	
	
}
