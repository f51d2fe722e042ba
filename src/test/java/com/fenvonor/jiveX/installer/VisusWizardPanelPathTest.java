/*
 * Checks the static path helpers of VisusWizardPanel against whatever separator the running system
 * uses. Every expected path is written with forward slashes and passed through n, so the same
 * assertions hold on any platform.
 */
package com.fenvonor.jiveX.installer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class VisusWizardPanelPathTest
{
	/**
	 * Rewrites a slash-separated path with File.separatorChar, e.g. "opt/jivex" becomes
	 * "opt\jivex" where the separator is a backslash and stays as it is elsewhere.
	 */
	private static String n(String unixPath)
	{
		return unixPath.replace('/', File.separatorChar);
	}

	@Test
	void nativePathsUseThisSystemsSeparatorAndEndWithOne()
	{
		// Picks the separator this system does not use, so the call has to convert it instead of
		// passing the text through.
		String foreign = File.separatorChar == '/' ? "opt\\jivex\\cfg" : "opt/jivex/cfg";
		assertEquals(n("opt/jivex/cfg/"), VisusWizardPanel.niceNativePath(foreign));
		// With false as second argument the trailing separator is expected to be dropped instead
		// of added.
		assertEquals(n("opt/jivex"), VisusWizardPanel.niceNativePath(n("opt/jivex/"), false));
		assertEquals("", VisusWizardPanel.niceNativePath(""));
		assertThrows(IllegalArgumentException.class, () -> VisusWizardPanel.niceNativePath(null));
	}

	@Test
	void appendedPathsDropTheLeadingSeparatorsOfTheSecondPart()
	{
		assertEquals(n("opt/jivex/bin/"), VisusWizardPanel.appendPath(n("opt/jivex"), n("//bin")));
	}

	@Test
	void windowsPathsLoseQuotesAndDoubledSeparatorsAndMayBeQuotedAgain()
	{
		String sep = File.pathSeparator;
		// Two entries joined by File.pathSeparator; only the first is quoted and holds a doubled
		// separator.
		String path = "\"" + n("a//b") + "\"" + sep + n("c");
		assertEquals(n("a/b") + sep + n("c"), VisusWizardPanel.makeWindowsPath(path, false));
		assertEquals("\"" + n("a/b") + "\"" + sep + "\"" + n("c") + "\"", VisusWizardPanel.makeWindowsPath(path));
		assertNull(VisusWizardPanel.makeWindowsPath(null));
	}

	@Test
	void blankTextCountsAsUndefined()
	{
		assertFalse(VisusWizardPanel.isDefined(" \t"));
		assertFalse(VisusWizardPanel.isDefined(null));
		assertTrue(VisusWizardPanel.isDefined("x"));
	}
}
