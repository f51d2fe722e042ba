/*
 * Builds the element tree under a RootElement from XML given as a list of lines, using its own
 * line-by-line scanner. parseXML resets the state fields and then, for each line, keeps handing
 * the remaining buffer to newTagStarting until the line is used up. newTagStarting dispatches on
 * the leading characters to helpers for comments, DOCTYPE, processing instructions, start and end
 * tags, attributes and body text. Each helper consumes a prefix of buffer and updates shared
 * flags, so a construct left unfinished at the end of a line resumes on the next one. Any failure
 * is rethrown as a ConfigurationException carrying the zero-based line index and the unconsumed
 * buffer.
 */
package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * All parse state lives in fields shared by every helper, so one instance must not run two
 * parseXML calls at the same time.
 */
public class RootElementParsingHandler {

    /**
     * Target tree; it also supplies encodeXMLString and receives the name, definition ID, version
     * and character encoding.
     */
    private RootElement root;


    //"state variables" for parseXML method
    private boolean admin, dType, comment, isRootExisting, opened;
    /**
     * Receives attributes, body text, comments and new children; it moves down on start tags and
     * back up through getParent on end tags.
     */
    private ConfigurationElement activeConfiguration;
    /**
     * Scratch positions: one helper stores an index in result and a helper it calls then reads it,
     * e.g. closingTagHandling stores the '>' index before handleTagClosedInSameLine uses it.
     */
    private int start, result;
    private String buffer, commentString, tag, defid, configurationVersion;
    /**
     * Stack of open element names, pushed when a start tag is read and popped by an end tag or a
     * trailing '/>'; each end tag must match the top.
     */
    private final List<String> startTags;
    /**
     * Collects a quoted attribute value that spans lines; while it is non-null, the next line
     * continues an attribute instead of starting a new one.
     */
    private StringBuilder attrValueWithLineBreaks;
    /**
     * Kept across lines so a value found on a later line is stored under the name read earlier.
     */
    private String attributeName;
    /**
     * Ends work on the current line; parseXML resets it, and continueIsSet, at the start of every
     * line.
     */
    private boolean breakIsSet;
    /**
     * Marks the current start tag as fully handled, so normalTagHandling skips its trailing
     * bookkeeping.
     */
    private boolean continueIsSet;
    /**
     * Set while a quoted value has no closing quote yet; if it is still set after the last line,
     * parseXML fails.
     */
    private boolean attributeValueNotClosed;
    /**
     * Set when a line ended after the name and '=' with no quote yet, so the first quote on the
     * next line opens the value.
     */
    private boolean newLineBeforeAttributeStarts;

    public RootElementParsingHandler(RootElement root) {
        this.startTags = new ArrayList();
        this.root = root;
    }

    protected void parseXML(List<String> xmlContentLines) throws Exception {
        admin = false; //is it an administrative tag (like <?version=blabla?>
        dType = false; //is it a "!DOCTYPE"-tag?
        comment = false; //is this an open comment?
        isRootExisting = false;
        opened = false; //is a tag opened at the moment?
        // Placeholder target, so body text and comments that come before the first start tag have
        // an element to go to; the first start tag switches to root.
        activeConfiguration = new InvalidConfigurationElement();
        buffer = null;
        commentString = "";
        tag = null;
        defid = null;
        configurationVersion = "0.0";
        attrValueWithLineBreaks = null;
        attributeName = null;
        attributeValueNotClosed = false;
        newLineBeforeAttributeStarts = false;
        start = 0;
        result = 0;
        int linecounter = 0; //this variable counts the lines and is required to print proper error messages

        try {
            while (linecounter < xmlContentLines.size()) {
                buffer = xmlContentLines.get(linecounter);
                // Must run before the inner loop, because it may trim the line or switch comment
                // mode on before newTagStarting sees the buffer.
                handleBeginningOfLine();
                breakIsSet = false;
                continueIsSet = false;
                // Each pass consumes a prefix of buffer; breakIsSet stops early when the rest of
                // the line belongs to a construct that continues on the next line.
                while (buffer.length() > 0) {
                    if (breakIsSet) {
                        break;
                    }
                    newTagStarting(linecounter);
                }
                linecounter++;
            }//loop all lines
            if (attributeValueNotClosed) {
                throw new ConfigurationException("failed to parse xml: attribute value not closed.");
            }
        } catch (Exception e) {
            throw new ConfigurationException("failed to parse line#" + linecounter + ":'" + buffer + "'", e);
        }
    }//parseXML.

    /**
     * Inside a comment, the text up to and including '-->' is added to commentString, with a
     * newline between lines, and parsing continues after it; without '-->' the whole line joins
     * the comment. The '<!--' marker is left in the buffer when a comment opens, so a stored
     * comment keeps both markers, e.g. '<!-- a -->'.
     */
    private void newTagStarting(int line) throws ConfigurationException {
        if (comment) {
            result = buffer.indexOf("-->");
            if (result >= 0) {
                if (!commentString.equals("")) {
                    commentString = commentString + "\n";
                }
                commentString = commentString + buffer.substring(0, result + 3);
                buffer = buffer.substring(result + 3);
                comment = false;
                opened = false;
            } else {
                commentString = addLineBreakInCommentIfNecessary(buffer, commentString);
                commentString = commentString + buffer;
                buffer = "";
                breakIsSet = true;
            }
        } else {
            administrativeTagHandling(line);
        }
    }

    /**
     * A '<' while opened is still true means the previous tag, comment, DOCTYPE or instruction
     * never reached its end, and checkXMLSyntax rejects that; '</' must be tested before the
     * fallback start-tag branch.
     */
    private void administrativeTagHandling(int line) throws ConfigurationException {
        if (buffer.startsWith("<")) {
            checkXMLSyntax(opened, line); //throws exception
            if (buffer.startsWith("<!DOCTYPE ")) {
                preambleHandling();
            } else if (buffer.startsWith("<?")) {
                //administrative tag
                noCommentHandling();
            } else if (buffer.startsWith("<!--")) {
                // Nothing is consumed here; the next loop pass enters the comment branch of
                // newTagStarting with the marker still in the buffer.
                opened = true;
                comment = true;
            } else if (buffer.startsWith("</")) {
                closingTagHandling(line);
            } else {
                normalTagHandling();
            }
        } else {
            bufferDoesNotStartWithSmallerThanSign(line);
        }
    }

    /**
     * After the name check, the top of startTags is popped and the parent becomes active. If '>'
     * is not on this line, tag becomes the whole buffer, e.g. '</item', which cannot equal a
     * stored name. With an empty stack, the lookup throws IndexOutOfBoundsException, which
     * parseXML wraps.
     */
    private void closingTagHandling(int line) throws ConfigurationException {
        if (!comment) {
            opened = true;
            result = buffer.indexOf('>');
            handleTagClosedInSameLine();
            checkForSyntaxErrorInTagClosing(tag, startTags, line);
            startTags.remove(startTags.size() - 1);
            activeConfiguration = (ConfigurationElement) activeConfiguration.getParent();
        } else {
            breakIsSet = true;
        }
    }

    /**
     * After '<' is dropped, the name ends at the first space or '>', or at the last character when
     * neither is present. A '>' there closes the start tag: with '/' before it the tag is
     * self-closing, otherwise its name is pushed. Any other character leaves the tag open for
     * attributes, and handleStartTags pushes the name.
     */
    private void normalTagHandling() throws ConfigurationException {
        if (!comment) {
            opened = true;
            buffer = buffer.substring(1);
            start = buffer.indexOf(' ');
            result = buffer.indexOf('>');
            result = calculateResultInt(start, result, buffer);

            if (result < 0) {
                return;
            }
            //now see, if opening tag is also closed in the same line
            String name = "";
            if (buffer.charAt(result) == '>') {
                opened = false;
                if (buffer.charAt(result - 1) == '/') {
                    name = handlingActiveConfiguration();

                } else {
                    name = buffer.substring(0, result);
                    startTags.add(name);
                }
            } else {
                handleStartTags();
            }

            // Skipped for self-closing tags, which handlingActiveConfiguration has already
            // attached; otherwise the consumed name is removed, the element is created, and the
            // pending comment becomes its comment.
            if (!continueIsSet) {
                buffer = buffer.substring(result + 1).trim();
                noRootExistingHandling(startTags, name);
                activeConfiguration.setComment(commentString);
                commentString = "";
            }
        }
    }

    /**
     * The name is the text before '/>', e.g. 'leaf' from 'leaf/>'. With no root yet and the
     * placeholder still active, this element becomes root; otherwise it is added under
     * activeConfiguration without descending into it, since it has no content. In both cases the
     * buffer is emptied and continueIsSet is set.
     */
    private String handlingActiveConfiguration() {
        boolean skipTheRestOfTheCode = false;
        String name = buffer.substring(0, result - 1); //string for new configuration-name

        if (activeConfiguration instanceof InvalidConfigurationElement || activeConfiguration == null) {
            if (!isRootExisting) {
                isRootExisting = true;
                handleStartTags(startTags, name);
                activeConfiguration = root;
                this.root.setDefinitionID(defid);
                this.root.setConfigurationVersion(configurationVersion);
                buffer = "";
                continueIsSet = true;
                skipTheRestOfTheCode = true;
            }
        }

        if (!skipTheRestOfTheCode
                && !continueIsSet) {
            if (activeConfiguration != null) {
                activeConfiguration.addChild(new ConfigurationElement(name, activeConfiguration));
                buffer = "";
                continueIsSet = true;
            } else {
                throw new NullPointerException();
            }
        }
        return name;
    }

    /**
     * Handles text that does not start with '<'. While a construct is open, the text is searched
     * for that construct's end ('>' for DOCTYPE, '?>' for an instruction) or read as the rest of a
     * start tag; otherwise it is body text.
     */
    private void bufferDoesNotStartWithSmallerThanSign(int line) throws ConfigurationException {
        if (opened) {
            if (breakIsSet) {
                return;
            }
            if (continueIsSet) {
                return;
            }
            if (comment) {
                if (admin) {
                    finalClosingTagHandling(line);
                } else {
                    result = buffer.indexOf("-->");
                    if (result >= 0) {
                        comment = false;
                        opened = false;
                        buffer = buffer.substring(result + 3).trim();
                    } else {
                        breakIsSet = true;
                    }
                }
            } else if (dType) {
                result = buffer.indexOf('>');
                handlingEndingTag();
            } else if (admin) {
                result = buffer.indexOf("?>");
                handlingAdministrativeTag();
            } else {
                finalClosingTagHandling(line);
            }
        } else {
            findNextTag();
        }
    }

    /**
     * Inside an open start tag, '/>' ends a tag that had attributes and returns to the parent,
     * since that tag is empty. '>' ends the start tag and keeps the new element active for its
     * content. Anything else is read as an attribute.
     */
    private void finalClosingTagHandling(int line) throws ConfigurationException {
        if (buffer.startsWith("/>")) {
            startTags.remove(startTags.size() - 1);
            activeConfiguration = (ConfigurationElement) activeConfiguration.getParent();
            opened = false;
            buffer = buffer.substring(2);
        } else if (buffer.startsWith(">")) {
            opened = false;
            buffer = buffer.substring(1);
        } else {
            parseAttribute(line);
        }
    }

    /**
     * Text before the next '<' becomes body text of activeConfiguration, added on a new line when
     * the element already has body text; a line with no '<' is body text in full and ends the
     * line.
     */
    private void findNextTag() {
        if (!breakIsSet && !continueIsSet) {
            result = buffer.indexOf('<');
            if (result >= 0) {
                buffer = nextTagFound(activeConfiguration, result, buffer);
            } else {
                nextTagNotFound(activeConfiguration, buffer);
                breakIsSet = true;
            }
        }
    }

    /**
     * result holds the '?>' index, and adding 2 skips both marker characters; when it is missing,
     * admin and opened stay set and the next line is searched again.
     */
    private void handlingAdministrativeTag() {
        if (result >= 0) { //closing tag of Administrative tag found
            opened = false;
            admin = false;
            buffer = buffer.substring(result + 2).trim();
        } else {
            breakIsSet = true;
        }
    }

    /**
     * result holds the '>' index; when it is missing, dType and opened stay set, and the DOCTYPE
     * text on later lines is skipped until a '>' turns up.
     */
    private void handlingEndingTag() {
        if (result >= 0) { //closing tag of !DOCTYPE found
            opened = false;
            dType = false;
            buffer = buffer.substring(result + 1).trim();
        } else {
            breakIsSet = true;
        }
    }

    /**
     * An empty line inside a comment becomes "\n", so the inner loop still runs and the comment
     * keeps the blank line. Lines outside a comment that hold no '<!--' get tabs turned into
     * spaces and are trimmed. Other lines stay untrimmed, so when a line's trimmed text starts
     * with '<!--', its leading whitespace goes into the comment.
     */
    private void handleBeginningOfLine() {
        if (buffer.length() == 0 && comment) {
            buffer = "\n";
        } else if (!comment && buffer.indexOf("<!--") == -1) {
            buffer = buffer.replace('\t', ' ').trim();
        } else {
            comment = isNewCommentStarting(comment, buffer);
        }
    }

    /**
     * result is the last index when the line ended inside the name, so the whole buffer is the
     * name, e.g. 'item' with result 3; otherwise result marks the space and the name ends before
     * it.
     */
    private void handleStartTags() {
        if (buffer.length() == result + 1) {
            startTags.add(buffer.substring(0, result + 1));
        } else {
            startTags.add(buffer.substring(0, result));
        }
    }

    /**
     * The name ends at the '=' or, when a quote comes first or there is no '=', at the quote. Text
     * with neither outside a multi-line value, such as 'config>' left over from '<my config>', is
     * rejected, and the message counts lines from one.
     */
    private void parseAttribute(int line) throws ConfigurationException {
        int equalSign = buffer.indexOf('=');
        int anf = buffer.indexOf('"');
        if (equalSign >= 0 || anf >= 0 || attrValueWithLineBreaks != null) {
            //this check is necessary to ensure, that
            //that "buffer" doesn't contain any non-attribute unfiltered data,
            //for example, the XML-root-tag name ("configuration")

            if (anf >= 0 && anf < equalSign || equalSign < 0) {
                equalSign = anf;
            }

            // When a value is being continued, or its quote comes on a later line, the name read
            // earlier is kept.
            if (attrValueWithLineBreaks == null && !newLineBeforeAttributeStarts) {
                attributeName = buffer.substring(0, equalSign).trim();
                buffer = buffer.substring(equalSign);
            }

            anf = buffer.indexOf('"');

            // Trace: 'a="1">' gives the name 'a' and the buffer '="1">'; handlingAttributeEnding
            // then stores a=[1] and leaves '>'.
            handleLineBreaks(anf);
            handlingAttributeEnding(anf);

        } else {
            throw new ConfigurationException("Illegal space character in name of\n"
                    + "configuration in line #" + (line + 1) + " of xml file.");
        }
    }

    /**
     * No quote on this line means one of two cases. Either the line ended after 'name=', so an
     * empty collector starts and newLineBeforeAttributeStarts is set, or this is a middle line of
     * a value, which is added trimmed with one trailing space. The line is used up in both cases.
     */
    private void handleLineBreaks(int anf) {
        if (anf == -1) {
            if (attrValueWithLineBreaks == null) {
                newLineBeforeAttributeStarts = true;
                attrValueWithLineBreaks = new StringBuilder();
            } else {
                attrValueWithLineBreaks = attrValueWithLineBreaks.append(buffer.trim() + " ");
            }
            buffer = "";
        }
    }

    /**
     * With a collector present, either the value opens on this line and the buffer still holds its
     * quote, or this line closes a multi-line value. In the second case the collected text,
     * already past its opening quote, is put in front, and anf = -1 skips stripping a quote.
     * Trace: 'a="one' then 'two">' collects 'one ', builds 'one two">' and stores a=[one two].
     */
    private void handlingAttributeEnding(int anf) {
        if (anf >= 0) {
            if (attrValueWithLineBreaks != null) {
                if (newLineBeforeAttributeStarts) {
                    //nothing to do...
                } else {
                    buffer = attrValueWithLineBreaks + buffer.trim();
                    anf = -1;
                }
                newLineBeforeAttributeStarts = false;
                attrValueWithLineBreaks = null;
                attributeValueNotClosed = false;
            }
            if (anf != -1) {
                buffer = buffer.substring(anf).trim().substring(1);
            }

            anf = buffer.indexOf('\"');
            if (anf == -1) {
                attributeValueNotClosed = true;
                // No closing quote yet, so the text after the opening quote is kept with a
                // trailing space and the value continues on the next line.
                attrValueWithLineBreaks = new StringBuilder(buffer + " ");
                buffer = "";
                return;
            }

            buffer = attributeEndingFound(activeConfiguration, buffer, attributeName, anf);

        }
    }

    /**
     * The first element opened makes root active, names it from the top of startTags and copies
     * defid and configurationVersion to it, so instructions giving those must come before it.
     * Later elements are added under activeConfiguration and become active; a null
     * activeConfiguration here is reported as a second root node.
     */
    private void noRootExistingHandling(List<String> startTags, String name) throws ConfigurationException {
        if (!isRootExisting) {
            isRootExisting = true;
            handleStartTags(startTags, name);
            activeConfiguration = root;
            this.root.setDefinitionID(defid);
            this.root.setConfigurationVersion(configurationVersion);
        } else {
            if (activeConfiguration == null) {
                throw new ConfigurationException("More than one root node found.");
            }
            activeConfiguration.addChild(new ConfigurationElement(startTags.get(startTags.size() - 1), activeConfiguration));
            activeConfiguration = activeConfiguration.getChildAt(activeConfiguration.getChildCount() - 1);
        }
    }

    /**
     * Skips the 10 characters of '<!DOCTYPE ' and drops everything up to '>'; if the '>' is not on
     * this line, dType and opened stay set for the following lines.
     */
    private void preambleHandling() {
        if (comment) {
            //... do nothing, we don't handle this.
        } else {
            opened = true;
            dType = true;
            buffer = buffer.substring(10).trim();
            result = buffer.indexOf('>');
            if (result > 0) {
                buffer = buffer.substring(result + 1).trim();
                opened = false;
                dType = false;
            }
        }
    }

    /**
     * With '>' at result, the name lies between '</' and '>', e.g. 'item' from '</item>', and any
     * pending comment becomes the body comment of the element being closed.
     */
    private void handleTagClosedInSameLine() {
        if (result >= 0) {					//tag closed in same line?
            tag = buffer.substring(2, result);	//create name of closing tag
            buffer = buffer.substring(result + 1).trim();
            opened = false;
            commentString = setBodyCommentOfActiveConfiguration(activeConfiguration, commentString);
        } else {							//tag not closed in same line
            tag = buffer;
        }
    }

    /**
     * Reads a '<?...?>' instruction that ends on this line. Both recognised prefixes are 16
     * characters long, and result - 1 drops the closing quote, e.g. 'definitionID = "abc"?>' gives
     * 'abc'. i records a space before '?>' for handleEncoding.
     */
    private void noCommentHandling() {
        if (!comment) {

            opened = true;
            admin = true;
            buffer = buffer.substring(2).trim();
            result = buffer.indexOf("?>");
            int i = 0;
            if (result > 0 && buffer.charAt(result - 1) == ' ') {
                i = 1;
            }

            if (result > 0) {
                if (buffer.startsWith("definitionID = \"")) {
                    defid = buffer.substring(16, result - 1);
                } else if (buffer.startsWith("JiveXVersion = \"")) {
                    configurationVersion = buffer.substring(16, result - 1);
                } else {
                    handleEncoding(result, buffer, i);
                }
                buffer = buffer.substring(result + 2).trim();
                opened = false;
                admin = false;
            }
        }
    }

    /**
     * Separates comment lines with a newline, except for the "\n" placeholder of a blank line,
     * which already supplies one.
     */
    private String addLineBreakInCommentIfNecessary(String buffer, String c) {
        if (!c.equals("") && !buffer.equals("\n")) {
            c = c + "\n";
        }
        return c;
    }

    /**
     * @param act active configuration-node
     * @param buffer current line buffer
     * @param name attribute name
     * @param anf position of attribute end in this line
     * @return new line for further handling
     */
    private String attributeEndingFound(ConfigurationElement act, String buffer, String name, int anf) {
        String value;
        if (anf >= 0) {				//found end of attribute
            ArrayList<String> values = new ArrayList();

            // anf is the closing quote, so wert is the raw value; it goes through
            // root.encodeXMLString and is then split into the list stored as the attribute.
            String wert = buffer.substring(0, anf);
            wert = root.encodeXMLString(wert);
            buffer = buffer.substring(anf + 1).trim();

            separatingAttributeValues(values, wert);
            if (!newLineBeforeAttributeStarts) {
                act.addAttribute(name, new Vector(values));
            }

            value = buffer;
        } else {					//did not find end of attribute
            value = buffer;
        }
        return value;
    }

    /**
     * Picks the nearer non-negative of the space and '>' positions, e.g. 4 for 'item a="1">'. With
     * neither present it returns the last index, e.g. 3 for 'item', and returns -1 only for an
     * empty buffer.
     */
    private int calculateResultInt(int startInt, int resultInt, String buffer) {
        if (startInt >= 0 && resultInt >= 0) {
            resultInt = Math.min(startInt, resultInt);
        } else if (startInt >= 0) {	//startInt = smallest value?
            resultInt = startInt;
        }						//no, resultInt = smallest value!

        if (resultInt < 0 && buffer.length() > 0) {
            resultInt = buffer.length() - 1;
        }
        return resultInt;
    }

    private void checkForSyntaxErrorInTagClosing(String tag, List<String> startTags, int linecounter) throws ConfigurationException {
        if (!tag.equals(startTags.get(startTags.size() - 1))) {
            throw new ConfigurationException("XML syntax error in line #"
                    + linecounter + "\n. Wrong tag closed.");
        }
    }

    /**
     * opened still being true means the previous tag lacks its '>', e.g. a line '<a' followed by a
     * line '<b>'.
     */
    private void checkXMLSyntax(boolean opened, int line) throws ConfigurationException {
        if (opened) {
            throw new ConfigurationException("XML syntax error in line #" + line + ".\n '>' expected.");
        }
    }

    /**
     * tries to get encoding from buffer String. this method is only called from
     * within noCommentHandling.
     *
     * @param result position of the ?-sign in the closing tag
     * @param buffer xml string
     * @param i 1 if a space precedes the closing tag, else 0
     */
    private void handleEncoding(int result, String buffer, int i) {
        // With double quotes present, the value between them is used, cut off at the '?>' position
        // minus i. Otherwise it is the text after 'encoding=' (9 characters) up to that position
        // with single quotes removed, e.g. "encoding='UTF-8' ?>" gives UTF-8 with i = 1.
        int start = buffer.indexOf("encoding=");
        if (start >= 0) {
            int anf = buffer.indexOf('"', start);
            int end = buffer.indexOf('"', anf + 1);
            String encoding;
            if (anf != -1 && end != -1) {
                encoding = buffer.substring(anf + 1, Math.min(end, result - i));
            } else {
                encoding = buffer.substring(start + 9, result - i).replace("'", "");
            }
            root.setCharacterEncoding(encoding);
        }
    }

    /**
     * Root is named after the given name only when no start tag is on the stack, as for a
     * self-closing root; otherwise it takes the latest pushed name.
     */
    private void handleStartTags(List<String> startTags, String name) {
        if (startTags.isEmpty()) {
            root.setName(name);
        } else {
            root.setName(startTags.get(startTags.size() - 1));
        }
    }

    /**
     * Only ever switches comment mode on; the current value is returned unchanged otherwise.
     */
    private boolean isNewCommentStarting(boolean comment, String buffer) {
        if (buffer.trim().startsWith("<!--")) {
            comment = true;
        }
        return comment;
    }

    private String nextTagFound(ConfigurationElement act, int resultInt, String buffer) {
        String dataCache;
        if (act.getBodyText() != null && !act.getBodyText().equals("")) {
            act.addBody("\n" + buffer.substring(0, resultInt));
        } else {
            act.setBody(buffer.substring(0, resultInt));
        }
        // The remainder starts at the '<' and is trimmed for the next dispatch.
        dataCache = buffer.substring(resultInt).trim();
        return dataCache;
    }

    private void nextTagNotFound(ConfigurationElement act, String buffer) {
        if (act.getBodyText() != null && !act.getBodyText().equals("")) {
            act.addBody("\n" + buffer);
        } else {
            act.setBody(buffer);
        }
    }

    /**
     * A value wrapped in single quotes is unwrapped and split at "','", e.g. 'a','b' gives a and
     * b; the substring(1) test stops a lone quote from counting as wrapped. Other values are split
     * at every comma, trimming only the part that follows, so '1 , 2' gives '1 ' and '2'. An empty
     * value yields one empty entry.
     */
    private void separatingAttributeValues(ArrayList<String> values, String wert) {
        if (wert.startsWith("'") && wert.substring(1).endsWith("'")) {
            wert = wert.substring(1, wert.length() - 1);
            int idx = wert.indexOf("','");
            while (idx > 0) {
                values.add(wert.substring(0, idx));
                wert = wert.substring(idx + 3).trim();
                idx = wert.indexOf("','");
            }
            values.add(wert);
        } else {
            int kommaIdx = wert.indexOf(',');
            while (kommaIdx >= 0) {
                values.add(wert.substring(0, kommaIdx));
                wert = wert.substring(kommaIdx + 1).trim();
                kommaIdx = wert.indexOf(',');
            }
            values.add(wert);
        }

    }

    /**
     * Returns an empty string once the comment is stored, so the caller clears its pending
     * commentString in the same assignment.
     */
    private String setBodyCommentOfActiveConfiguration(ConfigurationElement act, String comment) {
        if (!comment.equals("")) {
            act.setBodyComment(comment);
            comment = "";
        }
        return comment;
    }

}//RootElementParsingHandler
