package com.fenvonor.jiveX.viewer.tools.awt.print;

import com.fenvonor.dicomTk.print.ClientPrinterConfiguration;
import com.fenvonor.jiveX.general.message.Controller;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutMatrixUtils;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PageEvent;
import com.fenvonor.jiveX.viewer.tools.awt.print.event.PageEventListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.jobs.AbstractPrinterJob;
import com.fenvonor.jiveX.viewer.tools.awt.print.jobs.DicomPrinterJob;
import com.fenvonor.jiveX.viewer.tools.awt.print.jobs.PrintPreviewJob;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.PrintPreviewDialog;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.PrintJobRegistry;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.SectionGridPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.config.LoggedRunnable;
import com.fenvonor.tools.lang.NamedThread;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.swing.SwingUtilities;

/**
 * Utility class for printing <br>
 * <p>
 * Shows the print dialog for a <b>PageModel</b> and starts either a DICOM
 * or a paper print job.
 * <p> <b>throw's NullPointerException</b>: PageModel object is mandatory for all referenced methods.
 */
public class PrintUtilities implements PrintConstants {

  /** Logger */
  private static Logger logger = LoggerFactory.getInstance("Print.Renderer.PrintUtilities");
  /** to keep everything for the printing process */
  private PageModel pageModel;
  /** as a component for modal dialog */
  private Component parentComponent = null;
  /** the only printDialogue */
  private PrintPreviewDialog printDialog;
  /** the only printerJob */
  private PrintService2 printerJob;
  /** ready status */
  private boolean ready;

  /** printer configurations for dicom */
  private ClientPrinterConfiguration[] printerConfigurations;

  /** jobName */
  private String jobName;

  /** cleanup event store */
  private ActionListener memoryCleaner;

  /** internal Thread class */
  private PrintThread printThread;
  /** helper thread which saves the printer job settings */
  private NamedThread settingsThread;
  /** internal AbstractPrinterJob  - allocated only if required */
  private AbstractPrinterJob printJob;

  /** PrintService's Thread priority values ( see {@link Thread} ) */
  private int printPriority;

  /** optional controller for printing dicom/mammo jobs. */
  private Controller controller;
  /** optional viewer bean. */
  private ExtendedViewerBean viewerBean;

  /** Print resources */
  private ResourceInterface resources = new BundleResource(
    "com.fenvonor.jiveX.viewer.tools.awt.print.resources.PrintUtilitiesResources");

  private static String acceptLayoutChangeKey = "ACCEPT_LAYOUT_CHANGE";
  private static String cancelPrintKey = "CANCEL_PRINT";
  private static String irregularLayoutWarningKey = "IRREGULAR_LAYOUT_WARNING_MESSAGE";
  private static String irregularLayoutTitleKey = "IRREGULAR_LAYOUT_TITLE"; 
 
  /**
   * Constructs a PrintUtilities object.
   *
   * @param pageModel Content/Data container with all needed parameters for printing process
   * @param parentComponent any AWT component to display dialogs modal on it (can be null)
   * @throws NullPointerException if pageModel is null
   */
  public PrintUtilities(PageModel pageModel, Component parentComponent) throws NullPointerException {
    this(pageModel, null, parentComponent);
  }


  /**
   * Constructs a PrintUtilities object.
   *
   * @param pageModel Content/Data container with all needed parameters for printing process
   * @param printerConfigurations printer configurations for dicom
   * @param parentComponent any AWT component to display dialogs modal on it (can be null)
   * @throws NullPointerException if pageModel is null
   */
  public PrintUtilities(PageModel pageModel, ClientPrinterConfiguration[] printerConfigurations, Component parentComponent) throws NullPointerException {
    if (pageModel == null) {
      throw new NullPointerException("A valid PageModel object is mandatory to use the PrintUtilities.");
    }
    this.parentComponent = parentComponent;
    this.pageModel = pageModel;
    this.printerConfigurations = printerConfigurations;

    initialize();
  }


  /**
   * Initialize
   */
  private void initialize() {
    printerJob = new PrintService2(pageModel);
    printerJob.setParentComponent(parentComponent);
    ready = true;
    jobName = "JiveX Print Job";
    printJob = null;

    /** PrintService's Thread priority values ( see {@link Thread} ) */
    try {
      // A missing property gives 5 (Thread.NORM_PRIORITY). A non-numeric or out-of-range value is
      // logged and also falls back to 5.
      printPriority = Integer.parseInt(System.getProperty("com.fenvonor.print.paper.job.priority", String.valueOf(5)));
      if (printPriority < Thread.MIN_PRIORITY || printPriority > Thread.MAX_PRIORITY) {
        throw new IllegalArgumentException("Print job priority out of range: " + printPriority);
      }
    } catch (Exception e) {
      logger.error("Exception during parsing of print job priority argument from user profile. "
        + "Using the default priority 5 instead." + e, e);
      printPriority = 5;
    }

    if (printerConfigurations != null) {
        // The "DICOM " prefix is added only when printer configurations were passed in.
        jobName = "DICOM " + jobName;
    }

    logger.info("PrintUtilities initialized!");

    initMemoryCleaner();
  }

  /**
   * Sets a new parent component.
   * @param comp the new parent component.
   */
  public void setParentComponent(Component comp) {
    // A null component is ignored and the previous parent is kept.
    if (comp != null) {
      parentComponent = comp;
      printerJob.setParentComponent(comp);
      logger.info("Changed parent frame");
    }
  }



  /**
   * Initializes a cleanup event store for the UI - thread
   */
  private void initMemoryCleaner() {
    if (memoryCleaner == null) {
      memoryCleaner = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          logger.info("calling memory-cleaner");
          freeMemory();
        }
      };
    }
  }


  /**
   * Sets the controller used for DICOM print jobs.
   * @param controller optional controller for printing dicom/mammo jobs.
   */
  public void setController(Controller controller) {
    this.controller = controller;
  }


  /**
   * Sets the viewer bean. Used to retrieve the tag drawing information for DICOM print jobs.
   * @param viewerBean optional viewer bean.
   */
  public void setViewerBean(ExtendedViewerBean viewerBean) {
    this.viewerBean = viewerBean;
  }


  /**
   * Printing of document data <br>
   * A new Thread is started which shows the print dialog and starts the print job.
   *
   * @param interactive whether to show awt Job dialog
   * @param callback optional listener for the printing process
   */
  public void print(boolean interactive, PageEventListener callback) {
    printJob(interactive, jobName, callback);
  }

  /**
   * Prints the document data if a printer is available <br>
   * Otherwise a message is shown to the user.<br>
   *
   * @param interactive whether to show negotiation dialog
   * @param callback optional listener for the printing process
   */
  public void printAfterCheck(boolean interactive, PageEventListener callback) {
    logPrintServices(); //for debugging
    // When no printer is available, only a message is shown and no thread is started.
    if (PrintJobRegistry.getInstance().isPrinterAvailable(printerJob.getPrinterJob())) {
      printJob(interactive, jobName, callback);
    } else {
      printerJob.showNoPrinterMessage();
    }
  }

  /**
   * Prints with the given job name and the current parent component.
   *
   * @param interactive whether to show negotiation dialog
   * @param jobName printing job's name as shown to the user\ service
   * @param callback optional listener for the printing process
   */
  private void printJob(boolean interactive, String jobName, PageEventListener callback) {
    startPrint(interactive, jobName, parentComponent, callback);
  }

  /**
   * The print dialog is started only if ready or interactive. if canceled in PrintThread we may release memory.
   *
   * @param interactive whether to show negotiation dialog
   * @param jobName printing job's name as shown to the user\ service
   * @param parent optional parent component for the dialog
   * @param callback optional listener for the printing process
   */
  private void startPrint(boolean interactive, String jobName, Component parent, PageEventListener callback) {
    // printJob() passes the current parent, so this mainly reapplies it to the print service.
    setParentComponent(parent);
    if (jobName == null) {
      jobName = this.jobName;
    }
    logger.info("Print call, jobName: "+jobName+" parentFrame: "+parent+" component: "+pageModel.getComponent());
    // The name can still be null here only if setJobName2(null) was called, and then the service
    // keeps its own name.
    if (jobName != null) {
      printerJob.getPrinterJob().setJobName(jobName);
    }

    // 1. Store printer job settings
    settingsThread = new NamedThread("SavePrinterJobSettings") {
      public void run() {
        PrintJobRegistry.getInstance().saveSettings(printerJob.getPrinterJob());
      }
    };
    settingsThread.start();

    // 2. Create Thread which executes AWT - printing dialogue 
    printThread = new PrintThread(interactive, this, callback);
    printThread.start();
  }

  /**
   * Thread which shows the print dialog and starts the print job.
   */
  class PrintThread extends Thread {
    private PageEventListener callback;
    private PrintUtilities owner;
    boolean interactive;
    /** 1: running; 0: cancelled. */
    private int status;

    /**
     * Constructor
     *
     * @param interactive whether to show negotiation dialog
     * @param owner the owner
     * @param callback optional listener for the printing process
     */
    public PrintThread(boolean interactive, PrintUtilities owner, PageEventListener callback) {
      super("PrintUtilities.PrintUtil");
      this.interactive = interactive;
      this.callback = callback;
      this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
      try {
        execute();
      } catch (ThreadDeath ex) {
        throw ex; // ThreadDeath is passed on
      } catch (Throwable th) {
        logger.error("PrintUtilThread.run() failed:" + th, th);
      }
    }

    private void execute() throws Exception {
      // The status starts as running, so a non-interactive pass that skips the dialog goes
      // straight to printing.
      status = 1;
      /*
       * The dialog is shown on the event thread if interactive or ready.
       */
      if (interactive || ready) {
        runOnEventThread();
      }

      // A status of 0 comes either from choosing cancel in the layout warning or from the dialog
      // result. Any other value goes on to print.
      if (status == 0) {
        notifyCancelled();
        return;
      }

      startPrintJob();
    }

    private void runOnEventThread() throws InterruptedException, InvocationTargetException {
      Runnable run = new Runnable() {
        public void run() {
          try {
            PageEvent osevt = new PageEvent(owner);

            // collect and notify user
            if (printerConfigurations != null && pageModel.isUseDefaultFormat() && pageModel.getComponent() instanceof SectionGridPanel) {
              SectionGridPanel sgrid = (SectionGridPanel)pageModel.getComponent();
              Layout layout = sgrid.getModel();
              boolean supported = supportsLayout(layout);
              // The warning appears when the layout is editable or when its dimensions match no
              // supported layout of any printer configuration.
              if (!layout.isReadOnly() || !supported) {
                String title = resources.getResourceString(irregularLayoutTitleKey);
                String warning = resources.getResourceString(irregularLayoutWarningKey);
                String cancelKey = resources.getResourceString(cancelPrintKey);
                String acceptKey = resources.getResourceString(acceptLayoutChangeKey);

                // The choices are indexed in array order: 0 is cancel and 1 is accept, with accept
                // as the default. Only a return of 1 changes the layout; every other result
                // cancels the print.
                int ret = VisusOptionPane.showOptionDialog(null, warning, title, 0, 2, null, new String[] {cancelKey, acceptKey}, acceptKey, false, 0);
                if (ret == 1) {
                  // The grid's layout is replaced by a column layout of the closest dimension
                  // supported by the first printer configuration.
                  MatrixDim dim = LayoutMatrixUtils.findClosestDim(printerConfigurations[0].getSupportedLayouts(), layout);
                  Layout newLayout = new ColumnLayout(dim);
                  newLayout.refresh();
                  sgrid.setModel(newLayout);
                } else {
                  status = 0;
                  return;
                }
              }
            }


            // A component that is neither a Frame nor a Dialog is replaced by its window ancestor.
            // A null parent takes the Frame constructor. A window of any other kind throws here.
            // invokeAndWait wraps that exception, run() logs it, and no job starts and no callback
            // is notified.
            Component dialogParent = parentComponent;
            if (dialogParent != null && !(dialogParent instanceof Frame) && !(dialogParent instanceof Dialog)) {
              dialogParent = SwingUtilities.getWindowAncestor(dialogParent);
            }
            if (dialogParent instanceof Frame || dialogParent == null) {
              printDialog = new PrintPreviewDialog(pageModel, printerConfigurations, printerJob, (Frame) dialogParent);
            } else if (dialogParent instanceof Dialog) {
              printDialog = new PrintPreviewDialog(pageModel, printerConfigurations, printerJob, (Dialog) dialogParent);
            } else {
              throw new ClassCastException("caller must be an instance of Dialog or Frame:" + dialogParent.getClass());
            }

            if (callback != null) {
              callback.onFormatChanged(osevt);
            }
            // onAreaChanged fires even if showDialog throws, pairing the onFormatChanged call made
            // before the dialog.
            try {
              status = printDialog.showDialog();
            } finally {
              if (callback != null) {
                callback.onAreaChanged(osevt);
              }
            }
          } finally {
            // The dialog is disposed, but the reference is kept, because startPrintJob still reads
            // its printer configuration afterwards.
            if (printDialog != null) {
              printDialog.dispose();
            }
          }
        }

        private boolean supportsLayout(Layout layout) {
          int majorCount = layout.getMajorCount();
          int minorCount = layout.getMinorCount(0);

          MatrixDim dim;
          // For column layouts the minor count is the first value of the dimension. For example, 2
          // majors of 3 minors give MatrixDim(3, 2) for COLUMN and MatrixDim(2, 3) otherwise. Only
          // the minor count of major 0 is examined.
          if (layout.getDirection().equals(LayoutDirection.COLUMN)) {
            dim = new MatrixDim(minorCount, majorCount);
          } else {
            dim = new MatrixDim(majorCount, minorCount);
          }

          for (ClientPrinterConfiguration configuration : printerConfigurations) {
            if (configuration.getSupportedLayouts().contains(dim)) {
              return true;
            }
          }

          return false;
        }
      };

      if (SwingUtilities.isEventDispatchThread()) {
        run.run();
      } else {
        // invokeAndWait blocks this print thread until the dialog closes, so status already holds
        // the dialog result when execute() checks it. Calling invokeAndWait on the event thread
        // itself throws an Error, which is why that case runs the code directly.
        SwingUtilities.invokeAndWait(run);
      }
    }

    private void startPrintJob() {
      // 3. Start printing task
      pageModel.setShowBorder(false);

      // force printjob type to paper if pageModel says so.
      ClientPrinterConfiguration configuration = printDialog.getPrinterConfiguration();
      String pageType;
      
      // A DICOM job runs only when the dialog returned a printer configuration and the model uses
      // the default format. Everything else prints on paper.
      if (configuration != null && pageModel.isUseDefaultFormat()) {
        pageType = "DICOM";
        
        // The job is allocated only on first need, and freeMemory() sets it back to null.
        if (printJob == null) {
          printJob = PrintUtilities.newDicomPrintJob();
        }
        
        printJob.setPrintComponent(pageModel.getComponent());
        // When the job completes, this listener runs freeMemory() and releases the model, service
        // and job.
        printJob.setCompletionListener(memoryCleaner);
        printJob.setPrinterConfiguration(configuration);
        ((DicomPrinterJob)printJob).setController(controller);
        if (viewerBean != null) {
          ((DicomPrinterJob)printJob).setTagDrawInfo(viewerBean.getTagDrawingInformation());
        }
      } else {
        // check dpi
        int maxDpi = PrintUtilities.getPaperDpiThreshold();
        int dpi = pageModel.getDpi();
        
        // For example, a profile value of 1200dpi with the default threshold of 600 sets the model
        // to 600dpi and logs "600dpi paper".
        if (dpi > maxDpi) {
          logger.warn("Paper print: "+dpi+"dpi is defined by the user (profile) which higher than the treshold "+maxDpi+"dpi. " + 
              "Setting new print resolution to "+maxDpi+"dpi.");
          
          pageModel.setDpi(maxDpi);
        }
        
        pageType = pageModel.getDpi() + "dpi paper";
        
        if (printJob == null) {
          printJob = PrintUtilities.newPaperPrintJob();
        }
        
        printJob.setPrintComponent(pageModel.getComponent());
        printJob.setCompletionListener(memoryCleaner);
        
        ((PrintPreviewJob)printJob).setPrintJobSource(printerJob);
        ((PrintPreviewJob)printJob).setPreviewModel(pageModel);
      }

      
      logger.info("Starting " + pageType + " print job at priority " + printPriority + ".");

      // Thread.setPriority accepts only values from MIN_PRIORITY (1) to MAX_PRIORITY (10).
      printJob.setPriority(printPriority);
      printJob.setListener(callback);
      printJob.start();
    }

    /**
     * onComponentChanged is the callback's cancellation signal, and resources are released right
     * after it.
     */
    private void notifyCancelled() {
      if (callback != null) {
        PageEvent osevt = new PageEvent(owner);
        callback.onComponentChanged(osevt);
      }
      freeMemory();
    }
  }

  /** releases memory of the last print call.
   * Important: A printJob will not be started here! */
  private void freeMemory() {
    // The fields are cleared on the event thread, where the dialog code also runs, so the two
    // never interleave. Afterwards the model and service are gone, and this instance cannot print
    // again.
    LoggedRunnable cleaner = new LoggedRunnable(logger) {
      public void execute() {
        logger.debug("PrintUtilities.freeMemory - performing memory cleanup");
        if (pageModel != null) {
          pageModel.dispose();
          pageModel = null;
        }

        if (printerJob != null) {
          printerJob.dispose();
          printerJob = null;
        }

        if (printDialog != null) {
          printDialog = null;
        }
        
        if (printJob != null) {
          if (printJob instanceof PrintPreviewJob) {
            ((PrintPreviewJob) printJob).setPrintJobSource((PrintService2) null);
          } 
          printJob = null;
        }

        printThread = null;
        settingsThread = null;
        memoryCleaner = null;
      }
    };
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        cleaner.execute();
      } else {
        SwingUtilities.invokeAndWait(cleaner);
      }
    } catch (Throwable ex) {
      logger.error("Error in PrintUtilities.freeMemory. " + ex, ex);
    }
  }


  /** Returns the defined job name.
   * @return String jobName
   */
  public String getJobName() {
    return jobName;
  }


  /** Sets the job name.
   * @param jobName
   */
  public void setJobName2(String jobName) {
    this.jobName = jobName;
  }

  /**
   * Spawns a new paper print job.
   *
   * @return the job.
   */
  static PrintPreviewJob newPaperPrintJob() {
    return new PrintPreviewJob(null);
  }
  
  /**
   * Spawns a new DICOM print job.
   *
   * @return the job.
   */
  static DicomPrinterJob newDicomPrintJob() {
    return new DicomPrinterJob(null, null);
  }
  
  /**
   * Returns the currently configured paper print dpi threshold.
   * 
   * @return the currently configured paper print dpi threshold.
   */
  public static int getPaperDpiThreshold() {
    // 600 is used when the property is absent or does not parse.
    int maxDpi = 600;
    
    try {
      maxDpi = Integer.parseInt(System.getProperty("com.fenvonor.print.paper.dpi.treshold", 
          String.valueOf(600)));
    } catch (Exception e) {
      logger.error("Exception during parsing of paper print dpi threshold from environment. " + 
          "Using the default threshold com.fenvonor.print.paper.dpi.treshold instead." +
          e, e);
    }

    return maxDpi;
  }

  public static void logPrintServices() {
    // The print service lookup runs only when its output would be logged.
    if (!logger.infoIsEnabled()) {
      return;
    }
    PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);

    StringBuffer log = new StringBuffer("\n\nDetected PrintServices");
    for (int i = 0; printServices != null && i != printServices.length; i++) {
      PrintService pserv = printServices[i];
      if (pserv == null) {
        continue;
      }
      log.append("\n\t\t'" + pserv.getName() + "'");
      Attribute[] attribs = pserv.getAttributes().toArray();
      log.append("\n\t\t  supported attributes: ");
      for (int a = 0; a != attribs.length; a++) {
        log.append("'" + attribs[a].getName() + "', ");
      }
      DocFlavor[] flavors = pserv.getSupportedDocFlavors();
      // Flavors are grouped by MIME type. Two flavors sharing a type give one line listing both
      // representation class names, separated by ", ".
      Map<String, String> mimeMap = new HashMap();//mime - repClasses
      for (int j = 0; flavors != null && j != flavors.length; j++) {
        String mime = flavors[j].getMimeType();
        String repClass = mimeMap.get(mime);
        if (repClass == null) {
          mimeMap.put(mime, flavors[j].getRepresentationClassName());
        } else {
          //add another implementation
          mimeMap.put(mime, repClass + ", " + flavors[j].getRepresentationClassName());
        }
      }
      List<String> mimetypes = new ArrayList(mimeMap.keySet());
      // Sorting keeps the log order stable across runs.
      Collections.sort(mimetypes);
      for (String mime : mimetypes) {
        log.append("\n\t\t  flavor " + mime + " (" + mimeMap.get(mime) + ")");
      }
      if (mimetypes.isEmpty()) {
        log.append("\n\t\t  (no supported DocFlavor!)");
      }
    }
    logger.info(log.toString() + "\n");
  }
}
