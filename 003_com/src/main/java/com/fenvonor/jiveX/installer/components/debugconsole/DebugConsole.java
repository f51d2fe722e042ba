/*
 * Debug window that collects log messages and stack traces in a read-only, word-wrapping text area
 * and shows itself on each log call. Logging is queued onto the Swing event thread, where the
 * window is built lazily on first use. Closing it only hides it.
 */
package com.fenvonor.jiveX.installer.components.debugconsole;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DebugConsole 
   extends JFrame {

 	private JTextArea textArea = null;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Stack traces are printed through this writer into the in-memory buffer out, copied to the
	 * text area, and then the buffer is reset, so each trace appears only once.
	 */
	private PrintWriter pw = new PrintWriter(out);
 	private boolean constructed = false;

	public DebugConsole() {
		super();
		textArea = new JTextArea(20, 80);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
	}

	/**
	 * Each call wraps the same shared text area in a new scroll pane.
	 */
	public JComponent getConsolePanel() {
		JPanel jp = new JPanel(new BorderLayout());
		JScrollPane cp = new JScrollPane( textArea );
		jp.add(cp, BorderLayout.CENTER);
		
	
		return jp;
	
	}
	
	public void log(String msg) {
		log(msg, null);
	}

	public void log(final String msg, final Throwable t) {
		final Runnable action = new Runnable() {
			public void run() {
				if(msg != null) {
	        textArea.append(msg + "\n");
				}
				if(t != null) {
		    	t.printStackTrace(pw);
		    	pw.flush();
		    	textArea.append(out.toString());
		    	out.reset();
		  	  textArea.append("\n");
				}
				makeVisible();
			}
		};
		SwingUtilities.invokeLater(action);
	}
	
	  private void makeVisible() {
	  	if(!constructed) {
	      getContentPane().add( getConsolePanel() );
	      addWindowListener(new WindowAdapter() {
		      public void windowClosing(WindowEvent e) {
		      	e.getWindow().setVisible(false);
		      }
		    });
	      pack();
	      constructed = true;
	  	}
	  	setVisible(true);
	  }

}
