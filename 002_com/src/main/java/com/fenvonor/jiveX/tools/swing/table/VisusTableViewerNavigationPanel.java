/*
 * Shows a row of four paging buttons (first, previous, next and last page) that drive the page
 * number of a VisusTableViewer. The constructor passes the page size to the viewer, registers one
 * action per command name with the table-viewer ModelViewAccess, and then builds the toolbar from
 * buttons created for those same command names. Each action changes the viewer's page and then
 * recomputes which buttons are enabled. A listener on the table model recomputes them again
 * whenever the model reports a change, and callers should invoke destructor when the panel is
 * discarded so that listener is removed.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.VisusJToolbar;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.table.resources.VisusTableViewerResources;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class VisusTableViewerNavigationPanel extends VisusJPanel implements VisusTableViewerResources
{
    /**
     * Page size used by the one-argument constructor.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;

    private final VisusTableViewer tableViewer;
    private final ModelViewAccess  modelViewAccess;

    //
    // Components
    //
    private VisusJToolbar          toolBar;

    //
    // Model listeners
    //
    private final TableModelListener tableModelListener = new TableModelListener()
                                                        {
                                                            // A model change, such as rows being added or
                                                            // removed, can change the page count, so the enabled
                                                            // states are recomputed from the viewer.
                                                            public void tableChanged(TableModelEvent e)
                                                            {
                                                                updateButtonStates();
                                                            }
                                                        };

    //
    // Constructor
    //

    public VisusTableViewerNavigationPanel(VisusTableViewer tableViewer)
    {
        this(tableViewer, DEFAULT_PAGE_SIZE);
    }

    public VisusTableViewerNavigationPanel(VisusTableViewer tableViewer, int pageSize)
    {
        super();

        this.tableViewer = tableViewer;
        // Actions and buttons are registered in this access object and looked up from it by
        // command name.
        this.modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.TABLE_VIEWER, false);

        // Actions are registered before initGUI creates buttons for their command names, and
        // updateButtonStates runs last so the four actions it fetches by name already exist.
        setPageSize(pageSize);
        initActions();
        initGUI();
        updateButtonStates();
    }

    private void initGUI()
    {
        setLayout(new CezanneGridBagLayout());

        // A single grid cell with horizontal fill and weightx 1.0 stretches the toolbar across the
        // panel width, anchored at the left.
        GridBagConstraints gbcToolbar = new GridBagConstraints();
        gbcToolbar.anchor = GridBagConstraints.WEST;
        gbcToolbar.fill = GridBagConstraints.HORIZONTAL;
        gbcToolbar.weightx = 1.0;
        add(getToolBar(), gbcToolbar);

        // Registered here and removed again in destructor.
        this.tableViewer.getTable().getModel().addTableModelListener(tableModelListener);
    }

    private VisusJToolbar getToolBar()
    {
        // Created lazily on first call; later calls return the same toolbar, so the buttons are
        // added only once.
        if (toolBar == null)
        {
            toolBar = new VisusJToolbar();
            toolBar.setDefaultButtonSize(null);
            toolBar.setFloatable(false);
            toolBar.setOpaque(false);
            toolBar.setDefaultButtonSpacing(4);
            toolBar.setDefaultSeparatorSize(30);
            // Buttons are created for the command names registered in initActions, in first,
            // previous, next, last order.
            toolBar.addButton(modelViewAccess.createButton("CMD_FIRST_PAGE", false));
            toolBar.addButton(modelViewAccess.createButton("CMD_PREV_PAGE", false));
            toolBar.addButton(modelViewAccess.createButton("CMD_NEXT_PAGE", false));
            toolBar.addButton(modelViewAccess.createButton("CMD_LAST_PAGE", false));
        }
        return toolBar;
    }

    /**
     * Create table viewer actions
     */
    private void initActions()
    {
        //
        // Navigation
        //
        modelViewAccess.addAction(new VisusAction("CMD_FIRST_PAGE")
        {
            public void actionPerformed(ActionEvent event)
            {
                // Pages are numbered from 1.
                tableViewer.setPageNumber(1);
                updateButtonStates();
            }
        });
        modelViewAccess.addAction(new VisusAction("CMD_PREV_PAGE")
        {
            public void actionPerformed(ActionEvent event)
            {
                // No lower bound is checked here; updateButtonStates disables this action on page
                // 1.
                tableViewer.setPageNumber(tableViewer.getPageNum() - 1);
                updateButtonStates();
            }
        });
        modelViewAccess.addAction(new VisusAction("CMD_NEXT_PAGE")
        {
            public void actionPerformed(ActionEvent event)
            {
                // Likewise, this action is disabled on the last page.
                tableViewer.setPageNumber(tableViewer.getPageNum() + 1);
                updateButtonStates();
            }
        });
        modelViewAccess.addAction(new VisusAction("CMD_LAST_PAGE")
        {
            public void actionPerformed(ActionEvent event)
            {
                // The last page number equals the page count, e.g. 7 for a seven-page table.
                tableViewer.setPageNumber(tableViewer.getPageCount());
                updateButtonStates();
            }
        });
    }

    /**
     * Update actions buttons states according to the current page
     */
    public void updateButtonStates()
    {
        // Example with 5 pages: page 1 disables first and previous, page 5 disables next and last,
        // and page 3 enables all four. With a page count of 0 or 1, all four are disabled whatever
        // the current page.
        int page = tableViewer.getPageNum();

        // Do not enable any button if there is only one page in total
        if (tableViewer.getPageCount() <= 1)
        {
            modelViewAccess.getAction("CMD_FIRST_PAGE").setEnabled(false);
            modelViewAccess.getAction("CMD_PREV_PAGE").setEnabled(false);
            modelViewAccess.getAction("CMD_NEXT_PAGE").setEnabled(false);
            modelViewAccess.getAction("CMD_LAST_PAGE").setEnabled(false);
        }
        else
            // For the first page disable the "first/previous page" button.
            if (page == 1)
            {
                modelViewAccess.getAction("CMD_FIRST_PAGE").setEnabled(false);
                modelViewAccess.getAction("CMD_PREV_PAGE").setEnabled(false);
                modelViewAccess.getAction("CMD_NEXT_PAGE").setEnabled(true);
                modelViewAccess.getAction("CMD_LAST_PAGE").setEnabled(true);
            }
            else
                // For the last page disable the "next/last page" button.
                if (page == tableViewer.getPageCount())
                {
                    modelViewAccess.getAction("CMD_FIRST_PAGE").setEnabled(true);
                    modelViewAccess.getAction("CMD_PREV_PAGE").setEnabled(true);
                    modelViewAccess.getAction("CMD_NEXT_PAGE").setEnabled(false);
                    modelViewAccess.getAction("CMD_LAST_PAGE").setEnabled(false);
                }
                else
                {
                    modelViewAccess.getAction("CMD_FIRST_PAGE").setEnabled(true);
                    modelViewAccess.getAction("CMD_PREV_PAGE").setEnabled(true);
                    modelViewAccess.getAction("CMD_NEXT_PAGE").setEnabled(true);
                    modelViewAccess.getAction("CMD_LAST_PAGE").setEnabled(true);
                }
    }

    /**
     * Cleanup.
     */
    public void destructor()
    {
        // Detaches the model listener so later model changes no longer call into this panel.
        if (tableViewer != null)
        {
            tableViewer.getTableModel().removeTableModelListener(tableModelListener);
        }
    }

    //
    // Table access
    //

    /**
     * Set page size
     */
    public void setPageSize(int pageSize)
    {
        // The page size is not stored here; both accessors delegate to the viewer.
        tableViewer.setPageSize(pageSize);
    }

    public int getPageSize()
    {
        return tableViewer.getPageSize();
    }

}
