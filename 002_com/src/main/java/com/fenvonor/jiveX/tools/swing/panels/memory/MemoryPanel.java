/*
 * Shows the JVM's used memory in a chart that a background thread keeps up to date, with a
 * right-click menu to change the refresh rate, clear the chart history, run garbage collection and
 * write a heap dump. MemBarUpdater polls a MemoryParameterProvider on its own thread and hands
 * each reading to the chart through the Swing event thread. BarListener registers the menu actions
 * with the ModelViewAccess by name and builds the popup from them; those actions call back into
 * the updater and the provider. The constructor starts the thread; setVisible only pauses it, and
 * killUpdateThread or destory end its loop.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.VisusJMessagePopUp;
import com.fenvonor.jiveX.tools.swing.VisusJProgressMonitorBar;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileFilter;
import com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart.VisusJProgressMonitorChart;
import com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart.VisusJProgressMonitorChartMemoryFormater;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ResourceInterface;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** A panel rep resenting memory info */
public class MemoryPanel extends JPanel {

  private static final String HOTSPOT_BEAN_NAME = "com.sun.management:type=HotSpotDiagnostic";
  /**
   * Created on the first heap dump by the double-checked lock in heapdump and shared by all
   * panels; volatile, so other threads see only the finished proxy.
   */
  private static volatile HotSpotDiagnosticMXBean hotspotMBean;

  private static Logger logger = LoggerFactory.getInstance("jx.vb.function");

  private ModelViewAccess mva;
  private MemBarUpdater memBarUpdater;
  private VisusJProgressMonitorChart memBar;
  /**
   * Source of every reading; it starts as a LocalMemoryParameterProvider and can be replaced while
   * the thread runs, because run() reads this field on each pass.
   */
  private MemoryParameterProvider mpp;

  /**
   * Construct with modelView
   * 
   * @param mva
   */
  public MemoryPanel(ModelViewAccess mva) {
    this(mva, false);
  };

  /**
   * Construct with modelView and UI scale adapter flag
   * 
   * @param mva - ModelViewAccess
   * @param shouldScale - flag determining whether the display will have an UI scale adapter
   */
  public MemoryPanel(ModelViewAccess mva, boolean shouldScale) {
    super(new CezanneMigLayout("fill"));
    this.mva = mva;
    memBar = new VisusJProgressMonitorChart();
    memBar.setName("Memory");
    memBar.setValueFormater(new VisusJProgressMonitorChartMemoryFormater());
    memBar.setPreferredSize(new Dimension(150, 50));
    add(memBar, "growx, growy, push");
    // mpp has to be set before the updater starts, since run() reads it at once; mva is needed
    // even earlier, because the updater's BarListener registers its actions on it during
    // construction.
    this.mpp = new LocalMemoryParameterProvider(this, mva.getResourceInterface());
    this.memBarUpdater = new MemBarUpdater(memBar, shouldScale);
    memBarUpdater.start();
  }

  /**
   * Set paint peak indicator 
   * 
   * @param b - paint peak indicator
   */
  public void setPaintPeakIndicator(boolean b) {
    this.memBar.setPaintPeakIndicator(b);
  }

  /**
   * Set paint hightlight color
   * 
   * @param b - paint hightlight color
   */
  public void setPaintHightlight(boolean b) {
    this.memBar.setPaintHightlight(b);
  }

  /**
   * Set visible
   * 
   * @param aFlag - visible
   */
  @Override
  public void setVisible(boolean aFlag) {
    if (memBarUpdater != null) {
      // A hidden panel keeps its thread but skips readings and wakes less often; the null check
      // covers calls after destory.
      memBarUpdater.paused = !aFlag;
    }
    super.setVisible(aFlag);
  }

  /**
   * Set the memory parameter provider
   * 
   * @param mpp - MemoryParameterProvider
   */
  public void setMemoryParameterProvider(MemoryParameterProvider mpp) {
    this.mpp = mpp;
    // Re-checks whether the heap-dump menu action is enabled for the new provider.
    memBarUpdater.updateHeapDumpEnabled();
  }

  /**
   * Asks for a target file in a save dialog owned by the nearest enclosing JFrame, then writes an
   * .hprof heap dump there through the HotSpot diagnostic MBean. Cancel and error return without a
   * dump, and failures are logged rather than thrown.
   */
  public static void heapdump(ResourceInterface lang, Container parent) {
    Container frameInstance = parent;
    // Climbs the parent chain to a JFrame; if there is none, frameInstance ends as null and the
    // dialog has no owner.
    while (!(frameInstance instanceof JFrame) && frameInstance != null) {
      frameInstance = frameInstance.getParent();
    }
    boolean live = true;
    String dlgCaption = lang.getResourceString("heapdump");
    String fileName = "heapdump.hprof";

    VisusFileChooser vfc = new VisusFileChooser(".");

    vfc.setDialogTitle(dlgCaption);
    vfc.setDialogType(JFileChooser.SAVE_DIALOG);
    vfc.setAcceptAllFileFilterUsed(false);
    vfc.setSelectedFile(new File(fileName));
    vfc.setFileFilter(new VisusFileFilter("hprof", "Heapdump (.hprof)"));

    JPanel filechooserOptionsPanel = new JPanel(new CezanneBorderLayout());
    filechooserOptionsPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 10, 10, 10));
    // Starts checked; while checked, the dump holds only objects that are still reachable.
    JCheckBox liveOption = new JCheckBox("<html>&nbsp;Dump only<br>&nbsp;live/reachable<br>&nbsp;objects</html>", live);
    filechooserOptionsPanel.add(liveOption, "Center");
    filechooserOptionsPanel.setPreferredSize(new Dimension(140, 50));
    vfc.setAccessory(filechooserOptionsPanel);

    int returnVal = vfc.showSaveDialog(frameInstance);

    if (returnVal == JFileChooser.CANCEL_OPTION) {
      return;
    }

    if (returnVal == JFileChooser.ERROR_OPTION) {
      return;
    }

    live = liveOption.isSelected();
    fileName = vfc.getSelectedFile().getAbsolutePath();
    // An existing file at the chosen path is deleted first, since dumpHeap fails when the file
    // already exists.
    if (vfc.getSelectedFile().exists()) {
      vfc.getSelectedFile().delete();
    }

    try {

      // The outer test skips the lock once the proxy exists, and the inner one stops two threads
      // from both creating it.
      if (hotspotMBean == null) {
        synchronized (MemoryPanel.class) {
          if (hotspotMBean == null) {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            HotSpotDiagnosticMXBean bean = ManagementFactory.newPlatformMXBeanProxy(server, HOTSPOT_BEAN_NAME, HotSpotDiagnosticMXBean.class);
            hotspotMBean = bean;
          }
        }
      }

      // Runs on the calling thread, so when it is started from the menu the UI waits until the
      // dump is written.
      hotspotMBean.dumpHeap(fileName, live);
      if (logger != null) {
        logger.info("Created heap dump to file " + fileName);
      }
      else {
        System.out.println("Created heap dump to file " + fileName);
      }
    }
    catch (Exception re) {
      // Any exception, a failed proxy lookup included, ends here as a log line with its text and
      // is not rethrown.
      if (logger != null) {
        logger.error("Cannot create heap dump " + re);
      }
      else {
        System.out.println("Cannot create heap dump " + re);
      }

    }
  }

  /**
   * Reads the provider once to fix the chart maximum, then loops until kill clears run, refreshing
   * the chart unless paused and sleeping between readings.
   */
  private class MemBarUpdater extends Thread {
    private final VisusJProgressMonitorBar bar;
    private int max;
    /**
     * Delay between readings in milliseconds, 1000 at start and kept within 100 to 10000 by the
     * menu actions.
     */
    private int updateSpeed;
    protected volatile boolean paused;
    protected volatile boolean run;
    private final BarListener barListener;
    private boolean shouldScale;

    private MemBarUpdater(VisusJProgressMonitorBar _bar, boolean shouldScale) {
      super("MemBarUpdater");
      this.bar = _bar;
      this.bar.setStringPainted(true);
      this.bar.setString(mva.getResourceString("initializing"));
      this.barListener = new BarListener();
      this.bar.addMouseListener(barListener);
      this.shouldScale = shouldScale;
      this.updateSpeed = 1000;
      this.paused = false;
      this.run = true;
    }

    public void updateHeapDumpEnabled() {
      barListener.updateHeapDumpEnabled();
    }

    @Override
    public void run() {
      int maxBytes;

      mpp.update();
      // The chart maximum is in KiB and comes from this first reading only.
      maxBytes = (int) (mpp.getMaxMemory() / 1024);

      this.max = maxBytes;
      this.bar.setMaximum(max);

      while (run) {
        try {
          if (!paused) {
            mpp.update();
            // Used memory in KiB: total and free are each divided by 1024, then subtracted.
            int used = (int) (mpp.getTotalMemory() / 1024) - (int) (mpp.getFreeMemory() / 1024);
            // Divides KiB by 1000 for the label: used = 123456 gives 123 and (1234 % 10) = 4, so
            // "123.4 MB".
            final String usedS = used / 1000 + "." + ((used / 100) % 10) + " MB";
            // Chart changes go through invokeLater, so the Swing components are touched only on
            // the event thread.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                bar.setValue(used);
                bar.setString(usedS);
                bar.repaint();
              }
            });
          }
          // While paused the wait is at least 5000 ms, or updateSpeed if that is longer.
          sleep(paused ? Math.max(5000, updateSpeed) : updateSpeed);
        }
        catch (Exception e) {
          // Any exception, interruption included, is logged and the loop goes on; only run = false
          // ends it.
          logger.error("Error updating memory bar.", e);
        }
      }
    }

    private void clearHistory() {
      this.bar.clearHistory();
    }

    private void increaseUpdateSpeed() {
      // The step is 250 ms up to 2000 and 500 ms above that, with a floor of 100: 1000 → 750, 2500
      // → 2000, 250 → 100.
      this.updateSpeed = Math.max(100, this.updateSpeed - (this.updateSpeed < 2001 ? 250 : 500));
      showUpdateSpeedPopup();
    }

    private void showUpdateSpeedPopup() {
      VisusJMessagePopUp visusJMessagePopUp = new VisusJMessagePopUp(DurationNumberConverter.toString(this.updateSpeed));
      visusJMessagePopUp.setHasUIScalingAdapter(shouldScale);
      visusJMessagePopUp.showPopUp(true);
    }

    private void decreaseUpdateSpeed() {
      // Same steps upward, with a cap of 10000: 1000 → 1250, 2250 → 2750, 9750 → 10000.
      this.updateSpeed = Math.min(10000, this.updateSpeed + (this.updateSpeed < 2001 ? 250 : 500));
      showUpdateSpeedPopup();
    }

    public void kill() {
      // The loop notices this only after its current sleep, so the thread can live for one more
      // delay.
      this.run = false;
    }
  }

  private class BarListener extends MouseAdapter {
    private static final String ACTION_FASTER_UPDATE = "faster_update";
    private static final String ACTION_SLOWER_UPDATE = "slower_update";
    private static final String ACTION_CLEAR_HISTORY = "clear_history";
    private static final String ACTION_CLEANUP = "cleanup";
    private static final String ACTION_HEAPDUMP = "heapdump";
    private final JPopupMenu pop;

    private BarListener() {
      // The null check is needed because BarListener is built inside the MemBarUpdater
      // constructor, before memBarUpdater is assigned, and because destory clears it.
      mva.addAction(new VisusAction(ACTION_FASTER_UPDATE) {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent ae) {
          if (memBarUpdater != null) {
            memBarUpdater.increaseUpdateSpeed();
          }
        }
      });
      mva.addAction(new VisusAction(ACTION_SLOWER_UPDATE) {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent ae) {
          if (memBarUpdater != null) {
            memBarUpdater.decreaseUpdateSpeed();
          }
        }
      });
      mva.addAction(new VisusAction(ACTION_CLEAR_HISTORY) {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent ae) {
          if (memBarUpdater != null) {
            memBarUpdater.clearHistory();
          }
        }
      });
      mva.addAction(new VisusAction(ACTION_CLEANUP) {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent ae) {
          // Uses whichever provider is set at click time, so a replaced provider takes effect at
          // once.
          mpp.runGC();
        }
      });
      mva.addAction(new VisusAction(ACTION_HEAPDUMP) {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent ae) {
          mpp.storeHeapDump();
        }
      });

      // Menu items are created from the actions by name, so the actions must be registered above
      // first.
      pop = new JPopupMenu();
      GuiTestID.setJPopupMenuID(pop, "Memory");
      pop.add(mva.createMenuItem(ACTION_FASTER_UPDATE));
      pop.add(mva.createMenuItem(ACTION_SLOWER_UPDATE));
      pop.addSeparator();
      pop.add(mva.createMenuItem(ACTION_CLEAR_HISTORY));
      pop.addSeparator();
      pop.add(mva.createMenuItem(ACTION_CLEANUP));
      pop.addSeparator();
      pop.add(mva.createMenuItem(ACTION_HEAPDUMP));
    }

    public void updateHeapDumpEnabled() {
      boolean supportsHeapDump = mpp.supportsHeapDump();
      // The menu item was created from this action, so it is enabled or disabled along with it.
      mva.getAction(ACTION_HEAPDUMP).setEnabled(supportsHeapDump);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      // Only the secondary button opens the menu, placed at the click point on the chart.
      if (e.getButton() == MouseEvent.BUTTON3) {
        pop.show(memBar, e.getX(), e.getY());
      }
    }
  }

  /**
   * stops the memBarUpdater thread
   */
  public void killUpdateThread() {
    // Only the updater loop stops, after its current sleep; the chart then keeps its last value.
    this.memBarUpdater.kill();
  }

  /**
   * cleanup
   */
  public void destory() {
    // Clears references and ends the thread; the panel must not be used afterwards, since
    // setMemoryParameterProvider and the cleanup and heap-dump actions read these cleared fields.
    mva = null;
    memBarUpdater.kill();
    memBarUpdater = null;
    memBar = null;
    mpp = null;
  }
};
