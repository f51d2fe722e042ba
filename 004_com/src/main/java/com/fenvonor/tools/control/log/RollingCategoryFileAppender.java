package com.fenvonor.tools.control.log;

import com.fenvonor.log.VisusRollingFileAppender;

import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Extends the {@link VisusRollingFileAppender} and filters by its category property.
 * Only entries of this category are appended.
 */
public class RollingCategoryFileAppender extends VisusRollingFileAppender {


	/**
	 * The category to output to the log
	 */
	private String category = "";



	/**
	 * Default constructor.
	 */
	public RollingCategoryFileAppender () {
		super ();
		init();
	}


	/**
	 * Simple constructor.
	 *
	 * @param layout layout
	 * @param newFileName new logfile name
	 */
	public RollingCategoryFileAppender (final Layout layout, final String newFileName) throws IOException {
		super (layout, newFileName);
		init();
	}


	/**
	 * Full constructor.
	 *
	 * @param layout layout
	 * @param newFileName new logfile name
	 * @param append whether to append to the previous logfile
	 */
	public RollingCategoryFileAppender (final Layout layout, final String newFileName, final boolean append) throws IOException {
		super (layout, newFileName, append);
		init();
	}

	private void init () {
		// Set after the super constructor, so every instance starts at ERROR unless a later
		// setThreshold changes it.
		setThreshold (Level.ERROR);
	}

	@Override
	public void append (final LoggingEvent event) {
		if ( event == null )
		{
			return;
		}
		final String name = event.getLoggerName();
		if ( name == null )
		{
			return;
		}
		// Matches on a dot boundary: category "a.b" passes "a.b" and "a.b.c" but not "a.bc". With
		// the default empty category only a logger named "" or starting with "." passes.
		if ( name.equals( category ) || name.startsWith( category + '.' ) )
		{
			super.append( event );
		}
	}


	@Override
	public void doAppend (final LoggingEvent event) {
		// The same filter is repeated in append, doAppend and subAppend, so an event outside the
		// category is dropped whichever entry point is reached. Null events and null logger names
		// are dropped quietly.
		if ( event == null )
		{
			return;
		}
		final String name = event.getLoggerName();
		if ( name == null )
		{
			return;
		}
		if ( name.equals( category ) || name.startsWith( category + '.' ) )
		{
			super.doAppend( event );
		}
	}


	@Override
	public void subAppend (final LoggingEvent event) {
		if ( event == null )
		{
			return;
		}
		final String name = event.getLoggerName();
		if ( name == null )
		{
			return;
		}
		if ( name.equals( category ) || name.startsWith( category + '.' ) )
		{
			super.subAppend( event );
		}
	}


	/**
	 * @return Returns the category.
	 */
	@Override
	public String getCategory () {
		return category;
	}


	/**
	 * @param category The category to set.
	 */
	@Override
	public void setCategory (final String category) {
		this.category = category;
	}
}
