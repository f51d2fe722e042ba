// Stand-in for the installer framework's Swing helpers (com.valbeza.ui.UiUtilities), which no registry
// serves: updates on the event thread, centring, and message/question dialogs with JOptionPane.
package com.valbeza.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class UiUtilities
{
	private static void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(r);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException(e.getCause());
			}
		}
	}

	public static void update(final JTextComponent text, final String value)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				text.setText(value);
			}
		});
	}

	public static void update(final JViewport viewport, final Point position)
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				viewport.setViewPosition(position);
			}
		});
	}

	/**
	 * The label in a one-cell panel, so its own alignment centres it across the full width.
	 */
	public static JPanel centerLabel(JLabel label)
	{
		JPanel panel = new JPanel(new GridLayout(1, 1));
		label.setHorizontalAlignment(JLabel.CENTER);
		panel.add(label);
		return panel;
	}

	public static void centerOnScreen(Window window)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		window.setLocation(Math.max(0, (screen.width - size.width) / 2), Math.max(0, (screen.height - size.height) / 2));
	}

	/**
	 * Shows the message (a text, or an array of lines) with one button; returns when the user closed it.
	 */
	public static void note(Object message, String okText)
	{
		JOptionPane.showOptionDialog(null, message, "", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
				new Object[] { okText }, okText);
	}

	/**
	 * Asks the question (a text, or an array of lines); true for the yes button.
	 */
	public static boolean ask(Object question, String title, String yesText, String noText)
	{
		return JOptionPane.showOptionDialog(null, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				new Object[] { yesText, noText }, yesText) == 0;
	}
}
