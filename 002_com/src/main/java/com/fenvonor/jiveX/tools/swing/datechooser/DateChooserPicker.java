package com.fenvonor.jiveX.tools.swing.datechooser;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * Panel pairing a date text field with a "..." button that opens the DateChooserPanel in an
 * undecorated dialog below the button. As a DateModelListener it drops a selection the model no
 * longer accepts.
 */
public class DateChooserPicker extends VisusJPanel implements DateModelListener {

    /**
     * property {@code resetLastDate} name.
     * @see #isResetLastDate()
     * @see #setResetLastDate(boolean)
     */
    public static final String PROPERTY_RESET_LAST_DATE = "resetLastDate";
    /**
     * property {@code dateSynchronize} name.
     * @see #isDateSynchronize()
     * @see #setDateSynchronize(boolean)
     */
    public static final String PROPERTY_DATE_SYNCHRONIZE = "dateSynchronize";
    /**
     * property {@code textfieldEditable} name.
     * @see #isTextfieldEditable()
     * @see #setTextfieldEditable(boolean)
     */
    public static final String PROPERTY_TEXTFIELD_EDITABLE = "textfieldEditable";

    /**
     * {@code ResetLastDate} is set in {@link #PROPERTY_RESET_LAST_DATE}.
     */
    private boolean isResetLastDate;
    /**
     * {@code isDateSynchronize} is set in {@link #PROPERTY_DATE_SYNCHRONIZE}.
     */
    private boolean isDateSynchronize;
    /**
     * {@code isTextfieldEditable} is set in {@link #PROPERTY_TEXTFIELD_EDITABLE}.
     */
    private boolean isTextfieldEditable;
    /**
     * Buttion component for opening the chooser.
     */
    private JButton chooserButton;
    /**
     * Popup instance for the chooser.
     */
    private VisusJDialog chooserPopup;
    /**
     * The chooser panel.
     */
    private final DateChooserPanel chooserPanel;
    /**
     * Last selected date.
     */
    private Date lastDate;

    private DateModel dateModel;

    private JTextField dateTextField;

    /**
     * Parse the text of the dateTextField with the current format.
     * @return Date object or null.
     */
    private final Date getTextFieldDate() {
        // Text that the current format cannot parse, including empty text, gives null rather than
        // an exception, so callers treat bad input like "no date".
        String timeText = dateTextField.getText();
        SimpleDateFormat sdf = (SimpleDateFormat)getFormat();
        Date date = null;
        try {
            date = sdf.parse(timeText);
        } catch (ParseException ex) {
        }
        return date;
    }

    /**
     * Hook for showing the given date in the dateTextField; currently does nothing.
     * @param date.
     */
    private void setTextFieldDate(Date date) {
    }

    /**
     * Creates a new date chooser combo.
     * @param chooserPanel Panel component for date selection
     * @param dateTextField TextField for entering the date
     */
    public DateChooserPicker( DateChooserPanel chooserPanel, JTextField dateTextField ) {

        // init properties
        this.dateTextField = dateTextField;
        // Defaults: restore the previous date on closing, follow the displayed month, and keep the
        // text field read-only until setTextfieldEditable(true).
        this.isResetLastDate = true;
        this.isDateSynchronize = true;
        this.isTextfieldEditable = false;
        this.chooserButton = new JButton( "..." );
        this.chooserButton.setFocusable( true );
        this.chooserPopup = null;
        this.chooserPanel = chooserPanel;
        this.lastDate = null;
        setTextFieldDate(getDate());
        this.dateTextField.setEditable( this.isTextfieldEditable );

        // initialize view and control
        this.initView();
        this.initControl();

        // add listeners to the chooser panel
        this.chooserPanel.getSelectionModel().addDateSelectionListener( new DateSelectionListener() {

            /**
             * @see DateSelectionListener#valueChanged(DateSelectionEvent)
             */
            @Override
            public void valueChanged( DateSelectionEvent e ) {
                // Without an OK button a click is the final choice, so the popup closes at once.
                // With it, closing waits for the "commit" event below.
                setTextFieldDate(getDate());
                if ( !DateChooserPicker.this.chooserPanel.isShowOKButton() ) {
                    DateChooserPicker.this.setChooserVisible( false );
                }
            }
        } );

        this.chooserPanel.addPropertyChangeListener( new PropertyChangeListener() {

            /**
             * @see PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
             */
            @Override
            public void propertyChange( PropertyChangeEvent evt ) {
                // A newly displayed month reaches the text field only while dateSynchronize is on.
                if ( "displayMonth".equals( evt.getPropertyName() ) ) {
                    Date date = DateChooserPicker.this.chooserPanel.getDisplayedDate();
                    if ( DateChooserPicker.this.isDateSynchronize() ) {
                        setTextFieldDate(date);
                    }
                }
                // Closing on commit goes through setChooserVisible(false), like Escape, so the
                // saved date is restored if nothing is selected.
                if ( "commit".equals( evt.getPropertyName() ) ) {
                    DateChooserPicker.this.setChooserVisible( false );
                }
            }
        } );
    }

    /**
     * Initialize view.
     */
    private final void initView() {

        // The panel's south edge is tied to both children and its east edge to the button, so the
        // panel takes its size from their preferred sizes.
        SpringLayout layout = new SpringLayout();
        this.setLayout( layout );

        this.add( this.dateTextField );
        layout.putConstraint(
            SpringLayout.WEST, this.dateTextField,
            0, SpringLayout.WEST, this );
        layout.putConstraint(
            SpringLayout.SOUTH, this,
            0, SpringLayout.SOUTH, this.dateTextField );

        this.add( this.chooserButton );
        // One-pixel gap between field and button. The -1 in the field width below accounts for it.
        layout.putConstraint(
            SpringLayout.WEST, this.chooserButton,
            1, SpringLayout.EAST, this.dateTextField );
        layout.putConstraint(
            SpringLayout.EAST, this,
            0, SpringLayout.EAST, this.chooserButton );
        layout.putConstraint(
            SpringLayout.SOUTH, this,
            0, SpringLayout.SOUTH, this.chooserButton );

        // The button is made square at its natural height, and the field takes the rest of the
        // chooser panel's width, so the row is as wide as the popup. Example: height 22, panel
        // width 200 gives a 22x22 button and a 177x22 field (200 - 22 - 1).
        int height = (int)this.chooserButton.getPreferredSize().getHeight();
        int width = (int)this.chooserPanel.getPreferredSize().getWidth();
        this.chooserButton.setPreferredSize( new Dimension( height, height ) );
        this.dateTextField.setPreferredSize( new Dimension( width - height - 1, height ) );

        this.chooserPanel.setBorder( CezanneBorderFactory.createLineBorder( Color.BLACK ) );
    }

    /**
     * Initialize controls.
     */
    private final void initControl() {

        // bind [Escape] to closing the chooser
        InputMap inputMap = this.chooserPanel.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
        // With WHEN_IN_FOCUSED_WINDOW, Escape acts while the chooser's window has focus, not only
        // when the panel itself owns it.
        ActionMap actionMap = this.chooserPanel.getActionMap();
        KeyStroke stroke = null;
        stroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        inputMap.put( stroke, "close" );
        actionMap.put( "close", new AbstractAction( "close" ) {

            @Override
            public void actionPerformed( ActionEvent e ) {
                DateChooserPicker.this.setChooserVisible( false );
            }
        } );

        // close the chooser when the ancestor moves, toggle it with the button
        this.addHierarchyBoundsListener( new PanelListener() );
        // The button toggles: it opens a closed chooser and closes an open one.
        this.chooserButton.addActionListener( new ChooserButtonListener() );
        // Enter and focus loss both push the typed text into the chooser, and only while the field
        // is editable.
        DateTextFieldListener listener = new DateTextFieldListener();
        dateTextField.addActionListener( listener );
        dateTextField.addFocusListener( listener );
    }

    /**
     * @see DateModelListener#dateModelChanged(DateModelEvent)
     */
    @Override
    public void dateModelChanged( DateModelEvent e ) {
        // A model change such as a new filter or range can make the current selection invalid. It
        // is then cleared instead of kept.
        if ( !this.getDateModel().isValidDate( this.getCalendar() ) ) {
            this.setCalendar( null );
        }
    }

    /**
     * @see com.fenvonor.jiveX.tools.swing.VisusJPanel#setLocale(Locale)
     */
    @Override
    public void setLocale( Locale locale ) {
        // The date is parsed before the locale changes, so the text is read with the format it was
        // typed in, and it is handed back afterwards.
        Date date = getTextFieldDate();
        super.setLocale( locale );
        this.chooserPanel.setLocale(locale);
        setTextFieldDate(date);
    }

    /**
     *
     * @return {@link DateModel}
     */
    public DateModel getDateModel() {
        return this.chooserPanel.getDateModel();
    }

    /**
     *
     * @param dateModel {@link DateModel} which should be used.
     */
    public void setDateModel( DateModel dateModel ) {
        // Moves this listener from the old model to the new one. Passing the same model again
        // registers nothing twice, and null only unregisters.
        DateModel old = this.dateModel;
        if ( old != dateModel ) {
            if ( this.dateModel != null ) {
                this.dateModel.removeDateModelListener( this );
            }
            this.dateModel = dateModel;
            if ( this.dateModel != null ) {
                this.dateModel.addDateModelListener( this );
            }
        }
    }

    /**
     * Return format for the dateTextField. 
     * @return DateFormat object.
     */
    public DateFormat getFormat() {
        DateFormat dateFormat = this.getDateModel().getDateFormat();
        // Falls back to the default locale's date format when the model has none.
        return dateFormat != null ? dateFormat : DateFormat.getDateInstance();
    }

    /**
     * Set format for dateTextField.
     */
    public void setFormat(SimpleDateFormat timeFormat) {
        // The text is parsed with the old format before that format is replaced. A null format
        // stands for the default date instance.
        Date date = getTextFieldDate();
        this.chooserPanel.getDateModel().setDateFormat(timeFormat != null ? timeFormat : DateFormat.getDateInstance());
        setTextFieldDate(date);
    }

    /**
     * Return date selected in the chooser or {@code null}, if not date selected.
     * @return selected date or {@code null}.
     * @see #getCalendar()
     */
    public Date getDate() {

        Date date = this.chooserPanel.getSelectedDate();
        // Returns a copy, so changing the result does not change the panel's selection.
        return date != null ? (Date)date.clone() : null;
    }

    /**
     * Set the editor combo box to the given date.
     * @param date The date which should be set, may be {@code null}.
     * @see #setCalendar(Calendar)
     */
    public void setDate( Date date ) {

        // Stores a copy, so later changes to the caller's Date do not reach the panel.
        this.chooserPanel.setSelectedDate( date != null ? (Date)date.clone() : null );
        setTextFieldDate(date);
    }

    /**
     * Return date selected in the chooser or {@code null}, if not date selected.
     * @return selected date or {@code null}.
     * @see #getDate()
     */
    public Calendar getCalendar() {

        Calendar calendar = this.chooserPanel.getSelectedCalendar();
        return calendar != null ? (Calendar)calendar.clone() : null;
    }

    /**
     * Set the editor combo box to the given date.
     * @param calendar The date which should be set, may be {@code null}.
     * @see #setDate(Date)
     */
    public void setCalendar( Calendar calendar ) {
        this.chooserPanel.setSelectedCalendar( calendar );
        // A null calendar clears the selection and passes null on for the text.
        setTextFieldDate(calendar != null ? calendar.getTime() : null);
    }

    /**
     * Return property {@link #PROPERTY_RESET_LAST_DATE}.
     * <p><b>Default value:</b> {@code true}</p>
     * @return property {@link #PROPERTY_RESET_LAST_DATE}.
     * @see #setResetLastDate(boolean)
     */
    public boolean isResetLastDate() {
        return this.isResetLastDate;
    }

    /**
     * Set property {@link #PROPERTY_RESET_LAST_DATE}.
     * <p>If set to {@code true}, the date selected when opening the chooser
     * is restored on closing it, if no date is selected then.</p>
     * @param resetLastDate property value.
     * @see #isResetLastDate()
     */
    public void setResetLastDate( boolean resetLastDate ) {

        // Switching the property off also drops any saved date, so a later close cannot restore
        // it.
        boolean old = this.isResetLastDate();
        if ( old != resetLastDate ) {
            this.isResetLastDate = resetLastDate;
            if ( !resetLastDate ) {
                this.lastDate = null;
            }
            this.firePropertyChange(
                DateChooserPicker.PROPERTY_RESET_LAST_DATE, old, this.isResetLastDate );
        }
    }

    /**
     * Returns property {@link #PROPERTY_DATE_SYNCHRONIZE}.
     * <p><b>Default value:</b> {@code true}</p>
     * @return property {@link #PROPERTY_DATE_SYNCHRONIZE}.
     * @see #setDateSynchronize(boolean)
     */
    public boolean isDateSynchronize() {
        return this.isDateSynchronize;
    }

    /**
     * Set property {@link #PROPERTY_DATE_SYNCHRONIZE}.
     * <p>If set to {@code true}, the text field follows the date displayed
     * in the chooser when another month is displayed.</p>
     * @param dateSynchronize The property value.
     * @see #isDateSynchronize()
     */
    public void setDateSynchronize( boolean dateSynchronize ) {

        boolean old = this.isDateSynchronize();
        if ( old != dateSynchronize ) {
            this.isDateSynchronize = dateSynchronize;
            this.firePropertyChange(
                DateChooserPicker.PROPERTY_DATE_SYNCHRONIZE, old, this.isDateSynchronize );
        }
    }

    public final boolean isTextfieldEditable() {
        return this.isTextfieldEditable;
    }

    public void setTextfieldEditable( boolean textfieldEditable ) {

        boolean old = this.isTextfieldEditable();
        if ( old != textfieldEditable ) {
            this.isTextfieldEditable = textfieldEditable;
            this.firePropertyChange(
                DateChooserPicker.PROPERTY_TEXTFIELD_EDITABLE, old, this.isTextfieldEditable );
        }
        // Runs even when the property is unchanged, so the field always matches the value passed.
        this.dateTextField.setEditable( textfieldEditable );
    }

    /**
     * Return {@code true}, if currently a date is selected from the date chooser.
     * @return {@code true}, if currently a date is selected from the date chooser.
     */
    public final boolean isChooserSelected() {
        return this.getDate() != null;
    }

    /**
     * Return {@code true}, if the chooser is currently opened.
     * @return {@code true}, if the chooser is currently opened.
     */
    public final boolean isChooserVisible() {
        // The dialog reference is non-null exactly while the chooser is shown, because hideChooser
        // clears it.
        return this.chooserPopup != null;
    }

    /**
     * Open or close the chooser.
     * @param aFlag {@code true}, if the chooser should be opened. {@code false},
     *  if the chooser should be closed.
     * @see #isChooserVisible()
     */
    public final void setChooserVisible( boolean aFlag ) {
        // The date is saved on opening and restored on closing. Calling this with true while
        // already open saves again and overwrites the saved date.
        if ( aFlag ) {
            this.showChooser();
            this.saveLastDate();
        } else {
            this.resetLastDate();
            this.hideChooser();
        }
    }

    /**
     * Open the chooser.
     * @see #hideChooser()
     */
    private final void showChooser() {

        // A dialog is created only when none is open. A repeated call re-adds the panel and shows
        // the existing dialog again. The Frame ancestor is null when the picker is not inside a
        // Frame.
        if ( !this.isChooserVisible() ) {
            Frame frame = (Frame)SwingUtilities.getAncestorOfClass( Frame.class, this );
            this.chooserPopup = new VisusJDialog( frame );
        }
        this.chooserPopup.setUndecorated( true );
        this.chooserPopup.setLayout( new CezanneBorderLayout() );
        this.chooserPopup.add( this.chooserPanel, BorderLayout.CENTER );
        this.chooserPopup.pack();
        // pack runs first, so the panel already has its width when getChooserLocation reads it.
        this.chooserPopup.setVisible( true, this.getChooserLocation() );
    }

    /**
     * Close the chooser.
     * @see #showChooser()
     */
    private final void hideChooser() {
        // dispose releases the dialog's native resources. Clearing the reference makes
        // isChooserVisible false and makes the next opening build a new dialog.
        if ( this.isChooserVisible() ) {
            this.chooserPopup.setVisible( false );
            this.chooserPopup.dispose();
            this.chooserPopup = null;
        }
    }

    /**
     * Return the position where the chooser popup appears on the screen.
     * @return The position where the chooser popup appears on the screen.
     */
    private final Point getChooserLocation() {

        // let the chooser appear relative to the button
        Point buttonLocation = this.chooserButton.getLocationOnScreen();
        int buttonWidth = this.chooserButton.getWidth();
        int buttonHeight = this.chooserButton.getHeight();
        int panelWidth = this.chooserPanel.getWidth();
        // Right edges of popup and button line up, and the popup sits just below the button.
        // Example: a 22x22 button at (300,100) and a 200-wide panel give (122,122).
        int newX = buttonLocation.x - panelWidth + buttonWidth;
        int newY = buttonLocation.y + buttonHeight;

        // return the location for the chooser
        return new Point( newX, newY );
    }

    /**
     * Return the chooser panel.
     * @return The chooser panel.
     */
    public final DateChooserPanel getChooserPanel() {
        return this.chooserPanel;
    }

    /**
     * Restore the last date, if no date is selected in the date picker now.
     */
    private final void resetLastDate() {

        // keep the selection if there is one, otherwise set the date
        // saved when showing the chooser
        if ( this.isResetLastDate() ) {
            // Restores only when the chooser closes with nothing selected. If a selection exists,
            // both it and the saved date stay as they are.
            if ( (this.lastDate != null) && !this.isChooserSelected() ) {
                this.setDate( this.lastDate );
                this.lastDate = null;
            }
        }
    }

    /**
     * Save the last selected date as long as the chooser is open.
     */
    private final void saveLastDate() {
        if ( this.isResetLastDate() ) {
            // Stores null when nothing is selected, and resetLastDate then has nothing to restore.
            this.lastDate = this.getDate();
        }
    }

    // -----------------------------------------------------------------
    // inner class PanelListener
    // -----------------------------------------------------------------

    /**
     * Listener for {@link DateChooserPicker}.
     * @see DateChooserPicker
     */
    private final class PanelListener implements HierarchyBoundsListener {

        /**
         * @see HierarchyBoundsListener#ancestorMoved(java.awt.event.HierarchyEvent)
         */
        @Override
        public final void ancestorMoved( HierarchyEvent event ) {
            // The dialog is placed on screen only when opened, so any move or resize of an
            // ancestor closes it rather than leaving it at the old position.
            DateChooserPicker.this.setChooserVisible( false );
        }

        /**
         * @see HierarchyBoundsListener#ancestorResized(java.awt.event.HierarchyEvent)
         */
        @Override
        public final void ancestorResized( HierarchyEvent event ) {
            DateChooserPicker.this.setChooserVisible( false );
        }
    }

    // -----------------------------------------------------------------
    // inner class ChooserButtonListener
    // -----------------------------------------------------------------

    /**
     * Listener realizing opening the chooser popup.
     * @see DateChooserPicker
     */
    private final class ChooserButtonListener implements ActionListener {

        /**
         * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public final void actionPerformed( ActionEvent event ) {
            DateChooserPicker.this.setChooserVisible( !DateChooserPicker.this.isChooserVisible() );
        }
    }

    // -----------------------------------------------------------------
    // inner class DateTextFieldListener
    // -----------------------------------------------------------------

    /**
     * Listener realizing date selection in chooser popup from textfield.
     * @see DateChooserPicker
     */
    private final class DateTextFieldListener implements ActionListener, FocusListener {

        /**
         * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public final void actionPerformed( ActionEvent event ) {
            // Read-only fields are ignored. Unparseable text passes null to the panel.
            if ( DateChooserPicker.this.dateTextField.isEditable() ) {
                Date date = DateChooserPicker.this.getTextFieldDate();
                DateChooserPicker.this.chooserPanel.setSelectedDate(date);
            }
        }

        /**
         * @see FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        @Override
        public final void focusGained( FocusEvent event ) {
        }

        /**
         * Received, if focus leaves text field.
         * @see FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        @Override
        public final void focusLost( FocusEvent event ) {
            // Same as Enter: leaving an editable field commits its text, and text that does not
            // parse passes null.
            if ( DateChooserPicker.this.dateTextField.isEditable() ) {
                Date date = DateChooserPicker.this.getTextFieldDate();
                DateChooserPicker.this.chooserPanel.setSelectedDate(date);
            }
        }
    }
}
