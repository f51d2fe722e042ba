/*
 * Builds a RootNode tree from SAX events for nested Root, Patient, Study, Series, Image and Frame
 * elements. Each node's values come from its property children. On each start tag, the parent
 * being built is pushed on a stack and a fresh child becomes the current node. On the matching end
 * tag, the parent is popped and a clone of the finished child is added to it. The tree can be read
 * through getRootNode once Root has closed; before that it returns null.
 */
package com.fenvonor.dicomTk.informationmodel.util.xml;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.FrameNode;
import com.fenvonor.dicomTk.informationmodel.ImageNode;
import com.fenvonor.dicomTk.informationmodel.PatientNode;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.tools.lang.StringTool;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class NodeXMLContentHandler extends DefaultHandler {
    /**
     * These values are only compared for equality with openedTag, to check that each element sits
     * directly inside the level above it.
     */
    private static final byte NONE = 0;

    private static final byte ROOT = 1;

    private static final byte PATIENT = 2;

    private static final byte STUDY = 4;

    private static final byte SERIES = 8;

    private static final byte IMAGE = 16;

    private static final byte FRAME = 32;

    /**
     * Holds the parents of the current node, deepest last. The node on top is the one the current
     * child is added to when its end tag arrives.
     */
    private Stack nodeStack;
    
    private RootNode rootNode = null;
    
    private AbstractNode currentNode = null;
    
    /**
     * Records the level of the element most recently opened or returned to. Only this one level is
     * checked, so a Study start tag is accepted only while a Patient is current.
     */
    private byte openedTag = NONE;

    public NodeXMLContentHandler() {
        nodeStack = new Stack();
    }

    public RootNode getRootNode() {
        return rootNode;
    }
    
    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
            throws SAXException {
        try {

            if (localName.equals("Root")) {
                // rootNode is only set when Root closes, so this rejects a second Root element
                // after the first one has ended.
                if (rootNode != null)
                    throw new SAXException("More than one RootNode detected!!!");
                currentNode = new RootNode();
                openedTag = ROOT;
            }
            else if (localName.equalsIgnoreCase("property")) {
                String pName = atts.getValue("name");
                String pValue = atts.getValue("value");
                // An empty value is accepted, but a missing value, a missing name or an empty name
                // is not.
                if (pName == null || pValue == null || "".equals(pName)) {
                    throw new SAXException("Invalid Property in " + currentNode.getLevel().toString() + " Node");
                }else{
                	// &amp; is decoded first, so "&amp;lt;" ends up as "<".
                	pValue=StringTool.replaceString(pValue, "&amp;", "&");
                	// The parser has already decoded entities once, so these replacements undo a
                	// second level of escaping. For example, "a &amp;gt; b" in the file reaches
                	// here as "a &gt; b" and is stored as "a > b".
                	pValue=StringTool.replaceString(pValue, "&quot;", "\"");
                	pValue=StringTool.replaceString(pValue, "&gt;", ">");
                	pValue=StringTool.replaceString(pValue, "&lt;", "<");
                    currentNode.putValue(pName, pValue);
                }
            }
            else if (localName.equals("Patient")) {
                if (openedTag != ROOT) { throw new SAXException("PatientNode must be a child of a RootNode."); }
                // What is pushed is a clone of the parent. It becomes the current node again when
                // the child closes, so the parent's later properties and children go into that
                // copy.
                nodeStack.push(currentNode.clone());
                currentNode = new PatientNode();
                openedTag = PATIENT;
            }
            else if (localName.equals("Study")) {
                if (openedTag != PATIENT) { throw new SAXException("StudyNode must be a child of a PatientNode."); }
                nodeStack.push(currentNode.clone());
                currentNode = new StudyNode();
                openedTag = STUDY;
            }
            else if (localName.equals("Series")) {
                if (openedTag != STUDY) { throw new SAXException("SeriesNode must be a child of a StudyNode."); }
                nodeStack.push(currentNode.clone());
                currentNode = new SeriesNode();
                openedTag = SERIES;
            }
            else if (localName.equals("Image")) {
                if (openedTag != SERIES) { throw new SAXException("ImageNode must be a child of a SeriesNode."); }
                nodeStack.push(currentNode.clone());
                currentNode = new ImageNode();
                openedTag = IMAGE;
            }
            else if (localName.equals("Frame")) {
                if (openedTag != IMAGE) { throw new SAXException("FrameNode must be a child of a ImageNode."); }
                nodeStack.push(currentNode.clone());
                currentNode = new FrameNode();
                openedTag = FRAME;
            }
        }
        catch (CloneNotSupportedException e) {
        }
    }

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
        try{
	        if (localName.equals("Frame")) {
	            // Let's import the Frame into the Image Node
	            ImageNode tempNode = (ImageNode) nodeStack.pop();
	            // The popped node is cast to the expected parent type. The start tag already
	            // checked the nesting, so a cast mismatch can only come from a broken stack, and
	            // it surfaces as a SAXException.
	            tempNode.addFrameNode((FrameNode)currentNode.clone());
	            currentNode = tempNode;
	            openedTag = IMAGE;
	        }
	        else if(localName.equals("Image")) {
	            // Let's import the Image into the Series Node
	            SeriesNode tempNode = (SeriesNode) nodeStack.pop();
	            tempNode.addImageNode((ImageNode)currentNode.clone());
	            currentNode = tempNode;
	            openedTag = SERIES;
	        }
	        else if(localName.equals("Series")) {
	            // Let's import the Series into the Study Node
	            StudyNode tempNode = (StudyNode) nodeStack.pop();
	            tempNode.addSeriesNode((SeriesNode)currentNode.clone());
	            currentNode = tempNode;
	            openedTag = STUDY;
	        }
	        else if(localName.equals("Study")) {
	            // Let's import the Study into the Patient Node
	            PatientNode tempNode = (PatientNode) nodeStack.pop();
	            tempNode.addStudyNode((StudyNode)currentNode.clone());
	            currentNode = tempNode;
	            openedTag = PATIENT;
	        }
	        else if(localName.equals("Patient")) {
	            // Let's import the Patient into the Root Node
	            RootNode tempNode = (RootNode) nodeStack.pop();
	            tempNode.addPatientNode((PatientNode)currentNode.clone());
	            currentNode = tempNode;
	            openedTag = ROOT;
	        }
	        else if(localName.equals("Root")) {
	            // Let's set the Root Node to the rootNode-Property of the Parser
	            rootNode = (RootNode) currentNode;
	            // Root is taken as it is, not cloned, and no stack entry is popped, because Root
	            // never pushed one.
	            openedTag = NONE;
	        }
        }catch(Exception e){
            // Wrapping every failure, including casts and errors from adding child nodes, makes
            // the parser stop with a SAXException.
            throw new SAXException(e);
        }
    }

}
