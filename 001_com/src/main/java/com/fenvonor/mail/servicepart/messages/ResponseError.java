/*
 * Wraps a response element with an error code and a comment as text children, read trimmed or as
 * null and created on first write; copyFields carries both over to another element, error codes
 * before comments.
 */
package com.fenvonor.mail.servicepart.messages;

import com.fenvonor.mail.servicepart.util.DomUtils;

import org.w3c.dom.Element;

/**
 * This class wraps a response sub-element consisting of error code and
 * comment.
 * 
 */
public class ResponseError {
	private static final String ERROR_CODE_TAG	= "ErrorCode";
	private static final String COMMENT_TAG		= "Comment";	
	private final Element element;
	
	protected ResponseError(Element error) {
		this.element = error;
	}

	public final String getErrorCode() {
		return DomUtils.getText(element, ERROR_CODE_TAG);
	}
	public final void setErrorCode(String code) {
		DomUtils.setText(element, ERROR_CODE_TAG, code);
	}
	
	public final String getComment() {
		return DomUtils.getText(element, COMMENT_TAG);
	}
	public final void setComment(String comment) {
		DomUtils.setText(element, COMMENT_TAG, comment);
	}	
	
	static void copyFields(Element source, Element copy) {
		// Every matching direct child is copied, so repeated ErrorCode elements all reach the
		// copy.
		DomUtils.copyElements(source, ERROR_CODE_TAG, copy);
		DomUtils.copyElements(source, COMMENT_TAG, copy);		
	}
}
