/*
 * Declares a content item that holds an indexed list of TextAccess entries, with add,
 * remove-by-index, lookup and count.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;

import java.util.Vector;

public interface MultiValueAccess extends ContentItem 
{
	void addEntry(TextAccess item) throws InvalidDataException;
	void removeEntryAt(int index) throws InvalidDataException; 
	Vector getEntries();
	TextAccess getEntryAt(int index) throws InvalidDataException;
	int getEntryCount() throws InvalidDataException;
}
