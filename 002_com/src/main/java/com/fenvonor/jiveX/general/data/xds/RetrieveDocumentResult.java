/*
 * Serializable holder for the DocumentData of a retrieved document; the single field stays null
 * until setDocumentData is called, and the getter returns the stored reference.
 */
package com.fenvonor.jiveX.general.data.xds;

import java.io.Serializable;

public class RetrieveDocumentResult implements Serializable
{	
	private static final long serialVersionUID = -47856187519128354L;

	private DocumentData documentData;
	
	public RetrieveDocumentResult()
	{
		
	}

	/**
	 * @return the documentData
	 */
	public DocumentData getDocumentData()
	{
		return documentData;
	}

	/**
	 * @param documentData the documentData to set
	 */
	public void setDocumentData(DocumentData documentData)
	{
		this.documentData = documentData;
	}
}
