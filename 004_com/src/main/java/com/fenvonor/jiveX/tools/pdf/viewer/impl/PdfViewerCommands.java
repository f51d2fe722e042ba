/*
 * Holds the resource path and the command strings the PDF viewer uses for page navigation, outline
 * and thumbnail views, printing, fit to screen, and its zoom and snapshot tools; interface fields
 * are implicitly static and final.
 */
package com.fenvonor.jiveX.tools.pdf.viewer.impl;

public interface PdfViewerCommands
{
    public String RESOURCE_PATH = "resources/PDFViewer";

    public String PAGE_NEXT_COMMAND = "CMD_PAGE_NEXT";

    public String PAGE_PREV_COMMAND = "CMD_PAGE_PREV";

    public String PAGE_FIRST_COMMAND = "CMD_PAGE_FIRST";

    public String PAGE_LAST_COMMAND = "CMD_PAGE_LAST";

    public String SHOW_OUTLINE_COMMAND = "CMD_SHOW_OUTLINE";

    public String SHOW_THUMBS_COMMAND = "CMD_SHOW_THUMBS";

    public String PRINT_COMMAND = "CMD_PRINT";

    public String FIT_TO_SCREEN_COMMAND = "CMD_FIT_TO_SCREEN";

    public String ZOOM_TOOL_COMMAND = "CMD_ZOOM_TOOL";

    public String SNAPSHOT_TOOL_COMMAND = "CMD_SNAPSHOT_TOOL";

}
