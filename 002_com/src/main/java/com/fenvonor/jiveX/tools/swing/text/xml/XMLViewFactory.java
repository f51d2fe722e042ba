package com.fenvonor.jiveX.tools.swing.text.xml;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

class XMLViewFactory implements ViewFactory
{

  /**
   * Set once in the constructor and handed unchanged to every view.
   */
  private boolean enableLinkMarkup;

  XMLViewFactory(boolean enableLinkMarkup)
  {
    this.enableLinkMarkup = enableLinkMarkup;
  }

  /**
   * Gibt den ViewRenderer zurueck, welcher den Text anzeigt. Im Fall von XML wird die XMLView verwendet, welche
   * Styles fuer Kommentare, Tags, Attribute und Text verwendet.
   */
  @Override
  public View create(Element element)
  {
    // Every element, whatever its type, gets its own new XMLView with the same link flag.
    return new XMLView(element, enableLinkMarkup);
  }

}
