/*
 * Shows a destination picker for sending: a participant table narrowed by a free-text search and a
 * network combo, plus send options and compression choices. setTargets loads the network list and
 * the per-account send details. A target is then chosen by double-clicking a table row or dropping
 * an entry on the "send to" field. Both routes go through setTarget, which fills the
 * sender-account combo from the stored account details. One TargetFilter instance is shared by the
 * search listener, the network combo and setNetwork, so each keeps the other's criterion when it
 * reapplies the filter. Callers run checkBeforeSend and then read the chosen target, account,
 * options and compression through the public getters.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.model.NetworkComboModel;
import com.fenvonor.dicommail.ui.model.ParticipantTableModel;
import com.fenvonor.dicommail.ui.model.ParticipantTableModel.ParticipantRow;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.transfer.AbstractEntryDropHandler;
import com.fenvonor.dicommail.ui.transfer.EntryTransferHandler;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.FilterTableModel;
import com.fenvonor.dicommail.ui.utils.WildcardFilter;
import com.fenvonor.dicommail.tools.swing.HtmlEditorPane;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class SendDialogPanel
     extends BasePanel
{
    private static final long serialVersionUID = 1L;


    /**
     * Compression values indexed by radio button: 0 is the default (none), 1 lossless, 2 lossy and
     * 3 high lossy; a null entry disables the matching button in setCompressionOptions.
     */
    protected String[] compressionOptions;


    /**
     * Row filter that combines a network restriction and an account-id restriction with the
     * inherited wildcard pattern match; the search listener and the network combo both change this
     * single instance.
     */
    private static class TargetFilter
        extends  WildcardFilter<ParticipantRow>
    {
        /**
         * Null means rows from every network are accepted; onNetworkSelected and setNetwork write
         * it.
         */
        DicomMailNetwork network;
        Set<Long> accountIds;


        public TargetFilter(FilterTableModel<ParticipantRow> tableModel)
        {
            super(tableModel);
        }


        public final void setNetwork(DicomMailNetwork network)
        {
            this.network = network;
        }


        /**
         * Every check must pass, and the cheap exclusions run first, so the inherited pattern
         * match only sees rows already in the right network and account set.
         */
        @Override
        public boolean accept(ParticipantRow row)
        {
            if (row == null)
            {
                return false;
            }
            
            // Uses equals rather than identity, so a network object that matches the row's network
            // but is a different instance still passes.
            if ((network != null) && !network.equals(row.getNetwork()))
            {
                return false;
            }

            // Applied only when an account-id set is present; a null set lets rows through
            // regardless of their accounts.
            if ((accountIds != null) && !row.getParticipant().containsAccountID(accountIds))
            { 
                return false;
            }

            // The final decision on the text pattern is left to WildcardFilter, using the pattern
            // the search listener stored with setPattern.
            return super.accept(row);
        }
    }


    /**
     * Re-filters the target table on every edit of the search field, whether text is inserted,
     * removed or its attributes change, so the table always matches the current text.
     */
    private static class SearchDocumentListener
        implements DocumentListener
    {
        private final FilterableTable<ParticipantRow> table;
        private final TargetFilter filter;


        public SearchDocumentListener(FilterableTable<ParticipantRow> table,
                                      TargetFilter filter)
        {
            this.table = table;
            this.filter = filter;
        }


        @Override
        public final void insertUpdate(DocumentEvent event)
        {
            applySearch(event);
        }


        @Override
        public final void removeUpdate(DocumentEvent event)
        {
            applySearch(event);
        }
        
        
        @Override
        public final void changedUpdate(DocumentEvent event)  
        {   
            applySearch(event);
        }


        /**
         * Reads the whole document text rather than the changed fragment, because the pattern must
         * describe the full field content after each edit.
         */
        private final void applySearch(DocumentEvent event)
        {
            try
            {
                Document document = event.getDocument();

                String text = document.getText(0, document.getLength());
                
                this.filter.setPattern(text);
                // Reapplies the shared filter, so the current network restriction still holds
                // while the text pattern changes.
                this.table.applyFilter(this.filter, this.filter);
            }
            catch (Exception ex)
            {
            }
        }
    }


    /**
     * Read-only HTML view styled in tooltip colours, shown inside the details popup of the target
     * table.
     */
    static class DetailsPanel
        extends JPanel
    {
        private static final long serialVersionUID = 1L;

        private final HtmlEditorPane textArea;
        final JScrollPane scrollPane;


        public DetailsPanel()
        {
            // Used only as a source of the look-and-feel tooltip colours, so the details text
            // looks like a tooltip.
            JToolTip tip = new JToolTip();

            this.textArea = new HtmlEditorPane();
            this.textArea.setEnabled(true);
            this.textArea.setEditable(false);
            this.textArea.setBorder(null);
            this.textArea.setBackground(tip.getBackground());
            this.textArea.setForeground(tip.getForeground());

            ComponentNamer.setComponentName(this.textArea, "Details");
            
            this.scrollPane = new JScrollPane(this.textArea);
            
            this.setBackground(tip.getBackground());
            this.setForeground(tip.getForeground());
            
            this.setLayout(new CezanneBorderLayout());

            this.add(this.scrollPane, "Center");
        }
        

        /**
         * Replaces the shown text and scrolls back to the top-left corner, so a long text shown
         * earlier does not leave the new one scrolled part way.
         */
        public final void showText(String text)
        {
            textArea.setText(text);

            // Deferred to the event queue because setting the text can move the scroll bars after
            // this call returns; resetting them later makes the reset stick.
            SwingUtilities.invokeLater(new Runnable() 
                               {
                                   @Override
                                   public void run()
                                   {
                                       scrollPane.getVerticalScrollBar().setValue(0); 
                                       scrollPane.getHorizontalScrollBar().setValue(0);
                                   }
                               });
        }


        /**
         * Passes the size to the scroll pane as both its maximum and its preferred size, so the
         * popup grows to this size and longer texts scroll inside it; the panel's own maximum size
         * is left unchanged.
         */
        @Override
        public void setMaximumSize(Dimension maximumSize)
        {
            scrollPane.setMaximumSize(maximumSize);
            scrollPane.setPreferredSize(maximumSize);
        }
    }


    /**
     * Mouse handling for the target table: a click in column 6 opens a details popup for that row,
     * and a double click anywhere else makes that row the send target.
     */
    private static class TargetPopupListener
        extends MouseAdapter
    {
        private final SendDialogPanel owner;
        private final DetailsPanel details;
        private final VisusPopupMenu popup;
        private final Dimension popupSize;

        /**
         * Cleared by disableDoubleClick when sending is disabled, so double clicks can no longer
         * change the target.
         */
        private boolean doubleClickEnabled;


        public TargetPopupListener(SendDialogPanel owner)
        {
            this.popupSize = new Dimension(300, 400);
            this.owner = owner;
            this.details = new DetailsPanel();
            this.popup = new VisusPopupMenu();
            this.doubleClickEnabled = true;

            this.details.setMaximumSize(popupSize);
            this.popup.add(details);
            this.popup.setMaximumSize(popupSize);
            ComponentNamer.setComponentName(this.popup, "Details");
        }


        /**
         * Clicks outside any cell give -1 for the column or row and are ignored.
         */
        @Override
        public void mouseClicked(MouseEvent evt)
        {
            FilterableTable table = owner.targetTable;
            Point location = evt.getPoint();

            int column = table.getColumnAt(location);

            if (column != -1)
            {
                int row = table.getRowAt(location);

                if (row != -1)
                {
                    // Column 6 always opens the details popup on any click count, so a double
                    // click there never selects the target.
                    if (column == 6)
                    {
                        ParticipantRow description = (ParticipantRow) table.getEntry(row);
                        showPopup(evt, description.getDetails());

                    }
                    else  if (this.doubleClickEnabled && (evt.getClickCount() > 1))
                    {
                        ParticipantRow target = (ParticipantRow) table.getEntry(row);
                        owner.setTarget(target);
                    }
                }
            }
        }
        

        /**
         * Shows the popup at the click point with the size from computePopupSize; when the row has
         * no details text, any popup still open is hidden instead.
         */
        private void showPopup(MouseEvent evt, String details)
        {
            Component comp = evt.getComponent();
            if (StringTool.isDefined(details))
            {
                Dimension popupSize = computePopupSize();
                this.details.setMaximumSize(popupSize);
                this.details.showText(details);
                this.popup.show(comp, evt.getX(), evt.getY());
            }
            else
            {
                this.popup.setVisible(false);
            }
        }


        /**
         * Scales the base 300x400 size by the scaling factor of the first monitor showing the
         * application, then caps each side at 80 percent of that monitor. For example, a factor of
         * 1.5 gives 450x600, which fits a 1920x1080 monitor (caps 1536x864). A factor of 3 gives
         * 900x1200, and the height is cut to 864.
         */
        protected Dimension computePopupSize() 
        {
            Dimension size = new Dimension(this.popupSize);

            // With no monitors found, or a factor that is not positive, the unscaled copy of the
            // base size is returned.
            List<Monitor> monitors = ScreenProperties.getAllMonitorsShowingApplication(owner, 10, true);

            if (!monitors.isEmpty())
            {
                Monitor monitor = monitors.get(0);
                float scaleFactor = monitor.getScalingFactor();
                
                if (scaleFactor > 0) 
                {
                    size.width = (int)(this.popupSize.width * scaleFactor);
                    size.height = (int)(this.popupSize.height * scaleFactor);
                    
                    // The cap is applied only in the scaled branch, so the unscaled base size is
                    // never clipped.
                    int maxWidth = (int) (monitor.getWidth() * 0.8);
                    int maxHeight = (int) (monitor.getHeight() * 0.8);
                    
                    if (size.width > maxWidth) 
                    {
                        size.width = maxWidth;
                    }
                            
                    if (size.height > maxHeight) 
                    {
                        size.height = maxHeight;
                    }
                }
            }

            return size;
        }


        public void disableDoubleClick()
        {
            this.doubleClickEnabled = false;
        }
    }

    
    /**
     * Shows sender accounts in the combo by display name; other values and accounts without a
     * defined name map to an empty string.
     */
    private static class AccountNameProvider 
        implements KeyProvider
    {
        @Override
        public String keyOf(Object val)
        {
            String key = "";

            if (val instanceof DicomMailAccountSendDetails)
            {
                String name = ((DicomMailAccountSendDetails)val).getDisplayName();
                
                if (StringTool.isDefined(name))
                {
                    key = name;
                }
            }

            return key;
        }
    }


    /**
     * Lets a table entry be dropped on the "send to" field; every dropped entry goes through
     * setTarget and counts as imported.
     */
    private static class SelectedTargetTransferHandler
        extends AbstractEntryDropHandler
    {
        private final SendDialogPanel panel;


        public SelectedTargetTransferHandler(SendDialogPanel panel)
        {
            this.panel = panel;
        }


        @Override
        protected boolean importEntry(ParticipantRow entry)
        {
            panel.setTarget(entry);
            return true;
        }
    }



    /**
     * Re-entry guard for updateOptionStates, whose own setSelected and setEnabled calls can fire
     * the change listener of the anonymized box.
     */
    protected boolean updatingOptions = false;
    protected final TargetFilter targetFilter;

    /**
     * Target chosen by double click or drop; it can differ from the row that is merely selected in
     * the table.
     */
    protected ParticipantRow selectedTarget;
    /**
     * Account details keyed by id, stored by setTargets and used by setTarget to find the accounts
     * a participant may send from.
     */
    protected Map<Long, DicomMailAccountSendDetails> accountSendDetails;
    /**
     * Whether report and key-image options may be used at all; updateOptionStates reads it when it
     * re-enables the report boxes.
     */
    protected boolean optionsEnabled; 

    private JRadioButton noneRadio;
    private JRadioButton losslessRadio;
    private JRadioButton lossyRadio;
    private JRadioButton highLossyRadio;

    private JCheckBox keyImagesCheckBox;
    private JCheckBox anonymizedCheckBox;
    private JCheckBox reportCheckBox;
    private JCheckBox shortReportCheckBox;

    private JTextField searchField;
    private FilterableTable<ParticipantRow> targetTable;
    private final ParticipantTableModel targetModel;

    private TargetPopupListener targetMouseListener;

    private PopupWidthComboBox networkCombo;
    private PopupWidthComboBox accountCombo;

    private JTextField selectedTargetField;

    private JPanel optionsPanel;
    private JPanel selectedTargetsPanel;

    /**
     * When set by disableSending, checkBeforeSend performs no checks.
     */
    private boolean targetsDisabled;


    /**
     * The model and filter must exist before initComponents, because building the table and the
     * search listener uses them.
     */
    public SendDialogPanel(ResourceActionRegistry resources)
    {
        super(resources);  

        this.targetModel = new ParticipantTableModel(resources);
        this.targetFilter = new TargetFilter(this.targetModel);
        this.optionsEnabled = true;
        this.targetsDisabled = false;
        
        initComponents();
    }


    private void initComponents()
    {
        // <editor-fold defaultstate="collapsed" desc="Initialize">
        this.setLayout(new CezanneMigLayout("wrap 2, fill, hidemode 3"));

        this.add(createDestinationPanel(), "span 2, push, grow");

        this.add(createOptionsPanel(), "grow");
        this.add(createSelectedTargetsPanel(), "grow, pushx");

        // Attached only after the panels are built, because searchField and targetTable are
        // assigned while the destination panel is created.
        this.searchField.getDocument().addDocumentListener(new SearchDocumentListener(this.targetTable, this.targetFilter));
        // </editor-fold>
    }


    // <editor-fold defaultstate="collapsed" desc="TearOff">
    private Component createDestinationPanel()
    {
        // The destination panel with the target table and the search function
        JPanel destinationPanel = resources.createBorderPanel("SEND_DIALOG.BORDER.DESTINATION");
        destinationPanel.setLayout(new CezanneMigLayout("wrap 1, fill, hidemode 3, insets 0"));

        destinationPanel.add(createSearchPanel(), "growx, pushx");
        destinationPanel.add(createTargetTablePanel(), "grow, push");

        return destinationPanel;
    }


    private JPanel createSearchPanel()
    {
        // The search field for the destination table
        JLabel searchLabel = resources.createLabel("SEND_DIALOG.LABEL.SEARCH");
        JLabel networkSearchLabel = resources.createLabel("SEND_DIALOG.LABEL.SEARCH_NETWORK");

        this.searchField = new JTextField();
        ComponentNamer.setComponentName(this.searchField, "Search");
        PopupWidthComboBox networkCombo = getNetworkCombo();

        searchLabel.setLabelFor(this.searchField);
        networkSearchLabel.setLabelFor(networkCombo);

        JPanel panel = new JPanel(new CezanneMigLayout("wrap 4, fill, hidemode 3, insets 0"));

        panel.add(searchLabel, "grow");
        panel.add(this.searchField, "grow, pushx");
        panel.add(networkSearchLabel, "grow");
        panel.add(networkCombo, "grow, pushx");

        return panel;
    }


    private JComponent createTargetTablePanel()
    {
        // The destination table
        Dimension prefSize = new Dimension(600, 240);
        VisusJTable table = new VisusJTable();
        this.targetMouseListener = new TargetPopupListener(this);

        this.targetTable = new FilterableTable<ParticipantRow>(table, this.targetModel, getLocale());

        // Single selection keeps one row as the table selection that getSelectedDicomMailTarget
        // reads.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(this.targetMouseListener);
        table.setDragEnabled(true);
        table.setDragSelectionEnabled(true);
        // Drag support here pairs with SelectedTargetTransferHandler on the target field, so rows
        // can be dragged onto that field.
        table.setTransferHandler(new EntryTransferHandler(this.targetTable));

        // Put the table into a scrollpane
        ComponentNamer.setComponentName(table, "AllTargets");
        WheelScrollPane scrollPane = new WheelScrollPane(table);
        scrollPane.setPreferredSize(prefSize);

        return scrollPane;
    }


    private JPanel createOptionsPanel()
    {
        // The panel for the various options
        this.optionsPanel = new JPanel(new CezanneMigLayout("wrap 2, fill, hidemode 3, insets 0"));

        this.optionsPanel.add(createFormatOptionsPanel(), "grow, push");
        this.optionsPanel.add(createCompressionPanel(), "grow, push");

        return optionsPanel;
    }


    private JPanel createFormatOptionsPanel()
    {
        resources.register(new ActionBase("SEND_DIALOG.CHECK_BOX.KEY_IMAGES"));
        this.keyImagesCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.KEY_IMAGES");

        resources.register(new ActionBase("SEND_DIALOG.CHECK_BOX.ANONYMIZED"));
        this.anonymizedCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.ANONYMIZED");
        
        // Any state change of the anonymized box re-evaluates the report boxes, so they cannot
        // stay selected while anonymizing.
        this.anonymizedCheckBox.addChangeListener(new ChangeListener() 
                                                      {
                                                          public void stateChanged(ChangeEvent evt)
                                                          {
                                                              updateOptionStates();
                                                          }
                                                      });

        resources.register(new ActionBase("SEND_DIALOG.CHECK_BOX.REPORT"));
        this.reportCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.REPORT");

        resources.register(new ActionBase("SEND_DIALOG.CHECK_BOX.SHORT_REPORT"));
        this.shortReportCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.SHORT_REPORT");

        // The panel containing the various send options
        JPanel panel = resources.createBorderPanel("SEND_DIALOG.BORDER.OPTIONS");
        panel.setLayout(new CezanneMigLayout("wrap 1, fill, hidemode 3, insets 0"));

        panel.add(this.keyImagesCheckBox, "growx, pushx");
        panel.add(this.anonymizedCheckBox, "growx, pushx");
        panel.add(this.reportCheckBox, "growx, pushx");
        panel.add(this.shortReportCheckBox, "growx, pushx");

        return panel;
    }


    private JPanel createCompressionPanel()
    {
        resources.register(new ActionBase("SEND_DIALOG.RADIO_BUTTON.NONE"));
        this.noneRadio = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.NONE");
        // "None" starts selected and has no enabled switch in setCompressionOptions, so one valid
        // choice always remains.
        this.noneRadio.setSelected(true);

        resources.register(new ActionBase("SEND_DIALOG.RADIO_BUTTON.LOSSLESS"));
        this.losslessRadio = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.LOSSLESS");

        resources.register(new ActionBase("SEND_DIALOG.RADIO_BUTTON.LOSSY"));
        this.lossyRadio = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.LOSSY");

        resources.register(new ActionBase("SEND_DIALOG.RADIO_BUTTON.HIGH_LOSSY"));
        this.highLossyRadio = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.HIGH_LOSSY");

        JPanel panel = resources.createBorderPanel("SEND_DIALOG.BORDER.COMPRESSION");
        panel.setLayout(new CezanneMigLayout("wrap 1, fill, hidemode 3, insets 0"));

        panel.add(this.noneRadio, "growx, pushx");
        panel.add(this.losslessRadio, "growx, pushx");
        panel.add(this.lossyRadio, "growx, pushx");
        panel.add(this.highLossyRadio, "growx, pushx");

        // Combine the radio buttons into a single button group
        ButtonGroup compressionGroup = new ButtonGroup();
        compressionGroup.add(this.noneRadio);
        compressionGroup.add(this.losslessRadio);
        compressionGroup.add(this.lossyRadio);
        compressionGroup.add(this.highLossyRadio);

        // Hidden by default
        panel.setVisible(false);

        return panel;
    }


    private JPanel createSelectedTargetsPanel()
    {
        // The panel with the labels
        JLabel targetLabel = resources.createLabel("SEND_DIALOG.LABEL.SEND_TO");
        JLabel accountLabel = resources.createLabel("SEND_DIALOG.LABEL.SEND_FROM");
        PopupWidthComboBox accountCombo = getAccountCombo();
        JTextField targetField = getSelectedTargetField();
        
        // Initialize the label-target-field labelFor relationships
        targetLabel.setLabelFor(targetField);
        accountLabel.setLabelFor(accountCombo);

        // A panel with the labels and selection fields of the currently selected send target
        this.selectedTargetsPanel = resources.createBorderPanel("SEND_DIALOG.BORDER.SELECTED_TARGETS");
        this.selectedTargetsPanel.setLayout(new CezanneMigLayout("wrap 2, fill, hidemode 3, insets 0"));

        this.selectedTargetsPanel.add(targetLabel, "grow");
        this.selectedTargetsPanel.add(targetField, "grow, pushx");
       
        this.selectedTargetsPanel.add(accountLabel, "grow");
        this.selectedTargetsPanel.add(accountCombo, "grow, pushx");

        // A filler panel pushing the information elements to the top
        this.selectedTargetsPanel.add(new JPanel(), "grow, pushy");

        return selectedTargetsPanel;
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Component Getters">
    JTextField getSelectedTargetField()
    {
        // Built lazily, so both the panel builder and setTarget get the same non-editable field;
        // text appears in it only via setTarget or a drop.
        if (this.selectedTargetField == null)
        {
            this.selectedTargetField = new JTextField(40);
            this.selectedTargetField.setEditable(false);
            this.selectedTargetField.setTransferHandler(new SelectedTargetTransferHandler(this));
            
            ComponentNamer.setComponentName(this.selectedTargetField, "SelectedTarget");
        }

        return this.selectedTargetField;
    }


    /**
     * Lazily builds the network combo; every item event re-runs onNetworkSelected, which updates
     * the network filter.
     */
    protected PopupWidthComboBox getNetworkCombo()
    {
        if (this.networkCombo == null)
        {
            this.networkCombo = new PopupWidthComboBox(new NetworkComboModel(resources.getResourceManager()));
            this.networkCombo.addItemListener(new ItemListener()
                                                        {
                                                            public void itemStateChanged(ItemEvent evt)
                                                            {
                                                                onNetworkSelected();
                                                            }
                                                        });

            ComponentNamer.setComponentName(this.networkCombo, "Networks");
        }

        return this.networkCombo;
    }


    /**
     * Lazily builds the sender-account combo, whose items are labelled through AccountNameProvider
     * and filled by setTarget.
     */
    protected PopupWidthComboBox getAccountCombo()
    {
        if (this.accountCombo == null)
        {
            this.accountCombo = new PopupWidthComboBox(new AccountNameProvider());

            ComponentNamer.setComponentName(this.accountCombo, "SendAccounts");
        }

        return this.accountCombo;
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Others">
    @Override
    public void dispose()
    {
        // After this, getCompressionType falls back to "WITHOUT" whatever button is selected.
        this.compressionOptions = null;

        if (this.targetTable != null)
        {
            this.targetTable.dispose();
        }
    }
    
    
    /**
     * Enforces the rule that an anonymized send excludes both report kinds: anonymizing clears and
     * disables them, and un-anonymizing re-enables them only if options are enabled overall.
     */
    protected void updateOptionStates()
    {
        // A nested call during an update returns at once, which stops listener-driven recursion.
        if (this.updatingOptions)
        {
            return;
        }
        
        this.updatingOptions = true;
        
        try
        {
            if (this.anonymizedCheckBox != null)
            {
                // Selections are cleared before the boxes are disabled, so a disabled box is never
                // left checked.
                if (this.anonymizedCheckBox.isSelected())
                {
                    if (this.reportCheckBox.isSelected())
                    {
                        this.reportCheckBox.setSelected(false);
                    }
                    
                    if (this.shortReportCheckBox.isSelected())
                    {
                        this.shortReportCheckBox.setSelected(false);
                    }
            
                    this.reportCheckBox.setEnabled(false);
                    this.shortReportCheckBox.setEnabled(false);
                }
                else
                {
                    // Uses optionsEnabled, so un-ticking "anonymized" does not re-enable the boxes
                    // after setOptionsEnabled(false).
                    this.reportCheckBox.setEnabled(this.optionsEnabled);
                    this.shortReportCheckBox.setEnabled(this.optionsEnabled);
                }
            }
        }
        finally
        {
            this.updatingOptions = false;
        }
    }


    /**
     * Sets the chosen target and shows its summary, then reloads the sender accounts allowed for
     * that participant in the target's network. With no target, the field is emptied and the
     * account combo stays empty. Needs accountCombo, which is built during construction.
     */
    protected void setTarget(ParticipantRow target)
    {
        // A null target is shown as empty text.
        String summary = (target != null) ? target.getSummary() : "";

        this.selectedTarget = target;
        
        getSelectedTargetField().setText(summary);
        
        // The caret goes back to the start so a long summary shows its beginning instead of its
        // end.
        if (StringTool.isDefined(summary))
        {
            getSelectedTargetField().setCaretPosition(0);
        }

        // Populate the from account combo
        this.accountCombo.removeAllItems();

        if (this.selectedTarget != null)
        {
            DicomMailParticipantDetails participant = this.selectedTarget.getParticipant();
            long networkId = this.selectedTarget.getNetwork().getJiveNetworkID();

            // Uses the account map stored by setTargets, so setTargets must run before a target
            // can be offered its sender accounts.
            List<DicomMailAccountSendDetails> senderAccounts = participant.getAssignedDicomMailAccountSendDetails(this.accountSendDetails, networkId);

            this.accountCombo.setItems(senderAccounts);

            // One account is selected for the user. With two or more, or none, the combo is left
            // unselected, and checkBeforeSend then rejects the send until an account is chosen.
            if (senderAccounts.size() == 1)
            {
                this.accountCombo.setSelected(senderAccounts.get(0));
            }
            else
            {
                this.accountCombo.setSelected(null);
            }
        }
    }


    /**
     * Turns the combo choice into the filter's network, then re-filters the table.
     */
    protected void onNetworkSelected()
    {
        DicomMailNetwork network = (DicomMailNetwork)this.networkCombo.getSelectedValue();

        // NO_NETWORK is compared by identity; that entry means "all networks", so the filter gets
        // null.
        if (NetworkComboModel.NO_NETWORK != network)
        {
            this.targetFilter.setNetwork(network);
        }
        else
        {
            this.targetFilter.setNetwork((DicomMailNetwork)null);
        }

        // Reapplies the shared filter, so the current search text stays in effect.
        this.targetTable.applyFilter(this.targetFilter, this.targetFilter);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Public API">
    public final void hideOptions()
    {
        // Hides the four checkboxes and the whole options panel, which also holds the compression
        // panel.
        this.keyImagesCheckBox.setVisible(false);
        this.anonymizedCheckBox.setVisible(false);
        this.reportCheckBox.setVisible(false);
        this.shortReportCheckBox.setVisible(false);
        this.optionsPanel.setVisible(false);
    }


    public final void disableSending()
    {
        // After this, checkBeforeSend skips all checks, the "send to" panel is hidden and double
        // clicks no longer choose a target.
        this.targetsDisabled = true;

        this.selectedTargetsPanel.setVisible(false);

        this.targetMouseListener.disableDoubleClick();
    }


    public final void resetAnonymized()
    {
        // The change listener on this box then runs updateOptionStates, which can re-enable the
        // report boxes.
        this.anonymizedCheckBox.setSelected(false);
    }


    public final String[] getCompressionOptions()
    {
        return this.compressionOptions;
    }


    /**
     * Enables each lossy or lossless button only when its slot in the array is non-null. For
     * example, {"A", null, "B", "C"} leaves lossless disabled and lossy and high lossy enabled. An
     * array of fewer than four entries, or null, disables all three.
     */
    public final void setCompressionOptions(String[] value)
    {
        this.compressionOptions = value;

        if ((value != null) && (value.length > 3))
        {
            this.losslessRadio.setEnabled((value[1] != null));
            this.lossyRadio.setEnabled((value[2] != null));
            this.highLossyRadio.setEnabled((value[3] != null));
        }
        else
        {
            this.losslessRadio.setEnabled(false);
            this.lossyRadio.setEnabled(false);
            this.highLossyRadio.setEnabled(false);
        }
    }


    public final void setOptionsEnabled(boolean enabled)
    {
        // Disabling also clears the key-image and report selections, so nothing disabled is left
        // checked.
        this.optionsEnabled = enabled;

        if (!enabled)
        {
            keyImagesCheckBox.setSelected(false);
            reportCheckBox.setSelected(false);
            shortReportCheckBox.setSelected(false);
        }

        keyImagesCheckBox.setEnabled(enabled);
        reportCheckBox.setEnabled(enabled);
        shortReportCheckBox.setEnabled(enabled);

        // Runs last so the anonymized rule overrides the plain enable above; with "anonymized"
        // ticked, the report boxes stay disabled even when enabled is true.
        updateOptionStates();
    }


    /**
     * Loads new data and resets the current choice: the table selection, the chosen target, its
     * field and the sender accounts are all cleared. The account map is kept for later setTarget
     * calls, and the network combo is rebuilt.
     */
    public final void setTargets(Map<Long, DicomMailNetwork> networksById,
                                 Map<Long, DicomMailAccountSendDetails> accountSendDetails,
                                 List<DicomMailParticipantDetails> participants)
    {
        clearTargetSelection();

        this.selectedTarget = null;
        getSelectedTargetField().setText("");
        this.accountSendDetails = accountSendDetails;
        this.accountCombo.removeAllItems();

        List<DicomMailNetwork> networks = this.targetModel.collectNetworks(networksById, participants);
        // The "all networks" entry is appended to the list that collectNetworks returns, so that
        // list must accept additions.
        networks.add(NetworkComboModel.NO_NETWORK);

        this.networkCombo.setItems(networks);
        // When the new items leave nothing selected, "all networks" is selected so that no network
        // restriction applies.
        if (this.networkCombo.getSelectedIndex() == -1)
        {
            this.networkCombo.setSelected(NetworkComboModel.NO_NETWORK);
        }
    }   

    /**
     * Fixes the table to one network: a non-null network locks the combo, and null unlocks it for
     * the user.
     */
    public final void setNetwork(DicomMailNetwork network)
    {
        this.networkCombo.setSelected(network);
        this.networkCombo.setEnabled(network == null);    

        // Written straight into the filter instead of through onNetworkSelected, so null here
        // means "all networks" directly, without the NO_NETWORK entry.
        this.targetFilter.network = network;            
        this.targetTable.applyFilter(this.targetFilter, this.targetFilter);
    }


    public final void clearTargetSelection()
    {
        // Clears only the table selection; the chosen target set by setTarget stays as it is.
        this.targetTable.getTable().clearSelection();
    }


    /**
     * Rejects a send without a chosen target or without a sender account. Before throwing, it
     * moves focus to the control that needs attention: the table for a missing target, the account
     * combo for a missing account.
     */
    @Override
    public void checkBeforeSend()
                  throws DicomMailTranslatableException
    {
        if (this.targetsDisabled)
        {
            return;
        }
        
        if (this.selectedTarget == null)
        {
            this.targetTable.getTable().requestFocusInWindow();
            throw new DicomMailTranslatableException("No target selected!", "SEND_DIALOG.MESSAGE.NO_DESTINATION_DEFINED");
        }

        if (getSendAccountID() == null)
        {
            this.accountCombo.requestFocusInWindow();
            throw new DicomMailTranslatableException("Address of sender not selected!", "SEND_DIALOG.MESSAGE.NO_SEND_ACCOUNT_DEFINED");
        }
    }

    /**
     * Starts from "WITHOUT", replaced by slot 0 when it is non-null; a selected lossless, lossy or
     * high-lossy button then takes its own slot. For example, with {"NONE", "LL", "LY", "HL"} and
     * lossy selected, the result is "LY". With no options set, the result is always "WITHOUT".
     */
    public final String getCompressionType()
    {
        String compressionType = "WITHOUT";

        if (this.compressionOptions != null)
        {
            if (this.compressionOptions[0] != null)
            {
                compressionType = this.compressionOptions[0];
            }

            if (this.losslessRadio.isSelected())
            {
                compressionType = this.compressionOptions[1];
            }
            else if (this.lossyRadio.isSelected())
            {
                compressionType = this.compressionOptions[2];
            }
            else if (this.highLossyRadio.isSelected())
            {
                compressionType = this.compressionOptions[3];
            }
        }
        
        return compressionType;
    }

    /**
     * Finds the contact of the chosen target for the selected sender account. Returns null when no
     * target is chosen, no account is selected or the target has no contact for that account.
     */
    public final Long getSelectedContactID()
    {
        if (this.selectedTarget != null)
        {
            Object val = this.accountCombo.getSelectedValue();

            DicomMailTarget target = this.selectedTarget.getTarget(); 

            if (val instanceof DicomMailAccountSendDetails)
            {
                DicomMailContact contact = target.getContact(((DicomMailAccountSendDetails)val).getJiveAccountID());

                if (contact != null)
                {
                    return contact.getJiveContactID();
                }
            }
        }

        return null;
    }

    /**
     * Null when the combo holds no selection or a value that is not account details;
     * checkBeforeSend treats null as "no sender chosen".
     */
    public final Long getSendAccountID()
    {
        Object val = this.accountCombo.getSelectedValue();

        if (val instanceof DicomMailAccountSendDetails)
        {
            return ((DicomMailAccountSendDetails)val).getJiveAccountID();
        }
        else
        {
            return null;
        }
    }


    /**
     * Reads the current table selection, not the target chosen by setTarget, so the two can
     * differ.
     */
    public final DicomMailTarget getSelectedDicomMailTarget()
    {
        ParticipantRow description = this.targetTable.getSelectedEntry();
        if (description != null)
        {
            return description.getTarget();
        }
        else
        {
            return null;
        }
    }


    public final FilterableTable<ParticipantRow> getTargetTable()
    {
        return this.targetTable;
    }


    public final ParticipantTableModel getTargetModel()
    {
        return this.targetModel;
    }


    public final boolean isKeyImagesSelected()
    {
        return this.keyImagesCheckBox.isSelected();
    }


    public final boolean isAnonymizedSelected()
    {
        return this.anonymizedCheckBox.isSelected();
    }


    public final boolean isReportSelected()
    {
        return this.reportCheckBox.isSelected();
    }


    public final boolean isShortReportSelected()
    {
        return this.shortReportCheckBox.isSelected();
    }
    // </editor-fold>
}
