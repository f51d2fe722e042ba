/*
 * Shows a lead name check box next to a 20x20 color swatch, and lets the user pick the swatch
 * color in a modal chooser opened by double-clicking the swatch. The swatch background is the
 * stored color, read and written by getColor and setColor. When the user confirms a color, the
 * panel calls back into its owner to spread the color and enable the lead controls.
 */
package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.panels.PaletteChooserPanel;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Colored swatch with label, providing a color picker dialog.
 */
public class ColorSwatchPanel extends DirtyAwarePanel
{
	private JPanel swatch;
	/**
	 * Parent that is notified when a color is confirmed; any owner that is not a
	 * WaveformSettingsPanel is cast to GridColorPanel.
	 */
	private JPanel owner;
	/**
	 * Key used both to build the check box and to look up the registry action whose enabled state
	 * gates the chooser.
	 */
	private String leadName;
	
	public ColorSwatchPanel (JPanel owner, String name)
	{
		this.owner = owner;
		leadName = name;
		setLayout(new CezanneFlowLayout(0, 0, 0));
		buildUi();
	}
	
	private void buildUi ()
	{
		// create the lead name check box
		TristateCheckBox nameLabel = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL).createCheckBoxView(leadName);
		nameLabel.setUseTristate(false);
		
		swatch = new JPanel();
		swatch.setPreferredSize(new Dimension(20, 20));
		swatch.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked (MouseEvent e)
			{
				// The action is looked up on each click, so enabling or disabling it elsewhere
				// takes effect without rebuilding this panel.
				boolean enabled = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL)
						.getAction(leadName).isEnabled();
				
				// Only open on double click
				if (e.getClickCount() == 2 && enabled)
				{
					// The chooser always opens on blue, not on the swatch's current color.
					final JColorChooser colorChooser = new JColorChooser(Color.BLUE);
					ActionListener okListener = new ActionListener()
					{
						public void actionPerformed (ActionEvent e)
						{
							Color color = colorChooser.getColor();
							
							swatch.setBackground(color);
							
							if (owner instanceof WaveformSettingsPanel)
							{
								((WaveformSettingsPanel)owner).applyDefaultColorToAll();
								((WaveformSettingsPanel)owner).setLeadControlsEnabled(true);
							}
							else
							{
								((GridColorPanel)owner).setLeadControlsEnabled(true);
							}
						}
					};
					
					ActionListener cancelListener = new ActionListener()
					{
						// Cancel leaves the swatch and the owner untouched.
						public void actionPerformed (ActionEvent actionEvent) {}
					};
					
					// Replace the third default chooser panel with a custom one
					colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[2]);
					// Index 2 must exist among the chooser's default panels; the palette panel is
					// appended after the remaining ones.
					colorChooser.addChooserPanel(
							new PaletteChooserPanel());
					// Set no preview panel
					colorChooser.setPreviewPanel(new JPanel());
					// With a null parent, Swing gives the dialog a shared hidden Frame as owner,
					// which the Frame cast for the icon below relies on.
					JDialog dialog =
							createColorDialog(colorChooser, okListener, cancelListener);
					
					// Set icon and position
					((Frame)dialog.getOwner())
							.setIconImage(FileAccess.getIcon("com/fenvonor/resources/tools/swing/appicon.gif").getImage());
					ScreenUtilities.moveToMouseMonitorCenter(dialog);
					
					// The dialog is modal, so this call blocks until OK or Cancel closes it.
					dialog.setVisible(true);
				}
			}
		});
		
		add(nameLabel);
		add(swatch);
	}
	
	/**
	 * Protected so a subclass can supply its own dialog; the default is modal, has no parent
	 * component and is titled from the HP_COLOR_CHOOSER resource string.
	 */
	protected JDialog createColorDialog (
			JColorChooser chooser, ActionListener okListener, ActionListener cancelListener)
	{
		return JColorChooser.createDialog(
				null, ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL)
						.getResourceManager().getResourceString("HP_COLOR_CHOOSER"),
				true,
				chooser,
				okListener,
				cancelListener);
	}
	
	public JPanel getSwatch ()
	{
		return this.swatch;
	}
	
	public Color getColor ()
	{
		// Until a color is set, this is the look-and-feel default background of the swatch.
		return this.swatch.getBackground();
	}
	
	public void setColor (Color color)
	{
		this.swatch.setBackground(color);
	}
	
	/**
	 * Set whether this panel should be highlighted or not.
	 * @param highlighted {@code true} to highlight this panel, {@code false} for normal.
	 */
	public void setHighlighted (boolean highlighted)
	{
		// The 2-pixel black border goes on the swatch only, not on the whole panel.
		if (highlighted)
			swatch.setBorder(CezanneBorderFactory.createLineBorder(Color.BLACK, 2));
		else
			// restore default border
			swatch.setBorder(null);
	}
}
