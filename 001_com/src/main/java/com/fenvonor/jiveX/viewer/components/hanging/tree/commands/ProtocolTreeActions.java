/*
 * Registers the hanging-protocol merge commands in the resource action registry and routes each
 * one to the ProtocolTreeController or the editor's series list. The controller is built over the
 * same HangingProtocolPanel, so both work on one merge tree and one series list. Each instance
 * registers the actions in its constructor. The actions read the controller field only when they
 * fire.
 */
package com.fenvonor.jiveX.viewer.components.hanging.tree.commands;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui.HangingProtocolPanel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

import javax.swing.JList;

public class ProtocolTreeActions
{
    private ProtocolTreeController controller;
    private HangingProtocolPanel editor;
    
    public ProtocolTreeActions(HangingProtocolPanel editor)
    {
        this.editor = editor;
        this.controller = new ProtocolTreeController(editor);
        
        registerCommands();
    }


    private void registerCommands()
    {

        // Every action here goes into the one registry fetched for
        // ResourcePath.VB_HANGING_PROTOCOL.
        ResourceActionRegistry vb = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);

        // These three get no actionPerformed override here, so what they do on firing is left to
        // TristateAction itself.
        vb.registerAction(new TristateAction("CMD_HP_MERGE_SERIES"));
        vb.registerAction(new TristateAction("CMD_HP_MERGE_SERIES_KEEP_ORIGINAL"));
        vb.registerAction(new TristateAction("HP_MERGE_SERIES_EDIT"));
        vb.registerAction(new TristateAction("CMD_HP_MERGE_MOVE_SERIES")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                moveSelectedSeries();
            }
        });

        // Removes the series node selected in the tree from its group and returns its name to the
        // list.
        vb.registerAction(new TristateAction("CMD_HP_MERGE_REMOVE_SERIES")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                removeSelectedSeries();
            }
        });

        // Creates a new merged-series group at the root of the tree, not a single series.
        vb.registerAction(new TristateAction("CMD_HP_MERGE_SERIES_ADD_SERIES")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                controller.addGroup();
            }
        });

        // The six sort commands each pair an orientation key with a direction: the DESCENDING ones
        // pass false, the ASCENDING ones pass true. Each acts only on a selected group.
        vb.registerAction(new TristateAction("CMD_HP_SERIESSORTING_SAGITTAL_DESCENDING")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                controller.setSortOrder(MergedSeries.SAGITTAL_ORDER_KEY, false);
            }
        });

        vb.registerAction(new TristateAction("CMD_HP_SERIESSORTING_CORONAL_DESCENDING")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                controller.setSortOrder(MergedSeries.CORONAL_ORDER_KEY, false);

            }
        });

        vb.registerAction(new TristateAction("CMD_HP_SERIESSORTING_TRANSVERSAL_DESCENDING")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               controller.setSortOrder(MergedSeries.TRANSVERSAL_ORDER_KEY, false);
            }
        });

        vb.registerAction(new TristateAction("CMD_HP_SERIESSORTING_SAGITTAL_ASCENDING")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                controller.setSortOrder(MergedSeries.SAGITTAL_ORDER_KEY, true);
            }
        });

        vb.registerAction(new TristateAction("CMD_HP_SERIESSORTING_CORONAL_ASCENDING")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                controller.setSortOrder(MergedSeries.CORONAL_ORDER_KEY, true);
            }
        });

        vb.registerAction(new TristateAction("CMD_HP_SERIESSORTING_TRANSVERSAL_ASCENDING")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                controller.setSortOrder(MergedSeries.TRANSVERSAL_ORDER_KEY, true);
            }
        });
        
        // Dissolves the selected group: the group node leaves the tree and its series names go
        // back to the list.
        vb.registerAction(new TristateAction("CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                controller.loadSeries();
            }
        });
    }
    
    /**
     * Moves the series selected in the active list into the group chosen in the tree; with no list
     * selection the index is -1 and nothing happens.
     */
    public void moveSelectedSeries()
    {
        JList list = editor.getActiveSeriesList();
        int index = list.getSelectedIndex();
        
        if(index > -1)
        {
            // The cast requires the list model to hold HangingProtocolSlot objects.
            HangingProtocolSlot plugin = (HangingProtocolSlot) list.getModel().getElementAt(index);
            controller.addSeries(plugin);
        }
    }

    
    /**
     * Delegates to the controller, which acts on whichever series node the tree has selected.
     */
    public void removeSelectedSeries()
    {
        controller.removeSeries();
    }
}
