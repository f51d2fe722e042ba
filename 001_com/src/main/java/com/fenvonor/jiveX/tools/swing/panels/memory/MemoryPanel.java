/*
 * Shows the JVM's memory use as a history graph that a background thread keeps up to date. The
 * constructor builds the graph, installs a RuntimeMemoryMonitor as the data source and starts a
 * MemoryBarUpdater, which samples the current monitor and hands used kilobytes to the graph on the
 * Swing event thread. Right-clicking the graph opens a popup whose actions change the sampling
 * interval, clear the history, or call the monitor's gc or heap-dump method. setVisible pauses
 * sampling while the panel is hidden, setMonitor swaps the data source, and stopUpdating or
 * dispose end the thread's loop.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.HistoryProgressBar;
import com.fenvonor.jiveX.tools.swing.MessagePopUp;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.filechooser.FileTypeFilter;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.jiveX.tools.swing.panels.memory.graph.HistoryGraphPanel;
import com.fenvonor.jiveX.tools.swing.panels.memory.graph.SampleLabelFormatter;
import com.fenvonor.tools.bytesize.TimeSpan;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.management.ManagementFactory;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/***
 * A MemoryPanel is a <i>JPanel</i> that displays the memory usage of the JVM
 * in a history graph. Its popup menu changes the update interval, clears the
 * history, requests a garbage collection or writes a heap dump.
 */
public class MemoryPanel
extends JPanel
{

	private static final String MBEAN_NAME = "com.sun.management:type=HotSpotDiagnostic";

	/**
	 * Created on the first heap dump under a class lock; volatile so the double-checked null test
	 * sees a fully built proxy.
	 */
	private static volatile HotSpotDiagnosticMXBean hotSpotBean;
	
	private static Logger logger = LoggerFactory.getInstance("jx.vb.function");

	private ResourceActionRegistry resources;
	private MemoryBarUpdater updater;
	private HistoryGraphPanel memoryBar;
	private MemoryMonitor monitor;

	/**
	 * Whether the panel sits in a wrapper that folds it away (the function panel's collapse panel);
	 * folded, the panel is hidden, and hidden it pauses its sampling (see setVisible).
	 */
	private boolean collapsible = false;
	
	/**
	 * Creates a new instance of MemoryPanel that uses the specified 
	 * action manager.
	 */
	public MemoryPanel(ResourceActionRegistry resources)
	{
		// Passes false, so the popup that announces interval changes is not DPI-scaled.
		this(resources,false);
	}

	/**
	 * Creates a new instance of MemoryPanel that uses the specified 
	 * action manager.
	 */
	public MemoryPanel(ResourceActionRegistry resources,boolean time)
	{
		super(new CezanneMigLayout("fill"));
		this.resources = resources;
		this.memoryBar = new HistoryGraphPanel();
		memoryBar.setName("Memory");
		memoryBar.setLabelProvider(new SampleLabelFormatter());
		memoryBar.setPreferredSize(new Dimension(150,50));
		this.add(memoryBar, "growx, growy, push");
		
		// define the default memory monitor
		monitor = new RuntimeMemoryMonitor(this, resources.getResourceManager());
		
		// The monitor and resources must be set before this line: the updater's constructor builds
		// the popup handler, which registers actions in resources, and its run method reads
		// monitor at once.
		updater = new MemoryBarUpdater(memoryBar, time);
		updater.start();
	}
	
	
	
	public void setCollapsible(boolean collapsible)
	{
		this.collapsible = collapsible;
	}
	
	
	
	public void setBarEnabled(boolean enabled) 
	{
		memoryBar.setShowLabels(enabled);
	}
	
	
	
	public void setBarActive(boolean enabled) 
	{
		memoryBar.setShowCursor(enabled);
	}
	
	
	
	@Override
	public void setVisible(boolean visible)
	{
		if (updater != null) {
			// While hidden, the thread skips sampling and sleeps at least 5 seconds per round, so
			// new values may take that long to appear after showing again. updater is null before
			// the constructor assigns it and after dispose.
			updater.paused = !visible;
		}
		super.setVisible(visible);
	}
	
	
	
	public void setMonitor(MemoryMonitor newMonitor) 
	{
		this.monitor = newMonitor;
		// Only re-reads isCleanupEnabled to enable or disable the cleanup action; the running
		// thread uses the new monitor on its next round, but the bar maximum set at the start of
		// run is not recomputed.
		this.updater.refresh();
	}
	
	
	
	/**
	 * The panel is only used to find the enclosing JFrame, which owns the dialog; if none is found
	 * the owner is null.
	 */
	public static void saveHeapDump(final ResourceInterface resources, final Container panel)
	{
		Container heapPanel = panel;

		while (!(heapPanel instanceof JFrame) && heapPanel != null) {
			heapPanel = heapPanel.getParent();
		}

		boolean onlyLive = true;

		final String title = resources.getResourceString("heapdump");
		final String fileName = "heapdump.hprof";

		final VisusFileChooser fc = new VisusFileChooser(".");
		fc.setDialogTitle(title);
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setSelectedFile(new File(fileName));
		fc.setFileFilter(new FileTypeFilter("hprof", "Heapdump (.hprof)"));

		JPanel panel2 = new JPanel(new CezanneBorderLayout());
		panel2.setBorder(CezanneBorderFactory.createEmptyBorder(10, 10, 10, 10));
		// This checkbox is the chooser's accessory and chooses between a live-only dump (the
		// default) and a full dump; its state is read after the dialog closes.
		JCheckBox checky = new JCheckBox("<html>&nbsp;Dump only<br>&nbsp;live/reachable<br>&nbsp;objects</html>", onlyLive);
		panel2.add(checky, BorderLayout.CENTER);
		panel2.setPreferredSize(new Dimension(140, 50));
		fc.setAccessory(panel2);

		int result = fc.showSaveDialog(heapPanel);
		// Cancel or error leaves without dumping; any other result goes on.
		if (result == JFileChooser.CANCEL_OPTION || result == JFileChooser.ERROR_OPTION) {
			return;
		}
		onlyLive = checky.isSelected();
		String absName = fc.getSelectedFile().getAbsolutePath();
		// A file that already exists is removed first, because HotSpot's dumpHeap refuses to
		// overwrite an existing file.
		if (fc.getSelectedFile().exists()) {
			fc.getSelectedFile().delete();
		}

		try {
			if (hotSpotBean == null) {
				// lazy loading
				synchronized (MemoryPanel.class) {
					if (hotSpotBean == null) {
						// The second null test under the lock keeps two concurrent first calls
						// from each building a proxy.
						hotSpotBean = ManagementFactory.newPlatformMXBeanProxy(
								ManagementFactory.getPlatformMBeanServer(), MBEAN_NAME,
								HotSpotDiagnosticMXBean.class);
					}
				}
			}
			hotSpotBean.dumpHeap(absName, onlyLive);
			if (logger != null) {
				logger.info("Created heap dump to file " + absName);
			}
			else {
				System.out.println("Created heap dump to file " + absName);
			}
		}
		catch (Exception exp) {
			// Every failure, including a JVM without this diagnostic bean, is only logged; the
			// caller gets no signal.
			if (logger != null) {
				logger.error("Cannot create heap dump " + exp);
			}
			else {
				System.out.println("Cannot create heap dump " + exp);
			}
		}

	}

	/***
	 * MemoryBarUpdater runs a thread that asynchronically reads the JVM's 
	 * memory usage and updates the memory bar accordingly.
	 */
	private class MemoryBarUpdater extends Thread
	{
		private final HistoryProgressBar bar;
		/**
		 * Heap maximum in kilobytes, set once when run starts.
		 */
		private int maxValue;
		/**
		 * Milliseconds between samples, starting at 1000 and kept between 100 and 10000 by speedUp
		 * and slowDown.
		 */
		private int interval;
		/**
		 * Volatile because setVisible writes it on the event thread while this thread reads it.
		 */
		protected volatile boolean paused;
		protected volatile boolean running;
		private final MemoryPopupHandler popupListener;

		private boolean flag;
		
		
		private MemoryBarUpdater(final HistoryProgressBar bar,boolean flag)
		{
			super("MemBarUpdater");
			this.bar = bar;
			this.bar.setStringPainted(true);
			// This text stays until the first sample is posted.
			this.bar.setString(MemoryPanel.this.resources.getText("initializing"));
			
			popupListener = new MemoryPopupHandler();
			this.bar.addMouseListener(popupListener);
			this.flag = flag;
			interval = 1000;
			paused = false;
			running = true;
		}

		public void refresh() 
		{
			popupListener.updateCleanupState();			
		}

		@Override
		public void run()
		{
			// The first sample sets the bar maximum even while paused, e.g. a 4 GiB maximum gives
			// 4194304.
			monitor.sample();
			maxValue = (int) (monitor.getMaxMemory() / 1024);
			bar.setMaximum(maxValue);

			while (running) {

				try {
					if (!paused) {
						monitor.sample();
						// Each value is converted to KB before subtracting, e.g. total 268435456
						// and free 100663296 bytes give 262144 - 98304 = 163840.
						final int used = ((int) (monitor.getTotalMemory() / 1024)) - ((int) (monitor.getFreeMemory() / 1024));

						// Treats 1000 KB as one MB and truncates to one decimal: 163840 gives 163
						// and 1638 % 10 = 8, so "163.8 MB".
						final String usedS = used / 1000
								+ "." + used / 100 % 10 + " MB";
						// Swing components are changed only on the event thread; the final locals
						// give each runnable its own sample.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run()
							{
								bar.setValue(used);
								bar.setString(usedS);
								bar.repaint();
							}
						});
					}
					// E.g. an interval of 1000 sleeps 5000 while paused, and an interval of 8000
					// sleeps 8000.
					sleep(paused ? Math.max(interval, 5000) : interval);
				}
				catch (Exception exp) {
					// Errors, including an interrupted sleep, are logged and the loop goes on;
					// only running set to false ends it.
					logger.error("Error updating memory bar.", exp);
				}
			}
		}

		private void resetBar()
		{
			bar.clearHistory();
		}
		
		private void speedUp()
		{
			// The step is 250 ms up to 2000 and 500 above: 1000 becomes 750, 2500 becomes 2000,
			// and 250 becomes 100 at the floor.
			interval = Math.max(100, interval
					- (interval < 2001 ? 250 : 500));
			announceInterval();
		}
		
		private void announceInterval()
		{
			MessagePopUp demo = new MessagePopUp(TimeSpan.formatVerbose(interval));
			demo.setDpiScaled(flag);
			demo.showMessage(true);
		}

		private void slowDown()
		{
			// 2000 becomes 2250, 2250 becomes 2750, and 9800 is capped at 10000.
			interval = Math.min(10000, interval
					+ (interval < 2001 ? 250 : 500));
			announceInterval();
		}

		public void stopRunning()
		{
			this.running = false;
		}
		
	}
	
	
	
	// ======================================================
	// Popup stuff...
	
	private class MemoryPopupHandler 
	extends MouseAdapter
	{
		
		private static final String FASTER_UPDATE = "faster_update";
		private static final String SLOWER_UPDATE = "slower_update";
		private static final String CLEAR_HISTORY = "clear_history";
		private static final String CLEANUP = "cleanup";
		private static final String HEAPDUMP = "heapdump";
		
		private final JPopupMenu menu;
		
		/**
		 * The updater null checks matter because this handler is built inside the updater's
		 * constructor, before the panel's updater field is set; the menu items below are created
		 * from the same keys as the registered actions.
		 */
		private MemoryPopupHandler()
		{
			// --- define actions
			
			resources.addAction(
					new BaseAction(FASTER_UPDATE) {
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent event) {
							if (updater != null) {
								updater.speedUp();
							}
						}
					});
			
			resources.addAction(
					new BaseAction(SLOWER_UPDATE) {
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent event) {
							if (updater != null) {
								updater.slowDown();
							}
						}
					});
			resources.addAction(
					new BaseAction(CLEAR_HISTORY) {
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent event) {
							if (updater != null) {
								updater.resetBar();
							}
						}
					});			
			
			resources.addAction(
					new BaseAction(CLEANUP) {
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent event) {
								monitor.gc();
						}
					});

			resources.addAction(
					new BaseAction(HEAPDUMP) {
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent event) {
								monitor.dumpHeap();
						}
					});
			
			// --- create popup menu
			
			menu = new JPopupMenu();
			ComponentNames.namePopupMenu(menu, "Memory");
			menu.add(resources.createMenuItem(FASTER_UPDATE));
			menu.add(resources.createMenuItem(SLOWER_UPDATE));
			menu.addSeparator();
			menu.add(resources.createMenuItem(CLEAR_HISTORY));
			menu.addSeparator();
			menu.add(resources.createMenuItem(CLEANUP));
			menu.addSeparator();
			menu.add(resources.createMenuItem(HEAPDUMP));
			
		}
		
		
		public void updateCleanupState() 
		{
			boolean enabled = monitor.isCleanupEnabled();
			// RuntimeMemoryMonitor always reports true here, so the action stays enabled unless
			// another monitor is set.
			resources.getAction(CLEANUP).setEnabled(enabled);
		}
		

		@Override
		public void mouseClicked(MouseEvent e)
		{
			// Only the right button (BUTTON3) opens the menu, placed at the click position on the
			// graph.
			if (e.getButton() == MouseEvent.BUTTON3) {
				menu.show(MemoryPanel.this.memoryBar, e.getX(), e.getY());
			}
		}

		
	}



	public void stopUpdating()
	{
		// Only clears the flag; the thread leaves its loop after the current sleep ends.
		updater.stopRunning();
	}



	public void dispose()
    {
		// After this call, setMonitor and stopUpdating must not be called, since updater is null;
		// setVisible checks for that.
		this.resources = null;
		this.updater.stopRunning();
		this.updater = null;
	    this.memoryBar = null;
	    this.monitor = null;
    }
	
}
