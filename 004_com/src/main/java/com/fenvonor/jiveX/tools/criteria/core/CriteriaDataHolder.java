/*
 * Lazily creates one shared holder that owns a CriteriaDataManager, a change flag for the loaded
 * criteria and the editor settings. The data list and the last change time are read through that
 * manager. getEditor builds CriteriaEditorSettings on first use and clearEditor drops it, so the
 * next call builds a fresh one with no listeners and no values.
 */
package com.fenvonor.jiveX.tools.criteria.core;

import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataManager;
import com.fenvonor.jiveX.tools.criteria.editor.gui.settings.CriteriaEditorSettings;

import java.util.Calendar;

public class CriteriaDataHolder
{
	/** Change flag of the currently loaded criteria. */
	private boolean changed = false;
	/**
	 * Set once in the constructor, so it lives until destroy discards the whole holder.
	 */
	private CriteriaDataManager manager;

	private CriteriaEditorSettings editor;

	private static CriteriaDataHolder instance;

	private CriteriaDataHolder()
	{
		manager = new CriteriaDataManager();
	}

	public static CriteriaDataHolder getInstance()
	{
		if( instance == null )
		{
			instance = new CriteriaDataHolder();
		}
		return instance;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setChanged( boolean changed )
	{
		this.changed = changed;
	}

	public Calendar getLastChangeTime()
	{
		return manager.getLastChangeTime();
	}

	public CriteriaDataList getDataList()
	{
		return manager.getDataList();
	}

	public CriteriaDataManager getManager()
	{
		return manager;
	}

	public void clearEditor()
	{
		editor = null;
	}

	public CriteriaEditorSettings getEditor()
	{
		if( editor == null )
		{
			editor = new CriteriaEditorSettings();
		}
		return editor;
	}

	/**
	 * The manager is destroyed and the holder dropped, so getInstance afterwards creates a new
	 * holder with a new manager.
	 */
	public static void destroy()
	{
		if( instance != null )
		{
			CriteriaDataManager dataManager = instance.getManager();
			if( dataManager != null )
			{
				dataManager.destroy();
			}
			instance = null;
		}
	}
}
