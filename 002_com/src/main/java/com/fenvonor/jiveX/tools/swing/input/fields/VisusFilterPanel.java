package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.tools.lang.StringTool;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel mit einem Suchfeld, das bei jeder Textaenderung ein PropertyChange-Event
 * {@link #PROP_SEARCH_TEXT_CHANGED} mit dem aktuellen Text feuert.
 */
public class VisusFilterPanel extends VisusJPanel {

    public static final String PROP_SEARCH_TEXT_CHANGED = "searchTextChanged"; //$NON-NLS-1$

    private VisusJPanel filterPanel;
    private final VisusSearchField txtFilterField;

    /**
     * Default-Konstruktor fuer das Standard-Filterpanel
     */
    public VisusFilterPanel() {
        // Passing null selects the search field's default hint text.
        this(null);
    }

    /**
     * Erzeugt das Filterpanel mit dem gegebenen Hinweistext; ohne Hinweistext wird der Standardtext verwendet.
     *
     * @param hint der Hinweistext
     */
    public VisusFilterPanel(String hint) {
        super(new CezanneBorderLayout());

        // A null or empty hint falls back to the search field's own default hint; any other text
        // is shown as given.
        if (StringTool.isNotNullOrEmpty(hint)) {
            txtFilterField = new VisusSearchField(hint);
        } else {
            txtFilterField = new VisusSearchField();
        }
        // Thirty columns set the field's preferred width; the CENTER slot of the inner panel lets
        // it stretch wider.
        txtFilterField.setColumns(30);
        createGUI();
    }

    /** Erzeugt das GUI fuer dieses Panel. */
    private void createGUI() {
        // The old value is always null, so every document change fires an event, even when the
        // resulting text is unchanged.
        txtFilterField.getDocument().addDocumentListener(new DocumentListener() {
            /** {@inheritDoc DocumentListener#removeUpdate(DocumentEvent)} */
            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(PROP_SEARCH_TEXT_CHANGED, null, txtFilterField.getText());
            }

            /** {@inheritDoc DocumentListener#insertUpdate(DocumentEvent)} */
            @Override
            public void insertUpdate(DocumentEvent e) {
                firePropertyChange(PROP_SEARCH_TEXT_CHANGED, null, txtFilterField.getText());
            }

            /** {@inheritDoc DocumentListener#changedUpdate(DocumentEvent)} */
            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(PROP_SEARCH_TEXT_CHANGED, null, txtFilterField.getText());
            }
        });
        filterPanel = new VisusJPanel(new CezanneBorderLayout());
        filterPanel.add(txtFilterField, BorderLayout.CENTER);
        // Five pixels of empty space sit above and below the field, none at the sides.
        filterPanel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 0, 5, 0));
        // NORTH keeps the field at its preferred height along the top of this panel.
        add(filterPanel, BorderLayout.NORTH);
    }

    /**
     * Gib den kompletten Text zurück, der aktuell im Suchfeld steht.
     *
     * @return der Text im Suchfeld
     */
    public String getFilterPattern() {
        return txtFilterField.getText();
    }

    /**
     * Setzt den String, nach dem Gefiltert wird.
     *
     * @param searchString der Filtertext
     */
    public void setFilterPattern(String searchString) {
        // setText removes the old content and then inserts the new, so listeners may first see an
        // event with empty text and then one with the final text.
        txtFilterField.setText(searchString);
    }
}
