/*
 * Callback that RTFTextSearcher calls once for each regex match inside the search range.
 */
package com.fenvonor.jiveX.tools.documents.merger;

public interface RTFSearchListener
{
	public void searchHit(StringBuffer document, String key, RTFTextRange searchRange, RTFTextRange markedRange) throws RTFTextSearchException;
}
