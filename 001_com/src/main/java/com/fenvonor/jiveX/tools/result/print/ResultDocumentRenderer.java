package com.fenvonor.jiveX.tools.result.print;

import utils.io.DocumentRenderer;

/**
 * Dokument-Renderer, der beim Erzeugen das Standard-Seitenformat des Druckauftrags abfragt.
 */
public class ResultDocumentRenderer extends DocumentRenderer {
      public ResultDocumentRenderer() {
            // The page format returned by defaultPage() is not kept here.
            this.pJob.defaultPage();
      }
}
