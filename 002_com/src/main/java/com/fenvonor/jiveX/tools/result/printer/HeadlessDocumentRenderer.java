package com.fenvonor.jiveX.tools.result.printer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;

import javax.print.PrintService;

import utils.io.DocumentRenderer;

/**
 * The Class HeadlessDocumentRenderer enhances the DocumentRenderer class.
 * This class prints directly without showing any print dialog.
 */
public class HeadlessDocumentRenderer extends DocumentRenderer
{
  /** The logger. */
  private static Logger logger = LoggerFactory.getInstance("Print.Renderer.Result.HeadlessDocumentRenderer");

  /** Indicates last printout has been successfully finished (can be checked/used after calling method print */
  private boolean lastPrintoutSuccess = false;

  /**
   * Instantiates a new HeadlessDocument renderer. 
   * A PrinterException is thrown if the configured page format is not
   * accepted unchanged by the print job's validation.
   *
   * @param pService the printservice to use for printing
   * @param paper the preconfigured page format used (w/ borders, a4 etc)
   * @param pOrientation page orientation (PageFormat.(LANDSCAPE | PORTRAIT))
   * 
   * @throws PrinterException if PageFormat can not be validated
   */
  public HeadlessDocumentRenderer(PrintService pService, Paper paper, int pOrientation) throws PrinterException
  {
    super();
    
    pJob.setPrintService(pService);
    
    if (paper != null)
    {
      pFormat.setPaper(paper);
    }
    pFormat.setOrientation(pOrientation);
    
    // check if PaperFormat is valid
    PageFormat pFormatCheck = pJob.validatePage(pFormat);
    
    // validatePage may silently adjust the format to what the printer supports. Any change to the
    // paper size or imageable area is rejected here instead of being printed with different
    // margins.
    if (pFormatCheck.getWidth() != pFormat.getWidth()
        || pFormatCheck.getHeight() != pFormat.getHeight()
        || pFormatCheck.getImageableWidth() != pFormat.getImageableWidth()
        || pFormatCheck.getImageableHeight() != pFormat.getImageableHeight())
    {
      throw new PrinterException("Page Format not supported.");
    }
    
  }

  /* (non-Javadoc)
   * @see DocumentRenderer#printDialog()
   */
  protected synchronized void printDialog()
  {
    // The flag is set before printing and is cleared only when a PrinterException is caught, so it
    // reflects the most recent call.
    lastPrintoutSuccess = true;
    try
    {
      // This override prints through the configured service without showing a print dialog.
      pJob.setPrintable(this, pFormat);
      pJob.print(); 
    }
    catch (PrinterException printerException)
    {
      lastPrintoutSuccess = false;
      // After a failed job the paging fields are reset to these start values.
      pageStartY = 0;
      pageEndY = 0;
      currentPage = -1;
      logger.error("Error while printing document.", printerException);
    }
  }
  
  /**
   * Only meaningful after print has been called; before that it returns false.
   */
  public boolean getLastPrintJobSuccessStatus()
  {
    return lastPrintoutSuccess;
  }
}
