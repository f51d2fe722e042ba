package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.swing.guitest.GuiTestID;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Shows a progress bar dialog once a Swing Timer decides the task will take long enough. The
 * syncUI semaphore orders close() against dialog creation, so no dialog is created after closing.
 */
public class VisusProgressMonitor
{

	/**
	 * The AccessibleContext associated with this ProgressMonitor.
	 * @see #getAccessibleContext
	 */
	protected AccessibleContext accessibleContext;
	protected Component parent;
	String note;
	Object message;
	int millisToDecideToPopup, millisToPopup;
	int min, max, progress;
	JProgressBar progressBar;
	JLabel noteLabel;
	JDialog progressDialog;
	Timer timer;
	volatile boolean canceled;
	boolean suppressCancelButton;
	String title;
	boolean closeOn100pc;
	List<JButton> additionalOptions;
	private JComponent customComponent;
	private Semaphore syncUI;
	private boolean closed;
	JButton cancelButton;

	/**
	 * Progress monitor that displays a progress bar with a cancel button
	 * after some time has passed.
	 *
	 * @param parentComponent the parent component for the dialog box
	 * @param title the title of the dialog box
	 * @param message a descriptive message to be placed in the dialog box
	 * @param note a note that will be dynamically updated
	 * @param min the minimum value of the progress bar
	 * @param max the maximum value of the progress bar
	 */
	public VisusProgressMonitor(Component parentComponent,
			String title,
			Object message,
			String note,
			int min,
			int max)
	{
		this(parentComponent, title, message, note, min, max, false);
	}

	class TimerListener
	implements ActionListener
	{
		/**
		 * The timestamp is taken when the listener is built, which happens at the first
		 * setProgress call, not at construction.
		 */
		long timestamp = System.currentTimeMillis();
		boolean first = true;

		public void actionPerformed(ActionEvent ae)
		{
			if (first)
			{
				// before popup
				handleFirst();
			}
			else if (progressDialog != null)
			{
				// popup displayed
				int progressDelta = progress-progressBar.getValue();
				int curMax = progressBar.getMaximum();

				// The bar never shows more than max, even when progress exceeds it.
				int progressValue = 
					Math.min(progress, max);

				// The bar is only moved by at least one pixel. With a delta of 5, a width of 200
				// and a range of 100, this gives 10 px. max must differ from min.
				int progressInPixel = Math.abs(progressDelta*progressBar.getWidth()/(max-min));
				if (progressInPixel > 0)
				{
					progressBar.setValue(progressValue);
				}
				// Picks up setMaximum calls made after the dialog was created.
				if (curMax != max)
				{
					progressBar.setMaximum(max);
				}

				updateNoteLabel();
				uodateCancelButton();
			}
			else
			{
				// no dialog was popped up
				Timer source = (Timer) ae.getSource();
				source.stop();
				// With no dialog, the next setProgress creates a new timer, and the decision
				// restarts with a fresh timestamp.
				if (timer == source)
					timer = null;
			}
		}

		private void handleFirst()
		{
			long nowTs = System.currentTimeMillis();
			if (nowTs-timestamp > millisToDecideToPopup)
			{
				first = false;
				// For example, 300 ms elapsed at progress 10 of 0..100 predicts 3000 ms, which is
				// above the 1000 ms default, so the dialog pops up. With no progress yet, 300*100
				// = 30000 nearly always pops up.
				long predictFinishTime = 
					(progress-min == 0)
					? (nowTs-timestamp)//could actually be anything from 0 onwards.
					* (max-min) // ...but seems to makes most sense if it
					// seems to take a long time if
					// initial progress is zero.
					: (nowTs-timestamp)
					* (max-min)
					/ (progress-min);
				if (predictFinishTime > millisToPopup)
				{
					// create dialog
					createDialog();
				}
			}
		}

		private void updateNoteLabel()
		{
			if (noteLabel != null)
			{
				String label = noteLabel.getText();
				// The text is set only when it changed, which avoids relayout on every 25 ms tick.
				if (!Objects.equals(label, note))
				{
					noteLabel.setText(note);
				}
			}
		}

		private void uodateCancelButton()
		{
			/*
			 * Change the cancel button label to "close" and let it
			 * close the monitor when 100% progress is reached and
			 * .isCloseOn100pc() returns false.
			 */
			if (!closeOn100pc)
				if (max > 0)
					if (progress >= max)
						if (cancelButton != null)
						{
							String closeActionTxt =
								UIManager.getString("InternalFrameTitlePane.closeButtonText");

							// The text check ensures the close listener is added once, not on
							// every tick. The original listener stays attached, so pressing close
							// also sets canceled.
							if (!Objects.equals(closeActionTxt, cancelButton.getText()))
							{
								cancelButton.setText(closeActionTxt);
								cancelButton.addActionListener(new ActionListener()
								{

									public void actionPerformed(ActionEvent e)
									{
										close();
									}

								});
							}
						}
		}
	}

	/**
	 * Progress monitor that displays a progress bar with a cancel button
	 * after some time has passed.
	 *
	 * @param parentComponent the parent component for the dialog box
	 * @param title the title of the dialog box
	 * @param message a descriptive message to be placed in the dialog box
	 * @param note a note that will be dynamically updated
	 * @param min the minimum value of the progress bar
	 * @param max the maximum value of the progress bar
	 * @param suppressCancelButton If this is set to true, the progress bar
	 * will not contain a cancel button.
	 */
	public VisusProgressMonitor(Component parentComponent,
			String title,
			Object message,
			String note,
			int min,
			int max,
			boolean suppressCancelButton)
	{
		this.parent = parentComponent;
		if ((title != null) && (title.length() > 0))
		{
			this.title = title;
		}
		else
		{
			this.title = "Progress...";
		}
		this.message = message;
		this.note = note;
		this.min = min;
		this.max = max;
		// By default the monitor waits 250 ms, then pops up only if the predicted total exceeds
		// 1000 ms.
		this.millisToDecideToPopup = 250;
		this.millisToPopup = 1000;
		this.suppressCancelButton = suppressCancelButton;
		this.closeOn100pc = true;

		this.additionalOptions =
			new ArrayList<>();
		
		// A single permit makes the semaphore a mutex between close and createDialog.
		this.syncUI = new Semaphore(1);
		this.closed = false;

	}

	/**
	 * Indicate end of progress.
	 */
	public void close()
	{
		// sync progress dialog ui access
		boolean syncOn = true;
		try
		{
			syncUI.acquire();
		}
		catch (InterruptedException e)
		{
			// When interrupted, the monitor proceeds unlocked and skips releasing a permit it
			// never took.
			syncOn = false;
		}
		// Set under the lock so a createDialog that runs later sees it and builds nothing.
		closed = true;
		try
		{
			if (getDialog() != null)
			{
				getDialog().setVisible(false);
				getDialog().dispose();
			}
			if (timer != null)
			{
				timer.stop();
				timer = null;
			}
		}
		finally
		{
			if (syncOn)
				syncUI.release();
		}
	}

	/**
	 * Indicate progress. Can be called from any thread.
	 * @param progress can exceed maximum, will result in close()
	 */
	public void setProgress(int progress)
	{
		this.progress = progress;
		if (timer == null)
		{
			if (progressDialog == null)
			{
				// The timer is created lazily at the first update and ticks every 25 ms on the
				// Swing thread.
				timer = new Timer(25, null);
				timer.addActionListener(new TimerListener());
				timer.start();
			}
		}
		// With closeOn100pc false the dialog stays open, and the timer turns cancel into a close
		// button.
		if ((this.progress >= max) && closeOn100pc)
			close();
	}

	public int getMinimum()
	{
		return this.min;
	}

	public void setMinimum(int min)
	{
		this.min = min;
	}

	public int getMaximum() {
		return this.max;
	}

	public void setMaximum(int max) {
		this.max = max;
	}

	/**
	 * Did the user press cancel? (Can be called from any thread.)
	 */
	public boolean isCanceled()
	{
		// This flag is set by the cancel button's listener.
		return this.canceled;
	}

	/**
	 * Time to decide whether to pop up the dialog in ms.
	 * @return time in ms
	 */
	public int getMillisToDecideToPopup()
	{
		return millisToDecideToPopup;
	}

	/**
	 * Sets time to decide whether to pop up the dialog in ms.
	 */
	public void setMillisToDecideToPopup(int time)
	{
		this.millisToDecideToPopup = time;
	}

	/**
	 * Time to popup the dialog in ms.
	 * @return time in ms
	 */
	public int getMillisToPopup()
	{
		return millisToPopup;
	}

	/**
	 * Sets time to popup the dialog in ms.
	 */
	public void setMillisToPopup(int time)
	{
		this.millisToPopup = time;
	}

	/**
	 * Returns note.
	 * @return note
	 */
	public String getNote()
	{
		return this.note;
	}

	/**
	 * Updates the 'note' associated with this ProgressMonitor. This may be
	 * used when the task currently being monitored has multiple stages. The
	 * note is only shown if the dialog was created with a non-null note.
	 *
	 * @param note description of current stage of task being monitored
	 */
	public void setNote(String note)
	{
		this.note = note;
	}
	
	/**
	 * Creates the ProgressDialog unless this monitor has already been closed.
	 */
	void createDialog()
	{
		boolean syncOn = true;
		try
		{
			syncUI.acquire();
		}
		catch (InterruptedException e)
		{
			syncOn = false;
		}
		try
		{
			// Skips creation when close has already run.
			if (!closed)
				newDialog();
		}
		finally
		{
			if (syncOn) syncUI.release();
		}
	}

	/**
	 * Create a new ProgressDialog.
	 */
	protected void newDialog()
	{
		// Content is stacked in this order: message, optional note, bar, custom component.
		List<Object> content =
			new ArrayList<>(5);
		content.add(message);
		if (note != null)
		{
			noteLabel = new JLabel(note);
			content.add(noteLabel);
		}
		progressBar = new JProgressBar(min, max);
		content.add(progressBar);

		if (customComponent != null)
		{
			content.add(customComponent);
		}

		JOptionPane pane = new JOptionPane(content.toArray(), 
				JOptionPane.INFORMATION_MESSAGE);

		if (!suppressCancelButton)
		{
			String cancelText =
				UIManager.getString("OptionPane.cancelButtonText");
			cancelButton = new JButton(cancelText);
			GuiTestID.setButtonID(cancelButton, "CancelOption");
			cancelButton.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent ae)
				{
					canceled = true;
				}

			});
			// The cancel button goes after any buttons passed to add(). Buttons added after the
			// dialog exists are not shown.
			additionalOptions.add(cancelButton);
		}

		if (!additionalOptions.isEmpty())
		{
			// Without any options the pane shows its default OK button.
			pane.setOptions(additionalOptions.toArray());
		}

		progressDialog = pane.createDialog(parent, title);

		if (suppressCancelButton)
		{
			// disable upper-right close button
			progressDialog.setDefaultCloseOperation(
					JDialog.DO_NOTHING_ON_CLOSE);
		}

		// JOptionPane.createDialog makes a modal dialog. Making it modeless lets setVisible return
		// instead of blocking the timer callback on the Swing thread.
		progressDialog.setModal(false);
		progressDialog.setResizable(true);
		progressDialog.pack();
		progressDialog.setVisible(true);
	}

	/**
	 * Gets the {@code AccessibleContext} associated with this
	 * {@code ProgressMonitor}.
	 *
	 * @return the associated context
	 */
	public AccessibleContext getAccessibleContext() {
		return accessibleContext;
	}

	public boolean isCloseOn100pc()
	{
		return closeOn100pc;
	}

	public void setCloseOn100pc(boolean closeOn100pc)
	{
		this.closeOn100pc = closeOn100pc;
	}

	public void increaseProgress()
	{
		increaseProgress(1);
	}

	public void increaseProgress(int deltaProgress)
	{
		setProgress(progress+deltaProgress);
	}

	public boolean isSuppressCancelButton()
	{
		return suppressCancelButton;
	}

	public void add(JButton optionButton)
	{
		additionalOptions.add(optionButton);
	}

	public int getProgress()
	{
		return progress;
	}

	public JDialog getDialog()
	{
		return progressDialog;
	}

	public Component getParentComponent()
	{
		return parent;
	}

	public void setCustomComponent(JComponent cc)
	{
		this.customComponent = cc;
	}

	public void setTimer(Timer timer)
	{
		this.timer = timer;
	}

	public Timer getTimer()
	{
		return timer;
	}

	public Semaphore getSyncUI()
	{
		return syncUI;
	}

	/**
	 * Resetting this to false lets createDialog build a dialog again.
	 */
	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

}
