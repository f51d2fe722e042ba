package com.fenvonor.jiveX.tools.swing.text.autocomplete;

import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.Position;

/**
 * TextField with autocompletion support.
 * While typing in the textfield the best fitting proposal string gets 
 * displayed highlighted after the text you typed.
 * The rest of the proposal you will not have to type then. 
 * 
 * If more than one proposal match - they will get displayed in a popup
 *  that shows a list of proposals 
 * 
 */
@SuppressWarnings({ "ForLoopReplaceableByForEach", "ConstantConditions" })
public class VisusAutoCompleteTextfield extends VisusTextField implements KeyListener, MouseListener, FocusListener {

    /**
     * Property name for the visibility of the popup proposal list.
     */
    public static final String PROPERTY_POPUP_VISIBLE = "PROPERTY_POPUP_VISIBLE";

    /** Use to indicate that the focus should change */
    public static final String PROPERTY_SET_FOCUS_ON_TEXTFIELD = "PROPERTY_SET_FOCUS_ON_TEXTFIELD";

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.tools.VisusAutoCompleteTextfield");

    // -----------------------------------------------------------------------------------------------------------------
    // Members

    /**
     * The list will display all available results.
     */
    private JList                    list    = null;

    /** Popup containing the list for the providers proposals */
    private JPopupMenu             popup   = null;

    /** Max numbers of String results for a request */
    private int                    maxResults = -1;

    /** Max numbers of visible List elements in the popup list */
    private int                    maxVisibleRowCount = 10;

    /**
     * indicates if we should show a scrollable popup, which lists
     * alternative suggestions to the user
     */
    private boolean                showPopUp = false;

    // This must be non-null, because key handling calls it without checking.
    private final VisusAutoCompleteProvider provider;

    // -----------------------------------------------------------------------------------------------------------------
    // Constructors

    /**
     * Constructor with default popup item count of 10
     */
    public VisusAutoCompleteTextfield(final String initialValue, final int maxResults, final boolean showPopUp, final VisusAutoCompleteProvider provider) {
        this(initialValue, maxResults, showPopUp, 10, provider);
    }

    /**
     * Constructor
     */
    public VisusAutoCompleteTextfield(final String initialValue, final int maxResults, final boolean showPopUp, int maxVisibleRowCount, final VisusAutoCompleteProvider provider) {
        // columns defaults to 10 and is inserted as the second argument; the other arguments keep
        // their order.
        this(initialValue, 10, maxResults, showPopUp, maxVisibleRowCount, provider);
    }

    /**
     * Constructor
     */
    public VisusAutoCompleteTextfield(final String initialValue, int columns, final int maxResults, final boolean showPopUp, int maxVisibleRowCount,
            final VisusAutoCompleteProvider provider) {
        super(initialValue, columns);
        this.provider = provider;
        // Without a popup only the single best match can be shown, so the limit is forced to 1.
        setMaxResults(showPopUp ? maxResults : 1);
        setMaxVisibleRowCount(maxVisibleRowCount);
        setShowPopUp(showPopUp);
        // list and popup stay null when showPopUp is false. Code touching them must check
        // isShowPopUp first, as keyPressed does with list.
        if (showPopUp) {
            createListAndPopupMenu();
        }
        // The field is its own key listener. The mouse and focus listeners go only on the popup
        // list.
        this.addKeyListener(this);
        this.setVisible(true);
    }

	private void createListAndPopupMenu() {
        final JList listForThePopup;
        listForThePopup = new JList();
        listForThePopup.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listForThePopup.setFocusable(true);
        listForThePopup.setBorder(null);
        listForThePopup.addMouseListener(this);
        listForThePopup.setVisibleRowCount(getMaxVisibleRowCount());
        listForThePopup.addFocusListener(this);
        listForThePopup.addKeyListener(new ProposalListKeyAdapter(listForThePopup));

        final JPopupMenu proposalPopup;
        proposalPopup = new JPopupMenu();
        GuiTestID.setJPopupMenuID(proposalPopup, "AutoComplete");
        proposalPopup.setLayout(new CezanneBorderLayout());
        final JScrollPane pane;
        pane = new JScrollPane(listForThePopup);
        pane.setBorder(null);
        // The scroll pane is not focusable, so focus moves directly between the field and the
        // list.
        pane.setFocusable(false);
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        proposalPopup.add(pane, BorderLayout.CENTER);

        setList(listForThePopup);
        setPopup(proposalPopup);
    }

    public void setList(final JList list) {
        this.list = list;
    }

    public JList getList() {
        return this.list;
    }

    public void setMaxVisibleRowCount(int maxVisibleRowCount) {
        this.maxVisibleRowCount = maxVisibleRowCount;
    }

    public int getMaxVisibleRowCount() {
        return this.maxVisibleRowCount;
    }

    public void setShowPopUp(boolean showPopUp) {
        this.showPopUp = showPopUp;
    }

    public boolean isShowPopUp() {
        return this.showPopUp;
    }

    public void setPopup(final JPopupMenu popup) {
        this.popup = popup;
    }

    public JPopupMenu getPopup() {
        return this.popup;
    }

    public void setMaxResults(final int maxResults) {
        this.maxResults = maxResults;
    }

    public int getMaxResults() {
        return this.maxResults;
    }

    /**
     * Invoked when a key has been released.
     * When a key press does not represent an input char (text manipulation), nothing happens.
     * But if a key has been typed, auto completion gets active.
     *
     * Note: This event will not be consumed, so the key event will be received from an popup if it is opened.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (isShowPopUp()) { // in popup mode the proposals are shown in the popup list
            popupHandleKeyReleased(e);
        } else {
            textfieldHandleKeyReleased(e);
        }
    }

    /**
     * handle case when no popup is shown
     */
    @SuppressWarnings("UnnecessaryReturnStatement")
    private void textfieldHandleKeyReleased(KeyEvent e) {
        final char charPressed = e.getKeyChar();
        final int charCodePressed = e.getKeyCode();

        /*
         *  Backspace, Delete, keys without a char and shortcuts (Ctrl or Meta) don't trigger auto completion.
         */
        if ((charCodePressed == KeyEvent.VK_BACK_SPACE) ||
            (charCodePressed == KeyEvent.VK_DELETE) ||
            (charPressed == KeyEvent.CHAR_UNDEFINED) ||
            (e.isControlDown() && !e.isAltDown()) ||
            e.isMetaDown()) {
            // Backspace and Delete do not trigger completion, so the user can remove a completed
            // suffix without it being added again.
            return;

        }
        /*
         * When Enter was pressed (and the popup is not visible)
         * move the cursor behind the typed content
         */
        if (charCodePressed == KeyEvent.VK_ENTER) {
            // Enter accepts the completion: the selection is collapsed at the end, so the next
            // step keeps the whole text.
            int offset = getText().length();
            this.setSelectionStart(offset);
            this.setSelectionEnd(offset);
            this.setCaretPosition(offset);
        }

        /*
         * When something is highlighted, there is some text which is "an auto completion".
         * So we will keep only the typed content (which would be the content until "selectionsStart").
         */
        if (this.getSelectionStart() != this.getSelectionEnd()) {
            // The highlighted tail is the previous completion and is dropped before asking again.
            // Example: "abcd" with "cd" selected becomes "ab".
            this.setText(this.getText().substring(0, this.getSelectionStart()));
        }

        /*
         *  Ask the provider for proposals and get a String
         */
        String input = this.getText();
        final List proposals = provider.getProposals(input, 1);
        if (!proposals.isEmpty()) {
            // The typed part keeps the user's casing and only the rest of the proposal is
            // appended. Example: input "ber" with proposal "Berlin" gives "berlin". The proposal
            // must be at least as long as the input.
            this.setText(input + ((String) proposals.get(0)).substring(input.length()));
            this.setSelectionStart(input.length());
            // The appended part stays selected, so the next typed character replaces it.
            this.setSelectionEnd(this.getText().length());
        }
    }

    /**
     * handle case when popup is shown in any case
     */
    private void popupHandleKeyReleased(KeyEvent e) {
        LOGGER.debug("VisusAutoCompleteTextfield.popupHandleKeyReleased(): " + e.getKeyCode());
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                setPopupVisibleAndFireProperties(false, true);
                break;

            case KeyEvent.VK_ENTER:
                if (popup.isShowing()) {
                    setTextToSelectedProposalText();
                }
                break;

            case KeyEvent.VK_UP:
                // Up on the first row returns focus from the list to the field.
                if (popup.isShowing() && list.getSelectedIndex() == 0 && !this.hasFocus()) {
                    this.requestFocus();
                }
                break;

            case KeyEvent.VK_DOWN:
                if (popup.isShowing()) {
                    list.requestFocus();
                }
                break;

            /* key pressed */
            default:
                // Any other key counts as text input and rebuilds the proposals.
                processTextInputAndUpdatePopup();
                break;
        }

        // remove the popup when the selected proposal equals the text anyway
        if (list.getSelectedValue() != null && list.getSelectedValue().equals(getText())) {
            setPopupVisibleAndFireProperties(false, true);
            this.requestFocus();
        }
    }

    /**
     * Process the typed text and update the auto completion list
     */
    private void processTextInputAndUpdatePopup() {
        int index = getSelectedIndex(list);
        if (index != -1) {
            list.setSelectedIndex(index);
            // The popup is as wide as the field, with a fixed height of 200.
            popup.setPopupSize(this.getWidth(), 200);
            setPopupVisibleAndFireProperties(true, true);
        } else {
            setPopupVisibleAndFireProperties(false, true);
        }
        // Focus stays in the field, so typing continues while the popup is visible.
        requestFocusInWindow();
    }

    /**
     * Sets the text of the text field to the selected value
     * and call back the provider for updating relevant values
     */
    private void setTextToSelectedProposalText() {
        this.setText( list.getSelectedValue().toString() );
        // The callback runs after setText and receives the value and its index in the current
        // list.
        provider.selectionCallBack(list.getSelectedValue(), list.getSelectedIndex());

        LOGGER.debug("VisusAutoCompleteTextfield.setTextToSelectedProposalText(): text set to " + this.getText());
    }

    /**
     * Clears the list and adds a max of maxResults objects as an result list based to the input criteria
     *
     * @return the position of the first matching value in the list
     */
    private int getSelectedIndex(final JList list) {
        int index = -1;
        list.removeAll();
        final List proposals = provider.getProposals(getText(), getMaxResults());
        list.setListData(proposals.toArray());
        // Example: 3 proposals with a maximum of 10 give 3 visible rows.
        list.setVisibleRowCount(Math.min(proposals.size(), maxVisibleRowCount));

        // no proposals found, no popup scrolling possible
        if (proposals.isEmpty()) {
            setPopupVisibleAndFireProperties(false, true);
        }

        // Empty text leaves the index at -1, so the caller hides the popup. getNextMatch finds the
        // first row starting with the first proposal, normally row 0.
        if (!("".equals(this.getText())) && (list.getModel().getSize() > index) && !proposals.isEmpty()) {
            index = list.getNextMatch(String.valueOf(proposals.toArray()[0]), 0, Position.Bias.Forward);
        }

        return index;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        LOGGER.debug("VisusAutoCompleteTextfield.keyPressed(): " + e.getKeyCode());
        // Events already consumed, such as Down handled by the list, are ignored.
        if (e.isConsumed()) {
            return;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                if (isShowPopUp()) {
                    if (getPopup().isVisible() && !list.hasFocus()) {
                        setPopupVisibleAndFireProperties(false, true);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if (isShowPopUp()) {
                    if (getPopup().isVisible() && !list.hasFocus()) {
                        list.requestFocus();
                        e.consume();
                        // This tells listeners that focus has moved from the field to the list.
                        this.firePropertyChange(PROPERTY_SET_FOCUS_ON_TEXTFIELD, true, false);
                    }
                }
                break;
            case KeyEvent.VK_ENTER:
                if (isShowPopUp()) {
                    if (getPopup().isVisible() && !list.hasFocus()) {
                        setPopupVisibleAndFireProperties(false, true);
                        // Enter in the field accepts a proposal only when exactly one is listed;
                        // otherwise it just closes the popup.
                        if (list.getModel().getSize() == 1) {
                            this.setText(list.getSelectedValue().toString());
                            provider.selectionCallBack(list.getSelectedValue(), list.getSelectedIndex());
                        }
                    }
                }
                break;
            default:
                break;
        }

        // list is null when the field was built without a popup.
        final boolean hasListFocus = ((list != null) && list.hasFocus());
        final boolean hasFieldFocus = hasFocus();

        if (!e.isConsumed() && isAllowedInputKeyChar(e) && (hasListFocus || hasFieldFocus)) {
            e.consume(); // lock focus in combination with keyReleased
        }
    }

    /**
     * Check, if the char pressed is an allowed char for text input
     * (cursor keys, backspace, delete, enter and escape are excluded from this)
     */
    private static boolean isAllowedInputKeyChar(KeyEvent keyEvent) {
        // True only for keys that produce a character other than Backspace, Enter, Escape or
        // Delete; Escape and Delete are tested by key code.
        final boolean isNotControlKey = (keyEvent.getKeyCode() != KeyEvent.VK_BACK_SPACE
                && keyEvent.getKeyCode() != KeyEvent.VK_ENTER
                && keyEvent.getKeyCode() != KeyEvent.VK_ESCAPE
                && keyEvent.getKeyCode() != KeyEvent.VK_DELETE);

        return (keyEvent.getKeyChar() != KeyEvent.CHAR_UNDEFINED) && isNotControlKey;
    }

    /** Ignore key typed and insert key code only */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Handle a single or double click on a proposal text in the popup
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (getPopup().isShowing()) {
            // A single click takes the value but keeps the popup open; a double click also closes
            // it.
            if (e.getClickCount() == 1) {
                this.setText(getList().getSelectedValue().toString());
                provider.selectionCallBack(getList().getSelectedValue(), getList().getSelectedIndex());
            } else if (e.getClickCount() == 2) {
                this.setText(getList().getSelectedValue().toString());
                provider.selectionCallBack(getList().getSelectedValue(), getList().getSelectedIndex());
                setPopupVisibleAndFireProperties(false, true);
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    /**
     * Fire an event to the PROPERTY_POPUP_VISIBLE property
     */
    @Override
    public void focusLost(FocusEvent e) {
        // This always fires true to false, whatever the actual popup state was.
        this.firePropertyChange(PROPERTY_POPUP_VISIBLE, true, false);
    }

    /**
     * Shows or hides the popup and fires the PROPERTY_POPUP_VISIBLE and
     * PROPERTY_SET_FOCUS_ON_TEXTFIELD properties
     */
    public void setPopupVisibleAndFireProperties(boolean value, boolean setFocus) {
        // The state is read before showing or hiding, so the old value is the previous state.
        // Component.firePropertyChange fires nothing when the old and new values are equal.
        final boolean isPopupVisible = getPopup().isShowing();
        if (value) {
            getPopup().show(this, 0, this.getHeight());
        } else {
            getPopup().setVisible(false);
        }

        // fire events to tell all who interested, when a popup menu has been hidden or made visible
        this.firePropertyChange(PROPERTY_POPUP_VISIBLE, isPopupVisible, value);
        // setFocus true fires false to true; false fires true to false.
        this.firePropertyChange(PROPERTY_SET_FOCUS_ON_TEXTFIELD, !setFocus, setFocus);
    }

    // --------------------------------------------------------------------------------------------

    private final class ProposalListKeyAdapter extends KeyAdapter {
        private final JList list;

        private ProposalListKeyAdapter(JList list) {
            this.list = list;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            LOGGER.debug("VisusAutoCompleteTextfield.ProposalListKeyAdapter.keyPressed(): " + e.getKeyCode());
            final boolean topHasBeenReachedAndIsValid = e.getKeyCode() == KeyEvent.VK_UP  && list.getSelectedIndex() == 0;
            final boolean isLeftOrRightKeyCode = e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT;
            // hasFocus() and requestFocus() refer to the enclosing field, so Up on the first row,
            // Left or Right hand focus back to it.
            if ((topHasBeenReachedAndIsValid || isLeftOrRightKeyCode ) && !hasFocus()) {
                requestFocus();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
            LOGGER.debug("VisusAutoCompleteTextfield.ProposalListKeyAdapter.keyReleased(): " + e.getKeyCode());
            // Up and Down copy the newly selected proposal into the field right away; only Enter
            // also closes the popup.
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN ) {
                setText(list.getSelectedValue().toString());
                provider.selectionCallBack(list.getSelectedValue(), list.getSelectedIndex());
                LOGGER.debug("VisusAutoCompleteTextfield.ProposalListKeyAdapter.keyReleased(): set text to " + getText());

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    setPopupVisibleAndFireProperties(false, true);
                }
            }
        }
    }
}
