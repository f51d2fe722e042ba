/*
 * Edits which user groups and users may use a mail account, shown as two side-by-side mapping
 * tables under a checkbox that lifts the restriction entirely. Toggling the checkbox runs
 * NoUserRestrictionAction, which calls updateEnabledState to disable or enable the tables and
 * search controls. Double-clicking a group row calls selectUserGroup, which puts that group into
 * the combo; the combo's GroupSelectionListener then calls onGroupChanged, which narrows the user
 * table to that group. loadAccount must run before the panel is useful, since it fills both models
 * and the combo, and collectMappings later reads the edited rows back out of both models.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.model.GroupMappingModel;
import com.fenvonor.dicommail.ui.model.UserMappingModel;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.FilterDocumentListener;
import com.fenvonor.dicommail.ui.utils.FilterTableModel;
import com.fenvonor.dicommail.ui.utils.WildcardFilter;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.combo.SimpleComboModel;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DicomMailAccountPanel extends BasePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Serves as the combo's blank item and the "no group" marker; setFilterText recognises this
     * exact instance to clear the group restriction.
     */
    private static final String EMPTY = ""; //NON-NLS

    // --------------------------------------------------------------------------------------------
    private static class UserMappingFilter extends WildcardFilter<DicomMailAccountUserMapping> {

        /**
         * Both tables use this filter class. This holds the lowercased group the rows must belong
         * to, or null for no group restriction; in this panel only onGroupChanged sets it, so the
         * group table's filter relies on the inherited wildcard check.
         */
        private String filterText;

        public UserMappingFilter(final FilterTableModel<DicomMailAccountUserMapping> tableModel) {
            super(tableModel);
        }

        @Override
        public boolean accept(final DicomMailAccountUserMapping row) {
            // Null rows are rejected before any column is read.
            if (row == null) {
                return false;
            }

            // The group check is an exact, case-insensitive match on the column 1 value, not a
            // wildcard: with filterText "lab", a row showing "Lab" goes on to the wildcard search,
            // while "Lab 2" is rejected.
            if (StringTool.isDefined(filterText)) {
                String groupName = tableModel.getValueAt(row, 1).toString().toLowerCase();
                if (!filterText.equals(groupName)) {
                    return false;
                }
            }

            // Rows that survive the group check must still pass the wildcard search text handled
            // by WildcardFilter.
            return super.accept(row);
        }

        public void setFilterText(final String text) {
            // The EMPTY constant, which loadAccount adds as the combo's blank item and
            // selectUserGroup passes when no row is selected, clears the group restriction; any
            // other text is stored lowercased so accept can compare it against lowercased cell
            // values.
            if (EMPTY == text) {
                filterText = null;
            }
            else {
                filterText = text.toLowerCase();
            }
        }

    }

    // --------------------------------------------------------------------------------------------
    private static class DoubleClickListener extends MouseAdapter {

        /**
         * Panel whose selectUserGroup is called; the listener is attached to the group table only.
         */
        private final DicomMailAccountPanel panel;

        public DoubleClickListener(final DicomMailAccountPanel panel) {
            this.panel = panel;
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            // Only a left-button double click copies the group, so single clicks keep ordinary row
            // selection.
            if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
                panel.selectUserGroup();
            }
        }

    }

    // --------------------------------------------------------------------------------------------
    protected final DicomMailService controller;
    protected final Logger logger;

    /**
     * Checked means no user restriction, and updateEnabledState then disables the tables and
     * search controls.
     */
    protected JCheckBox enabledCheckBox;

    protected JTextField groupSearchField;
    protected JTextField userSearchField;
    /**
     * Items come from loadAccount; selecting one filters the user table through
     * GroupSelectionListener.
     */
    protected PopupWidthComboBox groupCombo;

    protected final GroupMappingModel groupModel;
    protected final UserMappingFilter groupFilter;
    protected FilterableTable<DicomMailAccountUserMapping> groupTable;

    protected final UserMappingModel userModel;
    protected final UserMappingFilter userFilter;
    protected FilterableTable<DicomMailAccountUserMapping> userTable;

    // --------------------------------------------------------------------------------------------
    public DicomMailAccountPanel(final DicomMailService controller, final ResourceActionRegistry resources, final Logger logger) {
        // Models and filters are assigned before buildLayout, because the search fields created
        // during layout wire these filters into their document listeners.
        super(resources);
        this.controller = controller;
        this.logger = logger;
        this.groupModel = new GroupMappingModel(resources);
        this.groupFilter = new UserMappingFilter(this.groupModel);
        this.userModel = new UserMappingModel(resources);
        this.userFilter = new UserMappingFilter(this.userModel);

        buildLayout();
    }

    // --------------------------------------------------------------------------------------------
    private void buildLayout() {
        setLayout(new BorderLayout());

        add(createContents(), BorderLayout.CENTER);
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private Component createContents() {
        // The checkbox spans both columns of row 0; the groups and users panels share row 1 with
        // equal weights, so they split the width evenly and take all extra height.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createNoRestrictionCheckBox(), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(createGroupsPanel(), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(createUsersPanel(), gbc);

        return panel;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private JPanel createGroupsPanel() {
        // The table is built before createGroupSearchPanel, because the search field created there
        // is bound to groupTable and would otherwise receive null.
        JPanel mainPanel = resources.createBorderPanel("ACCOUNT.BORDER.USER_GROUPE_LIST");
        JPanel tablePanel = new JPanel(null);

        // table
        groupTable = new FilterableTable<DicomMailAccountUserMapping>(tablePanel);
        groupTable.setModel(groupModel, getLocale());
        // Double-clicking a group row selects that group in the combo and so filters the user
        // table.
        groupTable.getTable().addMouseListener(new DoubleClickListener(this));
        ComponentNamer.setComponentName(groupTable.getTable(), "Groups");

        // search panel
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(createGroupSearchPanel(), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(tablePanel, gbc);

        return mainPanel;
    }

    // --------------------------------------------------------------------------------------------
    private JPanel createGroupSearchPanel() {

        // Text typed here filters the group table through groupFilter, which only applies the
        // wildcard check.
        JLabel label = resources.createLabel("ACCOUNT.LABEL.SEARCH");
        JTextField field = createGroupSearchField();
        JPanel panel = new JPanel(new GridBagLayout());

        label.setLabelFor(field);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(label, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, gbc);

        return panel;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private JPanel createUsersPanel() {
        // This follows the groups panel's order: userTable must exist before createUserSearchPanel
        // binds userSearchField to it.
        JPanel mainPanel = resources.createBorderPanel("ACCOUNT.BORDER.USER_LIST");
        JPanel tablePanel = new JPanel(null);

        // table
        userTable = new FilterableTable<DicomMailAccountUserMapping>(tablePanel);
        userTable.setModel(userModel, getLocale());
        ComponentNamer.setComponentName(userTable.getTable(), "User");


        // search panel
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(createUserSearchPanel(), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(tablePanel, gbc);

        return mainPanel;
    }

    // --------------------------------------------------------------------------------------------
    private JPanel createUserSearchPanel() {

        // The search panel has two rows, free-text search on top and the group combo below. Both
        // narrow the user table: the text through the wildcard filter and the combo through the
        // exact group match in UserMappingFilter.
        JLabel label = resources.createLabel("ACCOUNT.LABEL.SEARCH");
        JLabel label2 = resources.createLabel("ACCOUNT.LABEL.USER_GROUP");
        JTextField field = createUserSearchField();
        PopupWidthComboBox groupField = createGroupCombo();
        JPanel panel = new JPanel(new GridBagLayout());

        label.setLabelFor(field);
        label2.setLabelFor(groupField);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(label, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(field, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(label2, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(groupField, gbc);

        return panel;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private JCheckBox createNoRestrictionCheckBox() {
        // The action is registered under the same key the checkbox is created from just below;
        // through it a click on the checkbox reaches NoUserRestrictionAction and so
        // updateEnabledState.
        resources.register(new NoUserRestrictionAction(this, "ACCOUNT.CHECK_BOX.NO_USER_RESTRICTION"));

        this.enabledCheckBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.NO_USER_RESTRICTION");
        ComponentNamer.setComponentName(enabledCheckBox, "NoUserRestriction");

        return enabledCheckBox;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private PopupWidthComboBox createGroupCombo() {

        // The combo starts with no items; loadAccount fills it with the group names plus a blank
        // entry.
        this.groupCombo = new PopupWidthComboBox(new SimpleComboModel());
        this.groupCombo.addItemListener(new GroupSelectionListener(this));
        ComponentNamer.setComponentName(groupCombo, "SearchGroup");

        return groupCombo;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private JTextField createGroupSearchField() {
        groupSearchField = new JTextField(20);
        groupSearchField.getDocument().addDocumentListener(new FilterDocumentListener<DicomMailAccountUserMapping> (groupTable, groupFilter));
        ComponentNamer.setComponentName(groupSearchField, "SearchGroup");

        return groupSearchField;
    }

    // --------------------------------------------------------------------------------------------
    @SuppressWarnings("nls")
    private JTextField createUserSearchField() {
        // Every document change reapplies userFilter to userTable, so the table must already exist
        // when this runs.
        userSearchField = new JTextField(20);
        userSearchField.getDocument().addDocumentListener(new FilterDocumentListener<DicomMailAccountUserMapping> (userTable, userFilter));
        ComponentNamer.setComponentName(userSearchField, "SearchUser");

        return userSearchField;
    }

    // --------------------------------------------------------------------------------------------
    protected void updateEnabledState() {

        // The logic is inverted because the checkbox means no restriction: when it is checked, all
        // five controls are disabled, and unchecking enables them again.
        boolean enabled = !enabledCheckBox.isSelected();
        this.groupTable.getTable().setEnabled(enabled);
        this.groupSearchField.setEnabled(enabled);
        this.userTable.getTable().setEnabled(enabled);
        this.userSearchField.setEnabled(enabled);
        this.groupCombo.setEnabled(enabled);
    }

    // --------------------------------------------------------------------------------------------
    protected void onGroupChanged() {
        // The selected name becomes the user filter's group and the user table is refiltered at
        // once; choosing the blank item clears the group restriction.
        String group = (String)groupCombo.getSelectedValue();
        this.userFilter.setFilterText(group);
        this.userTable.applyFilter(userFilter, userFilter);
    }

    // --------------------------------------------------------------------------------------------
    protected void selectUserGroup() {
        // With no row selected, the combo is set to the blank entry, which clears the user table's
        // group filter. Otherwise the row's group is selected, so a row for group "Lab" leaves
        // only rows whose group column reads "lab" in any case.
        final DicomMailAccountUserMapping mapping = groupTable.getSelectedItem();
        String groupName = EMPTY;

        if (mapping != null) {
            groupName = mapping.getUserGroup();
        }

        groupCombo.setSelected(groupName);
    }

    // --------------------------------------------------------------------------------------------
    public final void loadAccount(final DicomMailAccount account,
                                  final List<String> groups,
                                  final Map<String, User> users,
                                  final List<DicomMailAccountUserMapping> mappings) {
        // The list is copied so that appending the blank entry does not change the caller's list;
        // the models still get the original groups.
        final List<String> groupList = new ArrayList<String>(groups);
        // setSelected fires no ActionEvent, so NoUserRestrictionAction does not run here; this is
        // why updateEnabledState is called explicitly at the end.
        enabledCheckBox.setSelected(account.isEnabledForAllUser());
        groupModel.setData(groups, mappings);
        userModel.setData(users, mappings);

        // The blank entry is appended as the EMPTY instance itself, so choosing it in the combo
        // clears the group filter in setFilterText.
        groupList.add(EMPTY);
        groupCombo.setItems(groupList);

        updateEnabledState();
    }

    // --------------------------------------------------------------------------------------------
    public final boolean isAllUsersEnabled() {
        // Reads the checkbox directly; true means the account has no user restriction.
        return enabledCheckBox.isSelected();
    }

    // --------------------------------------------------------------------------------------------
    public final List<DicomMailAccountUserMapping> collectMappings() {
        // Group mappings come first, then user mappings. A mapping with a non-zero ID is kept
        // whatever its enabled flag, while one with ID 0 is kept only when enabled: of (ID 5,
        // disabled), (ID 0, enabled) and (ID 0, disabled), the first two are returned.
        ArrayList<DicomMailAccountUserMapping> allMappings = new ArrayList<DicomMailAccountUserMapping> (0);

        List<DicomMailAccountUserMapping> groupMappings = groupModel.getMappings();
        List<DicomMailAccountUserMapping> userMappings = userModel.getMappings();

        // The list is sized for the case where no row is dropped.
        allMappings.ensureCapacity(groupMappings.size() + userMappings.size());

        for (DicomMailAccountUserMapping mapping : groupMappings) {
            if (mapping.getJiveAccountUserID() == 0) {
                if (!mapping.isEnabled()) {
                    continue;
                }
            }
            allMappings.add(mapping);
        }

        for (DicomMailAccountUserMapping mapping : userMappings) {
            if (mapping.getJiveAccountUserID() == 0) {
                if (!mapping.isEnabled()) {
                    continue;
                }
            }
            allMappings.add(mapping);
        }

        return allMappings;
    }

}
