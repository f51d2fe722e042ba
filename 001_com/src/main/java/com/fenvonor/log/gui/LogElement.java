package com.fenvonor.log.gui;

import com.fenvonor.tools.lang.StringTool;

/**
 * Simple log element for logging purposes consisting of level, category, title,
 * details and text.
 * 
 *
 */
public class LogElement
{

	private int level;
	private String category;
	private String title;
	private String details;

	/**
	 * Package-visible, unlike the other fields.
	 */
	String text;

	/**
	 * Creates Log element consisting of level, category, title, details and
	 * text.
	 * 
	 * @param level
	 *            log level
	 * @param category
	 *            category of log as string
	 * @param title
	 *            title of log as string
	 * @param details
	 *            further details as string
	 * @param text
	 *            text of the log element
	 */
	public LogElement(final int level, final String category, final String title, final String details,
			final String text)
	{
		// Category, title and details are trimmed, so none of them may be null. Text is kept
		// exactly as given.
		this.level = level;
		this.category = category.trim();
		this.title = title.trim();
		this.details = details.trim();
		this.text = text;
	}

	/**
	 * Returns log level.
	 * 
	 * @return the level
	 */
	public int getLevel()
	{
		return level;
	}

	/**
	 * Checks if the text of the log element matches a given text.
	 * 
	 * @param textToSearch
	 *            the text to search
	 * @return true if search is successful
	 */
	public boolean matchesText(final String textToSearch)
	{
		if (StringTool.areEqual(text, textToSearch))
		{
			return true;
		}
		// The substring test is case-sensitive. With null on either side, only the areEqual check
		// above can return true.
		if (text != null && textToSearch != null)
		{
			return text.indexOf(textToSearch) > -1;
		}
		return false;
	}

	/**
	 * Returns category of log as string.
	 * 
	 * @return the category
	 */
	public String getCategory()
	{
		return category;
	}

	/**
	 * Checks if category of log equals a given string.
	 * 
	 * @param category
	 *            category as string
	 * @return true if category matches with given string
	 */
	public boolean hasCategory(final String category)
	{
		// An exact, case-sensitive comparison with the trimmed category. The argument itself is
		// not trimmed.
		return this.category.equals(category);
	}

	/**
	 * Returns title of the log.
	 * 
	 * @return title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Returns further details of the log as string.
	 * 
	 * @return details
	 */
	public String getDetails()
	{
		return details;
	}

	/**
	 * Returns string representation of the log.
	 * 
	 * @return string representation of the log
	 */
	@Override
	public String toString()
	{
		// Contains only the title and details, not the category or text. LogElementListFilter
		// searches this string.
		return appendTo(null).toString();
	}

	/**
	 * Extends the given StringBuffer by adding the title and details of the log
	 * element.
	 * 
	 * If the given string buffer is <code>null</code> a new string buffer is
	 * created. The buffer is returned in any case.
	 * 
	 * @param toExtend
	 *            string buffer which is to be extended
	 * @return the string buffer passed. If <code>toExtend</code> was
	 *         <code>null</code>, the new created string buffer will be
	 *         returned
	 */
	public StringBuffer appendTo(StringBuffer toExtend)
	{
		if (toExtend == null)
		{
			toExtend = new StringBuffer();
		}
		toExtend.append(title);
		toExtend.append('\n');
		// Empty details add no line. For example, title "Start" with details "" gives "Start\n".
		if (details.length() != 0)
		{
			toExtend.append(details);
			toExtend.append('\n');
		}
		return toExtend;
	}
}
