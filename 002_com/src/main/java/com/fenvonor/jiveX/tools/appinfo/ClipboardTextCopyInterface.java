/*
 * Declares one method that supplies the text a component offers for copying to the clipboard.
 */
package com.fenvonor.jiveX.tools.appinfo;

public interface ClipboardTextCopyInterface
{
	String getClipboardCopyText();
}
