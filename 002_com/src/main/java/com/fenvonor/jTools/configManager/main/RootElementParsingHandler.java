package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Line-oriented parser that fills the given RootElement. All parse state lives in fields and
 * carries across lines, so a tag, comment, instruction or attribute value may begin on one line
 * and end on a later one. One parse at a time per instance.
 */
public class RootElementParsingHandler {
    private RootElement root;
    /** inside a "<? ... ?>" instruction, which ends with a question mark */
    private boolean admin;
    private boolean dType;
    private boolean comment;
    private boolean isRootExisting;
    /**
     * True from the '<' of a tag, comment, doctype or "<?" instruction until its end is consumed.
     * While it is true, another '<' is rejected by checkXMLSyntax.
     */
    private boolean opened;
    private ConfigurationElement activeConfiguration;
    private int start;
    private int result;
    private String buffer;
    private String commentString;
    private String tag;
    private String defid;
    private String configurationVersion;
    /**
     * Names of the open elements, innermost last. A closing tag must match the last entry, and it
     * pops that entry.
     */
    private final List<String> startTags = new ArrayList<>();
    /**
     * Non-null only while an attribute value is split across lines. It collects the text read so
     * far, each piece followed by one space.
     */
    private StringBuilder attrValueWithLineBreaks;
    private String attributeName;
    /**
     * Stops parsing of the rest of the current line. It is reset at the start of every line.
     */
    private boolean breakIsSet;
    /**
     * Reset only at the start of each line, not per tag, so once set it holds for the rest of the
     * line.
     */
    private boolean continueIsSet;
    private boolean attributeValueNotClosed;
    private boolean newLineBeforeAttributeStarts;

    /**
     * Constructor.
     *
     * @param rootElement
     *            The {@link RootElement} that is being built.
     */
    public RootElementParsingHandler(final RootElement rootElement) {
        super();
        root = rootElement;
    }

    /**
     * Parse the xml-document represented by the given lines.
     *
     * @param fileContent
     *            The lines of the xml-document.
     */
    protected void parseXML(final List<String> fileContent) throws Exception {
        admin = false;
        dType = false;
        comment = false;
        isRootExisting = false;
        opened = false;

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
        startTags.clear();
        start = 0;
        result = 0;
        // Declared outside the try so the catch can report the failing line. The number reported
        // is the 0-based list index.
        int input = 0;

        try {
            for (input = 0; input < fileContent.size(); input++) {
                buffer = fileContent.get(input);
                handleBeginningOfLine();

                // Both flags are per line: a stop decided on one line never carries over to the
                // next.
                breakIsSet = false;
                continueIsSet = false;

                // read the buffer until all xml-tags are read and interpreted
                while ((buffer.length() > 0) && !breakIsSet) {
                    // Checking whether the current line is commented out or not.
                    newTagStarting(input);
                }
            }

            // An unterminated quoted value, comment, tag or element is reported here. The catch
            // below wraps it again, with input equal to the line count.
            if (attributeValueNotClosed) {
                throw new ConfigurationException("failed to parse xml: attribute value not closed.");
            }
            if (comment || opened || !startTags.isEmpty()) {
                throw new ConfigurationException("failed to parse xml: document not complete.");
            }
        } catch (final Exception e) {
            // Every failure, including runtime index errors, leaves as a ConfigurationException
            // that names the line index and the text still unparsed.
            throw new ConfigurationException("failed to parse line#" + input + ":'" + buffer + "'", e);
        }
    }

    private void newTagStarting(final int input) throws ConfigurationException {
        if (comment) {
            // The opening "<!--" was not cut off before this search, so the comment text kept
            // includes both markers.
            result = buffer.indexOf("-->");
            if (result >= 0) {
                if (!commentString.equals("")) {
                    commentString = commentString + "\n";
                }
                // "-->" is 3 characters: for "<!-- x --> <a>" the comment becomes "<!-- x -->" and
                // "<a>" stays in the buffer.
                final int endIndex = result + 3;
                commentString = commentString + buffer.substring(0, endIndex);
                buffer = buffer.substring(endIndex).trim();
                comment = false;
                opened = false;
            } else {
                // the comment continues beyond this line:
                // collect the whole line and stop processing it.
                commentString = addLineBreakInCommentIfNecessary(buffer, commentString);
                // A blank line inside a comment arrives as "\n" (see handleBeginningOfLine), so it
                // adds exactly one line break.
                commentString = commentString + buffer;
                buffer = "";
                breakIsSet = true;
            }
        } else {
            administrativeTagHandling(input);
        }
    }

    private void administrativeTagHandling(final int input) throws ConfigurationException {
        if (buffer.startsWith("<")) {
            // Any '<' while an earlier construct is still open is a syntax error, so "<a <b>"
            // fails here.
            checkXMLSyntax(opened, input);
            // Every special form starts with '<', so the plain-tag case must stay the last
            // fallback.
            if (buffer.startsWith("<!DOCTYPE ")) {
                // doctype declaration detected:
                preambleHandling();
            } else if (buffer.startsWith("<?")) {
                noCommentHandling();
            } else if (buffer.startsWith("<!--")) {
                opened = true;
                // The buffer is not consumed here. The next loop pass sees comment set and
                // searches this same text for "-->".
                comment = true;
            } else if (buffer.startsWith("</")) {
                // an end tag was found
                closingTagHandling(input);
            } else {
                // no comment, but a normal tag was found
                normalTagHandling();

            } // end of else no '?', so a normal tag was found
        } else {
            // this is in case buffer does not start wit a '<'
            bufferDoesNotStartWithSmallerThanSign(input);
        }
    }

    private void closingTagHandling(final int input) throws ConfigurationException {
        if (!comment) {
            opened = true;
            // A closing tag must end on its own line. Without '>', the whole remaining text
            // becomes the tag name and cannot match.
            result = buffer.indexOf('>');
            handleTagClosedInSameLine();

            // A closing tag with no open element fails on the empty list and is reported by
            // parseXML. "</a >" also fails, because the name then includes the space.
            checkForSyntaxErrorInTagClosing(tag, startTags, input);

            startTags.remove(startTags.size() - 1);
            // The closed element is no longer active. Its pending comment was already stored as
            // its body comment in handleTagClosedInSameLine.
            activeConfiguration = (ConfigurationElement) activeConfiguration.getParent();
        }
        // inside a comment: stop processing this line
        else {
            breakIsSet = true;
        }
    }

    private void normalTagHandling() throws ConfigurationException {
        if (!comment) {
            opened = true;
            buffer = buffer.substring(1);
            // For "a b=\"1\">" the space at 1 comes before '>' at 7. The name "a" is pushed and
            // the tag stays open for its attributes.
            start = buffer.indexOf(' ');
            result = buffer.indexOf('>');

            // if no result was found, set result to the last index of
            // buffer to avoid string-out-of-bounds-exceptions
            result = calculateResultInt(start, result, buffer);
            // result is -1 only for an empty name, as on a line holding just "<". Nothing is
            // consumed, and the tag stays open.
            if (result >= 0) {
                String startTag = "";
                if (buffer.charAt(result) == '>') {
                    opened = false;
                    // A '/' directly before '>' marks an empty element such as <a/>, which is
                    // never pushed on startTags.
                    if (buffer.charAt(result - 1) != '/') {
                        startTag = buffer.substring(0, result);
                        startTags.add(startTag);
                    } else {
                        startTag = handlingActiveConfiguration();
                    }
                } else {
                    // A space or the line end came first: attributes or the rest of the tag
                    // follow, and opened stays true.
                    handleStartTags();
                }
                // Cut out the part that was just processed. A self-closing child (null) is
                // already cut out and added:
                if (!continueIsSet && (startTag != null)) {
                    // The + 1 skips the '>' or space that ended the name.
                    buffer = buffer.substring(result + 1).trim();

                    // if there is not yet a root node, create one
                    noRootExistingHandling(startTags, startTag);
                    // The comment collected before this start tag belongs to the new element, or
                    // to the root.
                    activeConfiguration.setComment(commentString);
                    commentString = "";
                }
            }
        }
    }

    /**
     * Handles "name/>" without attributes. With no root yet, it becomes the root. Otherwise it is
     * added as a child of the active element without becoming active, and null is returned.
     */
    private String handlingActiveConfiguration() {
        // handle empty nodes, like <element/>:
        String startTag = buffer.substring(0, result - 1);
        if ((activeConfiguration instanceof InvalidConfigurationElement) || (activeConfiguration == null)) {
            // if there is no valid configuration set, check for
            // root existence:
            if (!isRootExisting) {
                isRootExisting = true;
                handleStartTags(startTags, startTag);
                activeConfiguration = root;
                root.setDefinitionID(defid);
                root.setConfigurationVersion(configurationVersion);
                activeConfiguration.setComment(commentString);
                commentString = "";

                // cut off the part that was processed so far:
                buffer = buffer.substring(result + 1);
                // The text after the root's "/>" stays in the buffer. continueIsSet keeps
                // normalTagHandling from cutting it a second time.
                continueIsSet = true;
            }
        }
        if (!continueIsSet) {
            if (activeConfiguration == null) {
                throw new NullPointerException();
            }
            final ConfigurationElement child = new ConfigurationElement(startTag, activeConfiguration);
            activeConfiguration.addChild(child);
            child.setComment(commentString);
            commentString = "";
            // The text after a self-closing child stays in the buffer and is parsed on.
            buffer = buffer.substring(result + 1).trim();
            return null;
        }
        return startTag;
    }

    /**
     * this is in case buffer does not start wit a '<'
     *
     * @param input
     * @throws ConfigurationException
     */
    private void bufferDoesNotStartWithSmallerThanSign(final int input) throws ConfigurationException {
        // Text not starting with '<' either continues an open construct (doctype, instruction, or
        // the attributes of a start tag) or is body text.
        if (opened && !(breakIsSet || continueIsSet)) {
            // possible removal of first spaces or tabulators, in case,
            // it is within a comment:
            // so admin must be false!!!
            if (comment && !admin) {
                // if comment is commenting out more than this one line,
                // only remove spaces and tabulators at the beginning, if
                // this line doesn't have xml-code afterwards:
                result = buffer.indexOf("-->");
                if (result >= 0) {
                    comment = false;
                    opened = false;

                    // cut off the part that was identified as comment:
                    buffer = buffer.substring(result + 3).trim();
                } else {
                    breakIsSet = true;
                }
            } // end of if comment
            else {
                if (dType && !comment) {
                    result = buffer.indexOf('>');
                    handlingEndingTag();
                } else {
                    if (admin && !comment) {
                        // Ends an instruction spread over lines. Its content is skipped, so
                        // definitionID, version and encoding are only read from one-line
                        // instructions.
                        result = buffer.indexOf("?>");
                        handlingAdministrativeTag();
                    } else {
                        // Otherwise a start tag is still open, and what follows is "/>", ">" or an
                        // attribute.
                        finalClosingTagHandling(input);
                    }
                }
            }
        } else {
            findNextTag();
        }
    }

    private void finalClosingTagHandling(final int input) throws ConfigurationException {
        // if here is no new configuration but just the end of
        // the present one, pop from configurations:
        if (buffer.startsWith("/>")) {
            // An element with attributes was pushed and activated when its name was read. Closing
            // it with "/>" pops it and reactivates its parent.
            startTags.remove(startTags.size() - 1);
            activeConfiguration = (ConfigurationElement) activeConfiguration.getParent();
            // this is correct even if this was the rootNode, because the method
            // it is called from will get out of the
            // while-loop and the rootNode will be returned
            opened = false;
            buffer = buffer.substring(2);
        }
        // in this case it ends without a / before the >
        else if (buffer.startsWith(">")) {
            // The start tag is complete. The element stays active, so the text and tags that
            // follow belong to it.
            opened = false;
            buffer = buffer.substring(1);
        } else {
            parseAttribute(input);
        }
    }

    private void findNextTag() {
        if (!(breakIsSet || continueIsSet)) {
            // case that content of a bodytag should begin:
            result = buffer.indexOf(60);

            // a '<' we were looking for was found.
            // only if there is a '<' in the buffer, all
            // characters from the beginning before it are
            // body of the upper configuration.
            if (result >= 0) {
                // Text before the next '<' is body of the active element: "abc</a>" gives body
                // "abc" and leaves "</a>".
                buffer = nextTagFound(activeConfiguration, result, buffer);
            } else {
                // in this case no '<' was found, but anyway, because
                // between all tag the is a '<', we know that there are
                // no more tags. So the buffer can be completely added
                // and the process can be stopped.
                nextTagNotFound(activeConfiguration, buffer);
                breakIsSet = true;
            }
        }
    }

    private void handlingAdministrativeTag() {
        // "?>" is two characters, hence result + 2.
        if (result >= 0) {
            opened = false;
            admin = false;
            // cut out the part which was processed so far:
            buffer = buffer.substring(result + 2).trim();
        } else {
            breakIsSet = true;
        }
    }

    private void handlingEndingTag() {
        // '>' is one character, hence result + 1.
        if (result >= 0) {
            opened = false;
            dType = false;
            // cut out the part which was processed so far:
            buffer = buffer.substring(result + 1).trim();
        } else {
            breakIsSet = true;
        }
    }

    private void handleBeginningOfLine() {
        // if there is nothing in the new line, include a break-line-character
        // just in case we are within a multiline-comment:
        if ((buffer.length() == 0) && comment) {
            buffer = "\n";
        }
        // outside of comments, replace tabulators and trim the line:
        else if (!comment && (buffer.indexOf("<!--") == -1)) {
            buffer = buffer.replace('\t', ' ').trim();
        } else { // just in case another comment was started:
            // A line holding "<!--" after other text loses only its leading blanks. If its trimmed
            // form starts with "<!--", comment mode starts before parsing, and the leading blanks
            // become part of the comment text.
            comment = isNewCommentStarting(comment, buffer);
            if (!comment) {
                buffer = buffer.replaceFirst("^\\s+", "");
            }
        }
    }

    private void handleStartTags() {
        // When result is the last index, the name runs to the line end ("abc" with result 2) and
        // is kept whole. Otherwise result marks the delimiter, which is excluded.
        if (buffer.length() == (result + 1)) {
            startTags.add(buffer.substring(0, result + 1));
        } else {
            startTags.add(buffer.substring(0, result));
        }
    }

    private void parseAttribute(final int input) throws ConfigurationException {
        // mixed tag with attribute and body
        // first take the attributes
        int rx = buffer.indexOf('=');
        int r2 = buffer.indexOf('"');
        // A line with neither '=' nor '"' is accepted only as the continuation of a value split
        // across lines.
        if (((rx < 0) && (r2 < 0)) && attrValueWithLineBreaks == null) {
            // This message uses a 1-based line number, unlike the other errors.
            throw new ConfigurationException("Illegal space character in name of\nconfiguration " + "in line #" + (input + 1)
                    + " of xml file.");
        }
        // Whichever of '=' and '"' comes first ends the name, so `b="1"` and `b "1"` both give the
        // name "b".
        rx = ((r2 >= 0) && (r2 < rx)) || (rx < 0) ? r2 : rx;
        // if the last attribute's value is not closed, we
        // could now add
        // a new attribute which is handled in normal way:
        if ((attrValueWithLineBreaks == null) && !newLineBeforeAttributeStarts) {
            attributeName = buffer.substring(0, rx).trim();
            buffer = buffer.substring(rx);
        }
        // r2 is recomputed because the buffer was shortened.
        r2 = buffer.indexOf('"');
        handleLineBreaks(r2);
        handlingAttributeEnding(r2);
    }

    /**
     * No quote on this line. If no value is pending, the name ended the line ("b=") and the value
     * starts on a later line. If one is pending, the trimmed line plus a space is appended.
     */
    private void handleLineBreaks(final int r2) {
        // in case of attribute values broke by new lines
        if (r2 == -1) {
            if (attrValueWithLineBreaks == null) {
                newLineBeforeAttributeStarts = true;
                attrValueWithLineBreaks = new StringBuilder();
                buffer = "";
            } else {
                attrValueWithLineBreaks = attrValueWithLineBreaks.append(buffer.trim() + " ");
                buffer = "";
            }
        }
    }

    /**
     * `b="hello` stores "hello " and clears the buffer. The next line `world"/>` is prefixed to
     * form `hello world"/>`, so the value is "hello world".
     */
    private void handlingAttributeEnding(int r2) {
        if (r2 >= 0) {
            if (attrValueWithLineBreaks != null) {
                if (!newLineBeforeAttributeStarts) {
                    buffer = attrValueWithLineBreaks + buffer.trim();
                    // The opening quote was consumed on an earlier line, so the quote stripping
                    // below must be skipped.
                    r2 = -1;
                }
                newLineBeforeAttributeStarts = false;
                attrValueWithLineBreaks = null;
                attributeValueNotClosed = false;
            }

            // skip everything up to and including the opening "
            if (r2 != -1) {
                // Cuts up to and including the opening quote.
                buffer = buffer.substring(r2).trim().substring(1);
            }
            r2 = buffer.indexOf('"');

            if (r2 == -1) {
                // No closing quote yet. parseXML fails if no later line closes the value.
                attributeValueNotClosed = true;
                attrValueWithLineBreaks = new StringBuilder(buffer + " ");
                buffer = "";
            } else {
                buffer = attributeEndingFound(activeConfiguration, buffer, attributeName, r2);
            }
        }
    }

    /**
     * The first start tag creates the root. Its definition id and version come only from "<?"
     * instructions read before it.
     */
    private void noRootExistingHandling(final List<String> startTags, final String startTag) throws ConfigurationException {
        // if there is not yet a root node, create one
        if (!isRootExisting) {
            isRootExisting = true;
            handleStartTags(startTags, startTag);
            activeConfiguration = root;
            root.setDefinitionID(defid);
            root.setConfigurationVersion(configurationVersion);
        }
        // otherwise create a normal son of the active configuration
        else {
            // if there is already a rootNode, there must
            // be a valid active configuration
            if (activeConfiguration == null) {
                throw new ConfigurationException("More than one root node found.");
            }
            // create the new son:
            activeConfiguration.addChild(new ConfigurationElement(startTags.get(startTags.size() - 1), activeConfiguration));

            // and "activate" it:
            activeConfiguration = activeConfiguration.getChildAt(activeConfiguration.getChildCount() - 1);
        }
    }

    private void preambleHandling() {
        if (!comment) {
            opened = true;
            dType = true;

            // "<!DOCTYPE " is 10 characters.
            buffer = buffer.substring(10).trim(); // cut off all until directly
            // behind keyword DOCTYPE

            result = buffer.indexOf('>');
            // A '>' at index 0 is not matched here. The next loop pass sees ">" and closes the
            // doctype via handlingEndingTag. The declaration's content is dropped, and its first
            // '>' ends it.
            if (result > 0) {
                // the declaration ends within this line,
                // cut out the part that was processed so far:
                buffer = buffer.substring(result + 1).trim();
                opened = false;
                dType = false;
            }
        }
    }

    /**
     * This method handles the case, when a tag is opened in its first line and closed again in its first line. Then the tag is treated the same as the end
     * tags. e.g.: <key>asdf</key> (at least in the same line). <p> If there was comment found in the lines before the body, set it now.
     */
    private void handleTagClosedInSameLine() {
        if (result >= 0) {
            // For "</a>x" result is 3, so the tag is "a" (taken from index 2) and "x" remains.
            tag = buffer.substring(2, result);
            buffer = buffer.substring(result + 1).trim();
            opened = false;
            // if there was comment found in the lines before the body, set it now.
            commentString = setBodyCommentOfActiveConfiguration(activeConfiguration, commentString);
        } else {
            tag = buffer;
        }
    }

    private void noCommentHandling() {
        if (!comment) {
            opened = true;
            admin = true;
            buffer = buffer.substring(2).trim();
            result = buffer.indexOf("?>");
            int decrPos = 0;
            // Set when a space precedes "?>", so handleEncoding can exclude that space.
            if (result > 0 && buffer.charAt(result - 1) == ' ') {
                decrPos = 1;
            }
            // otherwise the instruction continues on the following lines
            if (result > 0) {
                // Handles simple <?xml version="..." encoding="..."?> or
                // <?xml version="..." encoding="..." standalone="..."?>
                // cut out the caption of the version number here:
                if (buffer.startsWith("definitionID = \"")) {
                    // The prefix is 16 characters, and the value ends one character before "?>".
                    // The closing quote must therefore sit directly before it: `definitionID =
                    // "abc"?>` gives "abc".
                    defid = buffer.substring(16, result - 1);
                }
                // with the same logic as just above, cut out the
                // caption of this root's Version:
                else {
                    if (buffer.startsWith("JiveXVersion = \"")) {
                        // Same 16-character prefix and same rule about the closing quote.
                        configurationVersion = buffer.substring(16, result - 1);
                    }
                    // block with handling 'encoding' attributes, without defid
                    // or version infos.
                    else {
                        handleEncoding(result, buffer, decrPos);
                    }
                }

                // cut out the part that was processed so far:
                buffer = buffer.substring(result + 2).trim();
                opened = false;
                admin = false;
            }
        }
    }

    /**
     * Adds a line break to the given string, if {@code commentString} is not empty and {@code buffer} is not equal to {@code "\n"}.
     *
     * @param buffer
     * @param commentString
     * @return a new string composed of the given {@code commentString} and eventually a line break
     */
    private String addLineBreakInCommentIfNecessary(final String buffer, final String commentString) {
        String string = commentString;
        if (!string.equals("")) {
            if (!buffer.equals("\n")) {
                string = string + "\n";
            }
        }
        return string;
    }

    /**
     * @param activeConfiguration
     * @param buffer
     * @param attributeName
     * @param r2
     * @return string
     */
    private String attributeEndingFound(final ConfigurationElement activeConfiguration, String buffer, final String attributeName, final int r2) {
        if (r2 >= 0) {
            final ArrayList<String> tmpVec = new ArrayList<String>();
            // r2 is the closing quote. The value before it is encoded, split, and stored under
            // attributeName as one Vector, and parsing continues after the quote.
            final String tmpValue = root.encodeXMLString(buffer.substring(0, r2));
            buffer = buffer.substring(r2 + 1).trim();
            separatingAttributeValues(tmpVec, tmpValue);
            // now that we have the attributeName and its value, we can get
            // the new configuration and add its attribute
            // (if there was no line-break-handling):
            if (!newLineBeforeAttributeStarts) {
                activeConfiguration.addAttribute(attributeName, new Vector<String>(tmpVec));
            }

        } // if there was a second " to process (if not, just go into next
        // round)
        return buffer;
    }

    /**
     * @param start
     *            int, determines the input position of the first space after the first processed word
     * @param result
     *            int, determines the input position of the first '>' sign
     * @param buffer
     *            String, that the upper two are related to
     * @return int - new value for result
     */
    private int calculateResultInt(final int start, int result, final String buffer) {
        // Returns the earlier of a space and '>', or the last index when neither exists; -1 only
        // for an empty buffer. "a b>" gives 1, "abc" gives 2.
        if (start >= 0) {
            if (result >= 0) {
                result = Math.min(start, result);
            } else {
                result = start;
            }
        }
        if ((result < 0) && (buffer.length() > 0)) {
            result = buffer.length() - 1;
        }
        return result;
    }

    /**
     * Checks whether a tag is closed in valid xml syntax.
     *
     * @param tag
     * @param startTags
     * @param input
     * @throws ConfigurationException
     */
    private void checkForSyntaxErrorInTagClosing(final String tag, final List<String> startTags, final int input) throws ConfigurationException {
        if (!tag.equals(startTags.get(startTags.size() - 1))) {
            throw new ConfigurationException("XML syntax error in line #" + input + "\n. " + "Wrong tag closed.");
        }
    }

    /**
     * Checks whether a tag is started in valid xml syntax. This means that no previous tag is still waiting for its {@code '>'}.
     *
     * @param opened
     * @param input
     * @throws ConfigurationException
     */
    private void checkXMLSyntax(final boolean opened, final int input) throws ConfigurationException {
        if (opened) {
            throw new ConfigurationException("XML syntax error in line #" + input + ".\n '>' expected.");
        }
    }

    private void handleEncoding(final int result, final String buffer, final int decrPos) {
        // ... here we can process other attributes, like encoding:
        final int encPos = buffer.indexOf("encoding=");
        if (encPos >= 0) {
            // For `encoding="UTF-8"?>` the two quotes bound "UTF-8". The end is also capped at
            // "?>", less a preceding space.
            final char quote = buffer.startsWith("'", encPos + 9) ? '\'' : '"';
            final int encodingStartIndex = buffer.indexOf(quote, encPos);
            final int encodingEndIndex = buffer.indexOf(quote, encodingStartIndex + 1);
            String encoding;
            if (encodingStartIndex != -1 && encodingEndIndex != -1) {
                encoding = buffer.substring(encodingStartIndex + 1, Math.min(encodingEndIndex, result - decrPos));
            } else {
                // Without a pair of double quotes, the text after "encoding=" up to "?>" is used,
                // less any single quotes.
                encoding = buffer.substring(encPos + 9, result - decrPos).replace("'", ""); // 9
                // == "encoding=
            }
            // set the character encoding. We don't care, if a rootNode is set
            // (as it should), because we use the empty root instead:
            root.setCharacterEncoding(encoding);
        } // end of solving a found "encoding" in this String:
    }

    /**
     * This procedure sets the name of the root element.
     *
     * @param startTags
     *            The list containing all processed start tags.
     * @param startTag
     *            The current start tag.
     */
    private void handleStartTags(final List<String> startTags, final String startTag) {
        // The list is empty only for a self-closing root such as <a/>, which is never pushed.
        if (startTags.isEmpty()) {
            root.setName(startTag);
        } else {
            // get the root's name from the last item of the list:
            root.setName(startTags.get(startTags.size() - 1));
        }
    }

    /**
     * Checks whether the {@code buffer} trimmed starts with {@code "<!--"}.
     *
     * @param comment
     * @param buffer
     * @return {@code true} if the {@code buffer} trimmed starts with {@code "<!--"}; otherwise the return is equal to the given {@code comment}.
     */
    private boolean isNewCommentStarting(final boolean comment, final String buffer) {
        boolean newComment = comment;
        if (buffer.trim().startsWith("<!--")) {
            newComment = true; // comment is true
        }
        return newComment;
    }

    /**
     * Adds the body text to the given {@code configuration} and returns the rest of the buffer.
     *
     * @param activeConfiguration
     *            The current processed {@link ConfigurationElement} where the body should be added.
     * @param result
     *            The first index of the next tag found in the {@code buffer}.
     * @param buffer
     *            The current buffer.
     * @return The rest of the buffer, starting at the next tag found.
     */
    private String nextTagFound(final ConfigurationElement activeConfiguration, final int result, String buffer) {
        // A further text piece for the same element is joined with "\n", so body text split over
        // lines keeps its breaks.
        if ((activeConfiguration.getBodyText() == null) || activeConfiguration.getBodyText().equals("")) {
            activeConfiguration.setBody(buffer.substring(0, result));
        } else {
            // separate the text-parts with a line break,
            // as it is already a multi line body:
            activeConfiguration.addBody("\n" + buffer.substring(0, result));
        }
        // cut out the part that was processed so far:
        buffer = buffer.substring(result).trim();
        return buffer;
    }

    /**
     * Adds the whole buffer as body text to the given {@code configuration}.
     *
     * @param activeConfiguration
     *            The current processed {@link ConfigurationElement} where the body should be added.
     * @param buffer
     *            The current buffer.
     */
    private void nextTagNotFound(final ConfigurationElement activeConfiguration, final String buffer) {
        if ((activeConfiguration.getBodyText() == null) || activeConfiguration.getBodyText().equals("")) {
            activeConfiguration.setBody(buffer);
        } else {
            // separate the text-parts with a line break,
            // as it is already a multi line body:
            activeConfiguration.addBody("\n" + buffer);
        }
    }

    /**
     * Splits an attribute value like {@code 'a','b'} or {@code a,b} into its single values.
     *
     * @param separatedAttributeValues
     *            An empty list, which will be filled with several Strings according to the given {@code values}.
     * @param values
     *            The string which should be separated. It holds all the values for one attributeName.
     */
    private void separatingAttributeValues(final ArrayList<String> separatedAttributeValues, String values) {
        // possibility to have an attribute value consisting of many
        // values:
        if (values.startsWith("'") && values.substring(1).endsWith("'")) {
            // cut off the starting and ending tick!:
            values = values.substring(1, values.length() - 1);
            // With outer ticks only "','" separates, so `'a,b','c'` gives ["a,b", "c"]. Without
            // ticks, "a, b" gives ["a", "b"]. An empty value gives one empty string.
            int r2 = values.indexOf("','");
            // Splitting stops at a "','" at index 0, which then stays in the last value.
            while (r2 > 0) {
                separatedAttributeValues.add(values.substring(0, r2));
                values = values.substring(r2 + 3).trim();
                r2 = values.indexOf("','");
            }
            separatedAttributeValues.add(values);
        } // in case there is no tick in the attributeValue:
        else {
            int r2 = values.indexOf(',');
            // Every comma splits. Each part after the first is trimmed.
            while (r2 >= 0) {
                separatedAttributeValues.add(values.substring(0, r2));
                values = values.substring(r2 + 1).trim();
                r2 = values.indexOf(',');
            }
            separatedAttributeValues.add(values);
        }
    }

    /**
     * Sets the body comment of the given active configuration element.
     *
     * @param activeConfiguration
     *            The current active element.
     * @param bodyComment
     *            The comment that should be set as body comment.
     * @return The new (empty) comment.
     */
    private String setBodyCommentOfActiveConfiguration(final ConfigurationElement activeConfiguration, final String bodyComment) {
        String string = bodyComment;
        // Only a non-empty comment is stored, so an earlier body comment is not overwritten with
        // "". The returned "" resets the caller's collected comment.
        if (!string.equals("")) {
            activeConfiguration.setBodyComment(string);
            string = "";
        }
        return string;
    }
}
