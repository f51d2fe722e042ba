/*
 * Swing panel for a send dialog. The user narrows a table of target entries by free text and by
 * network, then picks one target by double-clicking a row or by dropping a dragged row onto the
 * read-only "send to" field. Picking a target fills the sending-account combo with the accounts
 * the participant has for that target's network. The search listener and the network combo both
 * change the same TargetFilter instance and then reapply it to the table. Check boxes hold the
 * send options, and ticking "anonymized" clears and disables both report boxes. The compression
 * radio buttons stay hidden, and they map to the slots of compressionNames. setTargetData has to
 * be called to fill the network combo and reset the selection, and initialize() checks that a
 * target and an account were chosen.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.tools.swing.HtmlEditorPane;
import com.fenvonor.dicommail.ui.dnd.AbstractEntryImportHandler;
import com.fenvonor.dicommail.ui.dnd.TableEntryTransferHandler;
import com.fenvonor.dicommail.ui.model.NetworkComboRenderer;
import com.fenvonor.dicommail.ui.model.ParticipantTableModel2;
import com.fenvonor.dicommail.ui.model.ParticipantTableModel2.TargetEntry;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.AbstractStringTableModel;
import com.fenvonor.dicommail.ui.utils.WildcardRowFilter;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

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

/**
 * The panel keeps two notions of "selected": selectedTarget, set by double-click or drop, and the
 * table's row selection. getContactId reads the first, and getSelectedTarget reads the second.
 */
public class SendDialogPanel extends AbstractActionPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Adds a network check and an account-id check in front of the wildcard text match. When network
   * or accountIds is null, that check is skipped and only the text match applies.
   */
  private static class TargetFilter extends WildcardRowFilter<TargetEntry> {

    DicomMailNetwork network;
    Set<Long> accountIds;

    public TargetFilter(AbstractStringTableModel<TargetEntry> table_model) {
      super(table_model);
    }

    public final void setNetwork(DicomMailNetwork selected_network) {
      this.network = selected_network;
    }

    @Override
    public boolean filter(TargetEntry obj) {
      if (obj == null) {
        return false;
      } else if (network != null && !network.equals(obj.getNetwork())) {
        return false;
      } else if (accountIds != null && !obj.getParticipant().containsAccountID(accountIds)) {
        return false;
      } else {
        return super.filter(obj);
      }
    }
  }

  /**
   * Reacts to every document change (insert, remove or attribute change) by rereading the whole
   * search text and reapplying the shared filter.
   */
  private static class SearchFieldListener implements DocumentListener {

    private final VisusTableViewer<TargetEntry> table;
    private final TargetFilter filter;

    public SearchFieldListener(VisusTableViewer<TargetEntry> table, TargetFilter filter) {
      this.table = table;
      this.filter = filter;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
      refreshFilter(e);
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
      refreshFilter(e);
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
      refreshFilter(e);
    }

    /**
     * The full text from offset 0 to the document length becomes the filter text. The same filter
     * instance is then passed in both positions of replaceFilter, so the table filters again with
     * the new text. Any exception is swallowed, so the table keeps showing its last applied
     * filtering.
     */
    private final void refreshFilter(DocumentEvent event) {
      try {
        Document doc = event.getDocument();
        String searchText = doc.getText(0, doc.getLength());
        filter.setFilterText(searchText);
        table.replaceFilter(filter, filter);
      } catch (Exception ex) {
        // ignore
      }
    }
  }

  /**
   * Read-only HTML view for the popup. It takes its colours from a JToolTip that is created only
   * to read them, so the popup looks like a tooltip.
   */
  private static class DetailsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final HtmlEditorPane detailsArea;
    private final JScrollPane scrollPane;

    public DetailsPanel() {
      JToolTip toolTipFactory = new JToolTip();
      detailsArea = new HtmlEditorPane();
      detailsArea.setEnabled(true);
      detailsArea.setEditable(false);
      detailsArea.setBorder(null);
      detailsArea.setBackground(toolTipFactory.getBackground());
      detailsArea.setForeground(toolTipFactory.getForeground());
      ComponentNames.nameTextComponent(detailsArea, "Details");
      this.scrollPane = new JScrollPane(detailsArea);
      setBackground(toolTipFactory.getBackground());
      setForeground(toolTipFactory.getForeground());
      setLayout(new CezanneBorderLayout());
      add(scrollPane, "Center");
    }

    /**
     * The scroll reset is sent through invokeLater, so it runs after events already queued,
     * including any that the new text triggers. Each newly shown text then starts at its top-left
     * corner.
     */
    public final void showDetails(String text) {
      detailsArea.setText(text);
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          scrollPane.getVerticalScrollBar().setValue(0);
          scrollPane.getHorizontalScrollBar().setValue(0);
        }
      });
    }

    @Override
    public void setMaximumSize(Dimension dim) {
      scrollPane.setMaximumSize(dim);
      scrollPane.setPreferredSize(dim);
    }
  }

  /**
   * Handles clicks on the target table. A click on column index 6 opens a popup with the entry's
   * subtitle. A double click on any other column selects that row's entry as the target, unless
   * disableDoubleClick was called.
   */
  private static class TargetTableMouseListener extends MouseAdapter {

    private final SendDialogPanel owner;
    private final DetailsPanel detailsPanel;
    private final VisusPopupMenu popup;

    /**
     * Unscaled base size. computePopupSize copies it, so this value is never changed.
     */
    private final Dimension popupSize = new Dimension(300, 400);

    private boolean doubleClickEnabled;

    public TargetTableMouseListener(SendDialogPanel owner) {
      this.owner = owner;
      detailsPanel = new DetailsPanel();
      popup = new VisusPopupMenu();
      doubleClickEnabled = true;
      detailsPanel.setMaximumSize(popupSize);
      popup.add(detailsPanel);
      popup.setMaximumSize(popupSize);
      ComponentNames.namePopupMenu(popup, "Details");
    }

    @Override
    public void mouseClicked(MouseEvent e) {

      VisusTableViewer<TargetEntry> table = owner.targetTable;
      Point pnt = e.getPoint();
      int column = table.columnAtPoint(pnt);

      if (column != -1) {
        int row = table.rowAtPoint(pnt);
        if (row != -1) {
          // Column 6 is tested before the click count, so a double click on that column shows the
          // popup instead of selecting the target.
          if (column == 6) {
            TargetEntry entry = table.getElement(row);
            String text = entry.getSubtitle();
            showPopup(e, text);
          } else if (doubleClickEnabled && e.getClickCount() > 1) {
            // chosen target item:
            TargetEntry entry = table.getElement(row);
            owner.setSelectedTarget(entry);
          }
        }
      }
    }

    /**
     * When the subtitle is not defined, any popup already open is hidden instead of an empty one
     * being shown. Otherwise the popup opens at the click point, relative to the clicked
     * component.
     */
    private void showPopup(MouseEvent e, String details) {
      Component parent = e.getComponent();
      if (StringTool.isDefined(details)) {
        Dimension popupSize = computePopupSize();
        detailsPanel.setMaximumSize(popupSize);
        detailsPanel.showDetails(details);
        popup.show(parent, e.getX(), e.getY());
      } else {
        popup.setVisible(false);
      }
    }

    /**
     * Scales the 300x400 base by the scaling factor of the first monitor returned, then caps each
     * side at 80% of that monitor. At scale 1.5 on 1920x1080 the result is 450x600, and the caps
     * of 1536x864 do not apply. At scale 2 on 1280x720 the result 600x800 is capped to 600x576.
     * With no monitor, or a factor of 0 or less, the result stays 300x400. The int casts truncate
     * fractions.
     */
    protected Dimension computePopupSize() {

      Dimension result = new Dimension(popupSize);

      List<Monitor> monitors = ScreenProperties.getAllMonitorsShowingApplication(owner, 10, true);
      if (!monitors.isEmpty()) {
        Monitor mon = monitors.get(0);
        float scale = mon.getScalingFactor();
        if (scale > 0f) {

          result.width = (int) ((float) popupSize.width * scale);
          result.height = (int) ((float) popupSize.height * scale);

          int maxWidth = (int) ((double) mon.getWidth() * 0.8);
          int maxHeight = (int) ((double) mon.getHeight() * 0.8);

          if (result.width > maxWidth) {
            result.width = maxWidth;
          }
          if (result.height > maxHeight) {
            result.height = maxHeight;
          }
        }
      }

      return result;
    }

    /**
     * One-way switch with no matching enable. lockTargets uses it so that rows can no longer be
     * picked by double-click.
     */
    public void disableDoubleClick() {
      doubleClickEnabled = false;
    }
  }

  /**
   * Labels account combo items with their display name. Null, non-account items and names that
   * StringTool.isDefined rejects all get the empty string.
   */
  private static class AccountSendDetailsRenderer implements ItemLabelProvider {

    @Override
    public String getLabel(Object item) {
      String s = "";
      if (item instanceof DicomMailAccountSendDetails) {
        DicomMailAccountSendDetails details = (DicomMailAccountSendDetails) item;
        String name = details.getDisplayName();
        if (StringTool.isDefined(name)) {
          s = name;
        }
      }
      return s;
    }
  }

  /**
   * A table entry dropped on the selected-target field is handled the same way as a double click
   * on it. The import always reports success.
   */
  private static class SelectedTargetTransferHandler extends AbstractEntryImportHandler {

    private final SendDialogPanel owner;

    public SelectedTargetTransferHandler(SendDialogPanel owner) {
      this.owner = owner;
    }

    @Override
    protected boolean importEntry(TargetEntry entry) {
      owner.setSelectedTarget(entry);
      return true;
    }
  }
  
  /**
   * Guard that keeps updateOptionStates from running nested while it changes check box states.
   */
  protected boolean updatingOptions = false;
  /**
   * By how the methods use it: slot 0 is no compression, 1 lossless, 2 lossy, 3 high lossy. A null
   * slot disables its button.
   */
  protected String[] compressionNames;
  protected final TargetFilter targetFilter;
  protected TargetEntry selectedTarget;
  /**
   * Stored by setTargetData and handed to the participant in setSelectedTarget to look up the
   * sending accounts.
   */
  protected Map<Long, DicomMailAccountSendDetails> accountSendDetailsByNetwork;
  /**
   * Remembered so that unticking "anonymized" re-enables the report boxes only when options are
   * enabled.
   */
  protected boolean optionsEnabled;
  private JRadioButton noCompressionButton;
  private JRadioButton losslessButton;
  private JRadioButton lossyButton;
  private JRadioButton highLossyButton;
  private JCheckBox keyImagesCheckBox;
  private JCheckBox anonymizedCheckBox;
  private JCheckBox reportCheckBox;
  private JCheckBox shortReportCheckBox;
  private JTextField searchField;
  private VisusTableViewer<TargetEntry> targetTable;
  private final ParticipantTableModel2 targetModel;
  private TargetTableMouseListener targetMouseListener;
  private AutoSizeComboBox networkCombo;
  private AutoSizeComboBox accountCombo;
  private JTextField selectedTargetField;
  private JPanel optionsRowPanel;
  private JPanel selectedTargetsPanel;
  /**
   * When true, initialize() skips all of its checks.
   */
  private boolean targetsLocked;

  public SendDialogPanel(ResourceActionRegistry resources) {
    super(resources);
    // The model and the filter are created before initLayout, because the layout builds the table
    // on targetModel and attaches the search listener with targetFilter.
    targetModel = new ParticipantTableModel2(resources);
    targetFilter = new TargetFilter(targetModel);
    optionsEnabled = true;
    targetsLocked = false;
    initLayout();
  }

  private void initLayout() {
    setLayout(new CezanneMigLayout("wrap 2, fill, hidemode 3"));
    add(createDestinationPanel(), "span 2, push, grow");
    add(createOptionsRow(), "grow");
    add(createSelectedTargetsPanel(), "grow, pushx");
    // Attached only after createDestinationPanel has created both searchField and targetTable. Any
    // earlier, both would still be null.
    searchField.getDocument().addDocumentListener(new SearchFieldListener(targetTable, targetFilter));
  }

  private Component createDestinationPanel() {
    JPanel panel = resources.createBorderPanel("SEND_DIALOG.BORDER.DESTINATION");
    panel.setLayout(new CezanneMigLayout("wrap 1, fill, hidemode 3, insets 0"));
    panel.add(createSearchPanel(), "growx, pushx");
    panel.add(createTargetTablePanel(), "grow, push");
    return panel;
  }

  private JPanel createSearchPanel() {

    JLabel searchLabel = resources.createLabel("SEND_DIALOG.LABEL.SEARCH");
    JLabel networkLabel = resources.createLabel("SEND_DIALOG.LABEL.SEARCH_NETWORK");

    searchField = new JTextField();
    ComponentNames.nameTextComponent(searchField, "Search");
    // This local shadows the field, but getNetworkCombo creates and stores the field on first use,
    // so both refer to the same combo.
    AutoSizeComboBox networkCombo = getNetworkCombo();

    searchLabel.setLabelFor(searchField);
    networkLabel.setLabelFor(networkCombo);

    JPanel panel = new JPanel(new CezanneMigLayout("wrap 4, fill, hidemode 3, insets 0"));
    panel.add(searchLabel, "grow");
    panel.add(searchField, "grow, pushx");
    panel.add(networkLabel, "grow");
    panel.add(networkCombo, "grow, pushx");
    return panel;
  }

  private JComponent createTargetTablePanel() {
    Dimension tableSize = new Dimension(600, 240);
    VisusJTable table = new VisusJTable();
    // The listener reads owner.targetTable only when a click arrives, so it can be created before
    // the table viewer.
    targetMouseListener = new TargetTableMouseListener(this);
    targetTable = new VisusTableViewer<>(table, targetModel, getLocale());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.addMouseListener(targetMouseListener);
    // Dragging rows exports entries through TableEntryTransferHandler. These entries can be
    // dropped on the selected-target field.
    table.setDragEnabled(true);
    table.setDragSelectionEnabled(true);
    table.setTransferHandler(new TableEntryTransferHandler(targetTable));
    ComponentNames.nameTable(table, "AllTargets");
    // create the scroll container:
    WheelScrollPane scrollPane = new WheelScrollPane(table);
    scrollPane.setPreferredSize(tableSize);
    return scrollPane;
  }

  private JPanel createOptionsRow() {

    optionsRowPanel = new JPanel(new CezanneMigLayout("wrap 2, fill, hidemode 3, insets 0"));
    optionsRowPanel.add(createOptionsPanel(), "grow, push");
    optionsRowPanel.add(createCompressionPanel(), "grow, push");
    return optionsRowPanel;
  }

  private JPanel createOptionsPanel() {

    resources.addAction(new BaseAction("SEND_DIALOG.CHECK_BOX.KEY_IMAGES"));
    keyImagesCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.KEY_IMAGES");
    resources.addAction(new BaseAction("SEND_DIALOG.CHECK_BOX.ANONYMIZED"));
    anonymizedCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.ANONYMIZED");
    anonymizedCheckBox.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        updateOptionStates();
      };
    });
    resources.addAction(new BaseAction("SEND_DIALOG.CHECK_BOX.REPORT"));
    reportCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.REPORT");
    resources.addAction(new BaseAction("SEND_DIALOG.CHECK_BOX.SHORT_REPORT"));
    shortReportCheckBox = resources.createCheckBox("SEND_DIALOG.CHECK_BOX.SHORT_REPORT");
    JPanel panel = resources.createBorderPanel("SEND_DIALOG.BORDER.OPTIONS");
    panel.setLayout(new CezanneMigLayout("wrap 1, fill, hidemode 3, insets 0"));
    panel.add(keyImagesCheckBox, "growx, pushx");
    panel.add(anonymizedCheckBox, "growx, pushx");
    panel.add(reportCheckBox, "growx, pushx");
    panel.add(shortReportCheckBox, "growx, pushx");
    return panel;
  }

  private JPanel createCompressionPanel() {
    resources.addAction(new BaseAction("SEND_DIALOG.RADIO_BUTTON.NONE"));
    noCompressionButton = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.NONE");
    // Starts with no compression selected, so getSelectedCompression returns slot 0 or "WITHOUT"
    // until another button is chosen.
    noCompressionButton.setSelected(true);
    resources.addAction(new BaseAction("SEND_DIALOG.RADIO_BUTTON.LOSSLESS"));
    losslessButton = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.LOSSLESS");
    resources.addAction(new BaseAction("SEND_DIALOG.RADIO_BUTTON.LOSSY"));
    lossyButton = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.LOSSY");
    resources.addAction(new BaseAction("SEND_DIALOG.RADIO_BUTTON.HIGH_LOSSY"));
    highLossyButton = resources.createRadioButton("SEND_DIALOG.RADIO_BUTTON.HIGH_LOSSY");
    JPanel panel = resources.createBorderPanel("SEND_DIALOG.BORDER.COMPRESSION");
    panel.setLayout(new CezanneMigLayout("wrap 1, fill, hidemode 3, insets 0"));
    panel.add(noCompressionButton, "growx, pushx");
    panel.add(losslessButton, "growx, pushx");
    panel.add(lossyButton, "growx, pushx");
    panel.add(highLossyButton, "growx, pushx");
    ButtonGroup group = new ButtonGroup();
    group.add(noCompressionButton);
    group.add(losslessButton);
    group.add(lossyButton);
    group.add(highLossyButton);
    // the compression panel is not shown
    panel.setVisible(false);
    return panel;
  }

  private JPanel createSelectedTargetsPanel() {

    JLabel targetLabel = resources.createLabel("SEND_DIALOG.LABEL.SEND_TO");
    JLabel accountLabel = resources.createLabel("SEND_DIALOG.LABEL.SEND_FROM");

    AutoSizeComboBox accountCombo = getAccountCombo();
    JTextField targetField = getSelectedTargetField();

    targetLabel.setLabelFor(targetField);
    accountLabel.setLabelFor(accountCombo);
    selectedTargetsPanel = resources.createBorderPanel("SEND_DIALOG.BORDER.SELECTED_TARGETS");
    selectedTargetsPanel.setLayout(new CezanneMigLayout("wrap 2, fill, hidemode 3, insets 0"));
    selectedTargetsPanel.add(targetLabel, "grow");
    selectedTargetsPanel.add(targetField, "grow, pushx");
    selectedTargetsPanel.add(accountLabel, "grow");
    selectedTargetsPanel.add(accountCombo, "grow, pushx");
    // Empty filler that takes the vertical push, so the labels and fields stay at the top.
    selectedTargetsPanel.add(new JPanel(), "grow, pushy");
    return selectedTargetsPanel;
  }

  JTextField getSelectedTargetField() {
    // Created on first call. setSelectedTarget and setTargetData also go through this getter, so
    // they get the same field.
    if (selectedTargetField == null) {
      selectedTargetField = new JTextField(40);
      selectedTargetField.setEditable(false);
      selectedTargetField.setTransferHandler(new SelectedTargetTransferHandler(this));
      ComponentNames.nameTextComponent(selectedTargetField, "SelectedTarget");
    }
    return selectedTargetField;
  }

  protected AutoSizeComboBox getNetworkCombo() {
    if (networkCombo == null) {
      networkCombo = new AutoSizeComboBox(
          new NetworkComboRenderer(resources.getResourceManager()));
      // JComboBox fires item events for the deselected item and again for the selected one. So
      // onNetworkChanged can run twice per change, and the last run sees the new selection.
      networkCombo.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent event) {
          onNetworkChanged();
        }
      });
      ComponentNames.nameComboBox(networkCombo, "Networks");
    }
    return networkCombo;
  }

  protected AutoSizeComboBox getAccountCombo() {
    if (accountCombo == null) {
      accountCombo = new AutoSizeComboBox(new AccountSendDetailsRenderer());
      ComponentNames.nameComboBox(accountCombo, "SendAccounts");
    }
    return accountCombo;
  }

  @Override
  public void cleanup() {
    compressionNames = null;
    if (targetTable != null) {
      targetTable.removeAllElements();
    }
  }

  /**
   * With "anonymized" ticked, both report boxes are cleared and disabled. With it unticked, they
   * are enabled or disabled according to optionsEnabled. For example, with optionsEnabled false,
   * unticking "anonymized" leaves the reports disabled. The null check covers a call made before
   * createOptionsPanel has run.
   */
  protected void updateOptionStates() {

    if (updatingOptions) {
      return;
    }
    updatingOptions = true;
    try {
      if (anonymizedCheckBox != null) {
        if (anonymizedCheckBox.isSelected()) {
          // -- all reports are not available in anonymized mode
          if (reportCheckBox.isSelected()) {
            reportCheckBox.setSelected(false);
          }
          if (shortReportCheckBox.isSelected()) {
            shortReportCheckBox.setSelected(false);
          }
          reportCheckBox.setEnabled(false);
          shortReportCheckBox.setEnabled(false);
        } else {
          reportCheckBox.setEnabled(optionsEnabled);
          shortReportCheckBox.setEnabled(optionsEnabled);
        }
      }
    } finally {
      updatingOptions = false;
    }
  }

  /**
   * A null target clears the field and the account list. The caret moves to 0 so a long
   * description shows from its start. If exactly one account is found it is preselected. With zero
   * or several accounts nothing is selected, and initialize() then fails until the user picks one.
   */
  protected void setSelectedTarget(TargetEntry target) {

    String targetDescription = target != null ? target.describe() : "";
    selectedTarget = target;

    getSelectedTargetField().setText(targetDescription);
    if (StringTool.isDefined(targetDescription)) {
      getSelectedTargetField().setCaretPosition(0);
    }

    // account:
    accountCombo.removeAllItems();
    if (selectedTarget != null) {
      DicomMailParticipantDetails participant = selectedTarget.getParticipant();
      long networkID = selectedTarget.getNetwork().getJiveNetworkID();
      List<DicomMailAccountSendDetails> accounts =
          participant.getAssignedDicomMailAccountSendDetails(accountSendDetailsByNetwork, networkID);
      accountCombo.setItems(accounts);
      if (accounts.size() == 1) {
        accountCombo.selectItem(accounts.get(0));
      } else {
        accountCombo.selectItem((Object) null);
      }
    }

  }

  protected void onNetworkChanged() {
    // The allNetworks entry is compared by identity and turns into a null network, which removes
    // the network restriction. A null selection also gives a null network.
    DicomMailNetwork network = (DicomMailNetwork) networkCombo.getSelectedValue();
    if (NetworkComboRenderer.allNetworks != network) {
      targetFilter.setNetwork(network);
    } else {
      targetFilter.setNetwork((DicomMailNetwork) null);
    }
    targetTable.replaceFilter(targetFilter, targetFilter);
  }

  /**
   * Hides the option check boxes and the whole options row.
   */
  public final void hideOptions() {
    keyImagesCheckBox.setVisible(false);
    anonymizedCheckBox.setVisible(false);
    reportCheckBox.setVisible(false);
    shortReportCheckBox.setVisible(false);
    optionsRowPanel.setVisible(false);
  }

  /**
   * Besides hiding the send-to panel and stopping double-click selection, this makes initialize()
   * skip its target and account checks.
   */
  public final void lockTargets() {
    targetsLocked = true;
    selectedTargetsPanel.setVisible(false);
    targetMouseListener.disableDoubleClick();
  }

  public final void uncheckAnonymized() {
    anonymizedCheckBox.setSelected(false);
  }

  public final String[] getCompressionNames() {
    return compressionNames;
  }

  /**
   * Buttons are enabled only when at least four names are given, and a null slot disables its
   * button. For example, {"a", null, "c", "d"} leaves lossless disabled. Slot 0 is not checked
   * here, and no button's selection is changed.
   */
  public final void setCompressionNames(String[] names) {
    compressionNames = names;
    if (names != null && names.length > 3) {
      losslessButton.setEnabled(names[1] != null);
      lossyButton.setEnabled(names[2] != null);
      highLossyButton.setEnabled(names[3] != null);
    } else {
      losslessButton.setEnabled(false);
      lossyButton.setEnabled(false);
      highLossyButton.setEnabled(false);
    }
  }

  /**
   * Disabling clears key images and both reports but leaves "anonymized" untouched.
   * updateOptionStates runs last so the anonymized rule wins: the reports stay disabled while
   * "anonymized" is ticked, even when enabled is true.
   */
  public final void setOptionsEnabled(boolean enabled) {
    optionsEnabled = enabled;
    if (!enabled) {
      keyImagesCheckBox.setSelected(false);
      reportCheckBox.setSelected(false);
      shortReportCheckBox.setSelected(false);
    }
    keyImagesCheckBox.setEnabled(enabled);
    reportCheckBox.setEnabled(enabled);
    shortReportCheckBox.setEnabled(enabled);
    updateOptionStates();
  }

  /**
   * Resets the table selection, the chosen target and the account list before storing the new
   * account map. The "all networks" entry is appended after the collected networks. If the combo
   * ends up with no selection, that entry is chosen, and through the item listener this clears the
   * network filter.
   */
  public final void setTargetData(Map<Long, DicomMailNetwork> all_networks,
      Map<Long, DicomMailAccountSendDetails> account_send_details_by_network,
      List<DicomMailParticipantDetails> participants) {
    clearTargetSelection();
    selectedTarget = null;
    getSelectedTargetField().setText("");
    accountSendDetailsByNetwork = account_send_details_by_network;
    accountCombo.removeAllItems();
    List<DicomMailNetwork> networks = targetModel.collectNetworks(all_networks, participants);
    networks.add(NetworkComboRenderer.allNetworks);
    networkCombo.setItems(networks);
    if (networkCombo.getSelectedIndex() == -1) {
      networkCombo.selectItem(NetworkComboRenderer.allNetworks);
    }
  }

  /**
   * A non-null network is selected and the combo is locked to it. Null re-enables the combo. The
   * filter field is set directly and the filter reapplied, so the table follows the given network
   * whatever the combo's listener did.
   */
  public final void setNetwork(DicomMailNetwork network) {
    networkCombo.selectItem(network);
    networkCombo.setEnabled(network == null);
    targetFilter.network = network;
    targetTable.replaceFilter(targetFilter, targetFilter);
  }

  public final void clearTargetSelection() {
    targetTable.getTable().clearSelection();
  }

  @Override
  public void initialize() throws DicomMailTranslatableException {

    if (targetsLocked) {
      return;
    }

    if (selectedTarget == null) {
      targetTable.getTable().requestFocusInWindow();
      throw new DicomMailTranslatableException("No target selected!",
          "SEND_DIALOG.MESSAGE.NO_DESTINATION_DEFINED");
    }
    if (getSendAccountId() == null) {
      accountCombo.requestFocusInWindow();
      throw new DicomMailTranslatableException("Address of sender not selected!",
          "SEND_DIALOG.MESSAGE.NO_SEND_ACCOUNT_DEFINED");
    }
  }

  /**
   * "WITHOUT" is returned when no names were set. A non-null slot 0 replaces it. A selected
   * lossless, lossy or high-lossy button then picks slot 1, 2 or 3. For example, with lossy
   * selected the result is compressionNames[2].
   */
  public final String getSelectedCompression() {

    String result = "WITHOUT";

    if (compressionNames != null) {

      if (compressionNames[0] != null) {
        result = compressionNames[0];
      }

      if (losslessButton.isSelected()) {
        result = compressionNames[1];
      } else if (lossyButton.isSelected()) {
        result = compressionNames[2];
      } else if (highLossyButton.isSelected()) {
        result = compressionNames[3];
      }
    }
    return result;
  }

  /**
   * Uses the target picked by double-click or drop, not the table selection. It returns the
   * contact of that target for the chosen sending account's id. The result is null when there is
   * no target, no account is selected, or no contact exists.
   */
  public final Long getContactId() {

    Long contactID = null;
    if (selectedTarget != null) {
      Object accountSendDetails = accountCombo.getSelectedValue();
      DicomMailTarget target = selectedTarget.getTarget();
      if (accountSendDetails instanceof DicomMailAccountSendDetails) {
        DicomMailContact contact =
            target.getContact(((DicomMailAccountSendDetails) accountSendDetails).getJiveAccountID());
        if (contact != null) {
          contactID = contact.getJiveContactID();
        }
      }
    }
    return contactID;
  }

  public final Long getSendAccountId() {
    // Null when no account is selected or the selected item is not account send details.
    Object accountSendDetails = accountCombo.getSelectedValue();
    if (accountSendDetails instanceof DicomMailAccountSendDetails) {
      return ((DicomMailAccountSendDetails) accountSendDetails).getJiveAccountID();
    } else {
      return null;
    }
  }

  /**
   * Reads the table's current row selection, so it can differ from the target chosen by
   * double-click or drop. setTargetData clears this selection.
   */
  public final DicomMailTarget getSelectedTarget() {
    TargetEntry result_item = targetTable.getSelectedElement();
    if (result_item != null) {
      return result_item.getTarget();
    } else {
      return null;
    }
  }

  public final VisusTableViewer<TargetEntry> getTargetTable()        { return targetTable; }
  public final ParticipantTableModel2 getTargetModel()          { return targetModel; }
  public final boolean isKeyImagesSelected()                    { return keyImagesCheckBox.isSelected(); }
  public final boolean isAnonymized()                           { return anonymizedCheckBox.isSelected(); }
  public final boolean isReport()                               { return reportCheckBox.isSelected(); }
  public final boolean isShortReport()                          { return shortReportCheckBox.isSelected(); }
}
