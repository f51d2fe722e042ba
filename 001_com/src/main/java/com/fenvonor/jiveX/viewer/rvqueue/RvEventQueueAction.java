/*
 * Text-report command whose header and footer are fixed name and description strings; print
 * ignores its parameters and starts the AnalysisController given to the constructor.
 */
package com.fenvonor.jiveX.viewer.rvqueue;

import com.fenvonor.jiveX.tools.analysis.ui.AnalysisController;
import com.fenvonor.jiveX.tools.report.TextReport;

/**
 * Command that starts the quantitative analysis of RVEvents and RVListeners.
 */
public class RvEventQueueAction implements TextReport
{
	static final String NAME = "rvEventQ";
	static final String DESCRIPTION = "Oeffnet ein Fenster zur quantitativen Analyse von RVEvents und RVListenern";

	private AnalysisController analyzer;

	public RvEventQueueAction( AnalysisController analyzer )
	{
		this.analyzer = analyzer;
	}

	@Override
	public String getHeader()
	{
		return NAME;
	}
	@Override
	public String getFooter()
	{
		return DESCRIPTION;
	}
	@Override
	public void print( Object[] params )
	{
		// A null controller from the constructor fails here with a NullPointerException.
		analyzer.start();
	}

}
