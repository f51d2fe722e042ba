package com.fenvonor.tools.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for mail address fields: only the characters that can stand in a plain mail address
 * (letters and digits of ASCII, the special characters allowed in the local part, '.', '@' and the
 * brackets of an address literal) can be typed or pasted. In list mode the addresses may be
 * separated by ';' and blanks. Text with any other character is not inserted at all.
 */
public class MailAddressDocument extends PlainDocument
{
	private static final long serialVersionUID = 1L;

	/** Special characters allowed in the local part of an address, besides letters and digits. */
	public static final String ADDRESS_SPECIALS = "!#$%&'*+-/=?^_`{|}~.@[]";

	/** Characters separating the addresses of a list. */
	public static final String LIST_SEPARATORS = "; ";

	/**
	 * Allows a list of addresses separated by ';'.
	 */
	private final boolean addressList;

	/**
	 * Document for a single mail address.
	 */
	public MailAddressDocument()
	{
		this(false);
	}

	/**
	 * @param addressList true to allow a list of addresses separated by ';'
	 */
	public MailAddressDocument(final boolean addressList)
	{
		this.addressList = addressList;
	}

	@Override
	public void insertString(final int offset, final String str, final AttributeSet set) throws BadLocationException
	{
		if (str == null)
		{
			return;
		}
		for (int i = 0; i < str.length(); i++)
		{
			if (!isAllowed(str.charAt(i)))
			{
				return;
			}
		}
		super.insertString(offset, str, set);
	}

	/**
	 * @return true if the character may stand in the field
	 */
	protected boolean isAllowed(final char c)
	{
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
		{
			return true;
		}
		if (ADDRESS_SPECIALS.indexOf(c) >= 0)
		{
			return true;
		}
		return this.addressList && LIST_SEPARATORS.indexOf(c) >= 0;
	}
}
