package com.fenvonor.jiveX.viewer.features.highlight;

import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class HighlightNavigator
{
	private Logger                     log = LoggerFactory.getInstance("jx.vb.highlighter");
	private HighlightReader            source;
	/**
	 * Once set, load never reads again, even if the first read returned an empty list.
	 */
	private boolean                    loaded;
	private List<Highlight>            highlights = new ArrayList<>();
	/**
	 * While the list is not empty, index stays in 0..size-1 because next and previous wrap, and
	 * both do nothing on an empty list.
	 */
	private int                        index = 0;

	public HighlightNavigator(ExtendedViewerBean viewerBean)
	{
		source = new HighlightReader(viewerBean);
	}

	/**
	 * Initializes the highlight list.
	 */
	public void load()
	{
		if(!isLoaded()) {
			log.info("init highlights");
			highlights = source.readHighlights();
			loaded = true;
		}
	}

	public boolean isLoaded()
	{
		return this.loaded;
	}

	/**
	 * Moves to the next highlight, wrapping around at the end.
	 */
	public void nextHighlight()
	{
		if (!highlights.isEmpty()) {
			int size = highlights.size();
			index++;
			// With 3 highlights, index 2 wraps to 0.
			if (index >= size) {
				index = 0;
			}
		}
	}

	/**
	 * Moves to the previous highlight, wrapping around at the start.
	 */
	public void previousHighlight()
	{
		if (!highlights.isEmpty()) {
			int size = highlights.size();
			index--;
			if (index < 0) {
				// With 3 highlights, index 0 wraps to 2.
				index = size - 1;
			}
		}
	}

	/**
	 * Returns the current highlight.
	 * @return the current highlight or <code>null</code> if list of highlights is empty.
	 */
	public Highlight getCurrent()
	{
		Highlight highlight = null;
		if (!highlights.isEmpty()) {
			highlight = highlights.get(index);
		}
		return highlight;
	}

	/**
	 * Returns the highlight for the given command.
	 * @param commandName the command name of the highlight to return
	 * @return the highlight for the given command name or <code>null</code> if not found.
	 */
	public Highlight findByCommand(String commandName)
	{
		Highlight highlight = null;
		// A null or empty command never matches.
		if(commandName != null && !commandName.isEmpty()) {
			for(Highlight current : highlights) {
				// The first match wins; every stored highlight must have a non-null command name.
				if(current.getCommandName().equals(commandName)) {
					highlight = current;
					break;
				}
			}
		}
		return highlight;
	}

	void setSource(HighlightReader source)
	{
		// A new source takes effect only if load has not run yet.
		this.source = source;
	}
}
