package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.localeselect.candidates.LocaleCandidates;
import com.fenvonor.jiveX.tools.swing.repaint.ShowingStateListener;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A dialog that provides support for the 
 * jive<em>X</em> specific features.
 * 
 **/
public class VisusOptionPane 
extends JOptionPane
{
	/**
	 * rememberMode value that labels the check box with the "dontAskAgain" text;
	 * DONT_SHOW_OPTION_VALUE selects "dontShowAgain". Any other rememberMode adds no check box.
	 */
	public static final int YES_OPTION_VALUE = 1001;
	public static final int DONT_SHOW_OPTION_VALUE = 1002;
	
	/**
	 * Boolean.getBoolean is true only when the system property is set to "true", so by default a
	 * parent is kept only when the caller asks for centering.
	 */
	private static final boolean alwaysCenterOnParent = Boolean.getBoolean( "jx.ui.optionpane.alwayscenteronparent" );
	
	/**
	 * Remembered answers keyed by answer name, shared by all panes for the life of the class.
	 * Entries are added only when the user ticks the check box, and removed through forgetAnswer,
	 * wasAnswered or clearAnswers.
	 */
	private static Hashtable<String,Integer> answers = new Hashtable<String,Integer>();
		
	/**
	 * Static and rebuilt by every init, so addDontAskAgainBox reads the bundle built by the most
	 * recently constructed pane.
	 */
	private static ResourceInterface resources;
	private static String resourceBundleName = "com.fenvonor.jiveX.tools.swing.resources.VisusSwing";
	
	protected boolean initialized;
	/**
	 * Keeps the pane's window in front of other windows while it shows. Whenever the window's
	 * owner is activated, the pane's window is raised again.
	 */
	private ShowingStateListener windowTracker = 
		new ShowingStateListener(null, true)
	{
		private Window owner = null;
		private Window activeWindow = null;
		
		/** 
		 * Brings the given window in front of all other windows.
		 */
		void bringToFront(Window w) {
			if (w != null) {
				w.toFront();
				ScreenProperties.toFront( w );
			}
		}
		
		/** 
		 * Set the given window as the owner window of this dialog 
		 * and add an activation listener to the owner.
		 */
		void setOwner(Window owner) {
			
			// Returning early on the same owner keeps the activation listener from being
			// registered twice.
			if (owner == this.owner)
				return;
			
			// Detach from the previous owner first, so no earlier owner keeps raising this window.
			if (this.owner != null)
				this.owner.removeWindowListener( activationListener );
				
			this.owner = owner;
			if (this.owner != null)
				this.owner.addWindowListener( activationListener );
		}
		
		/**
		 * Brings the active window to the front whenever
		 * the owner gets activated.
		 */
		private WindowListener activationListener = new WindowAdapter() {
			@Override
			public void windowActivated( WindowEvent e ) {
				bringToFront( activeWindow );
			}
		};
		
		
		@Override
		public void onShowingChanged( boolean showing, javax.swing.JComponent c ) {
			// Once the pane shows, its current window becomes activeWindow. Once it hides, the
			// owner is cleared and its listener removed, but activeWindow keeps the last window.
			if (showing) {
				activeWindow = SwingUtilities.getWindowAncestor( c );
				if (activeWindow != null){
					bringToFront( activeWindow );
					setOwner( activeWindow.getOwner() );
				}
			} else {
				setOwner( null );
			}
		}
	};

	private PropertyChangeListener valueListener = null;

	/**
	 * @see JOptionPane
	 */
	public VisusOptionPane() {
		init();
	}

	/**
	 * @see JOptionPane
	 */
	public VisusOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue)

	{
		super(message, messageType, optionType, icon, options, initialValue);
		init();
	}

	/**
	 * @see JOptionPane
	 */
	public VisusOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options)
	{
		super(message, messageType, optionType, icon, options);
		init();
	}

	/**
	 * @see JOptionPane
	 */
	public VisusOptionPane(Object message, int messageType, int optionType, Icon icon)
	{
		super(message, messageType, optionType, icon);
		init();
	}

	/**
	 * @see JOptionPane
	 */
	public VisusOptionPane(Object message, int messageType, int optionType)
	{
		super(message, messageType, optionType);
		init();
	}

	/**
	 * @see JOptionPane
	 */
	public VisusOptionPane(Object message, int messageType)
	{
		super(message, messageType);
		init();
	}

	/**
	 * @see JOptionPane
	 */
	public VisusOptionPane(Object message)
	{
		super(message);
		init();
	}
	
	/**
	 * Initialization shared by all constructors.
	 */
	private void init() {
		// Every constructor runs this, so initialized is always true once construction ends.
		windowTracker.setWatchedComponent( this );
		
		LocaleSelector ls = LocaleSelector.getLocaleSelector();
		ls.addSupportedLocale(Locale.ENGLISH);
		// Besides English, register every locale the bundle provides, so BundleResource can
		// resolve the check box texts for them.
		Locale[] resourceLocales = LocaleCandidates.getLocalesForPath(null, resourceBundleName);
		for (int i = 0; i < resourceLocales.length; i++)
			ls.addSupportedLocale(resourceLocales[i]);
		resources = new BundleResource(resourceBundleName, ls);
		
		initialized = true;
	}
	
	/**
	 * Remove internal listeners and references.
	 */
	public void release() {
		if (valueListener != null)
			removePropertyChangeListener( valueListener );
		windowTracker.setWatchedComponent( null );
		valueListener = null;
	}
	
	/**
	 * Removes all window and component listeners from the given dialog.
	 */
	private static void removeDialogListeners( JDialog parent ) {
		
		// Removing all listeners before dispose keeps them from reacting to the window-closed
		// event that dispose posts.
		WindowListener[] listeners =
			parent.getListeners(WindowListener.class);	
		for (int i = 0; i < listeners.length; i++)
			parent.removeWindowListener(listeners[i]);
		
		ComponentListener[] sister =
			parent.getListeners(ComponentListener.class);	
		for (int i = 0; i < sister.length; i++)
			parent.removeComponentListener(sister[i]);
	}
	
	/**
	 * Maps a JOptionPane message type to a JRootPane decoration style. PLAIN_MESSAGE and any
	 * unknown value map to PLAIN_DIALOG.
	 */
	private static int toDecorationStyle( int messageType ) {
		switch (messageType) {
			case JOptionPane.INFORMATION_MESSAGE: return JRootPane.INFORMATION_DIALOG;
			case JOptionPane.WARNING_MESSAGE: return JRootPane.WARNING_DIALOG;
			case JOptionPane.ERROR_MESSAGE: return JRootPane.ERROR_DIALOG;
			case JOptionPane.QUESTION_MESSAGE: return JRootPane.QUESTION_DIALOG;
			default: return JRootPane.PLAIN_DIALOG;
		}
	}
	
	@Override
	public JDialog createDialog( Component parentComponent, String title )
	{
		return createVisusDialog( parentComponent, title, toDecorationStyle( getMessageType() ) );
	}
	
	/**
	 * The third argument is a JRootPane decoration style from toDecorationStyle, not a message
	 * type. The parent is only used as owner when it is showing; otherwise the dialog has no
	 * owner.
	 */
	private ScalingDialog createVisusDialog(
		Component parentComponent, String title, int messageType )
	{
		JDialog dialog = super.createDialog( parentComponent, title );
		Window parent = null;
		if (isShowingComponent( parentComponent ))
		{
			if (!(parentComponent instanceof Window))
				parent = SwingUtilities.getWindowAncestor( parentComponent );
			else
				parent = (Window) parentComponent;
			if (parent != null)
			{
				// An iconified parent frame is restored first, so the dialog does not open over a
				// minimized owner.
				if (parent instanceof JFrame)
					((JFrame) parent).setState( JFrame.NORMAL );
				bringToFront( parent );
			}
		}
		// The content built by JOptionPane is moved into a ScalingDialog. Title and modality are
		// copied from the temporary dialog.
		ScalingDialog d = new ScalingDialog( parent,
			dialog.getTitle(), dialog.getModalityType(), false);
		d.setRootPane( dialog.getRootPane() );
		d.setContentPane(dialog.getContentPane());
		d.setDpiScaled( true );
		d.setScalePending( isShowingComponent( parentComponent ) );
		ComponentNamer.setComponentName( d, "CommonVisusJOptionPane" ); 
	
		if (JDialog.isDefaultLookAndFeelDecorated())
		{
			boolean supportsWindowDecorations =
				UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations)
			{
				d.setUndecorated(true);
				// This is the root pane moved into d above, so the style applies to the new
				// dialog.
				getRootPane().setWindowDecorationStyle(messageType);
			}
		}

		// Transfer the listeners that JOptionPane installed on the temporary dialog before
		// disposing it. Otherwise closing d would not update the pane's value.
		WindowListener[] listeners =
			dialog.getListeners(WindowListener.class);	
		for (int i = 0; i < listeners.length; i++)
		{
			d.addWindowListener(listeners[i]);
			dialog.removeWindowListener(listeners[i]);
		}
		ComponentListener[] sister =
			dialog.getListeners(ComponentListener.class);	
		for (int i = 0; i < sister.length; i++)
		{
			d.addComponentListener(sister[i]);
			dialog.removeComponentListener(sister[i]);
		}
		dialog.dispose();

		dialog = null;

		// Created anew for each dialog built for this pane, replacing the previous one. It hides
		// that dialog when the pane gets a real value.
		if (valueListener != null)
			removePropertyChangeListener( valueListener );
		valueListener = new ValueChangeCloser(this, d);
		addPropertyChangeListener( valueListener );

		int buttonHeight = 0;
		// Runs only after setInitialized(false), since init always sets the flag. It hides the
		// matching option buttons and remembers a button height to subtract.
		if (!initialized)
		{		
			Object[] options = getOptions();
			if (options != null)
				for (int i = 0; i < options.length; i++)
				{
					// A button is looked up by the option's string first, then by the button's own
					// text when the option is an AbstractButton.
					JComponent o = 
						ComponentFinder.findComponent(this, options[i].toString() );
					if (o == null)
						if (options[i] instanceof AbstractButton)
							o =
								ComponentFinder.findComponent(this, ((AbstractButton) options[i]).getText() );
					if (o instanceof JButton)
					{
						JButton b = (JButton) o;
						b.setVisible( false );
						remove( b );
						// Only the last removed button's height is kept, not a sum.
						buttonHeight = b.getPreferredSize().height;
					}
				}
		}
		d.doLayout();
		d.pack();
		
		// Both current and preferred height shrink by that amount. For example, a packed height of
		// 180 with a 30 px button gives 150. With no removal buttonHeight is 0.
		Dimension size = d.getSize();
		size.height -= buttonHeight;
		d.setSize( size );
		
		size = d.getPreferredSize();
		size.height -= buttonHeight;
		d.setPreferredSize( size );
		d.setResizable( false );
		d.repaint();
		return d;
	}
	
	/**
	 * Returns true if the given Component is not null and showing.
	 * @param c to test
	 * @return true if it is showing
	 */
	private boolean isShowingComponent( Component c )
	{
		// Non-null and showing; a hidden or undisplayable parent counts as absent.
		return ((c != null) && c.isShowing());
	}
	
	/** 
	 * Bring the given window in front of all other 
	 * windows of the jive<em>X</em> client.
	 */
	protected static void bringToFront(Window w){

		boolean alwaysOnTopSupported = w.isAlwaysOnTopSupported();

		boolean alwaysOnTop = w.isAlwaysOnTop();
		
		if (alwaysOnTopSupported)
			w.setAlwaysOnTop( true );
		
		w.toFront();
		
		w.requestFocus();

		if (alwaysOnTopSupported)
			w.setAlwaysOnTop( alwaysOnTop ); 
	}
	
	/**
	 * Brings up a question-message dialog titled "Input" that
	 * prompts the user for a string.
	 *
	 * @param msg       the <code>String</code> to display in the dialog
	 *
	 */
	public static String showInputDialog(Object msg) {
		return showInputDialog(null, msg);
	}

	/**
	 * Brings up a question-message dialog titled "Input" that
	 * prompts the user for a string.
	 *
	 * @param msg       the <code>String</code> to display in the dialog
	 *
	 */
	public static String showInputDialog(Component parentComponent,
										 Object msg) {
		return showInputDialog(parentComponent, msg, "Input",
							   QUESTION_MESSAGE);
	}

	/**
	 * Shows a dialog requesting input from the user parented
	 * to <code>parentComponent</code>.
	 *
	 * @see #showOptionDialog
	 *
	 * @param parentComponent  the parent <code>Component</code> for the
	 *			dialog
	 * @param msg              the <code>Object</code> to display
	 * @param title            the <code>String</code> to display in the
	 *			dialog title bar
	 * @param messageType      the type of message to be displayed:
	 *			<code>ERROR_MESSAGE</code>, 
	 *			<code>INFORMATION_MESSAGE</code>, 
	 *			<code>WARNING_MESSAGE</code>,
	 *			<code>QUESTION_MESSAGE</code>,
	 *			or <code>PLAIN_MESSAGE</code>
	 * 
	 * @return user's input
	 */
	public static String showInputDialog(Component parentComponent,
										 Object msg, String title,
										 int messageType) {
		return (String)showInputDialog(parentComponent, msg, title,
									   messageType, null, null, null);
	}

	/**
	 * Prompts the user for input in a blocking dialog
	 * parented to <code>parentComponent</code> with the 
	 * specified <code>messageType</code>.
	 * 
	 * @param parentComponent the parent <code>Component</code> for the
     *			dialog
	 * @param message the <code>Object</code> to display
	 * @param title the <code>String</code> to display in the dialog title bar
	 * @param messageType the type of message that is to be displayed:
     *		<code>ERROR_MESSAGE</code>, 
     *		<code>INFORMATION_MESSAGE</code>, 
     *      <code>WARNING_MESSAGE</code>,
     *		<code>QUESTION_MESSAGE</code>,
     *      <code>PLAIN_MESSAGE</code>
	 * @param icon the <code>Icon</code> image to display.
     * @param selectionValues an array of <code>Object</code>s that are to be the
     *			possible choices to the user, or <code>null</code> if
     *                  the input should be obtained from the user with a text field
	 * @param initialSelectionValue the initial selected value, null if none
	 * 
	 * @return user's input, or <code>null</code> meaning the user
	 *		canceled the input
	 */
	public static Object showInputDialog(Component parentComponent,
										 Object message, String title,
										 int messageType, Icon icon,
										 Object[] selectionValues, Object initialSelectionValue) {
		// The options are left null, so the look and feel supplies OK and Cancel.
		VisusOptionPane pane = 
			new VisusOptionPane(message, messageType,
						   OK_CANCEL_OPTION,
						   icon,
						   null, null);

		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		
		JDialog dialog = pane.createDialog(parentComponent, title);

		pane.selectInitialValue();
		dialog.setVisible(true);

		// Listeners go before dispose, so they do not react to the close event; the input value is
		// read afterwards.
		removeDialogListeners( dialog );
		dialog.dispose();

		Object inputValue = pane.getInputValue();
		pane.release();
		pane = null;
		dialog = null;
		// UNINITIALIZED_VALUE means no input was committed, for example on Cancel or close, and is
		// reported as null.
		if (inputValue == JOptionPane.UNINITIALIZED_VALUE)
			return null;
		return inputValue;
	}

	public static void showMessageDialog(Component component, Object message, boolean dontAskAgain) {
		showMessageDialog( component, message, dontAskAgain, YES_OPTION_VALUE );
	}
	
	public static void showMessageDialog(Component component, Object message, boolean dontAskAgain, int rememberMode) {
		showMessageDialog( component, message, "Message", JOptionPane.INFORMATION_MESSAGE, dontAskAgain, rememberMode );	
	}
	
	public static void showMessageDialog(Component component, Object message, boolean dontAskAgain, int rememberMode, String answerName) {
		showMessageDialog( component, message, "Message", JOptionPane.INFORMATION_MESSAGE, dontAskAgain, rememberMode, answerName );	
	}
	
	public static void showMessageDialog(Component parent, Object message, String title, int messageType, boolean dontAskAgain) {
		showMessageDialog( parent, message, title, messageType, dontAskAgain, YES_OPTION_VALUE );
	}		
			
			
	public static void showNotice(Component parent, Object message, String title, int messageType) {
		showMessageDialog(parent, message, title, messageType);
	}

	public static void showNotice(Component parent, Object message, String title, int messageType, boolean dontAskAgain) {
		showMessageDialog(parent, message, title, messageType, dontAskAgain);
	}

	public static void showNotice(Component parent, Object message, String title, int messageType, boolean dontAskAgain, int rememberMode) {
		showMessageDialog(parent, message, title, messageType, dontAskAgain, rememberMode);
	}

	public static void showAlert(Component parent, Object message, String title, int messageType, boolean dontAskAgain) {
		showMessageDialog(parent, message, title, messageType, dontAskAgain);
	}

	public static void showAlert(Component parent, Object message, String title, int messageType, boolean dontAskAgain, int rememberMode) {
		showMessageDialog(parent, message, title, messageType, dontAskAgain, rememberMode);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType, boolean dontAskAgain, int rememberMode) {
		showMessageDialog( parent, message, title, messageType, null, dontAskAgain, rememberMode );
	}
	
	public static void showMessageDialog(Component parent, Object message, String title, int messageType, boolean dontAskAgain, int rememberMode, String answerName) {
		showMessageDialog( parent, message, title, messageType, null, dontAskAgain, rememberMode, answerName );
	}

	
	public static void showMessageDialog(Component parent, Object message, 
		String title, int messageType, Icon icon, boolean dontAskAgain, int rememberMode) {
		showOptionDialog( parent, message, title, DEFAULT_OPTION,
			messageType, icon, null, null, dontAskAgain, rememberMode, false );
	}
	
	public static void showMessageDialog(Component parent, Object message, 
		String title, int messageType, Icon icon, boolean dontAskAgain, 
		int rememberMode, String answerName) {
		showOptionDialog( parent, message, title, DEFAULT_OPTION,
			messageType, icon, null, null, dontAskAgain, rememberMode, answerName, false );
	}

	public static int showSelectionDialog(Component component,
		Object message, boolean dontAskAgain, int rememberMode) {
		return showSelectionDialog( component, message, "Select an Option", JOptionPane.YES_NO_CANCEL_OPTION, dontAskAgain, rememberMode );
	}
	
	public static int showSelectionDialog(Component component,
		Object message, boolean dontAskAgain, String answerName) {
		return showSelectionDialog( component, message, dontAskAgain, YES_OPTION_VALUE, answerName );
	}
	
	public static int showSelectionDialog(Component component,
		Object message, boolean dontAskAgain, int rememberMode, String answerName) {
		return showSelectionDialog( component, message, "Select an Option", JOptionPane.YES_NO_CANCEL_OPTION, dontAskAgain, rememberMode, answerName );
	}
	
	public static int showSelectionDialog(Component component, Object message,
		String title, int optionType, boolean dontAskAgain, String answerName) {
		return showSelectionDialog( component, message, title, optionType,
			dontAskAgain, YES_OPTION_VALUE, answerName );
	}
	
	public static int showSelectionDialog(Component component, Object message,
		String title, int optionType, boolean dontAskAgain, int rememberMode,
		String answerName) {
		return showOptionDialog( component, message, title, optionType,
			QUESTION_MESSAGE, dontAskAgain, rememberMode, answerName );
	}
	
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   boolean dontShowOption) {
		return showOptionDialog( parentComponent, message, title, optionType,
			messageType, dontShowOption, YES_OPTION_VALUE );
	}
	
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   boolean dontShowOption, int rememberMode) {
		return showOptionDialog( parentComponent, message, title, optionType,
			messageType, (Icon) null, dontShowOption, rememberMode );
	}
	
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   boolean dontShowOption, int rememberMode, String answerName) {
		return showOptionDialog( parentComponent, message, title, optionType,
			messageType, (Icon) null, dontShowOption, rememberMode, answerName );
	}
	
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   Icon icon, boolean dontShowOption, int rememberMode) {
		return showOptionDialog( parentComponent, message, title, optionType,
			messageType, icon, null, null, dontShowOption, rememberMode, false );
	}
	
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   Icon icon, boolean dontShowOption, int rememberMode, String answerName) {
		return showOptionDialog( parentComponent, message, title, optionType,
			messageType, icon, null, null, dontShowOption, rememberMode, answerName, false );
	}
	
	/**
	 * Brings up an information-message dialog titled "Message".
	 *
	 * @param parentComponent determines the <code>Frame</code>
	 *                  in which the dialog is displayed; if 
	 *                  <code>null</code>, or if the
	 *			<code>parentComponent</code> has no 
	 *                  <code>Frame</code>, a 
	 *			default <code>Frame</code> is used
	 * @param message   the <code>Object</code> to display
	 */
	public static void showMessageDialog( Component parentComponent,
		Object message){
		
		showMessageDialog(parentComponent, message, "Message",
			JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Brings up a dialog that displays a message using a default
	 * icon determined by the <code>messageType</code> parameter.
	 *
	 * @param parentComponent determines the <code>Frame</code> in
	 *				which the dialog is displayed;  if
	 *				<code>null</code>, or if the
	 *			<code>parentComponent</code> has no
	 *                  <code>Frame</code>, a 
	 *			default <code>Frame</code> is used
	 * @param message the <code>Object</code> to display
	 * @param title   the title string for the dialog
	 * @param messageType the type of message to be displayed:
	 *			<code>ERROR_MESSAGE</code>, 
         *			<code>INFORMATION_MESSAGE</code>, 
         *                  <code>WARNING_MESSAGE</code>,
	 *			<code>QUESTION_MESSAGE</code>,
	 *			or <code>PLAIN_MESSAGE</code>	
	 */
	public static void showMessageDialog(Component parentComponent,
							 Object message, String title, int messageType) {
		showMessageDialog(parentComponent, message, title, messageType, null);
	}

	/**
	 * Brings up a dialog displaying a message, specifying all parameters.
	 *
	 * @param parentComponent determines the <code>Frame</code>
	 *			in which the dialog is displayed;  if
	 *			<code>parentComponent</code> has no
	 *			<code>Frame</code>
         *			a default <code>Frame</code> is used 
	 * @param message   the <code>Object</code> to display
	 * @param title     the title string for the dialog
	 * @param messageType the type of message to be displayed: 
	 *			<code>ERROR_MESSAGE</code>, 
     *		        <code>INFORMATION_MESSAGE</code>, 
     *		        <code>WARNING_MESSAGE</code>,
	 *			<code>QUESTION_MESSAGE</code>,
	 *			or <code>PLAIN_MESSAGE</code>
	 * @param icon      an icon to display in the dialog that helps the user
     *                  identify the kind of message that is being displayed
	 */
	public static void showMessageDialog(Component parentComponent,
					     Object message, String title, int messageType, Icon icon) {
		showOptionDialog(parentComponent, message, title,
				 DEFAULT_OPTION,
				 messageType, icon, null, null);
	}

	/**
	 * Brings up a dialog with the options <i>Yes</i>
	 * <i>No</i> and <i>Cancel</i>; with the
	 * title, <b>Select an Option</b>.
	 *
	 * @param parentComponent determines the <code>Frame</code> in which the
     *          dialog is displayed;  if <code>parentComponent</code> has
     *          no <code>Frame</code>, a * default <code>Frame</code> is used
	 * @param message   the <code>Object</code> to display
	 *
	 * @return an int designating the option selected by the user
	 */
	public static int showOptionDialog(Component parentComponent, Object message) {
		return showOptionDialog(parentComponent, message,
								 "Select an Option", YES_NO_CANCEL_OPTION);
	}
	
	/**
	 * Brings up a question-message dialog where the number of choices
	 * is determined by the <code>optionType</code> parameter.
	 */
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType) {
		return showOptionDialog( parentComponent, message, title, optionType,
			QUESTION_MESSAGE );
	}
	
	/**
	 * Brings up a dialog where the number of choices is determined
	 * by the <code>optionType</code> parameter.
	 *
	 * The <code>messageType</code> parameter is primarily used to supply
	 * a default icon from the look and feel.
	 *
	 * @param parentComponent determines the <code>Frame</code> in which the
     *          dialog is displayed;  if <code>parentComponent</code> has
     *          no <code>Frame</code>, a * default <code>Frame</code> is used
	 * @param message   the <code>Object</code> to display
	 * @param title     the title string for the dialog
	 * @param optionType an int designating the options available on the dialog:
	 *                   <code>YES_NO_OPTION</code>, 
	 *			<code>YES_NO_CANCEL_OPTION</code>, 
	 *			<code>OK_CANCEL_OPTION</code>, 
	 *			or <code>DEFAULT_OPTION</code>
	 * @param messageType an int designating the kind of message this is,
	 *			<code>ERROR_MESSAGE</code>, 
         *			<code>INFORMATION_MESSAGE</code>, 
         *                  <code>WARNING_MESSAGE</code>,
	 *			<code>QUESTION_MESSAGE</code>,
	 *			or <code>PLAIN_MESSAGE</code>
	 * @return an int designating the option selected by the user
	 */
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType) {
		return showOptionDialog( parentComponent, message, title, optionType,
			messageType, null );
	}
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   Icon icon) {
		return showOptionDialog( parentComponent, message, title, optionType,
			messageType, icon, null, null );
	}
	
	/**
	 * Brings up a dialog with a specified icon, where the initial
	 * choice is determined by the <code>initialValue</code> parameter and
	 * the number of choices is determined by the <code>optionType</code>
	 * parameter.
	 *
	 * If <code>optionType</code> is <code>YES_NO_OPTION</code>,
	 * or <code>YES_NO_CANCEL_OPTION</code> 
	 * and the <code>options</code> parameter is <code>null</code>,
	 * then the options are
	 * supplied by the look and feel from the sting.
	 * The <code>messageType</code> parameter is primarily used to supply
	 * a default icon from the look and feel.
	 *
	 * @param parentComponent determines the <code>Frame</code> in which the
     *          dialog is displayed;  if <code>parentComponent</code> has
     *          no <code>Frame</code>, a default <code>Frame</code> is used
	 * @param message   the <code>Object</code> to display
	 * @param title     the title string for the dialog
	 * @param optionType an int designating the options available on the dialog:
	 *                   <code>YES_NO_OPTION</code>, 
	 *			<code>YES_NO_CANCEL_OPTION</code>, 
	 *			<code>OK_CANCEL_OPTION</code>, 
	 *			or <code>DEFAULT_OPTION</code>
	 * @param messageType an int designating the kind of message this is,
	 *			<code>ERROR_MESSAGE</code>, 
     *			<code>INFORMATION_MESSAGE</code>, 
     *              <code>WARNING_MESSAGE</code>,
	 *			<code>QUESTION_MESSAGE</code>,
	 *			or <code>PLAIN_MESSAGE</code>
	 * @param icon      the icon to display in the dialog
	 * @param options   an array of objects indicating the possible choices
     *                  the user can make; if the objects are components, they
     *			are rendered properly; non-<code>String</code> 
     *			objects are
     *			rendered using their <code>toString</code> methods;
     *                  if this parameter is <code>null</code>,
     *                  the options are determined by the Look and Feel
	 * @param initialValue the object that represents the default selection
	 *			for the dialog; only meaningful if <code>options</code>
     *                  is used; can be <code>null</code>
	 * @return an int indicating the option chosen by the user,
	 *		or <code>CLOSED_OPTION</code> if the user closed
     *          the dialog
	 */
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   Icon icon, Object[] options, Object initialValue) {
		return showOptionDialog( parentComponent, message, title, optionType, 
				messageType, icon, options, initialValue, false );
	}
	
	/**
	 * Brings up a question-message dialog with the options
	 * <i>Yes</i> and <i>No</i>.
	 */
	public static int showYesNoDialog(Component parentComponent,
					   Object message, String title) {
		return showYesNoDialog( parentComponent, message, title, false );
	}
	
	public static int showYesNoDialog(Component parentComponent,
					   Object message, String title, boolean dontShowOption) {
		return showOptionDialog( parentComponent, message, title, YES_NO_OPTION,
				QUESTION_MESSAGE, (Icon) null, (Object[]) null, null, dontShowOption,
				YES_OPTION_VALUE, false );
	}
	
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   Icon icon, Object[] options, Object initialValue, boolean dontShowOption) {
		return showOptionDialog( parentComponent, message, title, optionType, 
				messageType, icon, options, initialValue, dontShowOption, YES_OPTION_VALUE );
	}
	
	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   Icon icon, Object[] options, Object initialValue, boolean dontShowOption, int rememberMode) {
		return showOptionDialog( parentComponent, message, title, optionType, 
				messageType, icon, options, initialValue, dontShowOption, rememberMode, false );
		
	}

	public static int showOptionDialog(Component parentComponent,
					   Object message, String title, int optionType, int messageType,
					   Icon icon, Object[] options, Object initialValue, boolean dontShowOption, int rememberMode, boolean centerOnParent  ) {
		// The default answer name concatenates title, message text, option type and message type.
		// For example "Save" + "Discard?" + 0 + 3 gives "SaveDiscard?03". message must not be null
		// here.
		return showOptionDialog(parentComponent, message, title, optionType,
		messageType, icon, options, initialValue, dontShowOption, rememberMode,
		new String( title + message.toString() + optionType + messageType), centerOnParent);					
	}
	
	public static int showOptionDialog( Component parentComponent, Object message,
	String title, int optionType, int messageType, Icon icon, Object[] options, 
		Object initialValue, boolean dontShowOption, int rememberMode, String answerName, boolean centerOnParent )
	{
		// A remembered answer is returned without showing anything, but only when the caller
		// offers the check box.
		if (dontShowOption && answers.containsKey( answerName ))
			return answers.get( answerName ).intValue();
		
		// Without centering, the parent is dropped, the dialog gets no owner, and createState
		// places it with ScreenUtilities instead.
		if (!alwaysCenterOnParent && !centerOnParent)
			parentComponent = null;
		
		DialogState state = 
			createState( parentComponent, message, title, optionType, messageType, 
				icon, options, initialValue, dontShowOption, rememberMode );

		// The result is read from the pane right after this call returns.
		showOnTop( state.getDialog(), centerOnParent );
		int result = 
			resolveResult( options, dontShowOption, answerName,
				state.getPane(), state.getCheckBox() );		
		// Disposal comes after the result is read; it clears the dialog and pane from the state.
		disposeState( state );
		return result;
	}
	
	protected static void showOnTop( ScalingDialog d, boolean centerOnParent )
	{
		// Always-on-top is set and never reset here, so the dialog stays above other windows while
		// shown.
		d.setAlwaysOnTop( true );
		d.toFront();
		d.requestFocus();
		
		d.setVisibleWithTaskbar( true, centerOnParent );
	}
	
	protected static void disposeState( DialogState dialogState )
	{
		removeDialogListeners( dialogState.getDialog() );
		dialogState.getDialog().dispose();
		dialogState.setDialog( (ScalingDialog) null );
		dialogState.getPane().release();	
		dialogState.setPane( (VisusOptionPane) null );
	}
	
	protected static DialogState createState( Component parentComponent,
		Object message, String title, int optionType, int messageType, Icon icon, 
		Object[] options, Object initialValue, boolean dontShowOption, int rememberMode )
	{
		// DialogState is a non-static inner class and needs an enclosing instance, so a separate
		// pane is created only to host it.
		DialogState state = (new VisusOptionPane()).new DialogState();
		
		VisusOptionPane pane = 
			new VisusOptionPane( message,messageType,
						 optionType, icon,
						 options, initialValue);
		state.setPane( pane );

		state.setDialog( buildDialog( parentComponent, title, messageType, 
			initialValue, state.getPane() ));

		// The check box stays null unless dontShowOption is set and rememberMode has a text.
		state.setCheckBox( (JCheckBox) null );
		
		if (dontShowOption)
			state.setCheckBox( addDontAskAgainBox( messageType, rememberMode, state.getPane(),
				state.getDialog(), state.getCheckBox() ));

		if (parentComponent == null)		
			ScreenUtilities.moveToMouseMonitorCenter( state.getDialog() );
		return state;
	}

	protected class DialogState
	{
		private VisusOptionPane pane;
		private ScalingDialog dialog;
		private JCheckBox checkBox;
		
		public VisusOptionPane getPane() {
			return pane;
		}

		public void setPane(VisusOptionPane pane) {
			this.pane = pane;
		}

		public ScalingDialog getDialog() {
			return dialog;
		}

		public void setDialog(ScalingDialog dialog) {
			this.dialog = dialog;
		}

		public JCheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(JCheckBox checkBox) {
			this.checkBox = checkBox;
		}

	}
	
	protected static ScalingDialog buildDialog( Component parentComponent, String title,
		int messageType, Object initialValue, VisusOptionPane pane )
	{
		if (initialValue != null)
			pane.setInitialValue(initialValue);

		Component c = parentComponent;
		if (c == null)
			c = getRootFrame();		
		// Orientation comes from the parent, or from the shared root frame when there is no
		// parent.
		pane.setComponentOrientation(c.getComponentOrientation());

		// The original parent is passed on, so a null or hidden parent gives an ownerless dialog.
		ScalingDialog d = pane.createVisusDialog(parentComponent, title, toDecorationStyle( messageType ));

		// The initial value is selected after the dialog exists, so focus can go to the matching
		// button.
		if (initialValue != null)
			pane.selectInitialValue();

		return d;
	}
	
	protected static int resolveResult( Object[] options, boolean dontShowOption,
	 String answerName, VisusOptionPane pane, JCheckBox checkBox )
	{
		Object selectedValue = pane.getValue();
							
		// -1 equals CLOSED_OPTION, so a non-Integer value with look-and-feel options, or a value
		// matching no option, is reported as closed.
		int result = -1;
 
		if (selectedValue == null)
			result = CLOSED_OPTION;
		else if (options == null) {
			if (selectedValue instanceof Integer)
				result = ((Integer)selectedValue).intValue();
		}
		else {
			int counter = 0;
			int maxCounter = options.length;
			// No early exit, so if several options equal the value, the last index wins.
			while (counter < maxCounter)
			{
				if (options[counter].equals(selectedValue))
					result = counter;
				counter++;
			}
		}

		// With custom options the result is an index. Index 2 equals CANCEL_OPTION and is
		// therefore never remembered.
		if ((result != CLOSED_OPTION ) && (result != CANCEL_OPTION) && dontShowOption &&
			(checkBox != null) && checkBox.isSelected())
			answers.put( answerName, result );
		return result;
	}
	
	/**
	 * Adds a check box to the given dialog.
	 * @param messageType
	 * @param rememberMode
	 * @param pane
	 * @param dialog
	 * @param checkBox
	 * @return checkBox added, or the given one if no text applies to the remember mode.
	 */
	protected static JCheckBox addDontAskAgainBox( int messageType, int rememberMode, 
		VisusOptionPane pane, JDialog dialog, JCheckBox checkBox )
	{
		// The first content pane child must be a Container; the check box panel is appended to it.
		Component[] components = dialog.getContentPane().getComponents();
		String text = null;
		if (rememberMode == YES_OPTION_VALUE) 
			text = resources.getResourceString( "dontAskAgain" );
		else if (rememberMode == DONT_SHOW_OPTION_VALUE) 
			text = resources.getResourceString( "dontShowAgain" );
		if (text != null)
		{
			checkBox = new JCheckBox(  text );
			JPanel p2 = 
				new JPanel( new CezanneFlowLayout( FlowLayout.CENTER ) );
			p2.setBackground( pane.getBackground() );
			
			p2.add( checkBox );		
			int fontSize = 
				SwingComponentUtils.getFontSize( dialog );
			// Integer.MIN_VALUE means no font size was found. The panel font is only ever shrunk,
			// for example dialog 12 and panel 14 give a scale of -2.
			if (fontSize > Integer.MIN_VALUE)
			{
				fontSize -= 
					SwingComponentUtils.getFontSize( p2 );
				if (fontSize < 0)
					SwingComponentUtils.scaleFont( p2, fontSize );
			}		
			((Container) components[0]).add( p2 );
			// -1 is PLAIN_MESSAGE. Plain dialogs keep their size; all others grow by the check box
			// height.
			if (messageType != -1)
			{
				Dimension s = dialog.getSize();
				s.height += checkBox.getPreferredSize().height;
				dialog.setSize( s );
				dialog.setPreferredSize( s );
			}
		}
		return checkBox;
	}

	/**
	 * Forgets the answer stored for the option-dialog given as parameter-list.
	 * Returns true if an answer was stored for it.
	 * @see javax.swing.JOptionPane#showOptionDialog(java.awt.Component, java.lang.Object, java.lang.String, int, int, javax.swing.Icon, java.lang.Object[], java.lang.Object)
	 */
	public boolean wasAnswered(Object message, String title, int optionType, int messageType){
		// Builds the same key as the default answer name and removes any stored answer. It returns
		// true if one was stored.
		return forgetAnswer(new String( title + message.toString() + optionType + messageType));
	}
	
	/**
	 * 
	 * Forget the answer stored under the given parameter.
	 * Returns true if an answer was stored with the given key 
	 * otherwise false.
	 * @see javax.swing.JOptionPane#showOptionDialog(java.awt.Component, java.lang.Object, java.lang.String, int, int, javax.swing.Icon, java.lang.Object[], java.lang.Object)
	 * @param answerName
	 * @return false if no answer was found
	 */
	public boolean forgetAnswer( String answerName )
	{
		boolean success = false;
		synchronized (this)
		{
			if(answers.containsKey( answerName )){
				answers.remove( answerName );	
				success = true;	
			}
		}
		return success;
	}
	
	/**
	 * Returns true if an answer is stored under the given key
	 * @param answerName
	 * @return true if an answer is stored under the given key
	 */
	public static boolean hasAnswer( String answerName )
	{
		return answers.containsKey( answerName );
	}
	
	/**
	 * Removes all answers.
	 */
	public static void clearAnswers()
	{
		answers.clear();
	}


	public static Map<String, Integer> getAnswers() {
		// Returns the shared map itself, so changes made through it change which dialogs are
		// skipped.
		return answers;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	public static JButton createOptionButton(JOptionPane optionPane,String label,Icon icon){
		JButton button = new JButton(label,icon);
		final JButton _button = button;
		final JOptionPane _optionPane = optionPane;
		button.addActionListener(new OptionButtonListener(_optionPane, _button));
		return button;
	}
	
	public static int showConfirmDialog(Component component, String message,
			String title) {
		// Uses rememberMode YES_OPTION_VALUE through the five-argument overload, with no check
		// box.
		return showSelectionDialog(component, message, title,
				YES_NO_CANCEL_OPTION, false);
	}

	/**
	 * Shows an dialog with a default check box if dontAskAgain option was
	 * chosen.
	 */
	public static int showConfirmDialog(Component component, String message,
			String title, boolean dontAskAgain) {
		return showSelectionDialog(component, message, title,
				YES_NO_CANCEL_OPTION, dontAskAgain);
	}

	/**
	 * Shows a question-message selection dialog to the user, optionally
	 * with a "don't ask again" check box, and returns the user's answer.
	 * 
	 * @param component
	 *            The parent component of that dialog
	 * @param message
	 *            The message to show the user.
	 * @param title
	 *            The Title of that message.
	 * @param optionType
	 *            The options available on the dialog
	 * @param dontAskAgain
	 *            true if the dont ask again option is to be shown, otherwise
	 *            false.
	 * 
	 * @return The result of the answer.
	 */
	public static int showSelectionDialog(Component component, Object message,
			String title, int optionType, boolean dontAskAgain) {
		return showSelectionDialog( component, message, title,
			 optionType, dontAskAgain, YES_OPTION_VALUE );
	}
	
	public static int showSelectionDialog( Component component,
	 Object message, String title, int optionType, boolean dontAskAgain, 
	 int rememberMode)
	{
		return showOptionDialog( component, message, title, optionType,
			QUESTION_MESSAGE, dontAskAgain, rememberMode );
	}
}
// end of class
// end of file
