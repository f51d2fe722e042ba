/*
 * Shows a PDF document one page at a time with the com.sun.pdfview renderer, next to a collapsible
 * side pane that holds either page thumbnails or the document outline, under a toolbar of
 * navigation, view and tool actions. A document enters through openPDFStream or openPDFByteBuffer,
 * which build the thumbnail panel and outline tree and then show the first page. Toolbar actions,
 * the page number field, arrow and paging keys, the mouse wheel, outline selection and digits
 * typed on the page all end in gotoPage. gotoPage clamps the index, shows the page and re-enables
 * the navigation actions. The zero-based curpage and pdfFile are also read by background threads:
 * PagePreparer renders the following page once the current one is drawn, PageBuilder gathers typed
 * digits until a pause, and PrintThread runs the print job.
 */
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
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.VisusJToolbar;
import com.fenvonor.tools.swing.models.VisusAction;
import com.fenvonor.tools.swing.models.actionbag.ActionBag;
import com.fenvonor.tools.swing.models.actionbag.ActionBagGUIFactory;
import com.fenvonor.tools.swing.models.all.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.splitpane.VisusJSplitPane;
import com.fenvonor.tools.swing.views.VisusTextField;
import com.fenvonor.tools.swing.views.label.VisusLabel;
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
import java.awt.datatransfer.Clipboard;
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
 * PDFViewerSunPanel shows PDF files by using the PDF renderer of com.sun.pdfview.
 */
public class PDFViewerSunPanel extends VisusJPanel implements PDFViewerSunConstants,
		TreeSelectionListener, PageChangeListener, PropertyChangeListener,KeyListener, MouseWheelListener  {

	// -----------------------------------------------------------------------------------
	//
	// A logger for this class
	//
	//-----------------------------------------------------------------------------------
	private static Logger logger = LoggerFactory.getInstance("jx.util.pdf.viewer");

	// -----------------------------------------------------------------------------------
	//
	// Private fields
	//
	//-----------------------------------------------------------------------------------
	private PageFormat pformat = PrinterJob.getPrinterJob().defaultPage();

	//-----------------------------------------------------------------------------------
	//
	// Private final fields
	//
	//-----------------------------------------------------------------------------------
	private final ModelViewAccess modelViewAccess;

	//-----------------------------------------------------------------------------------
	//
	// Private fields
	//
	//-----------------------------------------------------------------------------------
	private PDFFile pdfFile;
	/**
	 * Main page view; it receives this panel's wheel, key and property change listeners, and it is
	 * the view used whenever fullScreenPagePanel is null.
	 */
	private VisusPagePanel pagePanel;
	/**
	 * When non-null, pages are shown and prepared on this panel instead of pagePanel, and the zoom
	 * and fit actions do nothing.
	 */
	private PagePanel fullScreenPagePanel;
	/**
	 * The one preparer this panel keeps a reference to; it is told to quit and replaced on every
	 * page change.
	 */
	private PagePreparer pagePrep;
	/**
	 * Gathers digits typed on the page view into a page number.
	 */
	private PageBuilder pb = new PageBuilder();
	/**
	 * Zero-based index of the shown page; -1 before any page is shown and right after a new file
	 * is opened.
	 */
	private int curpage = -1;
	private VisusJToolbar toolbar = new VisusJToolbar();
	private VisusTextField pageField;
	/**
	 * Default width of the side pane, also used as the thumbnail width and as the width restored
	 * when no earlier width is known.
	 */
	private int dividerLocation = 150;
	/**
	 * Thumbnails and outline are never both shown: setting one to true sets the other to false,
	 * and with both false the side pane is collapsed.
	 */
	private boolean showThumbnails = true;
	private ThumbPanel thumbPanel;
	private OutlineNode outline = null;
	private JScrollPane thumbscroll;
	private VisusJSplitPane splitPane;
	private VisusLabel pageLabel;
	private boolean showOutline;
	private JTree outlineTree;
	/**
	 * Side pane width saved before collapsing; values of 10 or less count as unset and are
	 * replaced by dividerLocation on restore.
	 */
	private int lastDividerLocation;



	//-----------------------------------------------------------------------------------
	//
	// Constructor
	//
	//-----------------------------------------------------------------------------------
	/**
	 * Creates a new PDFViewerSunPanel
	 */
	public PDFViewerSunPanel() {
		super();
		// Must come first, because getActionBag reads modelViewAccess; initActions must run before
		// initUI, since the toolbar builds its buttons from action names that have to be in the
		// bag already.
		this.modelViewAccess = new ModelViewAccess(PDFViewerSunConstants.class, "resources/PDFViewer", false);
		initActions();
		initUI();
	}

	//-----------------------------------------------------------------------------------
	//
	// Private methods
	//
	//-----------------------------------------------------------------------------------
	/*
	 * initActions
	 */
	private void initActions() {

		ActionBag actionBag = getActionBag();

		// Each action is added only if the bag lacks it, so an action already in the bag under
		// that name is kept and this one is not installed.
		if (!actionBag.containsAction("CMD_PAGE_FIRST")) {
			actionBag.addAction(new VisusAction("CMD_PAGE_FIRST") {
				public void actionPerformed(ActionEvent event) {
					doFirst();
				}
			});
		}

		if (!actionBag.containsAction("CMD_PAGE_PREV")) {
			actionBag.addAction(new VisusAction("CMD_PAGE_PREV") {
				public void actionPerformed(ActionEvent event) {
					doPrev();
				}
			});
		}

		if (!actionBag.containsAction("CMD_PAGE_NEXT")) {
			actionBag.addAction(new VisusAction("CMD_PAGE_NEXT") {
				public void actionPerformed(ActionEvent event) {
					doNext();
				}
			});
		}

		if (!actionBag.containsAction("CMD_PAGE_LAST")) {
			actionBag.addAction(new VisusAction("CMD_PAGE_LAST") {
				public void actionPerformed(ActionEvent event) {
					doLast();

				}
			});
		}

		if (!actionBag.containsAction("CMD_SHOW_THUMBS")) {
			actionBag.addAction(new VisusAction("CMD_SHOW_THUMBS") {
				public void actionPerformed(ActionEvent event) {
					// Each click flips the current state; the setter does the pane switching.
					setShowThumbnails(!isShowThumbnails());
				}
			});
		}

		if (!actionBag.containsAction("CMD_SHOW_OUTLINE")) {
			actionBag.addAction(new VisusAction("CMD_SHOW_OUTLINE") {
				public void actionPerformed(ActionEvent event) {
					setShowOutline(!isShowOutline());
				}
			});
		}



		if (!actionBag.containsAction("CMD_FIT_TO_SCREEN")) {
			actionBag.addAction(new VisusAction("CMD_FIT_TO_SCREEN") {
				public void actionPerformed(ActionEvent event) {
					// Fitting always turns the zoom tool off; the zoom action is looked up when
					// clicked, by which time it has been added further down.
					actionBag.getAction("CMD_ZOOM_TOOL").setSelected(false);
					doFitInWindow();
				}
			});
		}

		if (!actionBag.containsAction("CMD_SNAPSHOT_TOOL")) {
			actionBag.addAction(new VisusAction("CMD_SNAPSHOT_TOOL") {
				
				// A state action keeps a selected flag, which the toolbar shows as a toggle
				// button.
				@Override
				public boolean isStateAction() {
					return true;
				}
				
				public void setSelected(boolean selected) {
					// Snapshot and zoom tools exclude each other: selecting one deselects the
					// other through its own setSelected, which on false never calls back, so there
					// is no loop.
					if (selected) {
						actionBag.getAction("CMD_ZOOM_TOOL").setSelected(false);
					}
					// The page panel is switched before the action's own selected state is
					// updated.
					useSnapshotTool(selected);
					super.setSelected(selected);
				}
			});
		}

		if (!actionBag.containsAction("CMD_PRINT")) {
			actionBag.addAction(new VisusAction("CMD_PRINT") {
				public void actionPerformed(ActionEvent event) {
					doPrint();

				}
			});
		}

		if (!actionBag.containsAction("CMD_ZOOM_TOOL")) {
			actionBag.addAction(new VisusAction("CMD_ZOOM_TOOL") {

				@Override
				public boolean isStateAction() {
					return true;
				}

				public void setSelected(boolean selected) {
					if (selected) {
						actionBag.getAction("CMD_SNAPSHOT_TOOL").setSelected(false);
					}
					// Without a full screen panel this turns the zoom tool on the page panel on or
					// off.
					useZoomTool(selected);
					super.setSelected(selected);
				}
			});
		}
	}

	/*
	 * initUI
	 */
	private void initUI() {
		// The page panel listens for the wheel (page turning), property changes (snapshot tool)
		// and keys; it must be focusable for the key events to reach it.
		this.pagePanel = new VisusPagePanel();

		this.pagePanel.setBackground(Color.GRAY);
		this.pagePanel.addMouseWheelListener(this);
		this.pagePanel.addPropertyChangeListener(this);
		this.pagePanel.setFocusable(true);
		this.pagePanel.addKeyListener(this);

		// Layout
		setLayout(new CezanneBorderLayout());

		// These create the toolbar and split pane that are added just below.
		initToolbar();
		initSplitpane();

		add(this.toolbar, "North");
		add(this.splitPane, "Center");
	}

	/*
	 * initToolbar
	 */
	private void initToolbar() {
		ActionBagGUIFactory guiFactory = this.modelViewAccess.getActionBagGUIFactory();


		// Toolbar
		this.toolbar.setDefaultButtonSize(new Dimension(24, 24));
		this.toolbar.setFloatable(false);
		this.toolbar.setBorderPainted(false);
		this.toolbar.setOpaque(false);
		this.toolbar.setDefaultButtonSpacing(2);
		this.toolbar.setDefaultSeparatorSize(30);
		this.toolbar.add(guiFactory.createButton("CMD_PAGE_FIRST", true, false));
		this.toolbar.add(guiFactory.createButton("CMD_PAGE_PREV", true, false));
		this.toolbar.add(guiFactory.createButton("CMD_PAGE_NEXT", true, false));
		this.toolbar.add(guiFactory.createButton("CMD_PAGE_LAST", true, false));
		this.toolbar.addSeparator(10);
		
		this.pageField = new VisusTextField(4);
		this.pageField.setDocument(new IntegerDocument(4, false));
		this.pageField.setMaximumSize(new Dimension(45, 32));
		this.pageField.setHorizontalAlignment(SwingConstants.CENTER);
		// Pressing Enter in the field jumps to the typed page.
		this.pageField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doPageTyped();
			}
		});
		
		// Shows the total page count, set when a file is opened.
		this.pageLabel = new VisusLabel();
		
		this.toolbar.add(this.pageField);
		this.toolbar.add(new JLabel(" / "));
		this.toolbar.add(this.pageLabel);
		
		this.toolbar.addSeparator(10);
		
		this.toolbar.add(guiFactory.createButton("CMD_SHOW_THUMBS", true, false));
		this.toolbar.add(guiFactory.createButton("CMD_SHOW_OUTLINE", true, false));
		this.toolbar.addSeparator(10);

		this.toolbar.add(guiFactory.createToggleButton("CMD_SNAPSHOT_TOOL", true, false));
		this.toolbar.add(guiFactory.createToggleButton("CMD_ZOOM_TOOL", true, false));
		this.toolbar.add(guiFactory.createButton("CMD_FIT_TO_SCREEN", true, false));
		this.toolbar.addSeparator(10);
		this.toolbar.add(new JLabel(this.modelViewAccess.getResourceString("adobeReaderMessage")));
	}

	/*
	 * initSplitpane
	 */
	private void initSplitpane() {
		// Left side of the split pane; its viewport holds either the thumbnail panel or the
		// outline tree.
		this.thumbscroll = new JScrollPane();
		this.thumbscroll.addKeyListener(this);
		
		this.splitPane = new VisusJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		this.splitPane.setOneTouchExpandable(true);
		this.splitPane.setDoubleClickToScreenBorderEnabled(true);
		this.splitPane.setRightComponent(this.pagePanel);
		this.splitPane.setLeftComponent(this.thumbscroll);
		
		this.splitPane.setDividerLocation(this.dividerLocation);
	}



	//-----------------------------------------------------------------------------------
	//
	// Public methods
	//
	//-----------------------------------------------------------------------------------
	/**
	 * Returns true if the thumbnails are shown within the PDF Viewer.
	 * 
	 * @return true if the thumbnails are shown within the PDF Viewer.
	 */
	public boolean isShowThumbnails() {
		return this.showThumbnails;
	}

	/**
	 * Sets if thumbnails should be shown within the PDF Viewer.
	 * 
	 * @param showThumbnails
	 */
	public void setShowThumbnails(boolean showThumbnails) {
		// Calls that don't change the state return here, so a second hide can't overwrite the
		// saved width with the collapsed width of 0.
		if (this.showThumbnails == showThumbnails) {
			return;
		}
		this.showThumbnails = showThumbnails;
		if (showThumbnails) {
			// The outline flag is cleared directly, without setShowOutline, so the width is not
			// saved or collapsed a second time.
			this.showOutline = false;
			this.thumbscroll.getViewport().removeAll();
			this.thumbscroll.getViewport().add(this.thumbPanel);
			// Example: on first use lastDividerLocation is 0, so the pane opens at 150; a pane
			// dragged to 8 before hiding also reopens at 150.
			if (this.lastDividerLocation <=10) {
				this.lastDividerLocation = this.dividerLocation;
			}
			this.splitPane.setDividerLocation(this.lastDividerLocation);
		} else {
			// The current width is saved before collapsing to 0 so that showing the pane again can
			// restore it.
			if (!showThumbnails && !this.showOutline) {
				this.lastDividerLocation = this.splitPane.getDividerLocation();
				this.splitPane.setDividerLocation(0);
			}
		}
	}

	/**
	 * Returns true if the outline is shown within the PDF Viewer.
	 * 
	 * @return true if the outline is shown within the PDF Viewer.
	 */
	public boolean isShowOutline() {
		return this.showOutline;
	}

	/**
	 * Sets if the outline should be shown within the PDF Viewer.
	 * 
	 * @param showOutline
	 */
	public void setShowOutline(boolean showOutline) {
		if (this.showOutline == showOutline) {
			return;
		}
		this.showOutline = showOutline;
		if (showOutline) {
			// Mirror of setShowThumbnails: the thumbnail flag is cleared directly and the viewport
			// swaps to the outline tree.
			this.showThumbnails = false;
			this.thumbscroll.getViewport().removeAll();
			this.thumbscroll.getViewport().add(this.outlineTree);
			if (this.lastDividerLocation <=10) {
				this.lastDividerLocation = this.dividerLocation;
			}
			this.splitPane.setDividerLocation(this.lastDividerLocation);
		} else {
			// Same collapse as for thumbnails: save the width, then set the divider to 0.
			if (!this.showThumbnails && !showOutline) {
				this.lastDividerLocation = this.splitPane.getDividerLocation();
				this.splitPane.setDividerLocation(0);
			}
		}
	}

	/**
	 * Shows the page that was given
	 * @param pagenum the number of the page to show
	 */
	public void gotoPage(int pagenum) {
		// Example with 5 pages: gotoPage(7) shows index 4 and gotoPage(-1) shows index 0. A file
		// must be open, since pdfFile is read here.
		if (pagenum < 0) {
			pagenum = 0;
		} else if (pagenum >= pdfFile.getNumPages()) {
			pagenum = pdfFile.getNumPages() - 1;
		}

		forceGotoPage(pagenum);
		
		// At index 0 first and previous are disabled; at the last index next and last are
		// disabled; in a one-page document all four are disabled.
		boolean beforeLast = this.curpage < this.pdfFile.getNumPages() - 1;
		updateNavActions(this.curpage > 0, this.curpage > 0, beforeLast, beforeLast);
	}

	/**
	 * Shows the page with the given number. If it is already the current
	 * page and the page panel is visible, only a repaint is done.
	 *
	 * @param pagenum the index of the page to go to
	 */
	private void forceGotoPage(int pagenum) {

		// Clamps again because this private method can also be reached without gotoPage's
		// clamping.
		if (pagenum <= 0) {
			pagenum = 0;
		} else if (pagenum >= this.pdfFile.getNumPages()) {
			pagenum = this.pdfFile.getNumPages() - 1;
		}

		// Going to the page already shown only repaints; curpage is -1 after opening a file, so
		// the first page is then always loaded.
		if (this.pagePanel.isVisible() && this.curpage == pagenum) {
			repaint();
			return;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("Going to page " + pagenum);
		}

		// curpage is set before the preparer starts, because the preparer compares its page with
		// curpage.
		this.curpage = pagenum;

		// update the page number in the text field
		this.pageField.setText(String.valueOf(this.curpage + 1));


		// get the page, and show it
		PDFPage pg = this.pdfFile.getPage(pagenum + 1);


		if (this.fullScreenPagePanel != null) {
			this.fullScreenPagePanel.showPage(pg);
			this.fullScreenPagePanel.requestFocus();
		} else {
			this.pagePanel.showPage(pg);
			this.pagePanel.requestFocus();
		}
		// The thumbnail panel is told about the new page only while it is the one shown in the
		// side pane.
		if (this.showThumbnails) {
			this.thumbPanel.pageShown(pagenum);
		}

		// stop the page preparer thread, if it exists
		if (this.pagePrep != null) {
			this.pagePrep.quit();
		}

		// start up a page preparer
		this.pagePrep = new PagePreparer(pagenum);
		this.pagePrep.start();
	}

	public void useSnapshotTool(boolean enabled) {
		if (this.pagePanel != null) {
			this.pagePanel.useSnapshotTool(enabled);
		}
	}

	/**
	 * Zoom is only switched on the normal page panel.
	 */
	public void useZoomTool(boolean enabled) {
		if (this.fullScreenPagePanel == null) {
			this.pagePanel.useZoomTool(enabled);
		}
	}

	public void doFitInWindow() {
		if (this.fullScreenPagePanel == null) {
			// A null clip makes the page panel show the whole page again.
			this.pagePanel.setClip(null);
		}
	}

	/**
	 * Prints the PDF
	 */
	public void doPrint() {

		PrinterJob pjob = PrinterJob.getPrinterJob();

		pjob.setJobName("JiveX PDF Viewer");

		PDFPrintPage pages = new PDFPrintPage(this.pdfFile);

		Book book = new Book();
		// One Book entry per page, all with the same page format, so the print dialog sees every
		// page of the file.
		book.append(pages, this.pformat, this.pdfFile.getNumPages());
		this.pformat.setOrientation(PageFormat.PORTRAIT);
		pjob.setPageable(book);

		// show the print dialog
		if (pjob.printDialog()) {
			// do the printing in a separate thread
			new PrintThread(pages, pjob).start();
		}
	}

	/**
	 * Goes to the next page of the PDF
	 */
	public void doNext() {
		// On the last page gotoPage clamps the index back, so Next stays put; doPrev likewise
		// stays on index 0.
		gotoPage(this.curpage + 1);
	}

	/**
	 * Goes to the previous page of the PDF
	 */
	public void doPrev() {
		gotoPage(this.curpage - 1);
	}

	/**
	 * Goes to the first page of the PDF
	 */
	public void doFirst() {
		gotoPage(0);
	}

	/**
	 * Goes to the last page of the PDF
	 */
	public void doLast() {
		gotoPage(this.pdfFile.getNumPages() - 1);
	}

	/**
	 * Goes to the page which has been typed into the corresponding text field
	 */
	public void doPageTyped() {
		// Example: "3" gives index 2; "0", text that doesn't parse or an empty field give -1,
		// which resets the field to the current page; "999" in a 10-page file gives index 9.
		int pagenum = -1;
		try {
			pagenum = Integer.parseInt(this.pageField.getText()) - 1; // text field page numbers are one-based
		} catch (NumberFormatException e) {
			// Illegal page number typed.
			// Ignore the exception, pagenum will be equal to -1
		}

		if (pagenum >= this.pdfFile.getNumPages()) {
			pagenum = this.pdfFile.getNumPages() - 1;
		}

		if (pagenum >= 0) {
			// Typing the page already shown does nothing.
			if (pagenum != this.curpage) {
				gotoPage(pagenum);
			}
		} else {
			this.pageField.setText(String.valueOf(this.curpage + 1));
		}
	}


	

	@Override
	public void setVisible(boolean aFlag) {
		// When this panel is shown again with a file open, the current page is shown again, or
		// only repainted if the page panel is visible and on that page.
		super.setVisible(aFlag);
		if (aFlag && this.pdfFile != null) {
			gotoPage(this.curpage);
		}
	}
	
	/**
	 * Sets the enabled state of the four navigation actions, which their toolbar buttons follow.
	 */
	private void updateNavActions(boolean first, boolean prev, boolean next, boolean last) {
		ActionBag actionBag = getActionBag();
		actionBag.getAction("CMD_PAGE_FIRST").setEnabled(first);
		actionBag.getAction("CMD_PAGE_PREV").setEnabled(prev);
		actionBag.getAction("CMD_PAGE_NEXT").setEnabled(next);
		actionBag.getAction("CMD_PAGE_LAST").setEnabled(last);
	}

	private ActionBag getActionBag() {
		return this.modelViewAccess.getActionBag();
	}

	/**
	 * Opens a PDF File from an InputStream.
	 * @param is
	 */
	public void openPDFStream(InputStream is) {
		try {
			// The whole stream is read into memory and copied into a heap buffer; a read error is
			// only logged, and the open document stays as it was.
			byte[] data = FileAccess.getByteArray(is);
			ByteBuffer minBuf = ByteBuffer.allocate(data.length); 
			minBuf.put(data);
			openPDFByteBuffer(minBuf);
		} catch (IOException e) {
			logger.error("Could not read from InputStream.",e);
		}

	}

	/**
	 * Opens a PDF File from a ByteBuffer.
	 * 
	 * @param buf
	 */
	public void openPDFByteBuffer(ByteBuffer buf) {
		// If the data is not parsed as a PDF, the method returns before touching any field, so the
		// previous document stays shown.
		PDFFile newfile = null;
		try {
			newfile = new PDFFile(buf);
		} catch (IOException ioe) {
			logger.error("File doesn't appear to be a PDF file.");
			return;
		}

		// set the pdf file
		this.pdfFile = newfile;
		// Reset so that the gotoPage(0) at the end can't be taken for the page already shown.
		this.curpage = -1;

		//update the file page settings
		this.pageLabel.setText(String.valueOf(this.pdfFile.getNumPages()));

		// construct a panel to show the thumbnails
		this.thumbPanel = new ThumbPanel(this.pdfFile);
		// A new thumbnail panel is made for each file, sized to the default pane width, and this
		// panel listens to it for page changes and the wheel.
		this.thumbPanel.setDefaultWidth(this.dividerLocation);

		this.thumbPanel.addPageChangeListener(this);
		this.thumbPanel.addMouseWheelListener(this);

		try {
			// An outline read error is logged and treated as having no outline.
			this.outline = this.pdfFile.getOutline();
		} catch (IOException e) {
			this.outline = null;
			logger.error(e,e);
		}
		if (this.outline != null) {
			// A non-empty outline gets a tree and enables the outline action; an empty one gets an
			// empty tree and leaves the action as it was; no outline disables the action.
			if (this.outline.getChildCount() > 0) {
				this.outlineTree = new JTree(this.outline);
				this.outlineTree.setCellRenderer(new DefaultTreeCellRenderer() {
					public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
						// The node text is only replaced when it holds a byte outside the accepted
						// range; otherwise the default rendering is used as is.
						JLabel comp = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
						String s=value.toString();
						if (hasSpecialCharacters(s)) {
							s = removeSpecialChars(s);
							comp.setText(s);
						}
						return comp;
					}
					
					protected String removeSpecialChars(String s) {
						// getBytes uses the platform default charset, and Java bytes are signed,
						// so every byte from 0x80 up is negative and fails the lower test too; a
						// character encoded in several bytes therefore becomes several spaces.
						byte[] b = s.getBytes();
						for (int i = 0; i < b.length; i++) {
							if ((b[i] < 0x20) || (b[i] > 0x7A)) {
								b[i] = ' ';
							}
						}
						return new String(b);
					}
					
					public boolean hasSpecialCharacters(String s) {
						byte[] b = s.getBytes();
						for (int i = 0; i < b.length; i++) {
							if ((b[i] < 0x20) || (b[i] > 0x7A)) {
								return true;
							}
						}
						return false;
					}
				});
				// The outline root is hidden, so its children show as the top level, each with an
				// expand handle.
				this.outlineTree.setRootVisible(false);
				this.outlineTree.setShowsRootHandles(true);
				this.outlineTree.addTreeSelectionListener(this);
				this.modelViewAccess.getActionBag().getAction("CMD_SHOW_OUTLINE").setEnabled(true);
			} else {
				this.outlineTree = new JTree(new Object[0]);
			}
		} else {
			this.modelViewAccess.getActionBag().getAction("CMD_SHOW_OUTLINE").setEnabled(false);
		}
		
		// Update UI
		if (this.showThumbnails) {
			// The thumbnails go into the side pane at once only in thumbnail mode; in outline mode
			// the pane keeps showing the outline tree it already holds.
			this.thumbscroll.getViewport().setView(this.thumbPanel);
			this.thumbscroll.getViewport().setBackground(Color.GRAY);
		}
		// Shows the first page and sets up the navigation actions for the new file.
		gotoPage(0);
	}

	

	

	//-----------------------------------------------------------------------------------
	//
	// Inner Classes
	//
	//-----------------------------------------------------------------------------------
	/**
	 * A thread that works on preparing future pages. If the pagenumber that
	 * is being waited on changes, this thread just stops itself.
	 *
	 */
	class PagePreparer extends Thread {

		// -----------------------------------------------------------------------------------
		//
		// Private fields
		//
		//-----------------------------------------------------------------------------------
		int waitforPage;
		/**
		 * Index of the page to prepare, one after the page being waited for.
		 */
		int prepPage;

		//-----------------------------------------------------------------------------------
		//
		// Constructor
		//
		//-----------------------------------------------------------------------------------
		public PagePreparer(int waitforPage) {
			super();
			// As a daemon thread it doesn't keep the JVM running.
			setDaemon(true);
			setName(getClass().getName());
			this.waitforPage = waitforPage;
			this.prepPage = waitforPage + 1;
		}

		//-----------------------------------------------------------------------------------
		//
		// Public methods
		//
		//-----------------------------------------------------------------------------------
		public void quit() {
			// -1 never equals a page index that forceGotoPage has stored, so both checks in run
			// fail after this.
			this.waitforPage = -1;
		}

		//-----------------------------------------------------------------------------------
		//
		// Overridden methods
		//
		//-----------------------------------------------------------------------------------
		public void run() {

			// wait for the current page to be drawn
			Dimension size = null;
			Rectangle2D clip = null;
			// The preparer waits until the shown page is drawn, then takes its size and clip so
			// the next page is rendered the same way.
			if (PDFViewerSunPanel.this.fullScreenPagePanel != null) {
				PDFViewerSunPanel.this.fullScreenPagePanel.waitForCurrentPage();
				size = PDFViewerSunPanel.this.fullScreenPagePanel.getCurSize();
				clip = PDFViewerSunPanel.this.fullScreenPagePanel.getCurClip();
			} else if (PDFViewerSunPanel.this.pagePanel != null) {
				PDFViewerSunPanel.this.pagePanel.waitForCurrentPage();
				size = PDFViewerSunPanel.this.pagePanel.getCurSize();
				clip = PDFViewerSunPanel.this.pagePanel.getCurClip();
			} else {
				logger.error("No page panel available :-(");
				return;
			}

			// make sure we didn't get interrupted
			if (this.waitforPage == PDFViewerSunPanel.this.curpage && PDFViewerSunPanel.this.curpage < PDFViewerSunPanel.this.pdfFile.getNumPages()) {
				// getPage is one-based, hence prepPage + 1.
				PDFPage pdfPage = PDFViewerSunPanel.this.pdfFile.getPage(this.prepPage + 1, true);

				if (pdfPage != null) {
					// make sure we gave it the go-ahead
					if (this.waitforPage == PDFViewerSunPanel.this.curpage) {
						// Asks the renderer for the next page's image at the current size and
						// clip; the returned image isn't kept here.
						pdfPage.getImage(size.width, size.height, clip, null, true, true);
					}
				}
			}
		}
	}

	//---------------------------------------------------------------------------
	//
	// Overridden methods
	//
	//---------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Deselection events are ignored; only a newly selected node navigates.
		if (!e.isAddedPath()) {
			return;
		}

		// get back the selected node
		OutlineNode node = (OutlineNode)e.getPath().getLastPathComponent();
		if (node == null) {
			return;
		}

		try {

			// Only a GoTo action with a destination page leads to navigation; nodes with any other
			// action, or none, are ignored.
			PDFAction action = node.getAction();
			if (action == null) {
				return; // no such destination
			}

			if (action instanceof GoToAction) {
				PDFDestination dest = ((GoToAction)action).getDestination();

				if (dest != null) {
					PDFObject page = dest.getPage();

					if (page != null) {
						// The page object is mapped to a page index; a negative result is skipped,
						// and gotoPage clamps anything past the end.
						int pageNum = this.pdfFile.getPageNumber(page);

						if (pageNum >= 0) {
							gotoPage(pageNum);
						}
					}
				} else {
					return; // no such destination
				}

			} else {
				return; // no such destination
			}
		} catch (IOException ioe) {
			// An outline action that can't be read is only printed; the page stays as it is.
			ioe.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		// A negative rotation (wheel turned up) goes back one page; zero or positive goes forward
		// one page.
		if (e.getWheelRotation() < 0) {
			doPrev();
		} else {
			doNext();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent evt) {
		int code = evt.getKeyCode();
		// Home and End jump to the ends; space, page down, right and down go forward; page up,
		// left and up go back.
		switch (code) {
			// KeyEvent.VK_HOME
			case 0x24:
				doFirst();
				break;
			// KeyEvent.VK_END
			case 0x23:
				doLast();
				break;
			// KeyEvent.VK_SPACE
			case 0x20:
			// KeyEvent.VK_PAGE_DOWN
			case 0x22:
			// KeyEvent.VK_RIGHT
			case 0x27:
			// KeyEvent.VK_DOWN
			case 0x28:
				doNext();
				break;
			// KeyEvent.VK_PAGE_UP
			case 0x21:
			// KeyEvent.VK_LEFT
			case 0x25:
			// KeyEvent.VK_UP
			case 0x26:
				doPrev();
				break;
			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent evt) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent evt) {
		char key = evt.getKeyChar();
		// Only digit characters are passed on, as their numeric value 0 to 9.
		if (key >= '0' && key <= '9') {
			int val = key - '0';
			pb.keyTyped(val);
		}
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts only when the snapshot tool goes from on to off; a value that isn't a Boolean
		// counts as false.
		if ("SNAPSHOT_TOOL".equals(evt.getPropertyName())) {
			boolean newVal = false;
			boolean oldVal = false;
			if (evt.getNewValue() instanceof Boolean) {
				newVal = ((Boolean)evt.getNewValue()).booleanValue();
			}
			if (evt.getOldValue() instanceof Boolean) {
				oldVal = ((Boolean)evt.getOldValue()).booleanValue();
			}
			if (!newVal && oldVal) {
				// Leaving snapshot mode with an image copies it to the system clipboard, clears it
				// from the page panel and deselects the snapshot action.
				if (this.pagePanel.getSnapshotImage() != null) {
					// If the user leaves the snapshot mode store contents in a clipboard
					try {
						Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
						clip.setContents(new ImageTransferable(this.pagePanel.getSnapshotImage()), null);
						this.pagePanel.clearSnapshotImage();
						ActionBag actionBag = getActionBag();
						// Deselecting runs the action's setSelected override, which also turns the
						// snapshot tool off on the page panel.
						actionBag.getAction("CMD_SNAPSHOT_TOOL").setSelected(false);
					} catch (HeadlessException he) {
						// NOP: there exists no accessable clipboard (java.awt.HeadlessException)
					}
				}
			}
		}
	}

	/**
	 * Wraps a single image for the clipboard, offering only the image flavor.
	 */
	class ImageTransferable implements Transferable {

		private Image image;

		public ImageTransferable(Image image) {
			this.image = image;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { DataFlavor.imageFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			// Any flavor other than the image flavor is refused with the standard exception.
			if (!DataFlavor.imageFlavor.equals(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return this.image;
		}
	}


	/**
	 * a thread to run a print job.
	 *
	 */
	class PrintThread extends Thread {

		// -----------------------------------------------------------------------------------
		//
		// Private fields
		//
		//-----------------------------------------------------------------------------------
		PDFPrintPage ptPages;
		PrinterJob ptPjob;

		//-----------------------------------------------------------------------------------
		//
		// Constructor
		//
		//-----------------------------------------------------------------------------------
		public PrintThread(PDFPrintPage pages, PrinterJob pjob) {
			super();
			this.ptPages = pages;
			this.ptPjob = pjob;
			setName(getClass().getName());
		}

		//-----------------------------------------------------------------------------------
		//
		// Overridden methods
		//
		//-----------------------------------------------------------------------------------
		/** Prints it */
		public void run() {
			try {
				// The print pages are shown before printing and hidden afterwards, also after a
				// printer error; the error is reported in a dialog over this panel.
				this.ptPages.show(this.ptPjob);
				this.ptPjob.print();
			} catch (PrinterException pe) {
				JOptionPane.showMessageDialog(PDFViewerSunPanel.this, "Printing Error: " + pe.getMessage(), "Print Aborted", JOptionPane.ERROR_MESSAGE);
			}
			this.ptPages.hide();
		}
	}
	/**
	 * Pages can be built either by clicking on the next/previous/... buttons or
	 * alternatively by typing in the page number. Typing the page number is
	 * decoupled from showing the page by means of an TIMEOUT.
	 *
	 */
	class PageBuilder implements Runnable {

		// -----------------------------------------------------------------------------------
		//
		// Private fields
		//
		//-----------------------------------------------------------------------------------
		int value = 0;
		/**
		 * Absolute time in milliseconds after which the typed number is used; each digit moves it
		 * forward.
		 */
		long timeout;
		/**
		 * Non-null while a waiting thread runs; later digits only extend that thread's wait.
		 */
		Thread anim;

		//-----------------------------------------------------------------------------------
		//
		// Constants
		//
		//-----------------------------------------------------------------------------------
		static final long TIMEOUT = 500l;

		//-----------------------------------------------------------------------------------
		//
		// Public methods
		//
		//-----------------------------------------------------------------------------------
		/**
		 * Applies a keyTyped event of a page jock.
		 * 
		 * @param keyval
		 *            The numerical value of the page jock.
		 */
		public synchronized void keyTyped(int keyval) {
			// Example: typing 1 then 2 within 500 ms gives value 1, then 12, which later shows
			// index 11, the twelfth page.
			this.value = (this.value * 10) + keyval;
			this.timeout = System.currentTimeMillis() + TIMEOUT;
			// Only the first digit of a number starts a thread.
			if (this.anim == null) {
				this.anim = new Thread(this);
				this.anim.setName(getClass().getName());
				this.anim.start();
			}
		}

		//-----------------------------------------------------------------------------------
		//
		// Overridden methods
		//
		//-----------------------------------------------------------------------------------
		/**
		 * Only shows the page if no key has been pressed within the timeout time frame.
		 */
		public void run() {
			long now;
			long then;
			synchronized (this) {
				now = System.currentTimeMillis();
				then = this.timeout;
			}
			// Sleeps until the deadline and rereads it after each sleep, so a digit typed during
			// the sleep extends the wait.
			while (now < then) {
				try {
					Thread.sleep(this.timeout - now);
				} catch (InterruptedException ie) {
				}
				synchronized (this) {
					now = System.currentTimeMillis();
					then = this.timeout;
				}
			}
			synchronized (this) {
				// value - 1 is the zero-based index; typing 0 alone gives -1, which gotoPage
				// clamps to the first page. The jump runs on the Swing event thread through
				// invokeLater.
				final int page = this.value - 1;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						PDFViewerSunPanel.this.gotoPage(page);
					}
				});
				// Reset under the lock, so the next digit starts a new number and a new thread.
				this.anim = null;
				this.value = 0;
			}
		}
	}
}
