/*
 * Builds a one-row status bar with a stretching content panel on the left holding a message label
 * and a right panel that keeps its natural width for extra labels or buttons. setMessage writes
 * into the label made in the constructor, while addRightComponent and removeRightComponent manage
 * the right panel, which a blank spacer label keeps from being empty. main shows the bar in a
 * frame as a demo.
 */
package com.fenvonor.jiveX.tools.swing.statusbar;

import com.fenvonor.jiveX.tools.swing.VisusJPanel;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class VisusStatusBar extends VisusJPanel {

	private final JPanel contentPanel;
	private final JPanel rightPanel;
	private final Border border = CezanneBorderFactory
			.createLineBorder(UIManager.getColor("Separator.background"));
	private final JLabel leftLabel;
	private final JLabel spacer;

	/**
	 * Order matters: rightPanel must exist before addRightComponent(spacer), and contentPanel
	 * before setContentPanel, since both methods add into those panels.
	 */
	public VisusStatusBar() {
		setLayout(new CezanneGridBagLayout());
		spacer = new JLabel(" ");
		VisusLafControl.get().overrideFontStyle(this, Font.PLAIN);

		contentPanel = new JPanel(new CezanneGridBagLayout());
		contentPanel.setOpaque(true);
		contentPanel.setPreferredSize(new Dimension(200, 20));

		rightPanel = new JPanel(new CezanneGridBagLayout());
		rightPanel.setOpaque(true);
		rightPanel.setMinimumSize(new Dimension(200, 20));

		GridBagConstraints gbcContent = new GridBagConstraints();
		gbcContent.anchor = GridBagConstraints.EAST;
		gbcContent.fill = GridBagConstraints.HORIZONTAL;
		gbcContent.gridx = 0;
		// weightx 1 here against 0 for the right panel gives all spare width to the content panel,
		// so in a 600-wide frame the right panel keeps its preferred width and the content panel
		// takes the rest.
		gbcContent.weightx = 1;

		GridBagConstraints gbcRight = new GridBagConstraints();
		gbcRight.anchor = GridBagConstraints.WEST;
		gbcRight.fill = GridBagConstraints.NONE;
		gbcRight.gridx = 1;
		gbcRight.weightx = 0;
		gbcContent.weighty = 0;

		add(contentPanel, gbcContent);
		add(rightPanel, gbcRight);

		addRightComponent(spacer);

		leftLabel = new JLabel(" ");
		setContentPanel(leftLabel);

	}

	public void setMessage(String message) {
		// Null becomes empty, so the label still shows a single space and keeps its height.
		if (message == null)
			message = "";
		leftLabel.setText(" " + message);
	}

	/**
	 * Adds the component with the shared border, filling the content panel; components added by
	 * earlier calls are not removed.
	 */
	protected void setContentPanel(JComponent component) {
		GridBagConstraints gbcRight = new GridBagConstraints();
		gbcRight.anchor = GridBagConstraints.WEST;
		gbcRight.fill = GridBagConstraints.BOTH;
		gbcRight.gridy = 0;
		gbcRight.weightx = 1;
		gbcRight.weighty = 1;
		component.setBorder(border);
		contentPanel.add(component, gbcRight);

	}

	public void addRightComponent(JComponent component) {
		GridBagConstraints gbcRight = new GridBagConstraints();
		gbcRight.anchor = GridBagConstraints.WEST;
		gbcRight.fill = GridBagConstraints.HORIZONTAL;
		gbcRight.gridy = 0;
		gbcRight.weightx = 1;

		// Only labels get the line border; buttons and other components keep their own.
		if (component instanceof JLabel) {
			component.setBorder(border);
		}

		// Drops the placeholder once a real component arrives; if the spacer is not in the panel
		// this removal does nothing.
		rightPanel.remove(spacer);
		rightPanel.add(component, gbcRight);
	}

	public void removeRightComponent(JComponent component) {
		rightPanel.remove(component);
		// When the last component is gone the spacer comes back, so the panel keeps a visible
		// cell.
		if (rightPanel.getComponents().length == 0) {
			addRightComponent(spacer);
		}
		repaint();
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setBounds(200, 200, 600, 600);
		frame.setTitle("status bar");

		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new CezanneBorderLayout());

		final VisusStatusBar statusBar = new VisusStatusBar();
		statusBar.addRightComponent(new JLabel("Hostname"));

		final JLabel dateLabel = new JLabel(new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date()));
		dateLabel.setOpaque(true);
		dateLabel.setHorizontalAlignment(JLabel.RIGHT);
		statusBar.addRightComponent(dateLabel);

		final JButton button = new JButton("Click me");
		button.addActionListener(new ActionListener() {
			int i = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The first click shows the time and relabels the button; each later click removes
				// the date label, which changes nothing after the first removal.
				if (i == 0) {
					statusBar.setMessage("Clicked at "
							+ new SimpleDateFormat("HH:mm:ss")
									.format(new Date()));
					button.setText("remove");
					i++;
				} else {
					statusBar.removeRightComponent(dateLabel);
				}

			}
		});
		statusBar.addRightComponent(button);

		contentPane.add(statusBar, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

	}
}
