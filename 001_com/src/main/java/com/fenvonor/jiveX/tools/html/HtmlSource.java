/*
 * Contract for content that reports whether it is valid, plus its text, MIME type and encoding.
 */
package com.fenvonor.jiveX.tools.html;

public interface HtmlSource {
    public boolean isValid();
    public String getContent();
    public String getMimeType();
    public String getEncoding();
}
