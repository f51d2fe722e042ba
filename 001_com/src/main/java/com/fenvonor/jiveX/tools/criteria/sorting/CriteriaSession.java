/*
 * Holds one lazily created, process-wide session for the criteria tools. It carries a
 * CriteriaDataManager created with the session, a lazily created CriteriaEditorConfiguration and a
 * changed flag. getInstance, destroyInstance and resetEditor decide when these objects are created
 * again.
 */
package com.fenvonor.jiveX.tools.criteria.sorting;

import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataManager;
import com.fenvonor.jiveX.tools.criteria.editor.gui.config.CriteriaEditorConfiguration;

import java.util.Calendar;

public class CriteriaSession
{
    private static CriteriaSession instance;

    public static CriteriaSession getInstance()
    {
        // The instance is created on the first call; after destroyInstance, the next call builds a
        // new one with a fresh data manager.
        if (instance == null)
        {
            instance = new CriteriaSession();
        }
        return instance;
    }

    /**
     * Only setChanged writes this flag; nothing in this class clears it on its own.
     */
    private boolean changed = false;

    private CriteriaDataManager dataManager = new CriteriaDataManager();

    private CriteriaEditorConfiguration editor;

    private CriteriaSession()
    {

    }

    public boolean isChanged()
    {
        return this.changed;
    }

    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    public Calendar getLastChangeTime()
    {
        // This delegates to the data manager, so the time reflects the manager's changes, not the
        // changed flag.
        return this.dataManager.getLastChangeTime();
    }

    public CriteriaDataList getDataList()
    {
        return this.dataManager.getDataList();
    }

    public CriteriaDataManager getDataManager()
    {
        return this.dataManager;
    }

    public void resetEditor()
    {
        editor = null;
    }

    public CriteriaEditorConfiguration getEditor()
    {
        if (editor == null)
        {
            // After resetEditor, the next call creates a new editor configuration, and anything
            // held by the old one is dropped.
            editor = new CriteriaEditorConfiguration();
        }
        return editor;
    }

    /**
     * Destroys the data manager of the existing instance and drops the instance, so a later
     * getInstance creates a new object with a new manager.
     */
    public static void destroyInstance()
    {
        if (instance != null)
        {
            final CriteriaDataManager dataManger = instance.getDataManager();

            if (dataManger != null)
            {
                dataManger.destroy();
            }
            instance = null;
        }
    }
}
