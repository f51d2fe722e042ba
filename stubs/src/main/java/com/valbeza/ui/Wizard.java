// Stand-in for the installer framework's wizard (com.valbeza.ui.Wizard), which no registry serves: shows its
// panels one at a time (skipping disabled ones) with Back, Next and Cancel; Next on the last panel finishes.
package com.valbeza.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Wizard extends JPanel
{
	private final JPanel parent;
	private final List<WizardPanel> panels = new ArrayList<WizardPanel>();
	private final CardLayout cards = new CardLayout();
	private final JPanel content = new JPanel(cards);
	private JButton previousButton;
	private JButton nextButton;
	private JButton cancelButton;
	private int index = -1;
	private int mostRecentIndex = -1;
	private boolean finished;
	private boolean cancelled;

	public Wizard(JPanel parent)
	{
		this.parent = parent;
	}

	/**
	 * Builds the panel area and the button row.
	 */
	public void createPanel()
	{
		setLayout(new BorderLayout());
		previousButton = new JButton("< Back");
		nextButton = new JButton("Next >");
		cancelButton = new JButton("Cancel");
		previousButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showPreviousPanel();
			}
		});
		nextButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				WizardPanel current = getCurrentPanel();
				if (current == null || current.isOk())
				{
					showNextPanel();
				}
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				WizardPanel current = getCurrentPanel();
				if (current != null)
				{
					current.userCanceled();
				}
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previousButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		add(content, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	public synchronized void addPanel(WizardPanel panel)
	{
		panel.setWizard(this);
		panels.add(panel);
		content.add(panel, String.valueOf(panels.size() - 1));
	}

	public JButton getNextButton()
	{
		return nextButton;
	}

	public JButton getPreviousButton()
	{
		return previousButton;
	}

	public JButton getCancelButton()
	{
		return cancelButton;
	}

	/**
	 * @throws ArrayIndexOutOfBoundsException for an index with no panel
	 */
	public synchronized WizardPanel getPanel(int panelIndex)
	{
		if (panelIndex < 0 || panelIndex >= panels.size())
		{
			throw new ArrayIndexOutOfBoundsException(panelIndex);
		}
		return panels.get(panelIndex);
	}

	/**
	 * The first panel of that name, or null.
	 */
	public synchronized WizardPanel getPanel(String name)
	{
		int i = getPanelIndex(name);
		return i < 0 ? null : panels.get(i);
	}

	/**
	 * Index of the first panel of that name, or -1.
	 */
	public synchronized int getPanelIndex(String name)
	{
		for (int i = 0; i < panels.size(); i++)
		{
			if (panels.get(i).getName().equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	public synchronized int getPanelIndex()
	{
		return index;
	}

	public synchronized int getMostRecentPanelIndex()
	{
		return mostRecentIndex;
	}

	public synchronized WizardPanel getCurrentPanel()
	{
		return index < 0 || index >= panels.size() ? null : panels.get(index);
	}

	/**
	 * Enables or disables every panel of that name; disabled panels are skipped.
	 */
	public synchronized void setEnabledNamedPanel(String name, boolean enabled)
	{
		for (WizardPanel p : panels)
		{
			if (p.getName().equals(name))
			{
				p.setEnabled(enabled);
			}
		}
	}

	public boolean isFinished()
	{
		return finished;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Shows the first enabled panel.
	 */
	public void start()
	{
		show(next(-1, 1));
	}

	public void showNextPanel()
	{
		int target;
		synchronized (this)
		{
			target = next(index, 1);
		}
		if (target < 0)
		{
			finish();
		}
		else
		{
			show(target);
		}
	}

	public void showPreviousPanel()
	{
		int target;
		synchronized (this)
		{
			target = next(index, -1);
		}
		if (target >= 0)
		{
			show(target);
		}
	}

	private synchronized int next(int from, int step)
	{
		for (int i = from + step; i >= 0 && i < panels.size(); i += step)
		{
			if (panels.get(i).isEnabled())
			{
				return i;
			}
		}
		return -1;
	}

	private void show(final int target)
	{
		if (target < 0)
		{
			finish();
			return;
		}
		WizardPanel old;
		WizardPanel now;
		synchronized (this)
		{
			old = getCurrentPanel();
			mostRecentIndex = index;
			index = target;
			now = panels.get(target);
		}
		if (old != null)
		{
			old.setActive(false);
		}
		final boolean last = next(target, 1) < 0;
		Runnable ui = new Runnable()
		{
			public void run()
			{
				cards.show(content, String.valueOf(target));
				if (nextButton != null)
				{
					nextButton.setText(last ? "Finish" : "Next >");
					previousButton.setEnabled(next(target, -1) >= 0);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			ui.run();
		}
		else
		{
			SwingUtilities.invokeLater(ui);
		}
		if (nextButton != null)
		{
			nextButton.setEnabled(now.isNextButtonEnabled());
		}
		now.setActive(true);
	}

	/**
	 * Called after the last panel: the wizard's window is closed.
	 */
	public void finish()
	{
		WizardPanel current = getCurrentPanel();
		if (current != null)
		{
			current.setActive(false);
		}
		finished = true;
		closeWindow();
	}

	public void cancel()
	{
		cancelled = true;
		closeWindow();
	}

	private void closeWindow()
	{
		Window w = SwingUtilities.getWindowAncestor(parent != null ? parent : this);
		if (w != null)
		{
			w.dispose();
		}
	}
}
