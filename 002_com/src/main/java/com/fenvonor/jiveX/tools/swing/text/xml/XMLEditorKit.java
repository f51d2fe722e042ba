package com.fenvonor.jiveX.tools.swing.text.xml;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class XMLEditorKit extends StyledEditorKit
{

  private static final long serialVersionUID = 1L;

  private ViewFactory xmlViewFactory;

  /**
   * Link markup is off by default.
   */
  public XMLEditorKit()
  {
    this(false);
  }

  /**
   * Create the XMLEditorKit. If link markup is enabled, link tags will be
   * highlighted.
   *
   * @param enableLinkMarkup Flag if link markup is allowed or not.
   */
  public XMLEditorKit(boolean enableLinkMarkup)
  {
    super();
    // The flag is fixed here; every view this kit creates receives the same value.
    this.xmlViewFactory = new XMLViewFactory(enableLinkMarkup);
  }

  @Override
  public ViewFactory getViewFactory()
  {
    return xmlViewFactory;
  }

}
