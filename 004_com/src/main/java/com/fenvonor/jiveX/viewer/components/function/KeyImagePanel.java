/*
 * Shows the key objects of the viewer's image list in a side-bar list with one checkbox per entry.
 * A read-only details area below it shows the date, time, creator and description of the chosen
 * entry, together with four action buttons. The constructor builds both collapsible panels inside
 * a "KIN" naming scope, then sets the labels and fills the list. reloadImages rebuilds the list
 * model from the display model's image list and then calls updateDetails. List selection changes
 * reach updateDetails through KeyImageSelectionListener. Clicking an entry toggles that image's
 * selection flag in the image list, which the cell renderer shows as the checkbox state, and then
 * every key image panel known to the context reloads and repaints.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.keyobject.KeyObjectDocument;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.swing.window.NameScope;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.components.util.DicomStringDocument;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Side bar key images panel. Lists the key objects and displays the date,
 * time, creator and description of the selected one.
 */
public class KeyImagePanel extends FunctionSideBar implements ViewerCommands, FadeTarget {
   private static final long serialVersionUID = 1L;

   /**
    * Holds display strings of the form "<concept name>_<n>" with a 1-based n, so row i corresponds
    * to image list index i.
    */
   private DefaultListModel listModel;

   private JList list;

   private TitledBorder listBorder;

   /**
    * Captured once in the constructor from the display model. The mouse listener uses this
    * reference, while reloadImages, updateDetails and the renderer look the image list up through
    * the context each time.
    */
   private ImageList imageList;

   private JLabel creatorLabel;

   private JLabel dateLabel;

   private JLabel timeLabel;

   private JTextField creatorField;

   private JTextField dateField;

   private JTextField timeField;

   private JTextArea descriptionArea;

   private DirtyAwarePanel detailsPanel;

   /**
    * When a text field gains focus, all of its text is selected. When a text field or text area
    * loses focus, its caret returns to position 0, which scrolls the view back to the start of the
    * text.
    */
   private FocusListener focusListener = new FocusListener() {

      @Override
      public void focusGained(FocusEvent ev) {
         if (ev.getSource() instanceof JTextField) {
            ((JTextField) ev.getSource()).selectAll();
         }
      }

      @Override
      public void focusLost(final FocusEvent ev) {
         if (ev.getSource() instanceof JTextField) {
            ((JTextField) ev.getSource()).setCaretPosition(0);
         } else if (ev.getSource() instanceof JTextArea) {
            ((JTextArea) ev.getSource()).setCaretPosition(0);
         }
      }
   };

   private FunctionPanelManager context;

   private KeyImageCellRenderer cellRenderer = new KeyImageCellRenderer();

   /**
    * Clicks on an empty list are ignored. Otherwise the clicked row's selection flag in the image
    * list is inverted, not the JList selection. locationToIndex returns the nearest row, so a
    * click below the last entry toggles the last entry.
    */
   MouseListener mouseListener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
         if (listModel.size() == 0) {
            return;
         }
         final int idx = list.locationToIndex(e.getPoint());
         final boolean selected = !imageList.isSelected(idx);
         imageList.setSelected(idx, selected);
         imageList.refresh();
         // Reloads and repaints every key image panel of the context, this one included, so all
         // their checkboxes show the new flag.
         repaintOthers();
      }
   };

   private DirtyAwarePanel buttonPanel;

   private ResourceActionRegistry resources;

   /**
    * The registry must be set first, because the title, labels and buttons all come from it.
    * updateLabels must follow layoutPanels, since it writes to the border and labels created
    * there. The finally block closes the naming scope even if building throws.
    */
   public KeyImagePanel(final FunctionPanelManager context) {
      this.context = context;
      resources = ResourceManager.getRegistry(ResourceKey.VB_KEY_IMAGES);
      imageList = context.getViewer().getDisplayModel().getImageList();
      setTitle(resources.getString("TTkeyimages"));
      setTabName("keyimagetab");
      NameScope.beginScope("KIN");
      try {
         layoutPanels();
         updateLabels();
         reloadImages();
      } finally {
         NameScope.endScope();
      }
      // Runs outside the naming scope, after the components have been added.
      updateSpacer();
   }

   private void layoutPanels() {
      addComponent(createListPanel(), "growx");
      addComponent(buildDetailsPanel(), "growx");
   }

   /**
    * Creates the collapsible panel holding the key image list
    */
   private JPanel createListPanel() {
      // The vertical scrollbar is always shown and the horizontal one never, so long entries are
      // cut off rather than scrolled sideways.
      JScrollPane scrollPane = new JScrollPane(getList(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
      DirtyAwarePanel listPanel = new DirtyAwarePanel(new CezanneMigLayout("center, fillx"));
      listPanel.add(scrollPane, "growx");
      // Created here so that updateLabels can later change its title.
      listBorder = CezanneBorderFactory.createTitledBorder(resources.getString("keyimagelist"));
      return resources.createPanel("CMD_COLLAPSE_KEY_OBJECT_PANEL", listPanel);
   }

   /**
    * The details components are built only on the first call and cached in detailsPanel. Every
    * call passes that cached panel to the registry's createPanel.
    */
   private JPanel buildDetailsPanel() {
      if (detailsPanel == null) {
         JPanel creatorPanel;
         JPanel timePanel;
         JPanel datePanel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
         dateLabel = new JLabel(resources.getString("date"));
         dateLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
         dateField = new JTextField();
         ComponentNamer.setTextComponentName(dateField, "Date");
         dateField.setEditable(false);
         datePanel.add(dateLabel, "growx");
         datePanel.add(dateField, "growx");
         timePanel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
         timeLabel = new JLabel(resources.getString("time"));
         timeLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
         timeField = new JTextField();
         ComponentNamer.setTextComponentName(timeField, "Time");
         timeField.setEditable(false);
         timePanel.add(timeLabel, "growx");
         timePanel.add(timeField, "growx");
         creatorPanel = new JPanel(new CezanneMigLayout("fillx, gap 0, insets 0 0 n 0,  wrap"));
         creatorLabel = new JLabel(resources.getString("keyimageCreator"));
         creatorLabel.setBorder(CezanneBorderFactory.createEmptyBorder());
         creatorField = new JTextField();
         ComponentNamer.setTextComponentName(creatorField, "Observer");
         creatorField.setEditable(false);
         creatorPanel.add(creatorLabel, "growx");
         creatorPanel.add(creatorField, "growx");
         JLabel descriptionLabel = new JLabel(resources.getString("kidescription"));
         descriptionArea = new JTextArea(6, 10);
         descriptionArea.setEditable(false);
         ComponentNamer.setTextComponentName(descriptionArea, "Description");
         // Without the charset bypass, the description document is limited to 64 characters. With
         // it, a DicomStringDocument of type "LO" is used instead.
         if (!CharsetBypass.isBypass()) {
            descriptionArea.setDocument(new LengthLimitDocument(64));
         } else {
            descriptionArea.setDocument(new DicomStringDocument("LO"));
         }
         descriptionArea.addFocusListener(focusListener);
         descriptionArea.setLineWrap(true);
         descriptionArea.setWrapStyleWord(true);
         final JScrollPane mjScrollPane;
         mjScrollPane = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
         VisusLafControl.get().setStyle(mjScrollPane, ":visuslaf:List");
         detailsPanel = new DirtyAwarePanel(new CezanneMigLayout("fillx, wrap"));
         detailsPanel.add(creatorPanel, "growx");
         detailsPanel.add(datePanel, "growx");
         detailsPanel.add(timePanel, "growx");
         detailsPanel.add(descriptionLabel, "growx");
         detailsPanel.add(mjScrollPane, "growx");
         detailsPanel.add(new JSeparator(), "span, grow, wrap");
         detailsPanel.add(getButtonPanel(), "growx");
      }
      return resources.createPanel("CMD_COLLAPSE_KEY_OBJECT_DETAILS_PANEL", detailsPanel);
   }

   /**
    * Built once and cached. With wrap 3, the first three buttons share a row and the fourth starts
    * a second row.
    */
   private DirtyAwarePanel getButtonPanel() {
      if (buttonPanel == null) {
         buttonPanel = new DirtyAwarePanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
         buttonPanel.add(resources.createButton("CMD_DUMPKEYIMAGE"));
         buttonPanel.add(resources.createToggleButton("CMD_DISPLAY_SELECTED_KEY_IMAGES"));
         buttonPanel.add(resources.createButton("CMD_RENDER_KEYOBJECT"));
         buttonPanel.add(resources.createButton("CMD_REMOVE_KEYOBJECT"));
      }
      return buttonPanel;
   }

   private JList getList() {
      if (list == null) {
         listModel = new DefaultListModel();
         list = new JList(listModel);
         list.setCellRenderer(cellRenderer);
         // The JList selection picks which key object the details show. It is separate from the
         // per-image flags that the mouse listener toggles.
         list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         list.addMouseListener(mouseListener);
         list.addListSelectionListener(new KeyImageSelectionListener(this));
         // Show only 4 entries at a time:
         list.setVisibleRowCount(4);
      }
      return list;
   }

   /**
    * Refreshes the label texts from the resources
    */
   void updateLabels() {
      listBorder.setTitle(resources.getString("keyimagelist"));
      dateLabel.setText(resources.getString("date"));
      timeLabel.setText(resources.getString("time"));
   }

   /**
    * Returns -1 only for an empty list. When entries exist but none is selected, it falls back to
    * 0, so the details show the first key object. For example, with 3 entries and no selection the
    * result is 0.
    */
   public int getSelectedIndex() {
      if (listModel.getSize() == 0) {
         return -1;
      }
      int ret = list.getSelectedIndex();
      if (ret == -1 && listModel.getSize() > 0) {
         ret = 0; // Selection of first image
      }
      return ret;
   }

   /**
    * An out-of-range index is ignored rather than clearing the selection. For example, index 5
    * with 3 entries, or -1, changes nothing.
    */
   public void setSelectedIndex(int index) {
      if (index >= 0 && index < listModel.getSize()) {
         list.setSelectedIndex(index);
      }
   }

   /**
    * Empties the list and all detail fields and disables the four key object actions, which leaves
    * the panel in its no-selection state.
    */
   public void clear() {
      listModel.clear();
      dateField.setText(""); //$NON-NLS-1$
      timeField.setText(""); //$NON-NLS-1$
      descriptionArea.setText(""); //$NON-NLS-1$
      creatorField.setText(""); //$NON-NLS-1$
      setButtonsEnabled(false);
   }

   public void onDetached() {
      // Nothing to do
   }

   public void repaintOthers() {
      for (final FunctionPanel functionPanel : context.getPanelListeners()) {
         final KeyImagePanel keyImagePanel = functionPanel.getKeyImagePanel();
         if (keyImagePanel != null) {
            keyImagePanel.reloadImages();
            keyImagePanel.repaint(0L);
         }
      }
   }

   /**
    * Reload keyobjects
    */
   public void reloadImages() {
      // Nothing is reloaded while no viewport is selected. In that case the list keeps its
      // previous entries.
      final ImageViewportModel viewport = context.getViewer().getViewportContainer().getSelectedViewport();
      if (viewport == null) {
         return;
      }
      // Skip reloading in cine mode
      if (viewport.getCineLoop()) {
         return;
      }
      // Each row label is the concept name joined by "_" to a 1-based number. For example, index 2
      // gets the suffix "_3".
      int count = context.getViewer().getDisplayModel().getImageList().getCount();
      listModel.clear();
      for (int i = 0; i < count; i++) {
         KeyObjectDocument keyObjectDoc = context.getViewer().getDisplayModel().getImageList().getKeyObject(i);
         listModel.addElement(keyObjectDoc.getConceptNameValue() + "_" + (i + 1)); //$NON-NLS-1$
      }
      // Clearing the model also drops the list selection, so after a reload the details fall back
      // to the first entry through getSelectedIndex.
      updateDetails();
   }

   /**
    * Updates panel with corresponding values from keyobject doc
    */
   final void updateDetails() {
      // The observation date-time is preferred. When it is null, the content date and time strings
      // are reformatted instead, and the fields stay empty whenever those strings are missing.
      if (getSelectedIndex() != -1) {
         KeyObjectDocument keyObjectDoc = context.getViewer().getDisplayModel().getImageList().getKeyObject(getSelectedIndex());
         Date observationDateTime = keyObjectDoc.getObservationDateTime();
         if (observationDateTime != null) {
            dateField.setText(DateUtils.format(observationDateTime, "yyyy-MM-dd")); //$NON-NLS-1$
            timeField.setText(DateUtils.format(observationDateTime, "HH:mm:ss")); //$NON-NLS-1$
         } else {
            dateField.setText(""); //$NON-NLS-1$
            timeField.setText(""); //$NON-NLS-1$
            String date = keyObjectDoc.getContentDate();
            if (date != null && date.length() >= 6) {
               // Expects yyyyMMdd, which becomes yyyy-MM-dd. A date shorter than 6 characters
               // is not shown.
               dateField.setText(date.substring(0, 4) + '-' + date.substring(4, 6) + '-' + date.substring(6));
            }
            // Inserts colons after the hours and minutes and keeps any remaining characters. For
            // example, "143005" becomes 14:30:05 and "1430" becomes 14:30.
            String time = keyObjectDoc.getContentTime();
            if (StringTool.isDefined(time)) {
               timeField.setText(time.substring(0, 2) + ':' + time.substring(2, 4) + (time.length() > 4 ? (":" + time.substring(4)) : "")); //$NON-NLS-1$ //$NON-NLS-2$
            }
         }
         // Creator and description come from the document's first and second tree values. The
         // actions are enabled because a key object is now shown.
         creatorField.setText(keyObjectDoc.getTreeFirstValue());
         descriptionArea.setText(keyObjectDoc.getTreeSecondValue());
         setButtonsEnabled(true);
      } else {
         clear();
      }
   }

   /**
    * Switches the four key object actions together by their command keys. Disabling them also
    * covers the remove and render commands.
    */
   private void setButtonsEnabled(boolean enabled) {
      resources.getAction("CMD_DUMPKEYIMAGE").setEnabled(enabled); //$NON-NLS-1$
      resources.getAction("CMD_DISPLAY_SELECTED_KEY_IMAGES").setEnabled(enabled); //$NON-NLS-1$
      resources.getAction("CMD_REMOVE_KEYOBJECT").setEnabled(enabled); //$NON-NLS-1$
      resources.getAction("CMD_RENDER_KEYOBJECT").setEnabled(enabled);
   }

   /**
    * Represents the key image as a renderable list cell
    */
   class KeyImageCellRenderer extends JPanel implements ListCellRenderer {

      private static final long serialVersionUID = 1L;

      private DefaultListCellRenderer delegate;

      private JLabel textLabel;

      private JCheckBox checkBox;

      /**
       * The checkbox sits at the leading edge, and the label pushes to fill the remaining width of
       * the cell.
       */
      public KeyImageCellRenderer() {
         setLayout(new CezanneMigLayout("alignx leading, fillx, insets 0 0 0 0")); //$NON-NLS-1$
         delegate = new DefaultListCellRenderer();
         checkBox = new JCheckBox();
         checkBox.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
         textLabel = new JLabel();
         textLabel.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
         add(checkBox);
         add(textLabel, "push, growx"); //$NON-NLS-1$
      }

      /**
       * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
       *      java.lang.Object, int, boolean, boolean)
       */
      @Override
      public Component getListCellRendererComponent(JList jlist, Object object, int index, //
            boolean selected, boolean focus) {
         // The default renderer is called only to pick up the look-and-feel background and
         // foreground for the row's selected or focused state, and its component is discarded. The
         // checkbox mirrors the image list's selection flag for this row index, not the JList
         // selection. This same panel instance is returned for every row.
         delegate.getListCellRendererComponent(jlist, object, index, selected, focus);
         final boolean selImg = context.getViewer().getDisplayModel().getImageList().isSelected(index);
         checkBox.setSelected(selImg);
         textLabel.setText(object.toString());
         setToolTipText(object.toString());
         setEnabled(jlist.isEnabled());
         setBackground(delegate.getBackground());
         setForeground(delegate.getForeground());
         return this;
      }

   }

}
