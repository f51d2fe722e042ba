package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.compatibility.MatteBorder;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Eine Komponente die ein JComponent (den Inhalt) und einen Button enthält um
 * den Inhalt aus-/einzublenden. 
 */
public class OpenPanel extends JPanel
{
	/**
	 * Shared by all instances. The icon fields below are loaded per instance, before any
	 * constructor body runs.
	 */
	private static Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);
	private Icon upIcon = resources.getIcon("OPENPANEL_UP");
	private Icon downIcon = resources.getIcon("OPENPANEL_DOWN");
	private Icon leftIcon = resources.getIcon("OPENPANEL_LEFT");
	private Icon rightIcon = resources.getIcon("OPENPANEL_RIGHT");
	private boolean opened = true;
	protected boolean canToggle = true;
	protected JComponent child;
	private final JButton toggleButton;
	protected ChangeObservable observable;
	private String position = BorderLayout.NORTH;
	private JPanel titlePanel = null;
	private final JLabel titleLabel = new JLabel();

	/**
	 * Create an OpenPanel defining the position of the toggle button.
	 * 
	 * @param pos
	 *            Position of the toggle button (see JBorderLayout).
	 * @param canToggle
	 *            Display the toggle button?
	 * @param borderInsets
	 *            currently unused.
	 * @param borderGap
	 *            currently unused.
	 */
	public OpenPanel(String pos, boolean canToggle, int borderInsets, int borderGap)
	{
		// Starts with an empty JPanel as content; setChild can replace it later.
		this(new JPanel(), pos, canToggle, borderInsets, borderGap);
	}

	public OpenPanel(String name, String pos, boolean canToggle, int borderInsets, int borderGap)
	{
		// The title can only be set after the delegated constructor has built titlePanel, because
		// setTitle adds titleLabel to it.
		this(pos, canToggle, borderInsets, borderGap);
		setTitle(name);
	}

	public OpenPanel(JComponent child, String pos, boolean canToggle, int borderInsets, int borderGap)
	{
		this.child = child;
		this.canToggle = canToggle;
		// Only the four edge positions are accepted, since CENTER always holds the child. A null
		// pos throws NullPointerException here.
		if (!(pos.equals(BorderLayout.NORTH) || pos.equals(BorderLayout.SOUTH) || pos.equals(BorderLayout.EAST) || pos.equals(BorderLayout.WEST)))
			throw new IllegalArgumentException("Illegal value for Pos: " + pos);
		position = pos;
		setLayout(new CezanneBorderLayout(0, 0));
		// Column 0 holds the toggle button and column 1 the title; addJComponent puts extra
		// components in cell 3.
		titlePanel = new JPanel(new CezanneMigLayout("fillx, insets 0, gap 0", "[leading][][trailing]", "[shrink 0][grow][]"));
		ModelViewAccess resources = ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);
		toggleButton = resources.createBorderlessIconButton("OPENPANEL_DOWN");
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		GuiTestID.setButtonID(toggleButton, "ToggleFolded");
		toggleButton.addActionListener(new ToggleAction());
		observable = new ChangeObservable();
		// toggleButton bleibtm immer an der gleichen Stelle am Child
		add(child, BorderLayout.CENTER);
		if (position.equals(BorderLayout.NORTH))
		{
			// opened is still true at this point, so NORTH always starts with downIcon.
			toggleButton.setIcon(isOpened() ? downIcon : rightIcon);
		}
		else
			if (position.equals(BorderLayout.SOUTH))
			{
				toggleButton.setIcon(downIcon);
			}
			else
				if (position.equals(BorderLayout.EAST))
				{
					toggleButton.setIcon(rightIcon);
				}
				else
					if (position.equals(BorderLayout.WEST))
					{
						toggleButton.setIcon(leftIcon);
					}
		// When toggling is off, the button is still created and wired but never shown; toggle and
		// setOpened still work from code.
		if (canToggle)
		{
			toggleButton.setDefaultCapable(false);
			titlePanel.add(toggleButton, "shrink, cell 0 0");
		}
		// setTitle adds titleLabel again with other constraints. Adding a component that is
		// already in a container moves it, so the label only ever appears once.
		titlePanel.add(titleLabel, "cell 1 0");
		add(titlePanel, position);
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		// updateUI also runs from the JPanel constructor, before titlePanel is assigned, hence the
		// null check. Only a matte border, as set by setTitelCenterComponent, is rebuilt so its
		// colour follows the current Separator.background.
		if (titlePanel != null && titlePanel.getBorder() != null && titlePanel.getBorder() instanceof MatteBorder)
			titlePanel.setBorder(CezanneBorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.background")));
	}

	/**
	 * öffnet / schließt die Komponente.
	 * 
	 * @param opened
	 *            offen?
	 */
	public void setOpened(boolean opened)
	{
		// Toggles only on a real change, so observers never get a notification for a no-op.
		if (this.opened != opened)
			toggle();
	}

	/**
	 * ist die Komponente geöffnet (oder geschlossen)?
	 * 
	 * @return geöffnet?
	 */
	public boolean isOpened()
	{
		return opened;
	}

	/**
	 * Verwendet die angegebene Komponente als Titelleiste in der Mitte anstelle
	 * der OpenPanelLabels
	 */
	public void setTitelCenterComponent(JComponent comp)
	{
		titlePanel.remove(titleLabel);
		titlePanel.add(comp, "cell 1 0, pushx 200,");
        titlePanel.setBorder(CezanneBorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.background")));
	}

	public void setChild(JComponent child)
	{
		// The new child takes over the CENTER slot of the old one.
		remove(this.child);
		this.child = child;
		add(child, BorderLayout.CENTER);
	}

	/**
	 * Titel der Komponente, der als Label in der Titelleiste verwendet wird.
	 * 
	 * @param name
	 *            Name des Titels.
	 */
	public void setTitle(String name)
	{
		// With a toggle button, cell 0 is taken, so the title goes to cell 1 and is pushed wide;
		// without one, the title uses cell 0.
		if (canToggle)
			titlePanel.add(titleLabel, "gap left 10, cell 1 0, pushx 200");
		else
			titlePanel.add(titleLabel, "gap left 10, cell 0 0");
		titleLabel.setText(name);
	}

	public Observable getObservable()
	{
		return observable;
	}

	/**
	 * öffnet/schließt die OpenPanel-Komponente.
	 */
	public void toggle()
	{
		// The icon is picked from the state before the flip. For example, NORTH while opened gets
		// rightIcon, the collapsed look.
		Icon nextIcon = null;
		// toggleButton bleibt immer an der gleichen Stelle am Child
		if (position.equals(BorderLayout.NORTH))
		{
			if (opened)
			{
				nextIcon = rightIcon;
			}
			else
			{
				nextIcon = downIcon;
			}
		}
		else
			if (position.equals(BorderLayout.SOUTH))
			{
				if (opened)
				{
					nextIcon = upIcon;
				}
				else
				{
					nextIcon = downIcon;
				}
			}
			else
				if (position.equals(BorderLayout.EAST))
				{
					if (opened)
					{
						// icon anpassen
						nextIcon = rightIcon;
					}
					else
					{
						nextIcon = leftIcon;
					}
				}
				else
					if (position.equals(BorderLayout.WEST))
					{
						if (opened)
						{
							nextIcon = leftIcon;
						}
						else
						{
							nextIcon = rightIcon;
						}
					}
		// The state flips before observers are told, so they read the new isOpened value; the
		// panel itself is passed as the argument.
		changeToggleButton(nextIcon, !opened);
		observable.setChanged();
		observable.notifyObservers(this);
	}

	/**
	 * Adds a JComponent to the titlebar. Usable for example for a checkbox.
	 * 
	 * @param comp
	 *            the JComponent to add. If null nothing gets added.
	 */
	public void addJComponent(JComponent comp)
	{
		if (comp != null)
		{
			// Every added component goes into the same cell 3.
			titlePanel.add(comp, "cell 3 0");
		}
	}

	private void changeToggleButton(Icon icon, boolean opened)
	{
		// Closing removes the child so it takes no layout space; opening adds it back at CENTER.
		if (!opened)
		{
			child.setVisible(false);
			remove(child);
		}
		else
		{
			add(child, BorderLayout.CENTER);
			child.setVisible(true);
		}
		this.opened = opened;
		toggleButton.setIcon(icon);
		doLayout();
		updateUI();
	}

	public JButton getToggleButton()
	{
		return toggleButton;
	}

	/**
	 * Observable.setChanged is protected. This subclass makes it public so OpenPanel, which is not
	 * an Observable, can call it before notifyObservers.
	 */
	public class ChangeObservable extends Observable
	{
		@Override
		public void setChanged()
		{
			super.setChanged();
		}
	}

	public class ToggleAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			toggle();
		}
	}

	/**
	 * returns the title panel
	 * 
	 * @return
	 */
	public JPanel getTitlePanel()
	{
		return titlePanel;
	}
}
