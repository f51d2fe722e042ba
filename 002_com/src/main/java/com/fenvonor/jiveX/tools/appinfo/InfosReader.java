/*
 * Reads an HTML resource line by line and fills its placeholders from a map and/or properties,
 * dropping any line that still contains "???". It then recolors black to a foreground color and
 * wraps the content in a font tag for a given font. The component overload takes the font and
 * color from that component.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.props.JiveXProperties;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.props.util.PropertyReplacer;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;

import javax.swing.JComponent;

public final class InfosReader
{

    public static URL getHtmlResourceURL(Resources res, String resourceKey)
    {
	URL url = res.getResourceURL(resourceKey);
	return url;
    }
    
    public static String readHTMLResource(URL resourceURL, Map replacementMap, JiveXProperties replacementProperties, JComponent parent, boolean isUTF8) throws Exception
    {
	// The parent must be non-null, since its font and foreground color are read.
	return readHTMLResource(resourceURL, replacementMap, replacementProperties, parent.getFont(), parent.getForeground(), isUTF8);
    }
    
    public static String readHTMLResource(URL resourceURL, Map replacementMap, JiveXProperties replacementProperties, Font f, Color foreground, boolean isUTF8) throws Exception
    {
	String html = "";
	BufferedReader br = null;
	try
	{
	    // UTF-8 is used only when isUTF8 is true; otherwise the platform default charset applies.
	    InputStreamReader isr = isUTF8 ? new InputStreamReader( resourceURL.openStream(), "UTF8" ) : new InputStreamReader( resourceURL.openStream() );  
	    br = new BufferedReader( isr );
	    String text = null;
	    while( (text = br.readLine()) != null )
	    {
		if ( replacementMap != null )
		{
		    // The flag is true only when no properties follow, so the map pass is the last
		    // substitution exactly when it is the only one.
		    boolean removePlaceholders = replacementProperties == null;
		    text = StringReplacer.replaceMap( text, replacementMap, removePlaceholders, "${", "}", null, removePlaceholders );
		}
		if ( replacementProperties != null )
		    text = PropertyReplacer.substitute( text, replacementProperties );		    
		// Kept lines are joined without separators, and a line containing "???" anywhere is
		// dropped whole.
		if ((text != null) && (text.contains("???") == false))
		    html += text;
	    }
	    br.close();
	    
	    // CHANGE HTML DEFAULT COLOR TO THIS COMPONENT FOREGROUND COLOR
	    String cRed = Integer.toHexString( foreground.getRed() );
	    // Each component is padded to two hex digits. For example, Color(5,128,255) gives "05",
	    // "80" and "ff", which become "#0580FF" and replace every literal "#000000".
	    cRed = (cRed.length()==1) ? ("0"+cRed) : cRed;
	    String cGreen = Integer.toHexString( foreground.getGreen() );
	    cGreen = (cGreen.length()==1) ? ("0"+cGreen) : cGreen;
	    String cBlue = Integer.toHexString( foreground.getBlue() );
	    cBlue = (cBlue.length()==1) ? ("0"+cBlue) : cBlue;
	    String htmlColorString = "#" + cRed.toUpperCase() + cGreen.toUpperCase() + cBlue.toUpperCase();
	    html = StringTool.replaceString( html, "#000000", htmlColorString );
	  
	    // PUT <FONT FACE> AND <FONT STYLE> TAGS INTO HTML
	    String fontOpenTag = "<font face=\"" + f.getFamily() + "\" style=\"font-size:" + String.valueOf( f.getSize() ) + "pt;\">";
	    if ( html.indexOf( "<body>" ) >= 0 )
	    {
	        html = StringTool.replaceString( html, "<body>", "<body>"+fontOpenTag );      
	        html = StringTool.replaceString( html, "</body>", "</font></body>" );
	    }
	    else if ( html.indexOf( "<html>" ) >= 0 )
	    {
	        html = StringTool.replaceString( html, "<html>", "<html>"+fontOpenTag );      
	        html = StringTool.replaceString( html, "</html>", "</font></html>" );
	    }
	    else
	    {
	        html = fontOpenTag + html +"</font>";
	    }
	}
	finally
	{
	    // The finally block also closes the reader when reading or substitution throws.
	    if ( br != null )
	    	br.close();
	}
	return html;
    }
    



}
