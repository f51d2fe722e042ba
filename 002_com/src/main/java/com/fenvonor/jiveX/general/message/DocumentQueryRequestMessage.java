/*
 * Holds the parameters of a document query: filter fields, sort order, paging values (offset,
 * count, maxResultSize), a language, a group of include flags that choose which related data to
 * return with each document, and the server selection. The three list getters create an empty
 * ArrayList on first access when the field is null, and they return that stored list. Callers can
 * therefore add items straight to the returned list. A list setter replaces the reference
 * outright, and a null passed to it becomes a fresh empty list on the next getter call. The other
 * members only store and return their values.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.sql.SQLSortValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;

import java.util.ArrayList;
import java.util.List;

public class DocumentQueryRequestMessage implements JiveMessage {

	/**
	 * Filter criteria; stays null until getQueryFields or setQueryFields runs.
	 */
	private List<SQLValueField> queryFields;
	private List<SQLSortValue> sortFields;
	/**
	 * Starts at 0, which is also the Java default for an int field; nothing here gives 0 a special
	 * meaning or checks the range.
	 */
	private int maxResultSize = 0;
	/**
	 * Offset and count default to 0 and accept any int, negatives included, with no check against
	 * each other or maxResultSize.
	 */
	private int offset;
	private int count;
	private String language;
	/**
	 * Every include flag defaults to false, so a new request asks for none of the extra data until
	 * the caller sets a flag.
	 */
	private boolean includeDocumentSourceEntry;
	private boolean includeDocumentImageTypes;
	private boolean includeDocumentPatient;
	private boolean includeDocumentParts;
	private boolean includeDocumentCodes;
	private boolean includeDocumentTags;
	private boolean includeVisitInfo;
	private boolean includeDocumentSubmissionInfo;
	private boolean includeXDSSubmissionOutEntry;
	// clients can restrict the selection of servers by setting the servers variable
	private boolean queryAllServers;
	/**
	 * Kept separately from queryAllServers; this class never checks the flag against the list
	 * contents.
	 */
	private List<String> servers;

	/**
	 * Lazy creation: on a new message, getQueryFields().add(f) followed by getQueryFields().size()
	 * gives 1, because both calls return the same stored list.
	 */
	public List<SQLValueField> getQueryFields() {
		if (queryFields == null) {
			queryFields = new ArrayList<SQLValueField>();
		}
		return queryFields;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show up in this
	 * request; null is allowed.
	 */
	public void setQueryFields(List<SQLValueField> queryFields) {
		this.queryFields = queryFields;
	}

	/**
	 * Same lazy creation as getQueryFields; the sort entries live in the returned list itself.
	 */
	public List<SQLSortValue> getSortFields() {
		if (sortFields == null) {
			sortFields = new ArrayList<SQLSortValue>();
		}
		return sortFields;
	}

	public void setSortFields(List<SQLSortValue> sortFields) {
		this.sortFields = sortFields;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getMaxResultSize() {
		return maxResultSize;
	}

	public void setMaxResultSize(int maxResultSize) {
		this.maxResultSize = maxResultSize;
	}

	public boolean isIncludeDocumentSourceEntry() {
		return includeDocumentSourceEntry;
	}

	public void setIncludeDocumentSourceEntry(boolean includeDocumentSourceEntry) {
		this.includeDocumentSourceEntry = includeDocumentSourceEntry;
	}

	public boolean isIncludeDocumentImageTypes() {
		return includeDocumentImageTypes;
	}

	public void setIncludeDocumentImageTypes(boolean includeDocumentImageTypes) {
		this.includeDocumentImageTypes = includeDocumentImageTypes;
	}

	public boolean isIncludeDocumentPatient() {
		return includeDocumentPatient;
	}

	public void setIncludeDocumentPatient(boolean includeDocumentPatient) {
		this.includeDocumentPatient = includeDocumentPatient;
	}

	public boolean isIncludeDocumentParts() {
		return includeDocumentParts;
	}

	public void setIncludeDocumentParts(boolean includeDocumentParts) {
		this.includeDocumentParts = includeDocumentParts;
	}

	public boolean isIncludeDocumentCodes() {
		return includeDocumentCodes;
	}

	public void setIncludeDocumentCodes(boolean includeDocumentCodes) {
		this.includeDocumentCodes = includeDocumentCodes;
	}

	public boolean isIncludeDocumentTags() {
		return includeDocumentTags;
	}

	public void setIncludeDocumentTags(boolean includeDocumentTags) {
		this.includeDocumentTags = includeDocumentTags;
	}

	public void setIncludeDocumentSubmissionInfo(boolean includeDocumentSubmissionInfo) {
		this.includeDocumentSubmissionInfo = includeDocumentSubmissionInfo;
	}

	public boolean isIncludeDocumentSubmissionInfo() {
		return includeDocumentSubmissionInfo;
	}

	public void setIncludeXDSSubmissionOutEntry(boolean includeXDSSubmissionOutEntry) {
		this.includeXDSSubmissionOutEntry = includeXDSSubmissionOutEntry;
	}

	public boolean isIncludeXDSSubmissionOutEntry() {
		return includeXDSSubmissionOutEntry;
	}

	public void setIncludeVisitInfo(boolean includeVisitInfo) {
		this.includeVisitInfo = includeVisitInfo;
	}

	public boolean isIncludeVisitInfo() {
		return includeVisitInfo;
	}

	public boolean isQueryAllServers() {
		return queryAllServers;
	}

	public void setQueryAllServers(boolean queryAllServers) {
		this.queryAllServers = queryAllServers;
	}

	/**
	 * Lazily creates and stores an empty list, so a request that never set servers reports an
	 * empty list rather than null.
	 */
	public List<String> getServers() {
		if (servers == null) {
			servers = new ArrayList<String>();
		}
		return servers;
	}

	/**
	 * Replaces the stored reference; passing null resets to an empty list on the next getServers
	 * call.
	 */
	public void setServers(List<String> servers) {
		this.servers = servers;
	}

}
