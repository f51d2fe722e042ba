/*
 * Merges a document holding an if block that has no else part. With context value a set to 1, the
 * condition a=1 matches, so the body YES stays and both block markers disappear, leaving AYESB.
 */
package com.fenvonor.jiveX.tools.documents.merger;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.fenvonor.jiveX.tools.documents.context.SimpleDocumentContext;
import com.fenvonor.tools.control.log.LoggerFactory;

class RTFMailMergerTest
{
	@Test
	void ifBlockWithoutElseKeepsItsBodyWhenTheConditionMatches() throws Exception
	{
		SimpleDocumentContext context = new SimpleDocumentContext();
		context.put("a", "1");
		StringBuffer document = new StringBuffer("A$\\{cond|a=1#if\\}YES$\\{cond#endif\\}B");
		RTFMailMerger merger = new RTFMailMerger(document, LoggerFactory.getInstance("RTFMailMergerTest"));
		merger.setContext(context);
		merger.startMerge();

		assertEquals("AYESB", merger.getDocument().toString());
	}
}
