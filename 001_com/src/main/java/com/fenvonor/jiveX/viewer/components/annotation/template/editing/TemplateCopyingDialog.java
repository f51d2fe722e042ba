/*
 * Builds a modal dialog with a filterable source-user list and a destination-user list, and on OK
 * asks the model to copy templates from the chosen source to the chosen destination. Source names
 * come from the model synchronously while the layout is built. Destination names arrive through an
 * asynchronous request started by the constructor, with a spinner shown meanwhile. Response
 * callbacks move back to the Swing event thread before touching components. The OK button stays
 * disabled until the destination names have loaded and each list either has a selection or shows
 * exactly one entry.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.editing;

import com.jidesoft.list.QuickListFilterField;
import com.jidesoft.swing.SearchableUtils;
import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.ThrobberPanel;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.Position;

/** TemplateCopyingDialog - d.h. the dialog for copying the text annotation templates of a source user to a destination user. */
public class TemplateCopyingDialog extends JDialog {

    private static final int MAX_VISIBLE_ROWS = 10;

    private transient TemplateCopyingDialogModel model;
    private transient ResourceActionRegistry presenter;

    JPanel contentPanel;
    JList<String> destinationList;
    JList<String> sourceList;
    JButton okButton;
    JButton cancelButton;
    ThrobberPanel loadingIndicator;

    /**
     * updateOkButton checks this first, so hasDestinationSelection is never reached while
     * destinationList is still null.
     */
    private boolean loaded;

    public TemplateCopyingDialog(TemplateCopyingDialogModel model, ResourceActionRegistry presenter) {
        this.model = model;
        this.presenter = presenter;

        initLayout();
        loadUserNames();
    }

    private void initLayout() {
        // The push and pop bracket the whole build of the dialog's components.
        NameStack.push("TemplateCopyingDialog");

        setModalityType(DEFAULT_MODALITY_TYPE);
        setLayout(new CezanneMigLayout("fill"));
        setTitle(presenter.getResourceManager().getName("TEXT_ANNOTATION_TEMPLATE_COPYING"));

        // The content panel starts as a label plus spinner; showDestinationList later replaces the
        // spinner with a filter field and list in this same panel.
        contentPanel = createLoadingPanel();
        add(createSourcePanel(), "aligny top");
        add(contentPanel, "aligny top, wrap");
        add(createOkButton(), "split 2, span, alignx center, sizegroup button");
        add(createCancelButton(), "sizegroup button, wrap");

        NameStack.popName();
    }

    private JPanel createLoadingPanel() {
        JPanel panel = new JPanel(new CezanneMigLayout("fill"));
        panel.add(createDestinationLabel(), "align center, wrap");

        loadingIndicator = new ThrobberPanel();
        loadingIndicator.setSpinning(true);
        panel.add(loadingIndicator, "pushx, wrap");

        return panel;
    }

    private void loadUserNames() {
        // Both callbacks go through invokeLater because Swing components must only be changed on
        // the event thread, and the response may arrive on another thread.
        Consumer<Set<String>> callback = result -> SwingUtilities.invokeLater(() -> onUserNamesLoaded(result));
        // The failure message is ignored and a fixed localized text is shown instead; the spinner
        // stays and the OK button remains disabled.
        Consumer<String> failCallback = result -> SwingUtilities.invokeLater(this::showRequestFailed);
        ResponseHandler<Set<String>> handler = new ResponseHandler<>(callback, failCallback);
        model.requestUserNames(handler);
    }

    protected void onUserNamesLoaded(Set<String> result) {
        showDestinationList(result);
        // Revalidate lays out the newly added children, and pack resizes the dialog to fit them.
        contentPanel.revalidate();
        pack();
        // Set last, so the OK button cannot be enabled before the destination list exists.
        loaded = true;
    }

    protected void showRequestFailed() {
        JOptionPane.showMessageDialog(
                this,
                presenter.getText("TEXT_ANNOTATION_TEMPLATE_COPYING_DESTINATION_USER_SERVER_REQUEST_FAILED_MESSAGE"),
                "",
                JOptionPane.ERROR_MESSAGE);
    }

    private Component createSourceLabel() {
        return new JLabel(presenter.getText("TEXT_ANNOTATION_TEMPLATE_COPYING_SOURCE_USER_LABEL"));
    }

    private Component createSourcePanel() {
        QuickListFilterField searchField = createFilterField(model.listTemplates());
        sourceList = createList(searchField);
        searchField.setList(sourceList);
        JScrollPane scrollPane = new JScrollPane(sourceList);
        JPanel panel = new JPanel(new CezanneMigLayout("fill"));
        panel.add(createSourceLabel(), "align center, wrap");
        panel.add(searchField, "growx, wrap");
        panel.add(scrollPane, "growx");
        return panel;
    }

    private Component createDestinationLabel() {
        return new JLabel(presenter.getText("TEXT_ANNOTATION_TEMPLATE_COPYING_DESTINATION_USER_LABEL"));
    }

    private JPanel showDestinationList(Set<String> result) {
        // The spinner is removed before the filter field and list are appended, so the destination
        // label stays on top.
        contentPanel.remove(loadingIndicator);

        QuickListFilterField searchField = createFilterField(result);
        destinationList = createList(searchField);
        searchField.setList(destinationList);
        JScrollPane scrollPane = new JScrollPane(destinationList);
        contentPanel.add(searchField, "growx, wrap");
        contentPanel.add(scrollPane, "growx");

        return contentPanel;
    }

    private QuickListFilterField createFilterField(Collection<String> items) {
        // Each call builds a fresh model; the filter field wraps it and exposes a filtered display
        // model that the JList shows.
        DefaultListModel<String> model = new DefaultListModel<>();
        items.forEach(model::addElement);

        return new QuickListFilterField(model);
    }

    private JList<String> createList(QuickListFilterField searchField) {
        JList<String> list = new JList<String>(searchField.getDisplayListModel()) {
            // ignore the key inputs because we will manipulate the filter in the filter field instead of the search on the list.
            @Override
            public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
                // Returning -1 turns off JList's own type-ahead selection, so typing only changes
                // the filter in the filter field.
                return -1;
            }
        };
        // Shows at most MAX_VISIBLE_ROWS rows and fewer for short lists: 4 names give 4 rows,
        // while 25 names give 10.
        list.setVisibleRowCount(
                searchField.getListModel().getSize() < MAX_VISIBLE_ROWS ? searchField.getListModel().getSize() : MAX_VISIBLE_ROWS);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.getSelectionModel().addListSelectionListener(event -> updateOkButton());
        // Filtering changes the display model's size, and a list filtered down to one entry counts
        // as selected, so the OK state is recomputed on every change.
        searchField.getDisplayListModel().addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                updateOkButton();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                updateOkButton();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                updateOkButton();
            }
        });
        SearchableUtils.installSearchable(list);
        return list;
    }

    private Component createCancelButton() {
        cancelButton = new JButton(presenter.getResourceManager().getName("TEXT_ANNOTATION_CANCEL_BUTTON"));
        cancelButton.setToolTipText(presenter.getResourceManager().getTooltip("TEXT_ANNOTATION_CANCEL_BUTTON"));
        cancelButton.addActionListener(event -> onCancel());
        ComponentNames.nameButton(cancelButton, "CancelButton");
        return cancelButton;
    }

    private Component createOkButton() {
        okButton = new JButton(presenter.getResourceManager().getName("TEXT_ANNOTATION_TEMPLATE_COPYING"));
        okButton.setToolTipText(presenter.getResourceManager().getTooltip("TEXT_ANNOTATION_TEMPLATE_COPYING"));
        okButton.addActionListener(event -> onOk());
        okButton.setEnabled(false);
        ComponentNames.nameButton(okButton, "OkButton");
        return okButton;
    }

    private void onOk() {
        // The copy is requested before the dialog is hidden and disposed.
        submit();
        setVisible(false);
        dispose();
    }

    private void onCancel() {
        setVisible(false);
        dispose();
    }

    void updateOkButton() {
        okButton.setEnabled(this.loaded && hasSourceSelection() && hasDestinationSelection());
    }

    private boolean hasSourceSelection() {
        // A list filtered down to exactly one entry counts as selected even if the user clicked
        // nothing.
        return sourceList.getSelectedIndex() != -1 ||
                sourceList.getModel().getSize() == 1;
    }

    private boolean hasDestinationSelection() {
        return destinationList.getSelectedIndex() != -1 ||
                destinationList.getModel().getSize() == 1;
    }

    private void submit() {
        model.copyTemplate(selectedSourceUser(), selectedDestinationUser());
    }

    private String selectedSourceUser() {
        // With no selection, this falls back to the entry at the first visible index, which is the
        // single remaining entry in the one-entry case that hasSourceSelection accepts.
        return sourceList.getSelectedValue() != null ? sourceList.getSelectedValue() :
                sourceList.getModel().getElementAt(sourceList.getFirstVisibleIndex());
    }

    private String selectedDestinationUser() {
        // Uses the same fallback as selectedSourceUser, applied to the destination list.
        return destinationList.getSelectedValue() != null ? destinationList.getSelectedValue() :
                destinationList.getModel().getElementAt(destinationList.getFirstVisibleIndex());
    }
}
