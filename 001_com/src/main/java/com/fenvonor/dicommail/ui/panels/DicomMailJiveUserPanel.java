/*
 * Edits which users may use a mail account. A check box lifts the restriction; a left table lists
 * user groups and a right table lists users, each backed by a model of user mappings and filtered
 * by a UserMappingFilter. load fills both models from the group names, the user map and the stored
 * mappings, and offers the group names plus an empty entry in a combo. Picking a group there, or
 * double-clicking one in the group table, narrows the user table to that group, while typed search
 * text filters each table through a FilterDocumentListener. collectMappings returns the mappings
 * worth storing, and checking the box disables both tables and their search controls.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.model.AccountUserGroupTableModel;
import com.fenvonor.dicommail.ui.model.AccountUserTableModel;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.AbstractStringTableModel;
import com.fenvonor.dicommail.ui.utils.FilterDocumentListener;
import com.fenvonor.dicommail.ui.utils.WildcardRowFilter;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.DefaultComboBoxItems;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DicomMailJiveUserPanel extends AbstractActionPanel {

   private static final long serialVersionUID = 1L;

   //----- private static members -----------------------------------------------------------------

   private static final String EMPTY_STRING = "";

   //----- members -------------------------------------------------------------------------------

   protected final DicomMailService controller;
   protected final Logger logger;

   // No user restriction attribute
   protected JCheckBox noRestrictionBox;

   // Group members
   protected JTextField groupSearchField;
   /**
    * Assigned by createUserSearchField; the local variable of the same name in
    * createUserSearchPanel shadows it there, and updateEnabledState uses this member.
    */
   protected JTextField userSearchField;
   /**
    * Holds the group names plus a blank entry; its selection becomes the group condition of the
    * user table's filter.
    */
   protected AutoSizeComboBox userGroupCombo;

   /**
    * Models and filters are final and built in the constructor before initLayout, because the
    * tables and search listeners created during layout take them as arguments.
    */
   protected final AccountUserGroupTableModel groupModel;
   protected final UserMappingFilter groupFilter;
   /**
    * Assigned in createGroupPanel before the group search field is created, since that field's
    * listener is constructed with this table.
    */
   protected VisusTableViewer<DicomMailAccountUserMapping> groupTable;

   // Users
   protected final AccountUserTableModel userModel;
   /**
    * One filter instance is shared by the search text listener and onUserGroupChanged, so typed
    * text and the selected group act together on the user table.
    */
   protected final UserMappingFilter userFilter;
   protected VisusTableViewer<DicomMailAccountUserMapping> userTable;

   //----- public constructors --------------------------------------------------------------------

   /***
    * Creates a new detail panel.
    */
   public DicomMailJiveUserPanel(DicomMailService controller, ResourceActionRegistry resources, Logger logger) {
      super(resources);

      this.controller = controller;
      this.logger = logger;

      // These four lines must run before initLayout: createGroupPanel and createUserPanel hand the
      // models and filters to their viewers and listeners.
      groupModel = new AccountUserGroupTableModel(resources); 
      groupFilter = new UserMappingFilter(groupModel);
      userModel = new AccountUserTableModel(resources); 
      userFilter = new UserMappingFilter(userModel);
      initLayout();
   }

   //----- private methods ------------------------------------------------------------------------

   private void initLayout() {
      setLayout(new BorderLayout());

      add(createTopPanel(), BorderLayout.CENTER);
   }

   private Component createTopPanel() {
      JPanel top = new JPanel(new GridBagLayout());
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 0;
         c.insets = new Insets(5,5,5,5);
         c.weightx = 1.0;
         c.gridwidth = 2;
         c.fill = GridBagConstraints.HORIZONTAL;
         // Row 0 spans both columns; the group and user areas then share row 1 with equal weights,
         // so each takes half the width.
         top.add(createNoRestrictionBox(), c);
      }
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 1;
         c.weightx = 1.0;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.BOTH;
         top.add(createGroupPanel(), c);
      }
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 1;
         c.gridy = 1;
         c.weightx = 1.0;
         c.weighty = 1.0;
         c.fill = GridBagConstraints.BOTH;
         top.add(createUserPanel(), c);
      }
      
      return top;
   }
   
   private JPanel createGroupPanel() {
      JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.USER_GROUPE_LIST");
      JPanel form = new JPanel(null);
      // The viewer must exist before createGroupSearchPanel runs below, because the search field
      // created there registers a FilterDocumentListener on groupTable.
      groupTable = new VisusTableViewer<DicomMailAccountUserMapping>(form);
      {
         groupTable.setTableModel(groupModel, getLocale());
         // Double-clicks in the group table drive the user group combo through GroupClickListener.
         groupTable.getTable().addMouseListener(new GroupClickListener(this));
         ComponentNames.nameTable(groupTable.getTable(), "Groups");
      }
      panel.setLayout(new GridBagLayout());
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        panel.add(createGroupSearchPanel(), c);
      }
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        panel.add(form, c);
      }
      return (panel);
   }

   private JPanel createGroupSearchPanel() {
      JLabel groupLabel = resources.createLabel("ACCOUNT.LABEL.SEARCH");
      JTextField edit = createGroupSearchField();
      JPanel panel = new JPanel(new GridBagLayout());
      
      // bind the label to its input field
      groupLabel.setLabelFor(edit);
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 0;
         c.insets = new Insets(5, 5, 5, 5);
         c.fill = GridBagConstraints.HORIZONTAL;
         panel.add(groupLabel, c);
      }
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 1;
         c.gridy = 0;
         c.insets = new Insets(5, 5, 5, 5);
         c.weightx = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         panel.add(edit, c);
      }
      
      return (panel);  
   }
   
   private JPanel createUserPanel() {
      JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.USER_LIST");
      JPanel form = new JPanel(null);
      // Same ordering as for groups: userTable is set before createUserSearchPanel builds the
      // field that filters it.
      userTable = new VisusTableViewer<DicomMailAccountUserMapping>(form);
      {
         userTable.setTableModel(userModel, getLocale());
         ComponentNames.nameTable(userTable.getTable(), "User");
      }
      panel.setLayout(new GridBagLayout());
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        panel.add(createUserSearchPanel(), c);
      }
      {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        panel.add(form, c);
      }
      return (panel);
   }

   private JPanel createUserSearchPanel() {
      JLabel searchLabel = resources.createLabel("ACCOUNT.LABEL.SEARCH");
      JLabel groupLabel = resources.createLabel("ACCOUNT.LABEL.USER_GROUP");
      // createUserSearchField also stores the field in the member of the same name.
      JTextField userSearchField = createUserSearchField();
      AutoSizeComboBox groupCombo = createUserGroupCombo();
      JPanel panel = new JPanel(new GridBagLayout());

      // bind the labels to their input components
      searchLabel.setLabelFor(userSearchField);
      groupLabel.setLabelFor(groupCombo);
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 0;
         c.insets = new Insets(5, 5, 5, 5);
         c.fill = GridBagConstraints.BOTH;
         panel.add(searchLabel, c);
      }
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 1;
         c.gridy = 0;
         c.insets = new Insets(5, 5, 5, 5);
         c.weightx = 1.0;
         c.fill = GridBagConstraints.BOTH;
         panel.add(userSearchField, c);
      }
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 1;
         c.insets = new Insets(5, 5, 5, 5);
         c.fill = GridBagConstraints.HORIZONTAL;
         panel.add(groupLabel, c);
      }
      {
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 1;
         c.gridy = 1;
         c.insets = new Insets(5, 5, 5, 5);
         c.weightx = 1.0;
         c.fill = GridBagConstraints.HORIZONTAL;
         panel.add(groupCombo, c);
      }
      return (panel);
   }

   private JCheckBox createNoRestrictionBox() {
      // The action's handler re-applies the enabled state whenever the action fires; it is
      // registered before the check box is created from the same resource key.
      final BaseAction action = new BaseAction("ACCOUNT.CHECK_BOX.NO_USER_RESTRICTION") {
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent e) {
            updateEnabledState();
         }
      };
      resources.registerAction (action);
      noRestrictionBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.NO_USER_RESTRICTION");
      ComponentNames.nameButton(noRestrictionBox, "NoUserRestriction");
      return (noRestrictionBox);
   }

   private AutoSizeComboBox createUserGroupCombo() {
      userGroupCombo = new AutoSizeComboBox (new DefaultComboBoxItems ());
      // Every item event from the combo re-filters the user table through onUserGroupChanged.
      userGroupCombo.addItemListener (new ItemListener () {
         @Override
         public void itemStateChanged (ItemEvent arg0) {
            onUserGroupChanged ();
         }});
      ComponentNames.nameComboBox(userGroupCombo, "SearchGroup");
      return (userGroupCombo);
   }

   private JTextField createGroupSearchField() {
      groupSearchField = new JTextField(20);
      {
         // Each edit of the search text re-filters groupTable through groupFilter.
         groupSearchField.getDocument().addDocumentListener(
               new FilterDocumentListener<DicomMailAccountUserMapping>(groupTable, groupFilter));
         ComponentNames.nameTextComponent(groupSearchField, "SearchGroup");
      }
      return (groupSearchField);
   }
   
   private JTextField createUserSearchField() {
      userSearchField = new JTextField(20);
      {
         userSearchField.getDocument().addDocumentListener(
               new FilterDocumentListener<DicomMailAccountUserMapping>(userTable, userFilter));
         ComponentNames.nameTextComponent(userSearchField, "SearchUser");
      }
      return (userSearchField);
   }

   protected void updateEnabledState() {
      // Controls are enabled only while the box is unchecked; the check box itself is never
      // disabled here, so the restriction can always be switched back on.
      boolean enabled = noRestrictionBox.isSelected() == false;
      
      groupTable.getTable().setEnabled(enabled);
      groupSearchField.setEnabled(enabled);
      userTable.getTable().setEnabled(enabled);
      userSearchField.setEnabled(enabled);

      userGroupCombo.setEnabled(enabled);
   }

   protected void onUserGroupChanged() {
      // The selected group becomes the filter's group condition, and replaceFilter re-applies
      // userFilter to the user table. For example, selecting "Radiology" keeps only rows whose
      // group column lowercases to exactly "radiology".
      String listName = (String) userGroupCombo.getSelectedValue();
      
      userFilter.setSearchText(listName);
      userTable.replaceFilter(userFilter, userFilter);
   }
   
   protected void onGroupDoubleClicked() {
      DicomMailAccountUserMapping item = groupTable.getSelectedElement();
      // When no row is selected, the name stays EMPTY_STRING, the same constant that load adds as
      // the combo's blank entry.
      String groupName = EMPTY_STRING;
      
      if (item != null)
         groupName = item.getUserGroup(); 
      // A selection change made here reaches onUserGroupChanged through the combo's item listener.
      userGroupCombo.selectItem(groupName);
   }

   //----- public methods -------------------------------------------------------------------------
   
   public final void load (DicomMailAccount account, List<String> groups, Map<String,User> users, List<DicomMailAccountUserMapping> mapping) {
      // Copied so the blank entry added below never reaches the caller's list or groupModel, which
      // receives the original groups.
      List<String> userGroups = new ArrayList<>(groups);
      
      // setSelected fires no action event, so the enabled state is refreshed explicitly at the end
      // of load.
      noRestrictionBox.setSelected(account.isEnabledForAllUser());
      // Both models receive the same stored mappings together with their own source: the group
      // names for one, the user map for the other.
      groupModel.setData(groups, mapping);
      userModel.setData(users, mapping);
      
      // add an empty value for all user entries.
      userGroups.add(EMPTY_STRING);
      // The combo lists the groups in the given order, followed by the blank entry.
      userGroupCombo.setItems(userGroups);
      
      updateEnabledState();
   }

   public final boolean isNoUserRestriction () {
      return (noRestrictionBox.isSelected());
   }

   public final List<DicomMailAccountUserMapping> collectMappings () {
      // A new list is built on each call, so callers may change it without touching the models.
      ArrayList<DicomMailAccountUserMapping> list = new ArrayList<>(0);
      List<DicomMailAccountUserMapping> groups = groupModel.getAllElements();
      List<DicomMailAccountUserMapping> users = userModel.getAllElements ();
      
      // Collect valid user mappings (valid = custom entry with enabled or existing object).
      list.ensureCapacity (groups.size () + users.size ());
      // An entry with a stored ID is kept even when disabled, so the change can be saved; an entry
      // with ID 0 is kept only when enabled. Example: ID 0 enabled is kept, ID 7 disabled is kept,
      // ID 0 disabled is dropped.
      for (DicomMailAccountUserMapping item : groups) {
         // do not collect users from any list that do not exist as entry or do not have any critical change
         // that needs to be stored
         if ((item.getJiveAccountUserID () == 0) && (item.isEnabled () == false))
            continue;
         list.add (item);
      }
      
      // The same rule applies to user entries, which are appended after all group entries.
      for (DicomMailAccountUserMapping item : users) {
         // do not collect users from any list that do not exist as entry or do not have any critical change
         // that needs to be stored
         if ((item.getJiveAccountUserID () == 0) && (item.isEnabled () == false))
            continue;
         list.add (item);
      }
      return (list);
   }
   
   //----- inner types ----------------------------------------------------------------------------
   
   private static class GroupClickListener extends MouseAdapter {

      //----- private members ---------------------------------------------------------------------------

      private final DicomMailJiveUserPanel panel;

      //----- public constructors -----------------------------------------------------------------------

      public GroupClickListener(DicomMailJiveUserPanel panel) {
         super();
         this.panel = panel;
      }

      //----- public methods ----------------------------------------------------------------------------

      @Override
      public void mouseClicked(MouseEvent e) {
         // Only a left-button click with a count of exactly 2 triggers the action; a triple click
         // reports 3 and is ignored.
         if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            panel.onGroupDoubleClicked ();
         }
      }
   }

   /**
    * Adds an exact group match in front of the inherited wildcard filter: when a group is set,
    * only rows whose column 1 text, lowercased, equals it are passed on to super.filter.
    */
   private static class UserMappingFilter extends WildcardRowFilter<DicomMailAccountUserMapping> {
      /**
       * Null means no group condition; any other value has already been lowercased by
       * setSearchText.
       */
      private String searchText;

      public UserMappingFilter (AbstractStringTableModel<DicomMailAccountUserMapping> model) {
         super(model);
      }
      
      @Override
      public boolean filter(DicomMailAccountUserMapping item) {
         if (item != null) {
            if (StringTool.isDefined(searchText)) {
               // column 1 holds the user group
               String groupName = model.getStringAt(item, 1).toString().toLowerCase();

               // This is an exact comparison, not a wildcard match: the group "Radiology" matches
               // "radiology" but not "radio".
               if (!searchText.equals(groupName))
                  return (false);
            }
            return (super.filter(item));
         }
         // Null rows are always rejected.
         return (false);
      }

      public void setSearchText (String value) {
         // Only the EMPTY_STRING constant itself, compared by reference, clears the condition; any
         // other value is stored lowercased so it can be compared with the lowercased column text.
         if (EMPTY_STRING == value)
            searchText = null;
         else
            searchText = value.toLowerCase();
      }
   }
}
