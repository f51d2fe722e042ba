/*
 * Shows a dialog with a message and a progress bar that sweeps back and forth while a background
 * thread drives it. show() builds a new dialog and starts a ProgressThread. That thread waits
 * startAfterMS, then has the dialog shown on the event dispatch thread, and every updateInterval
 * ms posts the next bar value there. close() sets the thread's abort flag, pauses, and disposes
 * the dialog. updateInterval, resolution and startAfterMS are copied into the thread when show()
 * runs, so their setters only affect later show() calls.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class VisusUnknownProgressMonitor
{
	private VisusJDialog dialog;
	private Component parentComponent;
	private String title;
	private Object message;
	private StrangeProgressBar spb;
	private ProgressThread pt;
	private int updateInterval = 150;
	private int resolution = 200;
	private int startAfterMS = 1500;
	private MultiLineLabel messageLabel;
	private boolean visibleInTaskbar = false;

	/**
	 * Progress bar that runs forward up to half of the virtual maximum
	 * and then backwards with reversed orientation.
	 */
	private class StrangeProgressBar extends JProgressBar
	{
		/**
		 * The virtual maximum is the length of one full forward-and-back sweep; the real bar
		 * maximum is half of it.
		 */
		private int virtualMaximum = 200;
		public void setVirtualMaximum(int max)
		{
			super.setMaximum(max / 2);
			virtualMaximum = max;
		}

		public void setProgress(int progress){
			// Values above the virtual maximum are ignored. The thread wraps its counter at the
			// resolution, so it never sends one.
			if (progress > virtualMaximum) return;

			if (progress <= getMaximum())
			{
				// Orientation goes back to left-to-right when a cycle restarts at 0. Example with
				// virtual maximum 200: values 0..100 fill the bar forward.
				if (progress == 0) setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				super.setValue(progress);
			}
			else
			{
				// Orientation flips to right-to-left on the first value past the halfway point.
				// The displayed value is then 2*max-progress, e.g. with max 100: 101 shows 99 and
				// 200 shows 0.
				if (progress == getMaximum() + 1) setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				super.setValue(
							(getMaximum() * 2) - progress
				);
			}
		}
	}

	public VisusUnknownProgressMonitor(Component parentComponent, String title, Object message)
	{
		this.parentComponent = parentComponent;
		this.title = title;
		this.message = message;

		spb = new StrangeProgressBar();
	}

	public void show()
	{
		show(false);
	}

	public void show(boolean modal)
	{
		// A new dialog is created on each call, owned by the frame that contains parentComponent.
		dialog = new VisusJDialog(VisusJOptionPane.getFrameForComponent(parentComponent), title, modal);
		GuiTestID.setWindowID(dialog, "UnknownProgress");
		dialog.setVisibleInTaskbar(visibleInTaskbar);
		JPanel p = new JPanel(new CezanneGridBagLayout());

		// message must be non-null here, because its toString() becomes the label text.
		messageLabel = new MultiLineLabel(message.toString());
		p.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 1, 1));
		p.add(spb, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 6), 1, 1));

		dialog.getContentPane().add(p);

		// The thread gets the current settings by value and configures the bar's range in its
		// constructor.
		pt = new ProgressThread(spb, updateInterval, resolution, startAfterMS, dialog, modal);
		pt.start();
	}

	public void close()
	{
		if (dialog != null)
		{
			// The thread only notices the flag at its next loop check, after its current sleep.
			// The fixed 500 ms pause runs on the calling thread before the dialog is hidden. If
			// show() was never called, dialog is null and nothing happens.
			pt.abort();
			try{Thread.sleep(500);}catch (Exception ex) {}
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
	}

	public void setStartAfterMS(int ms)
	{
		// Negative delays are rejected and the previous value is kept.
		if (ms >= 0) this.startAfterMS = ms;
	}

	public int getStartAfterMS()
	{
		return startAfterMS;
	}

	public void setResolution(int res)
	{
		// A resolution below 2 is rejected; at 2 the real bar maximum is 1.
		if (res >= 2) this.resolution = res;
	}

	public int getResolution()
	{
		return resolution;
	}

	public void setUpdateInterval(int ms)
	{
		if (ms >= 0) this.updateInterval = ms;
	}

	public int getUpdateInterval()
	{
		return updateInterval;
	}

	public void setTitle(String title)
	{
		this.title = title;
		if (dialog != null) dialog.setTitle(title);
	}

	public String getTitle()
	{
		return title;
	}

	public void setMessage(String msg)
	{
		if (dialog != null)
		{
			messageLabel.setText(msg);
			messageLabel.repaint();

			// The dialog is repacked only when the new text has more characters than the previous
			// one, so shorter messages keep the current size. Before show(), the message is only
			// stored.
			if (msg.length() > message.toString().length()) dialog.pack();

			dialog.repaint();
		}
		message = msg;
	}

	public String getMessage()
	{
		return message.toString();
	}

	/**
	 * Returns true, if this window will appear in the WindowManager's
	 * window list.
	 */
	public boolean isVisibleInTaskbar()
	{
		return visibleInTaskbar;
	}

	/**
	 * Sets, if this window will appear in the WindowManager's window list.
	 */
	public void setVisibleInTaskbar(boolean visibleInTaskbar)
	{
		this.visibleInTaskbar = visibleInTaskbar;
		if (dialog != null) dialog.setVisibleInTaskbar(visibleInTaskbar);
	}

	private class ProgressThread extends Thread
	{
		private StrangeProgressBar  pb;
		private boolean halted = false;
		/**
		 * volatile because abort() is called from another thread than the one running the loop.
		 */
		private volatile boolean aborted = false;
		private int resolution;
		private int updateInterval;
		private int startAfterMS;
		private VisusJDialog dialog;
		/**
		 * Ensures the dialog is requested to show only once, on the first pass after the start
		 * delay.
		 */
		private boolean unshown = true;
		private boolean modal;

		public ProgressThread(StrangeProgressBar  pb, int updateInterval, int resolution, int startAfterMS, VisusJDialog dialog, boolean modal)
		{
			super("VisusUnknownProgressMonitor.ProgressThread");

			this.resolution = resolution;
			pb.setVirtualMaximum(resolution);
			pb.setMinimum(0);
			this.pb = pb;
			this.updateInterval = updateInterval;
			this.startAfterMS = startAfterMS;
			this.dialog = dialog;
			this.modal = modal;
		}

		public void abort()
		{
			aborted = true;
		}

		@Override
		public void run()
		{
			try
			{
				// If interrupted during the start delay, the loop is skipped and the dialog is
				// never shown.
				Thread.sleep(startAfterMS);
			}
			catch (InterruptedException ie)
			{
				ie.printStackTrace(); aborted = true;
			}

			int value = 0;

			while (!aborted)
			{
				if (!halted)
				{
					if (unshown)
					{
						// a modal dialog blocks while shown, so it is opened from a separate thread
						if (modal)
						{
							// The helper thread only posts to the event queue, so showDialog
							// itself still runs on the event dispatch thread.
							Thread t = new Thread() {
								@Override
								public void run() {
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											ProgressThread.this.dialog.showDialog();
										}
									});
								}
							};
							t.start();
						}
						else
							SwingUtilities.invokeLater(
									new Runnable()
									{
										@Override
										public void run() 
										{
											ProgressThread.this.dialog.showDialog();
										}
									}
							);
						unshown = false; 
					} 

					value++;
					// The counter cycles 1..resolution, then 0. With 200 and an interval of 150
					// ms, one full sweep takes 201 passes, about 30 s.
					if (value > resolution) value = 0;

					// A final copy is needed to capture the value in the anonymous Runnable.
					final int fvalue = value;

					SwingUtilities.invokeLater(
							new Runnable()
							{
								@Override
								public void run()
								{
									pb.setProgress(fvalue);
									dialog.repaint(0);
								}
							}
					);
				}

				try
				{
					// The sleep runs on every pass, even while halted, so the loop never spins.
					Thread.sleep(updateInterval);
				}
				catch (InterruptedException ie)
				{
					ie.printStackTrace(); aborted = true;
				}
			}
		}
	}
}
