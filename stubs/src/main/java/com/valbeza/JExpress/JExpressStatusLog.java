// Stand-in for the installer framework's status log (com.valbeza.JExpress.JExpressStatusLog), which no
// registry serves: appends the status line with the time to jexpress-status.log in the temp folder.
package com.valbeza.JExpress;

import com.valbeza.io.Log;

public class JExpressStatusLog
{
	private static final Log log = new Log("jexpress-status");

	public JExpressStatusLog(String message)
	{
		Log.setUseTempDirectory(true);
		log.write(new java.util.Date() + " " + message);
		log.flush();
	}
}
