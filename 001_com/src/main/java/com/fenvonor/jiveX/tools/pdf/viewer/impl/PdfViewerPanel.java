package com.fenvonor.jiveX.tools.pdf.viewer.impl;

import com.sun.pdfview.OutlineNode;
import com.sun.pdfview.PDFDestination;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFObject;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPrintPage;
import com.sun.pdfview.PageChangeListener;
import com.sun.pdfview.PagePanel;
import com.sun.pdfview.ThumbPanel;
import com.sun.pdfview.action.GoToAction;
import com.sun.pdfview.action.PDFAction;
import com.fenvonor.jiveX.tools.swing.VisusToolBar;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;
import com.fenvonor.jiveX.tools.swing.split.ScalingSplitPane;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBag;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagBuilder;
import com.fenvonor.jiveX.tools.swing.actions.binding.ActionBinderBase;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.pdfrenderer.VisusPagePanel;
import com.fenvonor.tools.text.IntegerDocument;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The main PDF viewing panel.  This contains the scrollable page view, the
 * thumbnail view, the thumbnail/outline bar, and the buttons and fields
 * used to navigate around a page.
 */
public class PdfViewerPanel extends DirtyAwarePanel implements ViewerCommands, TreeSelectionListener,
                                                               PageChangeListener, PropertyChangeListener,
                                                               KeyListener, MouseWheelListener {

  private static Logger       log                  = LoggerFactory.getInstance("jx.util.pdf.viewer");

  /** the page format to print the pages to */
  private       PageFormat    pageFormat           = PrinterJob.getPrinterJob().defaultPage();

  /** the action manager */
  private final ActionBinderBase   actionManager;

  /** the current PDF file being viewed */
  private       PDFFile       pdfFile;

  /** the panel showing the current page */
  private VisusPagePanel      visusPagePanel;

  /** the current page shown in the page view */
  private PagePanel           pagePanel;

  /** a thread used to render parts of the PDF */
  private PageRenderThread    renderThread;

  /** helper class to interpret key input from the user */
  private PageNumberInput     pageNumberInput      = new PageNumberInput();

  /** the current page number */
  private int                 currentPage          = -1;

  /** distance of the slider from the left (initial component size) */
  private int                 thumbWidth           = 150;

  /** whether or not the thumbnail panel should be visible */
  private boolean             thumbsVisible        = true;

  /** panel of thumbnails */
  private ThumbPanel          thumbPanel;

  /** the outline of the current document */
  private OutlineNode         outline              = null;

  /** the scroll pane holding the thumbnails or the outline */
  private JScrollPane         scrollPane;

  /** split pane separating the scroll pane from the main page view. */
  private ScalingSplitPane    splitPane;

  /** the outline tree for the document */
  private JTree               outlineTree;

  /** whether or not the outline should be visible */
  private boolean             outlineVisible;

  /** the remembered divider location of the split pane */
  private int                 dividerMemory;

  // ~ toolbar controls

  /** the main toolbar. */
  private VisusToolBar        toolBar              = new VisusToolBar();

  /** the current page number */
  private StableBackgroundTextField   pageField;

  /** the number of pages in the document */
  private BoundLabel          pageCountField;


  /** Create a new, empty PDFViewer. */
  public PdfViewerPanel() {
    this.actionManager = new ActionBinderBase(ViewerCommands.class, "resources/PDFViewer", false);
    // The toolbar is built from these action names, so they are registered before the layout.
    registerActions();
    initLayout();
  }

  private void registerActions() {
    ActionBag ab = getActionBag();
    // Each command is added only if the bag lacks it, so an action already registered under that
    // name is kept.
    if (!ab.containsAction("CMD_PAGE_FIRST")) {
      ab.addAction(new BaseAction("CMD_PAGE_FIRST") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          firstPage();
        }
      });
    }
    if (!ab.containsAction("CMD_PAGE_PREV")) {
      ab.addAction(new BaseAction("CMD_PAGE_PREV") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          previousPage();
        }
      });
    }
    if (!ab.containsAction("CMD_PAGE_NEXT")) {
      ab.addAction(new BaseAction("CMD_PAGE_NEXT") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          nextPage();
        }
      });
    }
    if (!ab.containsAction("CMD_PAGE_LAST")) {
      ab.addAction(new BaseAction("CMD_PAGE_LAST") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          lastPage();
        }
      });
    }
    if (!ab.containsAction("CMD_SHOW_THUMBS")) {
      ab.addAction(new BaseAction("CMD_SHOW_THUMBS") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          setThumbsVisible(!isThumbsVisible());
        }
      });
    }
    if (!ab.containsAction("CMD_SHOW_OUTLINE")) {
      ab.addAction(new BaseAction("CMD_SHOW_OUTLINE") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          setOutlineVisible(!isOutlineVisible());
        }
      });
    }
    if (!ab.containsAction("CMD_FIT_TO_SCREEN")) {
      ab.addAction(new BaseAction("CMD_FIT_TO_SCREEN") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Fit to screen ends the zoom tool first, so a later drag does not zoom again.
          ab.getAction("CMD_ZOOM_TOOL").setSelected3(false);
          fitToScreen();
        }
      });
    }
    if (!ab.containsAction("CMD_SNAPSHOT_TOOL")) {
      ab.addAction(new BaseAction("CMD_SNAPSHOT_TOOL") {
        @Override
        public boolean isState() {
          return true;
        }

        @Override
        public void setSelected3(boolean b) {
          // Zoom and snapshot tools are mutually exclusive. Selecting one deselects the other, and
          // deselecting never cascades back, so the calls terminate.
          if (b) {
            ab.getAction("CMD_ZOOM_TOOL").setSelected3(false);
          }
          setSnapshotTool(b);
          super.setSelected3(b);
        }
      });
    }
    if (!ab.containsAction("CMD_PRINT")) {
      ab.addAction(new BaseAction("CMD_PRINT") {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          print();
        }
      });
    }
    if (!ab.containsAction("CMD_ZOOM_TOOL")) {
      ab.addAction(new BaseAction("CMD_ZOOM_TOOL") {
        @Override
        public boolean isState() {
          return true;
        }

        @Override
        public void setSelected3(boolean b) {
          if (b) {
            ab.getAction("CMD_SNAPSHOT_TOOL").setSelected3(false);
          }
          setZoomTool(b);
          super.setSelected3(b);
        }
      });
    }
  }

  private void initLayout() {
    visusPagePanel = new VisusPagePanel();
    visusPagePanel.setBackground(Color.GRAY);
    visusPagePanel.addMouseWheelListener(this);
    visusPagePanel.addPropertyChangeListener(this);
    // Key events reach this listener only while the page panel has focus, so it must be focusable.
    visusPagePanel.setFocusable(true);
    visusPagePanel.addKeyListener(this);

    setLayout(new CezanneBorderLayout());

    buildToolbar();
    buildSplitPane();

    add(toolBar, "North");
    add(splitPane, "Center");
  }

  private void buildToolbar() {
    ActionBagBuilder ab = actionManager.getActionBagHelper();
    toolBar.setButtonSize(new Dimension(24, 24));
    toolBar.setFloatable(false);
    toolBar.setBorderPainted(false);
    toolBar.setOpaque(false);
    toolBar.setButtonGap(2);
    toolBar.setSeparatorWidth(30);

    // first/prev page
    toolBar.add(ab.createComponent("CMD_PAGE_FIRST", true, false));
    toolBar.add(ab.createComponent("CMD_PAGE_PREV", true, false));
    // next/last page
    toolBar.add(ab.createComponent("CMD_PAGE_NEXT", true, false));
    toolBar.add(ab.createComponent("CMD_PAGE_LAST", true, false));

    toolBar.addSeparatorOfWidth(10);
    // the page number of the current page
    pageField = new StableBackgroundTextField(4);
    pageField.setDocument(new IntegerDocument(4, false));
    pageField.setMaximumSize(new Dimension(45, 32));
    pageField.setHorizontalAlignment(SwingConstants.CENTER);
    pageField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        pageFieldEntered();
      }
    });

    pageCountField = new BoundLabel();
    toolBar.add(pageField);
    toolBar.add(new JLabel(" / "));
    toolBar.add(pageCountField);

    toolBar.addSeparatorOfWidth(10);

    toolBar.add(ab.createComponent("CMD_SHOW_THUMBS", true, false));
    toolBar.add(ab.createComponent("CMD_SHOW_OUTLINE", true, false));

    toolBar.addSeparatorOfWidth(10);

    toolBar.add(ab.createToolBarButton("CMD_SNAPSHOT_TOOL", true, false));
    toolBar.add(ab.createToolBarButton("CMD_ZOOM_TOOL", true, false));
    toolBar.add(ab.createComponent("CMD_FIT_TO_SCREEN", true, false));

    toolBar.addSeparatorOfWidth(10);

    toolBar.add(new JLabel(actionManager.getString("adobeReaderMessage")));
  }

  private void buildSplitPane() {
    scrollPane = new JScrollPane();
    scrollPane.addKeyListener(this);

    splitPane = new ScalingSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setOneTouchExpandable(true);
    splitPane.setActive(true);

    splitPane.setRightComponent(visusPagePanel);
    splitPane.setLeftComponent(scrollPane);
    // thumbWidth is both the initial divider position and the fallback when a collapsed pane is
    // reopened.
    splitPane.setDividerLocation(thumbWidth);
  }

  public boolean isThumbsVisible() {
    return thumbsVisible;
  }

  /**
   * set whether or not the thumb nail panel is visible
   */
  public void setThumbsVisible(boolean show) {
    if (thumbsVisible == show) {
      return;
    }

    thumbsVisible = show;

    // Thumbnails and outline share the left pane, so showing one hides the other.
    if (thumbsVisible) {
      outlineVisible = false;
      scrollPane.getViewport().removeAll();
      scrollPane.getViewport().add(thumbPanel);
      // A remembered divider at 10 or less means the pane was collapsed, so the default thumbWidth
      // is restored instead.
      if (dividerMemory <= 10) {
        dividerMemory = thumbWidth;
      }
      splitPane.setDividerLocation(dividerMemory);
    } else if (!outlineVisible) {
      dividerMemory = splitPane.getDividerLocation();
      splitPane.setDividerLocation(0);
    }
  }

  public boolean isOutlineVisible() {
    return outlineVisible;
  }

  public void setOutlineVisible(boolean show) {

    if (outlineVisible == show) {
      return;
    }

    outlineVisible = show;

    if (outlineVisible) {
      thumbsVisible = false;
      scrollPane.getViewport().removeAll();
      scrollPane.getViewport().add(outlineTree);

      // A remembered divider at 10 or less means the pane was collapsed, so the default thumbWidth
      // is restored instead.
      if (dividerMemory <= 10) {
        dividerMemory = thumbWidth;
      }

      splitPane.setDividerLocation(dividerMemory);
    } else if (!thumbsVisible) {
      dividerMemory = splitPane.getDividerLocation();
      splitPane.setDividerLocation(0);
    }

  }

  /** go to a specific page in the document */
  public void gotoPage(int pageNum) {
    // Out-of-range requests are clamped rather than rejected. In a 10-page document, -5 shows
    // index 0 and 42 shows index 9.
    if (pageNum < 0) {
      pageNum = 0;
    } else if (pageNum >= pdfFile.getNumPages()) {
      pageNum = pdfFile.getNumPages() - 1;
    }

    showPage(pageNum);

    // First/previous are enabled only off the first page, next/last only off the last. On index 9
    // of 10, next and last are disabled.
    updateNavigation(
                     currentPage > 0,
                     currentPage > 0,
                     currentPage < pdfFile.getNumPages() - 1,
                     currentPage < pdfFile.getNumPages() - 1
                     );

  }

  /** show the page associated with this viewer */
  private void showPage(int pageNum) {
    // make sure we have a legal page number
    if (pageNum <= 0) {
      pageNum = 0;
    } else if (pageNum >= pdfFile.getNumPages()) {
      pageNum = pdfFile.getNumPages() - 1;
    }

    // see if we need to turn the view at all
    if (visusPagePanel.isVisible() && (currentPage == pageNum)) {
      // no need to go to a new page
      repaint(); // force a repaint anyway
      return;
    }

    if (log.debugIsEnabled()) {
      log.debug("Going to page " + pageNum);
    }

    // update state
    currentPage = pageNum;
    // currentPage is 0-based, but the field and PDFFile.getPage count from 1.
    pageField.setText(String.valueOf(currentPage + 1));

    // get the page
    PDFPage page = pdfFile.getPage(pageNum + 1);

    // create the page view
    if (pagePanel != null) {
      pagePanel.showPage(page);
      pagePanel.requestFocus();
    } else {
      visusPagePanel.showPage(page);
      visusPagePanel.requestFocus();
    }

    if (thumbsVisible) {
      thumbPanel.pageShown(pageNum);
    }

    // queue up rendering of the next page
    if (renderThread != null) {
      renderThread.cancel();
    }
    renderThread = new PageRenderThread(pageNum);
    renderThread.start();
  }


  /**
   * Set the Snapshot Tool.
   */
  public void setSnapshotTool(boolean b) {
    if (visusPagePanel != null) {
      visusPagePanel.useSnapshotTool(b);
    }
  }


  /**
   * Start or end ZoomTool as Mouse-Drag-Action.
   */
  public void setZoomTool(boolean b) {
    // The zoom tool only applies to the VisusPagePanel. With a PagePanel set, this does nothing.
    if (pagePanel == null) {
      visusPagePanel.useZoomTool(b);
    }
  }

  /**
   * Fit Page into available Screen Size.
   */
  public void fitToScreen() {
    // Only the VisusPagePanel is affected. With a PagePanel set, this does nothing.
    if (pagePanel == null) {
      visusPagePanel.setClip(null);
    }
  }

  /**
   * print this document
   */
  public void print() {

    // set up a job
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    printerJob.setJobName("JiveX PDF Viewer");

    // create the printable
    PDFPrintPage pages = new PDFPrintPage(pdfFile);

    // create the book to print
    Book book = new Book();
    // One Book entry covers every page with the same page format.
    book.append(pages, pageFormat, pdfFile.getNumPages());
    pageFormat.setOrientation(PageFormat.PORTRAIT);
    printerJob.setPageable(book);

    // kick off the printing thread
    if (printerJob.printDialog()) {
      new PrintThread(pages, printerJob).start();
    }
  }

  /**
   * PrintThread lets the actual printing process happen in the background.
   */
  class PrintThread extends Thread {

    PDFPrintPage printPage;
    PrinterJob   printerJob;

    public PrintThread(PDFPrintPage pp, PrinterJob pj) {
      printPage = pp;
      printerJob = pj;
      setName(getClass().getName());
    }

    /** Print the document in the background. */
    public void run() {
      try {
        // Printing blocks, so it runs off the event thread. The print page is hidden afterwards
        // whether printing succeeded or failed.
        printPage.show(printerJob);
        printerJob.print();
      } catch (PrinterException pe) {
        JOptionPane.showMessageDialog(PdfViewerPanel.this, "Printing Error: " + pe.getMessage(), "Print Aborted",
            JOptionPane.ERROR_MESSAGE);
      }
      printPage.hide();
    }
  }

  public void nextPage() {
    gotoPage(currentPage + 1);
  }

  public void previousPage() {
    gotoPage(currentPage - 1);
  }

  public void firstPage() {
    gotoPage(0);
  }

  public void lastPage() {
    gotoPage(pdfFile.getNumPages() - 1);
  }

  public void pageFieldEntered() {
    int val = -1;

    try {
      // The field holds a 1-based number. Empty or unparsable text leaves val at -1 and restores
      // the current number.
      val = Integer.parseInt(pageField.getText()) - 1;
    } catch (NumberFormatException nfe) {
      // ignore
    }

    // Numbers past the end go to the last page. Example: 999 in a 10-page document becomes index
    // 9.
    if (val >= pdfFile.getNumPages()) {
      val = pdfFile.getNumPages() - 1;
    }

    if (val >= 0) {
      // Entering the page already shown changes nothing.
      if (val != currentPage) {
        gotoPage(val);
      }
    } else { // revert to the current page
      pageField.setText(String.valueOf(currentPage + 1));
    }
  }

  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
    if (b && pdfFile != null) {
      gotoPage(currentPage);
    }
  }

  private void updateNavigation(boolean isFirst, boolean isPrevious, boolean isNext, boolean isLast) {
    ActionBag ab = getActionBag();
    ab.getAction("CMD_PAGE_FIRST").setEnabled(isFirst);
    ab.getAction("CMD_PAGE_PREV").setEnabled(isPrevious);
    ab.getAction("CMD_PAGE_NEXT").setEnabled(isNext);
    ab.getAction("CMD_PAGE_LAST").setEnabled(isLast);
  }

  private ActionBag getActionBag() {
    return actionManager.getActionBag();
  }

  /**
   * Reads a PDF document from the given stream and shows it.
   */
  public void loadPdfStream(InputStream stream) {
    // open a pdf file
    ByteBuffer bb;
    byte[] bytes;
    try {
      // Reads the whole stream into memory. On a read error nothing is loaded and the current view
      // is unchanged.
      bytes = FileAccess.getByteArray(stream);
      bb = ByteBuffer.allocate(bytes.length);
      bb.put(bytes);
    } catch (IOException ioEx) {
      log.error("Could not read from InputStream.", ioEx);
      return;
    }
    
    loadPdfBuffer(bb);
  }

  public void loadPdfBuffer(ByteBuffer bytes) {
    // read the document
    PDFFile file;
    try {
      // On a parse failure the previous document stays loaded and the error is only logged.
      file = new PDFFile(bytes);
    } catch (IOException ioe) {
      log.error("File doesn't appear to be a PDF file.");
      return;
    }

    this.pdfFile = file;
    currentPage = -1;

    // update the UI with the pdf object
    /*Set page count */
    pageCountField.setText(String.valueOf(pdfFile.getNumPages()));

    thumbPanel = new ThumbPanel(pdfFile);
    thumbPanel.setDefaultWidth(thumbWidth);

    thumbPanel.addPageChangeListener(this);
    thumbPanel.addMouseWheelListener(this);

    // get the outline
    try {
      outline = pdfFile.getOutline();
    } catch (IOException ioe) {
      outline = null;
      log.error(ioe, ioe);
    }

    // A missing outline disables the outline command. An empty outline gets an empty tree and
    // leaves the command's state as it was.
    if (outline != null) {
      if (outline.getChildCount() > 0) {
        outlineTree = new JTree(outline);
        outlineTree.setCellRenderer(new DefaultTreeCellRenderer() {
          public Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            String text = value.toString();
            // Labels are rewritten only when they contain such a byte.
            if (needsSanitizing(text)){
              label.setText(sanitize(text));
            }
            return label;
          }

          protected String sanitize(String text) {
            byte[] buf = text.getBytes();
            for (int i = 0; i < buf.length; i++) {
              // Every byte of the platform-encoded text outside the range from space to 'z'
              // becomes a space. This also replaces non-ASCII characters and the punctuation above
              // 'z'.
              if (buf[i]<32 || buf[i]>122){
                buf[i] = 32;
              }
            }
            return new String(buf);
          }
          public boolean needsSanitizing(String text) {
            byte[] buf = text.getBytes();
            for (int i = 0; i < buf.length; i++) {
              if (buf[i]<32 || buf[i]>122){
                return true;
              }
            }
            return false;
          }


        });



        outlineTree.setRootVisible(false);
        outlineTree.setShowsRootHandles(true);
        outlineTree.addTreeSelectionListener(this);
        getActionBag().getAction("CMD_SHOW_OUTLINE").setEnabled(true);
      } else {
        outlineTree = new JTree(new Object[0]);
      }
    } else {
      getActionBag().getAction("CMD_SHOW_OUTLINE").setEnabled(false);
    }

    // Only the thumbnails are installed here. The outline tree is placed in the pane when the
    // outline is shown.
    if (thumbsVisible) {
      scrollPane.getViewport().setView(thumbPanel);
      scrollPane.getViewport().setBackground(Color.GRAY);
    }
    gotoPage(0);
  }

  /**
   * PageRenderThread.
   */
  class PageRenderThread extends Thread {

    int page; // the page to render
    int nextPage; // the page after the one to render

    public PageRenderThread(int page) {
      // Daemon, so a pending pre-render never keeps the JVM alive.
      setDaemon(true);
      setName(getClass().getName());
      this.page = page;
      nextPage = page + 1; // we'll always try to render the next page
    }

    /**
     * Cancelling only flags the thread. A render already in progress finishes, but run() compares
     * page with currentPage and skips the pre-render.
     */
    public void cancel() {
      page = -1;
    }

    /**
     * wait for the current page to be rendered, then pre-render the next page.
     */
    public void run() {
      Dimension size = null;
      Rectangle2D clip = null;

      // Waits until the visible page has finished rendering, then reuses its size and clip so the
      // pre-rendered next page matches the current view.
      if (pagePanel != null) {
        // wait for the previous page to finish
        pagePanel.waitForCurrentPage();

        // get details from the old page
        size = pagePanel.getCurSize();
        clip = pagePanel.getCurClip();
      } else {
        if (visusPagePanel == null) {
          log.error("No page panel available :-(");
          return;
        }
        // wait for the previous page to finish
        visusPagePanel.waitForCurrentPage();

        // get details from the old page
        size = visusPagePanel.getCurSize();
        clip = visusPagePanel.getCurClip();
      }

      PDFPage cPage;

      // if the next page we're expected to render is current,
      // and the current page isn't the last one.
      if (page == currentPage && currentPage < pdfFile.getNumPages()) {
        // we'll render the next page with the
        // same parameters as the current
        cPage = pdfFile.getPage(nextPage + 1, true);

        // between getting the page and now, the page could've
        // changed-- late enough to affect the cancel call,
        // but not late enough to make it show the page in the
        // window. So now that we have the page, we have
        // to check again
        if (cPage != null && page == currentPage) {
          // now go ahead and render on the page
          cPage.getImage((int) size.getWidth(), (int) size.getHeight(), clip, null, true, true);
        }
      }
    }
  }

  public void valueChanged(TreeSelectionEvent evt) {
    // Deselection events are ignored. Only GoTo actions whose destination names a page navigate,
    // and negative page numbers are ignored.
    if (evt.isAddedPath()){
      OutlineNode node = (OutlineNode)evt.getPath().getLastPathComponent();
      if (node == null){
        return;
      }

      try {
        PDFAction action = node.getAction();
        if (action == null){
          return;
        }

        if (!(action instanceof GoToAction)){
          return;
        }

        GoToAction ga = (GoToAction)action;
        PDFDestination pd = ga.getDestination();
        if (pd == null){
          return;
        }

        PDFObject obj = pd.getPage();
        if (obj != null){
          int pageNum = pdfFile.getPageNumber(obj);

          if (pageNum >= 0){
            gotoPage(pageNum);
          }
        }
      } catch (IOException e){
        e.printStackTrace();
      }
    }
  }

  /**
   * Mouse wheel to scroll thru pages
   */
  public void mouseWheelMoved(MouseWheelEvent e) {
    // Wheel up goes back one page. Any other rotation, including zero, goes forward.
    if (e.getWheelRotation() < 0) {
      previousPage();
    } else {
      nextPage();
    }
  }

  public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
    case KeyEvent.VK_PAGE_DOWN:
    case KeyEvent.VK_SPACE:
    case KeyEvent.VK_DOWN:
    case KeyEvent.VK_RIGHT:
      nextPage();
      break;
    case KeyEvent.VK_PAGE_UP:
    case KeyEvent.VK_UP:
    case KeyEvent.VK_LEFT:
      previousPage();
      break;
    case KeyEvent.VK_HOME:
      firstPage();
      break;
    case KeyEvent.VK_END:
      lastPage();
      break;
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    // Only the digits 0 to 9 feed the typed page number. Navigation keys are handled in
    // keyPressed.
    if ((c >= '0') && (c <= '9')) {
      pageNumberInput.addDigit(c - '0');
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("SNAPSHOT_TOOL".equals(evt.getPropertyName())) {
      boolean active = false;
      boolean lastActive = false;
      if (evt.getNewValue() instanceof Boolean) {
        active = (Boolean) evt.getNewValue();
      }
      if (evt.getOldValue() instanceof Boolean) {
        lastActive = (Boolean) evt.getOldValue();
      }
      // Copies the snapshot only when the tool goes from active to inactive and an image exists.
      // Then the image is cleared and the toolbar action deselected.
      if (!(active) && lastActive && visusPagePanel.getSnapshotImage() != null) {
        try {
          Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(visusPagePanel.getSnapshotImage()), null);
          visusPagePanel.clearSnapshotImage();
          getActionBag().getAction("CMD_SNAPSHOT_TOOL").setSelected3(false);
        } catch (HeadlessException ignore) {}
      }
    }
  }

  /**
   * Collects typed digits into a page number and goes to that page
   * once no further digit has been typed for a short delay.
   */
  class PageNumberInput implements Runnable {

    /** Stores the page number as it is built up */
    int  pageNumber = 0;

    /** The thread used to change the page number */
    Thread worker;

    /** The time at which the collected page number is applied */
    long deadline;

    /** The delay until the view is changed */
    final static long DELAY_MS = 500;

    /**
     * Add a digit to the page number and start the worker
     * thread if it is not running yet.
     */
    synchronized public void addDigit(int digit) {
      // Digits accumulate in decimal. Typing 1 then 2 within the delay gives 12, which goes to
      // index 11, the twelfth page.
      pageNumber = pageNumber * 10 + digit;
      // Each digit pushes the deadline back, so the worker keeps waiting while typing continues.
      deadline = System.currentTimeMillis() + DELAY_MS;
      // Only one worker runs at a time; later digits just extend its deadline.
      if (worker == null) {
        worker = new Thread(this);
        worker.setName(getClass().getName());
        worker.start();
      }
    }

    /** Wait until the deadline has passed, then go to the collected page */
    public void run() {
      long dt;
      long dl;

      // Deadline and time are read under the lock because addDigit can move the deadline from the
      // event thread.
      synchronized (this) {
        dt = System.currentTimeMillis();
        dl = deadline;
      }
      while (dt < dl) {
        try {
          Thread.sleep(deadline - dt);
        } catch (InterruptedException ie) {
        }
        synchronized (this) {
          dt = System.currentTimeMillis();
          dl = deadline;
        }
      }
      synchronized (this) {
        // pageNumber is 1-based as typed. A lone 0 gives -1, which gotoPage clamps to the first
        // page.
        final int target = pageNumber - 1;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            gotoPage(target);
          }
        });
        // Clearing worker and pageNumber under the lock means the next digit starts a fresh number
        // and a new thread.
        worker = null;
        pageNumber = 0;
      }
    }
  }

  class ImageTransferable implements Transferable {

    private Image image;

    public ImageTransferable(Image image) {
      this.image = image;
    }

    public DataFlavor[] getTransferDataFlavors() {
      // Only DataFlavor.imageFlavor is offered, and any other flavor throws.
      DataFlavor[] flavors = new DataFlavor[] { DataFlavor.imageFlavor };
      return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (DataFlavor.imageFlavor.equals(flavor)) {
        return image;
      } else {
        throw new UnsupportedFlavorException(flavor);
      }
    }

  }
}
