package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Query for URL shares. It filters by search tokens, share code IDs, creating user and a validity
 * date range, and it pages the results. Defaults ask for the first page of 100 with entries
 * included.
 */
public class URLShareQueryRequest extends URLShareBaseMessage {

	private static final long serialVersionUID = 1L;
	private List<String> queryTokens;
	private List<JiveDataID> urlShareCodeIDs;
	private String creationUser;
	/**
	 * Paging starts at page 1. Nothing here checks the page or pageSize values.
	 */
	private int page = 1;
	private int pageSize = 100;
	private boolean includeEntries = true;
	private Date validRangeStart, validRangeEnd;

	public URLShareQueryRequest() {
	}

	public List<String> getQueryTokens() {
		// Created on first access, so callers can add tokens directly to the returned list.
		if (queryTokens == null) {
			queryTokens = new ArrayList<>();
		}
		return queryTokens;
	}

	
	public String getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public Date getValidRangeStart() {
		return validRangeStart;
	}

	public void setValidRangeStart(Date validRangeStart) {
		this.validRangeStart = validRangeStart;
	}

	public Date getValidRangeEnd() {
		return validRangeEnd;
	}

	public void setValidRangeEnd(Date validRangeEnd) {
		this.validRangeEnd = validRangeEnd;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isIncludeEntries() {
		return includeEntries;
	}

	public void setIncludeEntries(boolean includeEntries) {
		this.includeEntries = includeEntries;
	}

	public List<JiveDataID> getUrlShareCodeIDs() {
		// Unlike getQueryTokens, this returns null until setUrlShareCodeIDs is called.
		return urlShareCodeIDs;
	}

	public void setUrlShareCodeIDs(List<JiveDataID> urlShareCodeIDs) {
		this.urlShareCodeIDs = urlShareCodeIDs;
	}
}
