/*
 * Shows one spatial registration as a panel. A header row lists the creator name, mode, z
 * position, content date and time. Below it, the registration icon sits beside a wrapping text
 * area that holds the content description. The constructor registers a toggle action that drives
 * setEditable and then builds the layout. The text area is created lazily by getTextArea, and its
 * editable flag is the edit state that isEditing reads. While editing, the color setters do
 * nothing so the edit colors stay, and edit results reach listeners only through property change
 * events.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.view;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.util.resource.ResourceIcons;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.DefaultCaret;

public class RegistrationDetailsPanel extends DirtyAwarePanel {
	
	/**
	 * Read when the labels and the text area are built; isEditing treats null as not editing,
	 * which covers color setters called before the constructor assigns this field.
	 */
	private final com.fenvonor.dicomTk.registration.SpatialRegistrationIOD registration;
	
	private DirtyAwarePanel detailsPanel;
	private JTextArea textArea;
	
	private com.fenvonor.tools.util.resource.BundleResource viewerResources;
	private com.fenvonor.tools.util.resource.BundleResource registrationResources;
	
	/**
	 * The constructor replaces this with the loaded "noimage" icon when no registration icon is
	 * available, so buildLayout must run after that choice.
	 */
	public ImageIcon image = new ImageIcon();
	private JPanel contentPanel;
	private JToggleButton editButton;
	
	
	/**
	 * Decides whether a request to edit is granted, and is also checked once during construction
	 * to decide whether the edit button is placed.
	 */
	private boolean allowEdit;
	
	/**
	 * The language comes from the system property com.fenvonor.ui.language and defaults to "de";
	 * it is read once when the class loads and is shared by both formats below.
	 */
	private static Locale locale = new Locale(System.getProperty("com.fenvonor.ui.language", "de"));
	private static final SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd", locale);
	private static final SyncSimpleDateFormat timeFormat = SyncSimpleDateFormatCache.getInstance("HH:mm", locale);
	
	
	
	public RegistrationDetailsPanel(com.fenvonor.jiveX.tools.resources.ResourceActionRegistry actionManager, com.fenvonor.dicomTk.registration.SpatialRegistrationIOD reg, boolean editAllowed) {
		
		setFocusable(false);
		registration = reg;
		allowEdit = editAllowed;
		viewerResources = new com.fenvonor.tools.util.resource.BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
		registrationResources = new com.fenvonor.tools.util.resource.BundleResource("com.fenvonor.jiveX.viewer.components.function.imageregistration.resources.ImageRegistrationResources");
		ResourceIcons icons = new ResourceIcons(viewerResources);
		com.fenvonor.dicomTk.registration2.SpatialRegistrationModule module = registration.getRegistrationData();
		
		// The registration icon is used only if the module has a registration version and the
		// lookup returns an image; when it does, the lookup runs a second time.
		if (module.hasRegistrationVersion() && com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.getRegistrationIcon(module) != null) {
			image.setImage(com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities.getRegistrationIcon(module));
		}
		else {
			image = (ImageIcon) icons.loadIcon("noimage");
		}
		
		final com.fenvonor.jiveX.tools.resources.ResourceActionRegistry am = actionManager;
		
		// The toggle's selected state becomes the edit state, and the event carries !state as the
		// old value, so the two booleans always differ and the event is delivered.
		am.addAction(new CheckAction("ICON_ADMIN_DIALOG_EDIT") {
			
			@Override
            public void actionPerformed(ActionEvent e) {
				
				boolean state = ((JToggleButton) e.getSource()).isSelected();
				setEditable(state);
				firePropertyChange("ACTION_EDIT_REGISTRATION_FINISHED", !state, state);
			}
		});
		
		// Created from the action registered just above, so both must use the same key; it only
		// appears on screen if createTextPanel places it.
		editButton = am.createToggleButton("ICON_ADMIN_DIALOG_EDIT");
		editButton.setFocusable(false);
		setDoubleBuffered(true);
		buildLayout();
		
	}
	
	
	
	private void buildLayout() {
		
		setLayout(new CezanneGridBagLayout());
		
		JLabel label = new JLabel(image);
		label.setBackground(Color.black);
		
		JPanel imagePanel = new JPanel(new CezanneMigLayout("center"));
		imagePanel.setBackground(Color.black);
		// Width is fixed at 128 and height is at least 64: an icon 40 pixels high gives 64, one
		// 200 pixels high gives 200.
		imagePanel.setPreferredSize(new Dimension(128, Math.max(64, image.getIconHeight())));
		imagePanel.add(label, "dock north");
		imagePanel.setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 1, 1, Color.GRAY));
		
		contentPanel = new JPanel(new CezanneMigLayout("center, fill"));
		contentPanel.add(imagePanel, "dock west, aligny top");
		contentPanel.add(createTextPanel(), "grow");
		
		// The header spans two grid columns in row 0; the image and text content sit in row 1.
		add(getDetailsPanel(), createConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL));
		add(contentPanel, createConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL));
		
	}
	
	
	
	private DirtyAwarePanel getDetailsPanel() {
		
		if (detailsPanel == null) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = 0;
			// RELATIVE places each added label in the next column of row 0, so the nine labels
			// fill columns 0 to 8.
			c.gridx = GridBagConstraints.RELATIVE;
			c.insets = new Insets(0, 2, 2, 0);
			detailsPanel = new DirtyAwarePanel(new CezanneGridBagLayout());
			detailsPanel.setOpaque(false);
			detailsPanel.add(createNameLabel(), c);
			detailsPanel.add(createSeparatorLabel(), c);
			detailsPanel.add(createModeLabel(), c);
			detailsPanel.add(createSeparatorLabel(), c);
			detailsPanel.add(createPositionLabel(), c);
			detailsPanel.add(createSeparatorLabel(), c);
			detailsPanel.add(createDateLabel(), c);
			detailsPanel.add(createSeparatorLabel(), c);
			detailsPanel.add(createTimeLabel(), c);
			
			// A blank filler in column 9 takes all spare width with weightx 1.0, keeping the
			// labels packed at the left.
			detailsPanel.add(new JLabel(" "), createConstraints(9, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL));
		}
		return detailsPanel;
	}
	
	
	
	private JLabel createModeLabel() {
		
		String strMode = null;
		// An unregistered object is labelled as the server registration, any other as a local one.
		if (registration.isUnregistered()) {
			strMode = registrationResources.getResourceString("LABEL_SERVER_REG");
		}
		else {
			strMode = registrationResources.getResourceString("LABEL_LOCAL_REG");
		}
		return new JLabel(strMode);
	}
	
	
	
	private JLabel createNameLabel() {
		
		String name = registration.getRegistrationData().getContentCreatorNameAsString();
		return new JLabel(name);
	}
	
	
	
	private JLabel createDateLabel() {
		
		Date date = registration.getRegistrationData().getContentDate();
		String strDate = dateFormat.format(date);
		return new JLabel(strDate);
	}
	
	
	
	private JLabel createTimeLabel() {
		
		Date time = registration.getRegistrationData().getContentTime();
		String strTime = timeFormat.format(time);
		return new JLabel(strTime);
	}
	
	
	
	private JLabel createPositionLabel() {
		
		String pos;
		if (registration.isUnregistered()) {
			pos = "n/a";
		}
		else {
			// Truncates toward zero to two decimals: z = -7.891 gives -789.1, cast to -789, then
			// -7.89, shown as "-7.89 mm".
			double z = ((int) (registration.getImagePosition()[2] * 100)) / 100.0;
			pos = z + " mm";
		}
		return new JLabel(pos);
	}
	
	
	
	/**
	 * The edit colors are set directly here, and the color setters ignore calls while editing, so
	 * they are not overwritten until edit mode ends.
	 */
	private void setEditMode(boolean state) {
		
		if (state) {
			
			JTextArea ta = getTextArea();
			ta.setEditable(state);
			ta.requestFocus();
			ta.selectAll();
			
			// A fresh caret is installed before positioning; setCaretPosition moves to the end of
			// the text, and empty text keeps position 0.
			ta.setCaret(new DefaultCaret());
			if (ta.getText().length() > 0) {
				ta.setCaretPosition(ta.getText().length());
			}
			getTextArea().setBackground(Color.white);
			// While editing, the text is drawn in black on white.
			getTextArea().setForeground(Color.black);
			editButton.setSelected(state);
		}
		else {
			// Leaving edit mode restores the panel's own colors so the text area matches its
			// surroundings; the button selection is synced in both branches, so Escape also
			// releases the toggle.
			getTextArea().setEditable(state);
			getTextArea().setBackground(getBackground());
			getTextArea().setForeground(getForeground());
			editButton.setSelected(state);
		}
	}
	
	
	
	private JLabel createSeparatorLabel() {
		
		return new JLabel(" | ");
	}
	
	
	
	private JPanel createTextPanel() {
		
		JPanel textPanel = new JPanel(new CezanneMigLayout("center, fill"));
		textPanel.setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 1, 1, Color.GRAY));
		textPanel.setOpaque(false);
		
		JPanel panel = new JPanel(new CezanneMigLayout("center, fill"));
		panel.setOpaque(false);
		JScrollPane pane = new JScrollPane(getTextArea());
		pane.setAutoscrolls(true);
		panel.add(pane, "grow");
		
		// The edit button appears only for a registered object and only if editing was allowed at
		// construction; later setAllowEdit calls do not add it.
		if (!registration.isUnregistered()) {
			if (allowEdit) {
				JPanel buttonPanel = new JPanel(new CezanneMigLayout("center, insets 0, gap 0"));
				buttonPanel.setOpaque(false);
				buttonPanel.add(editButton);
				panel.add(buttonPanel, "grow 0, dock east, aligny top");
			}
		}
		textPanel.add(panel, "grow");
		return textPanel;
	}
	
	
	
	/**
	 * Only direct children are recolored; the labels nested inside the header are reached by
	 * applyForeground.
	 */
	public void setForeground(Color color) {
		
		if (!isEditing()) {
			if (registration != null) {
				super.setForeground(color);
				for (int i = 0; i < getComponentCount(); i++) {
					getComponent(i).setForeground(color);
				}
			}
		}
	}
	
	
	
	/**
	 * Requires detailsPanel, which buildLayout creates in the constructor. Inside this branch
	 * isEditing is false, so the condition below holds for every child and each one gets the
	 * brightened color.
	 */
	public void applyBackground(Color color) {
		
		if (!isEditing()) {
			detailsPanel.setBackground(color.brighter());
			for (int i = 0; i < detailsPanel.getComponentCount(); i++) {
				Component comp = detailsPanel.getComponent(i);
				if (!comp.equals(getTextArea()) || (comp.equals(getTextArea()) && !isEditing())) {
					comp.setBackground(color.brighter());
				}
			}
		}
	}
	
	
	
	public void applyForeground(Color color) {
		
		if (!isEditing()) {
			detailsPanel.setForeground(color);
			for (int i = 0; i < detailsPanel.getComponentCount(); i++) {
				Component comp = detailsPanel.getComponent(i);
				if (!comp.equals(getTextArea()) || (comp.equals(getTextArea()) && !isEditing())) {
					comp.setForeground(color);
				}
			}
		}
	}
	
	
	
	public String getText() {
		
		return getTextArea().getText();
	}
	
	
	
	/**
	 * Built on first use and reads the registration, so it must not run before that field is set;
	 * isEditing guards this.
	 */
	public JTextArea getTextArea() {
		
		if (textArea == null) {
			
			textArea = new JTextArea();
			textArea.setLineWrap(true);
			textArea.setEditable(false);
			textArea.setBorder(null);
			
			// Enter finishes editing, Escape cancels it
			textArea.addKeyListener(new KeyListener() {
				
				public void keyPressed(KeyEvent event) {
					
					// Enter reports completion as true to false but does not leave edit mode here;
					// that happens only through setEditable or Escape.
					if (event.getKeyCode() == KeyEvent.VK_ENTER && isEditing()) {
						firePropertyChange("ACTION_EDIT_REGISTRATION_FINISHED", true, false);
					}
					else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
						// Escape leaves edit mode first and then signals the cancel; with both
						// values null the event is still delivered, since only equal non-null
						// values are suppressed.
						setEditMode(false);
						firePropertyChange("ACTION_EDIT_REGISTRATION_CANCELD", null, null);
					}
				}
				
				
				public void keyReleased(KeyEvent event) {}
				
				
				public void keyTyped(KeyEvent event) {}
			});
			
			// A registered object shows its content description, and if reading it throws
			// InvalidDataException the empty string stays; an unregistered one gets fixed text.
			if (!registration.isUnregistered()) {
				String title = new String("");
				try {
					title = registration.getRegistrationData().getContentDescription();
				}
				catch (InvalidDataException idex) {
				}
				textArea.setText(title);
			}
			else {
				textArea.setText("Full Study (Server)");
			}
		}
		return textArea;
	}
	
	
	
	/**
	 * The text area's editable flag is the single edit state; with no registration this reports
	 * false without creating the text area.
	 */
	public boolean isEditing() {
		
		boolean flag = false;
		if (registration != null) {
			flag = getTextArea().isEditable();
		}
		return flag;
	}
	
	
	
	/**
	 * When editing is not allowed, any request, even true, ends edit mode.
	 */
	public void setEditable(boolean edit) {
		
		if (allowEdit) {
			setEditMode(edit);
		}
		else {
			setEditMode(false);
		}
	}
	
	
	
	/**
	 * Affects only later setEditable calls.
	 */
	public void setAllowEdit(boolean allow) {
		
		allowEdit = allow;
	}
	
	
	
	public void setTextBackground(Color color) {
		
		getTextArea().setBackground(color);
	}
	
	
	
	public void setTextForeground(Color color) {
		
		getTextArea().setForeground(color);
	}
	
	
	
	/**
	 * The text area and contentPanel are also set explicitly, since the text area is nested in a
	 * scroll pane rather than being a direct child; contentPanel is null until buildLayout runs.
	 */
	public void setBackground(Color color) {
		
		if (!isEditing()) {
			if (registration != null) {
				super.setBackground(color);
				for (int i = 0; i < getComponentCount(); i++) {
					getComponent(i).setBackground(color);
				}
				getTextArea().setBackground(color);
				if (contentPanel != null) {
					contentPanel.setBackground(color);
				}
			}
		}
	}
	
	
	
	private GridBagConstraints createConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int fill, Insets insets) {
		
		GridBagConstraints constr = new GridBagConstraints();
		constr.anchor = GridBagConstraints.CENTER;
		constr.gridx = gridx;
		constr.gridy = gridy;
		constr.gridwidth = gridwidth;
		constr.gridheight = gridheight;
		constr.weightx = weightx;
		constr.weighty = weighty;
		constr.fill = fill;
		constr.insets = insets;
		return constr;
	}
	
	
	
	/**
	 * Same as the full form, with zero insets.
	 */
	private GridBagConstraints createConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int fill) {
		
		return createConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, fill, new Insets(0, 0, 0, 0));
	}
	

}
