/*
 * Finds regex matches in a shared RTF text buffer and hands each one to an RTFSearchListener,
 * which may edit both the buffer and the search range. Each pass of the loop calls find again from
 * the range's current start, so the listener must move searchRange past the handled text or call
 * stopSearching; otherwise the same match comes back. writeDocument is a standalone helper that
 * dumps a buffer to a file.
 */
package com.fenvonor.jiveX.tools.documents.merger;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RTFTextSearcher
{
	private StringBuffer document;

	private Logger logger;

	/**
	 * Reset at the start of each startSearch; a listener sets it through stopSearching to end the
	 * loop after the current hit.
	 */
	private boolean stopSearch = false;

	public RTFTextSearcher(StringBuffer document, Logger logger)
	{
		this.document = document;
		this.logger = logger;
	}

	public boolean startSearch(RTFSearchListener listener, String regex, RTFTextRange searchRange) throws RTFTextSearchException
	{
		if (logger.debugIsEnabled()) {
			logger.debug("search for regex '" + regex + "' in the range [" + searchRange.getStart() + "," + searchRange.getEnd() + "]");
		}

		stopSearch = false;
		Pattern pattern = Pattern.compile(regex);
		// find(int) resets the matcher, so the next find sees the buffer's current length and any
		// edits the listener made.
		Matcher matcher = pattern.matcher(document);

		boolean found = false;
		// The search itself runs to the end of the buffer; only the end check below keeps hits
		// inside the range. Example: for range [0,50], a match at 45..55 ends the loop.
		while (!stopSearch && (matcher.find(searchRange.getStart()))) {
			// A match reaching beyond the end of the search range ends the search.
			if (matcher.end() > searchRange.getEnd()) {
				break;
			}

			// We have a valid match inside the start/end region.
			found = true;

			int posStart = matcher.start();
			int posEnd = matcher.end();

			// The key is trimmed of surrounding whitespace, while the marked range still covers
			// the untrimmed match.
			String key = document.substring(posStart, posEnd).trim();

			if (logger.debugIsEnabled()) {
				logger.debug("Found Key: " + key + " posStart=" + posStart + ", posEnd=" + posEnd);
			}

			listener.searchHit(document, key, searchRange, new RTFTextRange(posStart, posEnd));

			if (logger.debugIsEnabled()) {
				logger.debug("  Search Range after searchHit: [" + searchRange.getStart() + "," + searchRange.getEnd() + "]");
				logger.debug("Stop Searching = " + stopSearch);
			}
		}
		// True if at least one hit reached the listener, even if a later match then ended the
		// loop.
		return found;
	}

	public void stopSearching()
	{
		stopSearch = true;
	}

	public static void writeDocument(StringBuffer document, String fileName)
	{
		FileOutputStream fout = null;

		try
		{
			File file = new File(fileName);

			if (!file.exists())
			{
				// The result of createNewFile is ignored; failures surface when the stream is
				// opened and are printed rather than thrown.
				file.createNewFile();
			}

			fout = new FileOutputStream(file);
			fout.write(document.toString().getBytes());
			fout.flush();
		}
		catch (FileNotFoundException e)
		{
			System.out.println(e);
		}
		catch (IOException e)
		{
			System.out.println(e);
		}
		finally
		{
			FileAccess.closeOutputStreamQuietly(fout);
		}
	} // writeDocument
}
