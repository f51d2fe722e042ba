/*
 * An undecorated, non-modal dialog that shows a component for a set time and then hides itself.
 * showMessage can wait delay milliseconds on a one-shot Swing timer. Then display adds the content
 * to the inner panel, packs and shows the dialog, and starts a duration timer. When that timer
 * fires, actionPerformed stops it, hides the dialog and disposes it if asked to. cancel sets a
 * flag that display checks, so a pop-up still in its delay is never shown, and one already visible
 * is hidden at once.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.swing.views.NullActionEvent;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class MessagePopUp extends ScalingDialog implements ActionListener {
	private static final Logger log = LoggerFactory.getInstance("VisusJMessagePopUp");
	
	private Component owner;
	private JComponent content;
	private JPanel panel;
	private int delay = 0;
	private int duration = 1000;
	private boolean disposeOnHide;
	
	private Timer timer;
	private boolean cancelled = false;

	
	public MessagePopUp() {
		super();
		ComponentNamer.setComponentName(this, "VisusJMessage");
		setUndecorated(true);
		setModal(false);
		panel = new JPanel(new CezanneBorderLayout());
		setLayout(new CezanneBorderLayout());
		getContentPane().add(panel, "Center");
	}
	
	public MessagePopUp(String text) {
		this(null, text);
	}
	
	public MessagePopUp(Component owner, String text) {
		// Duration is 50 ms per character with a floor of one second, so a 30-character text stays
		// 1500 ms; it appears after a one-second delay.
		this(owner, new JLabel(text), 1000, Math.max(1000, text.length() * 50));
	}
	

	public MessagePopUp(Component owner, JComponent content, int delay, int duration) {
		this();
		this.content = content;
		this.owner = owner;
		this.delay = delay;
		this.duration = duration;
	}
	
	/**
	 * Shows the text after one second and disposes the dialog once it hides.
	 */
	public static final void showPopUp(String text) {
		MessagePopUp msg = new MessagePopUp(text);
		msg.showMessage(true);
	}
	
	public void showPersistent() {
		showMessage(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		if(timer != null) {
			timer.stop();
		}
		setVisible(false);
		if(disposeOnHide) {
			dispose();
		}
	}

	public void cancel() {
		cancelled = true;
		actionPerformed(new NullActionEvent());
	}
	
	public void showMessage(boolean disposeOnHide) {
		// Reset so that a pop-up cancelled earlier can be shown again.
		cancelled = false;
		if(log.debugIsEnabled()) {
			log.debug("Showing message " + (delay > 0 ? "after " + delay + "ms " : "")
					+ "for " + duration + "ms.");
		}
		this.disposeOnHide = disposeOnHide;
		if(delay > 0) {
			Timer delayTimer = new Timer(delay, new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					display();
				}
			});
			delayTimer.setRepeats(false);
			delayTimer.start();
		}
		else {
			display();
		}
	}

	private void display() {
		try {
			if(cancelled) {
				return;
			}
			panel.add(content, "Center");
			this.pack();
			setPreferredSize(getSize());
			setVisible(true);
			// The Swing timer repeats by default, but actionPerformed stops it at its first
			// firing.
			timer = new Timer(duration, this);
			timer.setCoalesce(true);
			timer.start();
		}
		catch(Exception exc) {
			log.debug("Could not show message: " + exc);
			if(timer != null) {
				timer.stop();
			}
		}
	}

	public Component getOwnerComponent() {
		return owner;
	}

	public void setOwnerComponent(Component owner) {
		this.owner = owner;
	}

	public JComponent getContent() {
		return content;
	}

	public void setContent(JComponent content) {
		this.content = content;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
}
