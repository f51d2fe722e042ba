/*
 * Subclass of DocumentRenderer that calls defaultPage on the inherited pJob once constructed.
 */
package com.fenvonor.jiveX.tools.result.render;

import utils.io.DocumentRenderer;

public class ResultRenderer extends DocumentRenderer {

	public ResultRenderer()
	{
		super();
		pJob.defaultPage();
	}

}
