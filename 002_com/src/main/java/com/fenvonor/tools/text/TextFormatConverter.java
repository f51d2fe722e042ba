/*
 * Converts text between RTF, HTML and plain text with the Swing editor kits, and guesses which of
 * RTF, HTML or HL7-style formatted text a string holds. Each conversion parses the input into a
 * source Document with the source kit and copies it into a destination document through
 * DocumentUtilities. Where a font flag asks for it, the default result font family is applied, and
 * then the destination kit serialises the document. RTF-to-HTML first marks paragraph ends with
 * HTML breaks unless a system property selects a direct RTFEditorKit/HTMLEditorKit pass.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.document.DocumentUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

public class TextFormatConverter {

    /**
     * Name of a system property read with Boolean.getBoolean; only the value "true", in any case,
     * turns the improved RTF-to-HTML path on.
     */
    static final String USE_IMPROVED_HTML_CONVERSION = "jx.text.useImprovedHTMLConversion";
    
	/**
	 * Matches an optionally backslash-wrapped dot command .in, .br, .sp, .ti or .ce followed by an
	 * optional signed number, e.g. "\.sp+2\" or ".br".
	 */
	private static final String HL7_FORMATTED_TEXT_REGEX = "(\\\\)?\\.(in|br|sp|ti|ce)([+-]?\\d*)(\\\\)?";
	private static final Pattern hl7Pattern = Pattern.compile(HL7_FORMATTED_TEXT_REGEX);
	
	private static Logger logger = LoggerFactory.getInstance("jx.text.result.TextFormatConverter");
    
	/**
	 * Bytes go through the platform default charset in both directions. The destination document
	 * comes from the destination kit, so the font family is changed only when that kit builds a
	 * StyledDocument.
	 */
	public static String convertTextFormat(String text, EditorKit textSrcEditorKit, EditorKit textDestEditorKit, boolean setDefaultFontFamily) throws BadLocationException, IOException {

		Document srcDocument = DocumentUtilities.createDocument(text.getBytes(), textSrcEditorKit);

		Document destDocument = textDestEditorKit.createDefaultDocument();
		DocumentUtilities.appendDocument(srcDocument, destDocument);
		if (setDefaultFontFamily && destDocument instanceof StyledDocument) {
	        String newFontFamily = ResultFont.getDefaultFontFamilyName();
	        DocumentUtilities.modifyFontFamily((StyledDocument) destDocument, newFontFamily);
	    }
		return new String(DocumentUtilities.toByteArray(destDocument, textDestEditorKit));
	}
	
	
	/**
	 * With the property set, this returns early: the text is always read as RTF, and both
	 * textSrcEditorKit and setDefaultFontFamily are ignored.
	 */
	private static String convertTextFormat2HTML(String text, EditorKit textSrcEditorKit, boolean setDefaultFontFamily) throws BadLocationException, IOException {
	    if (Boolean.getBoolean(USE_IMPROVED_HTML_CONVERSION)) {
	        logger.debug("Using improved HTML conversion");

	        return new TextFormatConverter().convertTextFormatToHTML_improved(text);
	    }
	    
		// Adds "<br/>" to the RTF lines that end paragraphs before parsing, so those breaks are
		// kept in the HTML output.
		String output = patchLineBreaks(text);

	    Document srcDocument = DocumentUtilities.createDocument(output.getBytes(), textSrcEditorKit);

	    Document defaultStyledDoc = new DefaultStyledDocument();
	    DocumentUtilities.appendDocument(srcDocument, defaultStyledDoc);
	    if (setDefaultFontFamily && defaultStyledDoc instanceof StyledDocument) {
	        String newFontFamily = ResultFont.getDefaultFontFamilyName();
	        DocumentUtilities.modifyFontFamily((StyledDocument) defaultStyledDoc, newFontFamily);
	    }
	    EditorKit textDestEditorKit = new HTMLEditorKit();
	    StringWriter writer = new StringWriter();
	    textDestEditorKit.write(writer, defaultStyledDoc, 0, defaultStyledDoc.getLength());
	    writer.flush();
	    return writer.toString();
	}
	
	/**
	 * Returns "" for null or empty input; otherwise it reads the whole string as RTF into a fresh
	 * styled document and writes all of it back out as HTML.
	 */
	String convertTextFormatToHTML_improved(String rtf) throws BadLocationException, IOException {
	    if (rtf == null || rtf.isEmpty()) {
	        return "";
	    }
	    RTFEditorKit rtfEditorKit = new RTFEditorKit();
	    Document styledDoc = new DefaultStyledDocument();
	    rtfEditorKit.read(new StringReader(rtf), styledDoc, 0);
	    
	    StringWriter stringWriter = new StringWriter();
	    HTMLEditorKit htmlKit = new HTMLEditorKit();
        htmlKit.write(stringWriter, styledDoc, 0, styledDoc.getLength());
        return stringWriter.toString();
	}
	
	/**
	 * Appends an HTML line break to every RTF line that ends a paragraph,
	 * so that the line break is kept during the conversion to HTML.
	 *  
	 * @param text some input text in RTF format
	 * @return the text with the patched line breaks, or the input text if patching failed
	 */
	public static String patchLineBreaks(String text) {
		StringBuilder output = new StringBuilder();
		
		String emptyHTMLLine = "<br/>";
		logger.debug("Input: "+text);

		try {
			// Each line, including the last, gets a "\n" appended, so "a\nb" comes back as
			// "a\nb\n". Trailing empty lines are lost, because split drops them.
			List<String> input = Arrays.asList(text.split("\\n"));
			for (String string : input) {
				// A line qualifies if it contains either RTF sequence or is exactly "\par"; for
				// example "\par" becomes "\par<br/>".
				if (string.contains("\\par}\\pard\\ql\\li0\\fi0\\ri-83{\\f0\\fs22\\cf0\\up0\\dn0") 
				    || string.contains("\\ql\\par") 
				    || "\\par".contentEquals(string)) {
				    string += emptyHTMLLine;
				}
				output.append(string+ "\n");
				logger.debug("Output: "+string);
			}

		} catch (Exception e) {
			output.append(text);
			logger.debug("Exception: {}", new Supplier[]{e::getMessage});
		}
		logger.debug("Output: "+output);
		return output.toString();
	}
	
	
	public static String convertRTFToHTML(String text) throws BadLocationException, IOException {
		return convertTextFormat2HTML(text, new javax.swing.text.rtf.RTFEditorKit(), false);
	}
	
	public static String convertHTMLToRTF(String text) throws BadLocationException, IOException {
		// Removes the first tag containing "content-type" before the HTML kit parses the text.
		text = convertHTMLToRTF_Fix6016(text);
		return convertTextFormat(text, new HTMLEditorKit(), new javax.swing.text.rtf.RTFEditorKit(), true);
	}
	
	private static String convertHTMLToRTF_Fix6016(String text) {
		String lower = text.toLowerCase();
		int contentTypeIndex = lower.indexOf("content-type");
		if (contentTypeIndex == -1) {
			return text;
		}
		// Indices come from the lowercased copy and are used on the original, so the match ignores
		// case; for example "<META http-equiv=Content-Type ...>" is cut out entirely, from its '<'
		// through the next '>'.
		int start = lower.lastIndexOf('<', contentTypeIndex); // search backward
		int end = lower.indexOf('>', contentTypeIndex);
		if (start != -1 && end > start) {
			return text.substring(0,start) + text.substring(end+1);
		}
		return text;
	}	

    public static String convertTextToRTF(String text) throws BadLocationException {
        logger.info("convert text to RTF input string: '{}'", text);
        // "\r\n" is replaced before a lone "\r", so a Windows pair becomes one "\n" and not two:
        // "a\r\nb" becomes "a\nb".
        String textWithConsistentLineBreaks = text.replaceAll("\r\n", "\n"); // 4Windows systems
        textWithConsistentLineBreaks = textWithConsistentLineBreaks.replaceAll("\n\r", "\n");
        textWithConsistentLineBreaks = textWithConsistentLineBreaks.replaceAll("\r", "\n"); // old Mac systems
        EditorKit rtfEditorKit = new javax.swing.text.rtf.RTFEditorKit();
        Document rtfDocument = rtfEditorKit.createDefaultDocument();
        rtfDocument.insertString(0, textWithConsistentLineBreaks, null);
        String newFontFamily = ResultFont.getDefaultFontFamilyName();
        logger.debug("convert text to RTF input, modify font family to '{}'", newFontFamily);
        DocumentUtilities.modifyFontFamily((StyledDocument) rtfDocument, newFontFamily);
        String rtf = new String(DocumentUtilities.toByteArray(rtfDocument, rtfEditorKit));
        logger.info("convert text to RTF output string: '{}'", rtf);
        return rtf;
    }

    public static String convertRTFToText(String text) throws BadLocationException, IOException {
    	return convertTextFormat(text, new javax.swing.text.rtf.RTFEditorKit(), new DefaultEditorKit(), true);
    }
	
	public static String convertHTMLToText(String text) throws BadLocationException, IOException {
		return convertTextFormat(text, new HTMLEditorKit(), new DefaultEditorKit(), false);
    }
	
	/**
	 * Null, or fewer than six characters after trimming, gives false; the trimmed text must start
	 * with "{\rtf" and end with "}", ignoring case.
	 */
	public static final boolean isRTF(String text) {
		if (text == null) { return false; }
		String lower = text.trim().toLowerCase();
		if (lower.length()<6) { return false; }
		return lower.startsWith("{\\rtf") && lower.endsWith("}");
	}
	
	public static final boolean isHTML(String text) {
		if (text == null) { return false; }
		String lower = text.trim().toLowerCase();
		if (lower.length()<6) { return false; }
		
		// Both tags only need to be present somewhere; their order and the text around them are
		// not checked.
		int indFirst = lower.indexOf("<html");
		int indLast = lower.lastIndexOf("</html>");
		
		return indFirst!=-1 && indLast!=-1;
	}
	
	public static final boolean isHL7( String text ) {
        if (text == null) { return false; }
        if (isHTML(text) || isRTF(text)) { return false; }
        // Text already recognised as HTML or RTF is never treated as HL7; otherwise one dot
        // command or a backslash-H-digits-backslash sequence such as "\H\" is enough.
        return hl7Pattern.matcher(text).find() || Pattern.compile("\\\\H(\\d*)\\\\").matcher(text).find();
    }
	
	public static final String cropHTML(String text) {
		int index = text.indexOf("<body>");
		int last = text.lastIndexOf("</body>");
		
		if (index!=-1 && last!=-1 && last>index) {
			// The "+6" skips the six characters of "<body>". The match is case-sensitive and
			// exact, so "<BODY>" or "<body class=...>" leaves the text unchanged.
			return text.substring(index+6, last);
		}
		
		return text;
	}
}
