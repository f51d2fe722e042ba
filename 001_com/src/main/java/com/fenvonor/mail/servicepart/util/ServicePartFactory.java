package com.fenvonor.mail.servicepart.util;

import com.fenvonor.mail.servicepart.messages.ServicePartBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates ServicePart root elements and timestamps.
 * 
 */
public class ServicePartFactory {
	/**
	 * The 'Z' is a literal, not a zone pattern, so the formatter must run in UTC for the suffix to
	 * be true.
	 */
	public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/** UTC time zone constant, reused to avoid abandoned instances. */
	private static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");
	/** The reusable builder to create new documents. */
	private static DocumentBuilder builder;
	
	/**
	 * Each call yields a root in a fresh document. The root is attached, so getOwnerDocument works
	 * on it.
	 */
	public static final Element createRoot()
			throws ParserConfigurationException {
		Document document = newDocument();
		Element root = document.createElement(ServicePartBase.ROOT_TAG);
		document.appendChild(root);
		return root;
	}
	
	/**
	 * This method lazily creates the document builder and uses it to put out
	 * a new, empty XML DOM document.
	 * 
	 * @return Returns a newly created, empty XML DOM document.
	 */
	private static Document newDocument() throws ParserConfigurationException {
		if (null == builder) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			builder = factory.newDocumentBuilder();
		}
		
		// avoid lingering stuff left inside the builder!
		builder.reset();
		return builder.newDocument();
	}
	
	/**
	 * Attribute timestamp
	 * Sets the current time on the given ServicePart in UTC format
	 * (yyyy-MM-dd'T'HH:mm:ss'Z').
	 */
	public static final void stampTimestamp(ServicePartBase sp) {
		// SimpleDateFormat is not thread-safe, so a new instance is made per call instead of
		// sharing one.
		final SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_PATTERN);
		format.setTimeZone(UTC_ZONE);
		sp.setTimestamp(format.format(new Date()));
	}
}
