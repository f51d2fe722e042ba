/*
 * Wraps a content element whose ContentID and DispositionField children are read and written as
 * text, and whose repeated Response children are handed out as ResponseError wrappers over the
 * same live nodes. copyFields duplicates all of it under another element and delegates each
 * response to ResponseError.copyFields.
 */
package com.fenvonor.mail.servicepart.messages;

import com.fenvonor.mail.servicepart.util.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class wraps a content sub-element consisting of content ID,
 * disposition field and responses.
 * 
 */
public class ContentInfo {
    private static final String CONTENT_ID_TAG = "ContentID";
    private static final String DISPOSITION_FIELD_TAG = "DispositionField";
    private static final String RESPONSE_TAG = "Response";
    private final Element element;
    
    protected ContentInfo(Element info) {
        this.element = info;
    }
    
    public final String getContentId() {
        return DomUtils.getText(element, CONTENT_ID_TAG);
    }
    
    public final void setContentId(String id) {
        DomUtils.setText(element, CONTENT_ID_TAG, id);
    }
    
    public final String getDispositionField() {
        return DomUtils.getText(element, DISPOSITION_FIELD_TAG);
    }
    
    public final void setDispositionField(String field) {
        DomUtils.setText(element, DISPOSITION_FIELD_TAG, field);
    }
    
    public final List<ResponseError> getResponses() {
        // Only direct children match, compared case-insensitively; each call builds a new list of
        // new wrappers, so edits through a wrapper change the document but changes to the list do
        // not.
        List<Element> elements = DomUtils.getChildElements(element, RESPONSE_TAG);
        List<ResponseError> results = new ArrayList<ResponseError>(elements.size());
        for (Element e : elements) {
            results.add(new ResponseError(e));
        }
        return results;
    }
    
    public final ResponseError addResponse() {
        Document document = element.getOwnerDocument();
        // Created in the element's own document so appendChild accepts it; it lands after all
        // existing children and starts empty.
        Element result = document.createElement(RESPONSE_TAG);
        element.appendChild(result);
        return new ResponseError(result);
    }
    
    static void copyFields(Element source, Element copy) {
        // New nodes come from the copy's document, so source and copy may belong to different
        // documents.
        Document document = copy.getOwnerDocument();
        DomUtils.copyElements(source, CONTENT_ID_TAG, copy);
        DomUtils.copyElements(source, DISPOSITION_FIELD_TAG, copy);
        List<Element> children = DomUtils.getChildElements(source, RESPONSE_TAG);
        for (Element child : children) {
            // Each response is filled before it is appended, so responses end up after the copied
            // ContentID and DispositionField children.
            Element copyChild = document.createElement(RESPONSE_TAG);
            ResponseError.copyFields(child, copyChild);
            copy.appendChild(copyChild);
        }
    }
}
