package com.fenvonor.jiveX.tools.log.redirect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * While a listener is registered, text written to System.out reaches it line by line; removing the
 * last listener puts the original stream back.
 */
class StreamRedirectorTest
{
	@Test
	void redirectsStdoutLinesToTheListenerAndRestoresIt()
	{
		StreamRedirector redirector = StreamRedirector.getStdout();
		List<String> received = new ArrayList<String>();
		RedirectListener listener = (text, original) -> received.add(text);

		redirector.addListener(listener);
		try
		{
			assertTrue(redirector.isRedirected());
			System.out.println("first line");
			System.out.print("rest");
			System.out.flush();
		}
		finally
		{
			redirector.removeListener(listener);
		}

		assertEquals(List.of("first line" + System.lineSeparator(), "rest"), received);
		assertSame(redirector.getOriginal(), System.out);
	}
}
