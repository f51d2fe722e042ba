package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.tools.lang.StringTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Base panel that contains a standard configured table.
 *
 * @param <T> table model
 * @param <K> row model/object
 */
public class TablePanel<T extends VisusTableModel<K>, K> extends AbstractActionPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Table data model
	 */
	protected final T model;

	/**
     * Table models controller creating the table and filling it with data.
     */
    protected VisusTableViewer<K> tableController;

    /**
     * Scrollpane the table is put in. It is created while building
     * the layout.
     */
    protected WheelScrollPane tableScrollPane;

    /**
     * Panel for buttons. It is accessible to subclasses.
     */
    protected DirtyAwarePanel buttonPanel;

    /**
	 * Creates a new instance of this class.
	 *
	 * @param resources dialogs resource manager
	 * @param model table data model
	 */
	public TablePanel(ResourceActionRegistry resources, T model)
	{
		super(resources);

		this.model = model;
		buildLayout();
	}

	/**
	 * Builds the panels layout.
	 */
	private void buildLayout()
	{
        setLayout(new BorderLayout());
		add(buildContent(), BorderLayout.CENTER);
	}

	private Component buildContent()
	{
		String borderName = getBorderTitle();
		DirtyAwarePanel headerPanel = getHeaderPanel();
		JPanel contentPanel;

		// A null or empty title gives a plain panel without a border. Otherwise the title is
		// passed on as a resource key.
		if (StringTool.isDefined(borderName))
		{
			contentPanel = resources.createBorderPanel(borderName);
			contentPanel.setLayout(new GridBagLayout());
		} else
		{
			contentPanel = new DirtyAwarePanel(new GridBagLayout());
		}

		// Rows are fixed: header 0, table 1, buttons 2. Row 0 stays empty when there is no header.
		if (headerPanel != null)
        	contentPanel.add(headerPanel, GridBagLayouts.createAnchoredCell(0, 0));
		contentPanel.add(createTablePanel(), GridBagLayouts.createFilledCell(0, 1));
		contentPanel.add(createButtonPanel(), GridBagLayouts.createAnchoredCell(0, 2));

		return contentPanel;
	}

	/**
	 * Defines the title text for the border surrounding the panel.
	 * @return null or empty for no border, otherwise the border title
	 */
	protected String getBorderTitle()
	{
		return null;
	}

	/**
	 * Defines a custom header for the table panel.
	 * @return null for no header, otherwise the panel is put on the
	 * 		upper side
	 */
	protected DirtyAwarePanel getHeaderPanel()
	{
		return null;
	}

	private DirtyAwarePanel createTablePanel()
	{
		DirtyAwarePanel tablePanel = new DirtyAwarePanel(new GridBagLayout());
		VisusJTable table = new VisusJTable();
        // Used as size, preferred and minimum size so the layout cannot shrink the table below 200
        // by 120.
        Dimension size = new Dimension(200, 120);

        // Creates VisusTableViewer for this table, which fills the table
        // from VisusTableModel
        tableController = new VisusTableViewer<K>(table, model, getLocale());

        tableScrollPane = new WheelScrollPane(table);
        tableScrollPane.setSize(size);
        tableScrollPane.setPreferredSize(size);
        tableScrollPane.setMinimumSize(size);

        GridBagConstraints con = new GridBagConstraints();
        con.fill = GridBagConstraints.BOTH;
        con.weightx = 1.0;
        con.weighty = 1.0;
        tablePanel.add(tableScrollPane, con);

        return tablePanel;
	}

	private DirtyAwarePanel createButtonPanel()
	{
		buttonPanel = new DirtyAwarePanel(
	            new FlowLayout(FlowLayout.RIGHT, 5, 5));
        return buttonPanel;
	}

	/**
	 * Valid only after construction, when buttonPanel has been created.
	 */
	protected final void addAction(BaseAction action)
	{
		addAction(buttonPanel, action);
	}

	@Override
	public void cleanup()
	{
        if (tableController != null)
        	tableController.destroy();
		super.cleanup();
	}
}
