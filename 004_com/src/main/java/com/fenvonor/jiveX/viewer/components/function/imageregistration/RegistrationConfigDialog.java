package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.awt.screen.ScreenUtilities;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;

/**
 * A Dialog to configure the registration functions
 */
public class RegistrationConfigDialog extends ScalingDialog implements RegistrationConstants {


	/**
	 * Single shared dialog, created lazily by getInstance with the first caller's accessor.
	 */
	private static RegistrationConfigDialog instance = null;
	private JCheckBox showLandmarkCheckBox;
	private JCheckBox jumpToLandmarkCheckBox;
	private JPanel checkBoxPanel;
	private ResourceActionRegistry resources;

	/**
	 * Instantiates a new registration config dialog. (Private constructor for singleton pattern, use getInstance() to create a registration config dialog) 
	 *
	 */
	private RegistrationConfigDialog(MainAccessor windowContext) {	
		super(windowContext.getImageList().getOwnerFrame());
        resources = windowContext.getImageWorkspace().getWorkspaceTools().getResourceModule().getResources();
		initialize();
		

	}


	/**
	 * Initializes a new registration config dialog.
	 */
	private void initialize() {
		setLayout(new CezanneMigLayout("center, fill"));
		// Closing the window only hides it, so the single instance and its check boxes survive for
		// the next showing.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setModal(false);
		// Not resizable; its size comes from pack().
		setResizable(false);
        setDpiScaled(true);
		setTitle(resources.getString("TITLE_CONFIG_DIALOG"));

		//top panel
		JPanel topPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 1, fillx,"));


		topPanel.add(createCheckBoxPanel(), "grow");
		//bottom panel
		JPanel bottomPanel = new JPanel(new CezanneMigLayout("fillx"));

		JButton closeButton = resources.createPlainButton("CMD_REGISTRATION_CONFIG_CLOSE");
		closeButton.setFocusable(false);
		bottomPanel.add(closeButton, "alignx right");	

		topPanel.add(bottomPanel, "growx");
		add(topPanel, "grow");
		pack();
		setScalePending(true);
		ScreenUtilities.moveToMouseMonitorCenter(this);
	}

	/**
	 * Creates the check box panel.
	 *
	 * @return the j panel
	 */
	private JPanel createCheckBoxPanel() {
		// Built once; later calls return the same panel.
		if(checkBoxPanel == null) {
			checkBoxPanel = new JPanel(new CezanneMigLayout("center, wrap"));
			checkBoxPanel.add(createShowPanel());
			checkBoxPanel.add(createJumpPanel());
		}

		return checkBoxPanel;
	}

	/**
	 * Creates the jump panel.
	 *
	 * @return the j panel
	 */
	private JPanel createJumpPanel() {
		// The check box is created from an action id. ReducedRegistrationListPanel reads the
		// selection of CMD_JUMPTO_LANDMARK_POSITION and CMD_SHOW_LANDMARK_POSITION on each click.
		jumpToLandmarkCheckBox = resources.createCheckBox("CMD_JUMPTO_LANDMARK_POSITION");
		jumpToLandmarkCheckBox.setFocusable(false);
		JPanel jumpPanel = new JPanel(new CezanneMigLayout("center, fill"));
		jumpPanel.add(jumpToLandmarkCheckBox);
		return jumpPanel;
	}

	/**
	 * Creates the show panel.
	 *
	 * @return the j panel
	 */
	private JPanel createShowPanel() {
		showLandmarkCheckBox = resources.createCheckBox("CMD_SHOW_LANDMARK_POSITION");
		showLandmarkCheckBox.setFocusable(false);
		JPanel showPanel = new JPanel(new CezanneMigLayout("center, fill"));
		showPanel.add(showLandmarkCheckBox);
		return showPanel;
	}

	/**
	 * Creates the singleton instance of the registration config dialog
	 * @param windowContext the {@link MainAccessor}
	 * @return the dialogs instance
	 */
	public static RegistrationConfigDialog getInstance(MainAccessor windowContext) {
		if(instance == null) {
			instance = new RegistrationConfigDialog(windowContext);
		}
		return instance;
	}

	@Override
	public void setVisible(boolean b) {
		if(b) {
			KeyboardHandler.addKeyListener(escapeKeyListener);
		}
		else {
			// Deselects the CMD_REGISTRATION_CONFIG toggle so it matches the hidden dialog; the
			// Esc listener lives only while the dialog is shown.
			if(resources.getAction("CMD_REGISTRATION_CONFIG").isSelected()) {
				resources.getAction("CMD_REGISTRATION_CONFIG").setSelected(false);
			}
			KeyboardHandler.removeKeyListener(escapeKeyListener);
		}
		
		// when dialog is going to be hidden, we have to 'save' its dimension as the new preferred size
		// (else the dialog will always open with default size after scaling the dialog size)
		if(this.isVisible() && !b) {
			setPreferredSize(computeScaledSize());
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
                resources.getAction("CMD_REGISTRATION_CONFIG").setSelected(false);
			}
		}
    };
}
