/*
 * Holds a single shared dialog where the user edits a screenshot series: a series description with
 * a fixed "SC_" prefix, a two-column table of images and comments, and delete, confirm and cancel
 * buttons. Each time the dialog is shown, the table is refilled from a ScreenshotSeriesState
 * controller and the description field from the first image of the current series. Selecting a
 * table row moves the controller's slider and turns the delete button on or off. When the
 * controller fires "UPDATE_IMAGE_TABLE", the table is refilled. commitAndGetController copies the
 * description, the selected rows and the edited comments back into the controller for the caller
 * to act on.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorConstants;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class ScreenshotSeriesDialog extends ScalingDialog implements SeriesGeneratorConstants, PropertyChangeListener
{
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static ScreenshotSeriesDialog instance;

    private JPanel mainPanel, buttonPanel, seriesPanel;
    private JLabel descriptionLabel, prefixLabel;
    private JTextField descriptionField;
    private JPanel tablePanel;
    private JButton confirmButton, deleteButton, cancelButton;
    private JTable imageTable;
    private JScrollPane tableScrollPane;
    /**
     * Holds the series state shown in the dialog; this dialog listens to it for table updates.
     */
    private ScreenshotSeriesState controller;
    private ResourceActionRegistry resources;

    public ScreenshotSeriesDialog(MainAccessor modelAccessor)
    {
        // The owner is the image list's window.
        super(modelAccessor.getImageList().getWindow(), false);
        controller = new ScreenshotSeriesState(modelAccessor);
        controller.addChangeListener(this);
        resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);
        setDpiScaled(true);
        initialize();
    }    

    private void initialize() 
    {
        NameStack.push("ScreenshotSeriesDialog");
        ComponentNames.nameComponent((Component) this, "Dialog");
        setTitle(resources.getText("LABEL_EDITDIALOGTITLE"));
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setContentPane(getMainPanel());
        setResizable(true);
        setTaskbarEnabled(true);
        pack();
        NameStack.popName();
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Only when a visible dialog is being hidden, the size from computeScaledSize is stored as
        // the preferred size so the next showing can reuse it.
        if (isVisible() && !visible)
            setPreferredSize(computeScaledSize());

        if (visible) {
            // Every showing refills the table and resets the description, so edits left
            // unconfirmed before hiding are replaced with the current series data.
            controller.populateTable(getImageTable());
            ImageCollection series = ScreenshotSeriesState.getCurrentSeries();
            getDescriptionField().setText(series.first().seriesDescription);
            // Editability of the description follows image 0 only, even when other images differ.
            getDescriptionField().setEditable(series.getImage(0).isEditable());
            getImageTable().clearSelection();
        }

        super.setVisible(visible);
    }   
    
    /**
     * Returns the singleton instance
     */
    public static ScreenshotSeriesDialog getInstance(MainAccessor modelAccessor) 
    {
        // modelAccessor is used only on the first call; later calls return the existing dialog and
        // ignore the argument.
        if (instance == null)
            instance = new ScreenshotSeriesDialog(modelAccessor);
            
        return instance;
    }
    
    private JPanel getMainPanel()
    {
        if (mainPanel == null)
        {
            mainPanel = new JPanel(new CezanneMigLayout("fill, wrap 1, insets 0, gap 0"));
            mainPanel.add(getSeriesPanel(), "growx, dock north");
            mainPanel.add(getTablePanel(),"grow");
            mainPanel.add(getButtonPanel(), "growx, dock south");
        }
        return mainPanel;
    }
    
    private JPanel getSeriesPanel()
    {
        if (seriesPanel == null)
        {
            seriesPanel = new JPanel(new CezanneMigLayout("center, fill"));
            seriesPanel.add(getDescriptionLabel(), "growx, push");
            seriesPanel.add(getPrefixLabel());
            seriesPanel.add(getDescriptionField(), "growx");
        }
        return seriesPanel;
    }
    
    private JTextField getDescriptionField()
    {
        if (descriptionField == null)
        {
            descriptionField = new JTextField();
            ComponentNames.nameComponent((Component) descriptionField, "SeriesDescription");
            // set the new default document
            descriptionField.setDocument(new FilteredDocument("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?",
                    64));
            descriptionField.setColumns(20);
        }
        return descriptionField;
    }
    
    private JLabel getPrefixLabel()
    {
        if (prefixLabel == null)
        {
            prefixLabel = new JLabel();
            ComponentNames.nameComponent((Component) prefixLabel, "SeriesDescriptionPrefix");
            prefixLabel.setFocusable(false);
            // The prefix is display-only; pushToController adds it to the stored description.
            prefixLabel.setText("SC_");
        }
        return prefixLabel;
    }
    
    private JLabel getDescriptionLabel()
    {
        if (descriptionLabel == null)
        {
            descriptionLabel = new JLabel();
            ComponentNames.nameComponent((Component) descriptionLabel, "SeriesDescription");
            descriptionLabel.setFocusable(false);
            descriptionLabel.setText(resources.getText("LABEL_SERIESDESCRIPTION"));
        }
        return descriptionLabel;
    }
    
    private JPanel getTablePanel()
    {
        if (tablePanel == null)
        {
            tablePanel = new JPanel(new CezanneMigLayout("fill, insets 0, gap 0"));
            tablePanel.add(getTableScrollPane(), "grow");
        }
        return tablePanel;
    }
    
    private JScrollPane getTableScrollPane()
    {
        if (tableScrollPane == null)
        {
            tableScrollPane = new JScrollPane(getImageTable());
            tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // Using the initial preferred size as the minimum stops the layout from shrinking the
            // table area below it.
            tableScrollPane.setMinimumSize(tableScrollPane.getPreferredSize());
        }
        return tableScrollPane;
    }
    
    private JTable getImageTable()
    {
        if (imageTable == null)
        {
            imageTable = new JTable(new ImageTableModel());
            ComponentNames.nameComponent((Component) imageTable, "ImageTable");
            ((ImageTableModel) imageTable.getModel()).setColumnCount(2);
            imageTable.getSelectionModel().addListSelectionListener(new SelectionListener(imageTable));
            imageTable.setFillsViewportHeight(false);
            // Several rows can be selected; pushToController records the selection state of every
            // row, while the delete button looks only at the first selected row.
            imageTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            imageTable.setColumnSelectionAllowed(false);
            imageTable.setRowSelectionAllowed(true);
            imageTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            imageTable.setDefaultRenderer(Object.class, new ImageCellRenderer()); // set cell renderer
            imageTable.getTableHeader().setReorderingAllowed(false); // prevents column reorder
            imageTable.getTableHeader().setResizingAllowed(true);
            imageTable.setShowVerticalLines(false);
            imageTable.getColumnModel().getColumn(0).setHeaderValue(null);
            imageTable.getColumnModel().getColumn(1).setHeaderValue(resources.getText("IMAGE_TABLE_HEADER_VALUE"));
            ((DefaultTableCellRenderer) imageTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
            // Comments are edited in a single-line text area instead of the default text field
            // editor.
            imageTable.setDefaultEditor(Object.class, new CommentCellEditor());
        }
        return imageTable;
    }

    private JPanel getButtonPanel()
    {
        if (buttonPanel == null)
        {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new CezanneMigLayout("align right"));
            buttonPanel.add(getDeleteButton());
            // The empty label pushes the confirm and cancel buttons apart from the delete button.
            buttonPanel.add(new JLabel()); // a spacer
            buttonPanel.add(getConfirmButton());
            buttonPanel.add(getCancelButton());
        }
        return buttonPanel;
    }    
    
    private JButton getConfirmButton()
    {
        if (confirmButton == null)
        {
            confirmButton = resources.createButton("CMD_CONFIRMEDITDIALOG");
            confirmButton.setFocusable(false);
        }
        return confirmButton;
    }
    
    private JButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = resources.createButton("CMD_CANCELEDITDIALOG");
            cancelButton.setFocusable(false);
        }
        return cancelButton;
    }

    private JButton getDeleteButton()
    {
        if (deleteButton == null)
        {
            deleteButton = resources.createButton("CMD_DELETESCREENSHOT");
            deleteButton.setFocusable(false);
            deleteButton.setEnabled(false);
        }
        return deleteButton;
    }
    
    @Override
    public void setVisibleKeepOnScreen(boolean visible, Point location, boolean ignoreOtherVisibleDialogs)
    {
        // Same refresh as setVisible, for callers that show the dialog at a chosen location.
        if (visible){
            controller.populateTable(getImageTable());
            ImageCollection series = ScreenshotSeriesState.getCurrentSeries();
            getDescriptionField().setText(series.first().seriesDescription);
            getDescriptionField().setEditable(series.getImage(0).isEditable());
            getImageTable().clearSelection();
        }

        super.setVisibleKeepOnScreen(visible, location, ignoreOtherVisibleDialogs);
    }   
    
    private void pushToController()
    {
        // Clearing first ensures selections, comments and the count from an earlier commit do not
        // carry over.
        controller.clearAll();
        // prepend the prefix to the series description unless it is already present
	    String desc = getDescriptionField().getText().trim();
	    // For example, "Knee" becomes "SC_Knee", "SC_Knee" stays as it is, and an empty field
	    // gives "SC_".
	    if (!desc.startsWith("SC_"))
	        desc = "SC_" + desc;
        controller.setSeriesDescription(desc);
        for (int i = 0; i < getImageTable().getRowCount(); i++)
        {
            // Selections are keyed by row index, and the count increases once for each selected
            // row.
            controller.getSelections().put(i, getImageTable().isRowSelected(i));
            if (getImageTable().isRowSelected(i))
                controller.incrementCount();
            String comment = (String) getImageTable().getModel().getValueAt(i, 1);
            // A cell whose value equals "STANDARD_IMAGE_COMMENT" is not stored as a comment.
            if (!comment.equals("STANDARD_IMAGE_COMMENT"))
                controller.getComments().put(i, comment);
        }
    }
    
    /**
     * Call this before reading the controller so the dialog's current state is copied into it.
     */
    public ScreenshotSeriesState commitAndGetController()
    {
        // force commit value in cell editor and push to controller
        if (getImageTable().getCellEditor() != null)
            getImageTable().getCellEditor().stopCellEditing();
        pushToController();
        return controller;
    }

    //**************************************** inner classes **********************************************************/

    class ImageTableModel extends DefaultTableModel
    {
        /**
         * Only column 1 can be edited, and only when the table has no more rows than the current
         * series has images, and that row's image exists and is editable. Any row index outside
         * the table never matches the loop and gives false.
         */
        @Override
        public boolean isCellEditable(int row, int column)
        {
            // we only want the value cells to be editable
            if (column == 1)
                for(int i=0;i<getRowCount();i++)
                    if(row==i)
                        return (getRowCount()<=ScreenshotSeriesState.getCurrentSeries().size()&&
                                ScreenshotSeriesState.getCurrentSeries().getImage(i)!=null&&
                                ScreenshotSeriesState.getCurrentSeries().getImage(i).isEditable());
            return false;
        }
    }

    class ImageCellRenderer extends DefaultTableCellRenderer
    {
        @Override
        public void setValue(Object value) 
        {
            // The renderer instance is reused for every cell, so the icon must be cleared for
            // non-icon values, or a thumbnail from an earlier cell would appear beside text.
            if (value instanceof Icon)
            {
                setIcon((Icon) value);
                setText("");
            }
            else
            {
                setIcon(null);
                super.setValue(value);
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean bln, boolean bln1, int row,
                                                       int column)
        {
            super.getTableCellRendererComponent(table, value, bln, bln1, row, column);
            setHorizontalAlignment(JLabel.LEFT);
            setVerticalAlignment(JLabel.TOP);
            if(!table.isCellEditable(row, column))
            {
                // Column 0 is widened to fit the widest thumbnail rendered so far; it never
                // shrinks here.
                if (column == 0 && value instanceof ImageIcon) 
                {
                    ImageIcon icon = (ImageIcon) value;
                    int thW = icon.getIconWidth();
                    TableColumn thisTableColumn = table.getColumnModel().getColumn(0);
                    if (thW > thisTableColumn.getWidth()) 
                    {
                        thisTableColumn.setWidth(thW);
                    }
                }
            }
            else if (column==1 && (value == null || "".equals(value))) 
            {
                setValue(resources.getText("STANDARD_IMAGE_COMMENT"));
                setIcon(resources.getResourceManager().getIcon("CMD_SCREENSHOT_SERIES_EDIT"));
            } 

            return this;
        }
    }

    class SelectionListener implements ListSelectionListener
    {
        private JTable table;
        
        public SelectionListener(JTable t)
        {
            table = t;
        }

        @Override
        public void valueChanged(ListSelectionEvent lse)
        {
            // getSelectedRow gives the first selected row, or -1 when none is selected; -1 is
            // still passed to the controller's slider.
            int i = table.getSelectedRow();
            controller.setSliderValue(i);
            boolean enabled = false;
            // Delete is enabled only when the first selected row maps to an existing, editable
            // image; with no selection it stays disabled.
            if(i!=-1)
                enabled = (i<=ScreenshotSeriesState.getCurrentSeries().size()&&
                              ScreenshotSeriesState.getCurrentSeries().getImage(i)!=null&&
                                    ScreenshotSeriesState.getCurrentSeries().getImage(i).isEditable());
            getDeleteButton().setEnabled(enabled);
        }        
    }

    private class CommentCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        private JTextArea textArea;

        public CommentCellEditor()
        {
            textArea = new JTextArea();
            // With "filterNewlines" set, newlines in inserted text are replaced, so a comment
            // stays on one line.
            textArea.getDocument().putProperty("filterNewlines", Boolean.TRUE);
            // Enter commits the edit rather than inserting a line break.
            textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "StartStopCellEditing");
            textArea.getActionMap().put("StartStopCellEditing", new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    stopCellEditing();
                }
            });
        }

        @Override
        public Object getCellEditorValue()
        {
            return textArea.getText();
        }

        @Override
        public Component getTableCellEditorComponent(JTable jtable, Object o, boolean bln, int i, int i1)
        {
            textArea.setAlignmentX(2.0F);
            textArea.setAlignmentY(1.0F);
            if (bln)
                textArea.selectAll();
            // The cell value is cast to String, so column 1 is expected to hold String values.
            textArea.setText((String) o);
            return textArea;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if(evt.getPropertyName().equals("UPDATE_IMAGE_TABLE")) 
        {
            // After a refill, row indices may refer to different images, so the selection is
            // cleared and delete is disabled until the user selects again.
            controller.populateTable(getImageTable());
            getImageTable().getSelectionModel().clearSelection();
            getDeleteButton().setEnabled(false);
        }
    }

    public static boolean isDialogShowing()
    {
    	// Returns false when the dialog has never been created.
    	return (instance != null) ? instance.isShowing() : false;
    }
}
