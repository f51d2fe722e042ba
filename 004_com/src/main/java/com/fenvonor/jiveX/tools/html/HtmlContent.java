/*
 * Contract for a piece of HTML content: title, body, footer, enabled flag.
 */
package com.fenvonor.jiveX.tools.html;

public interface HtmlContent
{
   public String getTitle();
   public String getBody();
   public String getFooter();
   public boolean isEnabled();
}
