package com.fenvonor.jiveX.tools.swing.text.sql;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class SQLViewFactory implements ViewFactory
{

  /**
   * Gibt den ViewRenderer zurueck, welcher den Text anzeigt. Im Fall von SQL
   * wird die SQLView verwendet, welche Styles für Comment, Schluesselworte
   * und Text verwendet.
   */
  @Override
  public View create(Element element)
  {
    // Every element, whatever its type, gets its own new SQLView.
    return new SQLView(element);
  }

}
