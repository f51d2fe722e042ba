package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.ScreenUtilities;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;

/**
 * Dialog to handle the filtering of registrations
 * Consists of two toggle buttons for 1.display own and 2. display others registrations
 */
public class RegistrationFilterDialog extends ScalingDialog  {


	/**
	 * Single shared dialog, created lazily by getInstance with the first caller's accessor.
	 */
	private static RegistrationFilterDialog instance = null;	
	private JPanel filterPanel;
	private JToggleButton ownToggle;
	private JToggleButton otherToggle;
	private ResourceActionRegistry resources;

	/**
	 * Instantiates a new registration filter dialog(private constructor for singleton pattern, please use getInstance() to create a registration filter dialog)
	 *
	 * @param windowContext the {@link MainAccessor}
	 */
	private RegistrationFilterDialog(MainAccessor windowContext) {		
		super(windowContext.getImageList().getWindow());
        resources = windowContext.getImageWorkspace().getWorkspaceTools().getResourceModule().getResources();
        initialize();			
	}



	/**
	 * Initialize the dialog with instantiating the GUI
	 */
	private void initialize() {
		setLayout(new CezanneMigLayout("center, wrap, fill"));
		// Closing the window only hides it, keeping the single instance and its toggles.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setModal(false);
		setResizable(false);
		// The 500x600 size is what moveToMouseMonitorCenter sees, because it runs before pack(). pack() at
		// the end then replaces it with the packed size.
		setSize(500, 600);
		setTitle(resources.getString("TITLE_REGISTRATION_FILTER_DIALOG"));

		ScreenUtilities.moveToMouseMonitorCenter(this);
		//panel 
		JPanel panel = new JPanel(new CezanneMigLayout("center, wrap 1, fillx"));
		panel.add(createTogglePanel(), "growx");

		//bottom panel
		JPanel bottomPanel = new JPanel(new CezanneMigLayout("center, wrap, fillx"));

		JButton closeButton = resources.createButton("CMD_REGISTRATION_FILTER_CONFIG_CLOSE");
		closeButton.setFocusable(false);
		bottomPanel.add(closeButton, "dock east");	

		panel.add(bottomPanel, "growx");
		add(panel);

		pack();
	}

	/**
	 * Creates the toggle panel.
	 *
	 * @return the j panel
	 */
	private JPanel createTogglePanel() {
		// Built once; later calls return the same panel.
		if(filterPanel == null) {
			filterPanel = new JPanel(new CezanneMigLayout("center, wrap"));
			filterPanel.add(createOwnPanel());
			filterPanel.add(createOtherPanel());			
		}

		return filterPanel;		
	}

	/**
	 * Creates the toggle for own registrations panel.
	 *
	 * @return the j panel
	 */
	private JPanel createOwnPanel() {
		// Same action ids as the own and other entries of the edit dialog's filter split button.
		ownToggle = resources.createToggleButton("CMD_REGISTRATION_FILTER_SHOW_OWN_REGISTRATIONS");
		ownToggle.setFocusable(false);
		JPanel ownPanel = new JPanel(new CezanneBorderLayout());
		ownPanel.add(ownToggle, BorderLayout.WEST);
		// The label text is copied from the tooltip once, at creation; later tooltip changes do
		// not reach the label.
		ownPanel.add(new JLabel(ownToggle.getToolTipText()));
		return ownPanel;
	}

	/**
	 * Creates the toggle for other registrations panel.
	 *
	 * @return the j panel
	 */
	private JPanel createOtherPanel() {
		otherToggle = resources.createToggleButton("CMD_REGISTRATION_FILTER_SHOW_OTHER_REGISTRATIONS");
		otherToggle.setFocusable(false);
		JPanel otherPanel = new JPanel(new CezanneBorderLayout());
		otherPanel.add(otherToggle, BorderLayout.WEST);
		otherPanel.add(new JLabel(otherToggle.getToolTipText()));
		return otherPanel;
	}

	/**
	 * Creates the singleton instance for registration filter dialog
	 *
	 * @param  windowContext the {@link MainAccessor}
	 * @return the registration filter dialog instance
	 */
	public static RegistrationFilterDialog getInstance(MainAccessor windowContext) {
		if(instance == null) {
			instance = new RegistrationFilterDialog(windowContext);
		}
		return instance;
	}

	@Override
	public void setVisible(boolean b) {
		if(b) {
			KeyboardHandler.addKeyListener(escapeKeyListener);
		}
		else {
			// Deselects the CMD_FILTERREG toggle so it matches the hidden dialog; the Esc listener
			// lives only while the dialog is shown.
			if(resources.getAction("CMD_FILTERREG").isSelected()) {
				resources.getAction("CMD_FILTERREG").setSelected(false);
			}
			KeyboardHandler.removeKeyListener(escapeKeyListener);
		}		
		super.setVisible(b);
	}

	 /**
     * KeyAdapter for 'escape' press recognition
     */
	@SuppressWarnings("serial")
	KeyAdapter escapeKeyListener=new KeyAdapter() {
    	@Override
		public void keyReleased(KeyEvent e) {
            if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
                resources.getAction("CMD_FILTERREG").setSelected(false);
			}
		}
    };

}
