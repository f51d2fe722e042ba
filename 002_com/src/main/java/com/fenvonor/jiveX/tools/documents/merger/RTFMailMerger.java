/*
 * Fills a template held in a StringBuffer by replacing tags, either plain ${...} or the
 * RTF-escaped form $\{...\}, with values from a document template context. startMerge makes four
 * passes over the buffer with an RTFTextSearcher: loop starts, boolean paragraphs, if blocks, and
 * finally single variables. Each hit comes back through searchHit, which picks a handler by the
 * tag's suffix. Block handlers start a nested search for the matching end tag, replace the whole
 * block in place, move the caller's search range end by the length change, and stop the nested
 * search. Block bodies are merged by fresh RTFMailMerger instances working on copies of the body
 * text, and images become hex-encoded RTF picture groups.
 */
package com.fenvonor.jiveX.tools.documents.merger;

import com.fenvonor.jiveX.tools.documents.DocumentException;
import com.fenvonor.jiveX.tools.documents.context.IDocumentContextImage;
import com.fenvonor.jiveX.tools.documents.context.IDocumentTemplateContext;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.UniqueKeyCreator;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.directories.TempDirJiveX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is able to insert values from a JiveX document 
 * context to the given RTF data.
 *
 */
public class RTFMailMerger implements RTFSearchListener {
  /**
   * Regex fragment matching a literal dollar sign and backslash; followed by "{" it matches the
   * RTF-escaped tag opening $\{.
   */
  private static final String RTF_PREFIX = "\\$\\\\\\";
  /**
   * Regex matching the literal \} that closes an RTF-escaped tag.
   */
  private static final String RTF_SUFFIX = "\\\\\\}";
  private final Logger logger;
  private IDocumentTemplateContext context;
  /**
   * Shared with the searcher created in the constructor, so every insert and delete here changes
   * the text being searched.
   */
  private StringBuffer document;
  /**
   * Open loop blocks, innermost last; handleLoopStart pushes and handleLoopEnd pops, and each also
   * changes loopCount, so the two stay equal.
   */
  private List loopStack = new ArrayList(10);
  private int loopCount = 0;
  /**
   * Bound to the same buffer; the nested searches for end tags reuse it with narrower ranges.
   */
  private RTFTextSearcher searcher;
  /**
   * Hundredths of a millimetre per inch, the unit of the RTF \picw and \pich keywords.
   */
  private static final int HMM_PER_INCH = 2540;
  /**
   * Twips per inch, the unit of the RTF \picwgoal and \pichgoal keywords.
   */
  private static final int TWIPS_PER_INCH = 1440;
  
  /**
   * RTF-mode tag patterns. The variable and if names may carry | and = so they can hold options,
   * such as img|scalex=50, while loop and boolean names cannot.
   */
  private String rtfRegexVar        = RTF_PREFIX + "{[a-zA-Z0-9,._()|=]{1,}" + RTF_SUFFIX;
  private String rtfRegexListStart  = RTF_PREFIX + "{[a-zA-Z0-9,._()]{1,}#start" + RTF_SUFFIX;
  private String rtfRegexBooleanStart = RTF_PREFIX + "{[a-zA-Z0-9,._()]{1,}\\$(true|false){1}" + RTF_SUFFIX;
  private String rtfRegexIfStart      = RTF_PREFIX + "{[a-zA-Z0-9,._()|=]{1,}#if" + RTF_SUFFIX;
  
  /**
   * Plain-text counterparts of the four patterns above, used when enableTextRegex is true.
   */
  private String textRegexVar        = "\\$\\{[a-zA-Z0-9,._()|=]{1,}\\}";
  private String textRegexListStart  = "\\$\\{[a-zA-Z0-9,._()]{1,}#start\\}";
  private String textRegexBooleanStart = "\\$\\{[a-zA-Z0-9,._()]{1,}\\$(true|false){1}\\}";
  private String textRegexIfStart      = "\\$\\{[a-zA-Z0-9,._()|=]{1,}#if\\}";
  
  /**
   * Information about the boolean paragraph currently being processed.
   */
  private LoopInfo booleanInfo = null;
  /**
   * Chooses between the plain ${...} and the RTF-escaped $\{...\} tag forms for every pattern, for
   * cleanUpKeyname and for createSearchRegex.
   */
  private boolean enableTextRegex = false;
  /**
   * Stores all information of the current loop or condition.
   * 
   *
   */
  private class LoopInfo {
    /**
     * Body text of one if or elseif branch; only parseIFbranch fills it.
     */
    public String document;
    public String keyName;
    public RTFTextRange rangeStart;
    public RTFTextRange rangeEnd;
    public IDocumentTemplateContext context;
    /**
     * Lowercased option names mapped to their values by parseOptions; a branch matches when any
     * one of them equals the context value.
     */
    public Map options;
  }
  
  /**
   * Constructor, the final document is written into the given 
   * StringBuffer by starting the merger.
   * 
   * @param document   the document to merge.
   * @param logger  the logger to use for debug message.
   */
  public RTFMailMerger(StringBuffer document, Logger logger) {
    super();
    this.document = document;
    this.logger = logger;
    // The searcher works directly on the caller's buffer, so the merged result is left in that
    // same buffer.
    searcher = new RTFTextSearcher(document, logger);
  }
  
  /**
   * Enables/Disables the search of regular expression tags.
   * Default is false.
   * 
   * @param enableTextRegex true if the tags should be searched without 
   * additional RTF regular expressions.
   */
  public void setEnableTextRegex(boolean enableTextRegex) {
    this.enableTextRegex = enableTextRegex;
  }
  
  /**
   * Starts merging the document with the given context.
   * 
   * @throws DocumentException if an error occurs during merging.
   */
  public void startMerge() throws DocumentException {
    // check the arguments
    if(context == null) {
      // Both must be present; setContext is the only place the context is assigned.
      throw new DocumentException("Context must be set before start merging!!");
    }
    if(document == null) {
      throw new DocumentException("Document must be set before start merging!!");
    }
    
    // search for the first variable
    if(logger.debugIsEnabled()) {
      logger.debug("Start of merging document ...");
    }
    
    // A single range covering the whole buffer is created here and passed to all four passes.
    RTFTextRange searchRange = new RTFTextRange(0, document.length());
    
    String regexListStart = enableTextRegex ? textRegexListStart : rtfRegexListStart;
    String regexBooleanStart = enableTextRegex ? textRegexBooleanStart : rtfRegexBooleanStart;
    String regexIfStart = enableTextRegex ? textRegexIfStart : rtfRegexIfStart;
    String regexVar = enableTextRegex ? textRegexVar : rtfRegexVar;
    
    try {
      if(logger.debugIsEnabled()) {
        logger.debug("--------------------- SEARCHING FOR LOOP's -------------------");
      }
      // Loops come first so their bodies are expanded with each sub-context before the final pass
      // fills variables. Booleans and ifs follow, and single variables come last, after the loop,
      // boolean and if markers have been replaced or removed.
      searcher.startSearch(this, regexListStart, searchRange);
      if(logger.debugIsEnabled()) {
        logger.debug("--------------------- SEARCHING FOR BOOLEANS's -------------------");
      }
      searcher.startSearch(this, regexBooleanStart, searchRange);
      if(logger.debugIsEnabled()) {
        logger.debug("--------------------- SEARCHING FOR IF's -------------------");
      }
      searcher.startSearch(this, regexIfStart, searchRange);
      if(logger.debugIsEnabled()) {
        logger.debug("--------------------- SEARCHING FOR VARIABLE's -------------------");
      }
      searcher.startSearch(this, regexVar, searchRange); 
      
    } catch (RTFTextSearchException e) {
      // Only the message is kept; the search exception itself is not chained.
      throw new DocumentException(e.getMessage());
    }
      
  }

  
  /**
   * Called by the searcher for each match of the active pattern, both in the four top-level passes
   * and in the nested end-tag searches.
   */
  @Override
  public void searchHit(StringBuffer document, String key, 
                        RTFTextRange searchRange, 
                        RTFTextRange keyRange) 
    throws RTFTextSearchException {
    // Strips the tag delimiters, e.g. ${items#start} becomes items#start.
    key = cleanUpKeyname(key);
    
    if(key == null || key.length() == 0) {
      return;
    }
    
    if(logger.debugIsEnabled()) {
      logger.debug(" MailMerger: Found var=" + key);
    }
    // The order of these tests matters. $true and $false are checked before the prefix test for a
    // boolean end tag, and anything left over is a plain variable. For example, ${flag$true} opens
    // a boolean paragraph that ${flag} later closes.
    if(key.endsWith("#start")) {
      handleLoopStart(key, keyRange, searchRange);
    } else if(key.endsWith("#end") && loopCount >= loopStack.size()) {
      handleLoopEnd(key, keyRange, searchRange);
    } else if(key.endsWith("#if")) {
      handleIfStart(key, keyRange, searchRange);
    } else if(key.endsWith("#endif")) {
      handleIfEnd(key, keyRange, searchRange);
    } else if(key.endsWith("$true") || key.endsWith("$false")) {
      handleBooleanStart(key, keyRange, searchRange);
    }  else if(booleanInfo != null && booleanInfo.keyName.startsWith(key)) {
      handleBooleanEnd(key, keyRange, searchRange);
    } else {
      handleSingleVar(key, keyRange, searchRange);
    }
  }
  
  /**
   * Null or empty input returns null, which searchHit treats as nothing to do.
   */
  private String cleanUpKeyname(String key) {
    if(key == null || key.length() == 0) {
      return null;
    }
    
    // Delimiters as they appear in the matched text: ${ and } in plain mode, $\{ and \} in RTF
    // mode.
    String prefix = enableTextRegex ? "${" : "$\\{";
    String suffix = enableTextRegex ? "}" : "\\}";
    
    int start = 0, end = key.length();
    
    if(key.startsWith(prefix)) {
      start += prefix.length();
    }
    
    if(key.endsWith(suffix)) {
      end -= suffix.length();
    }
    
    // Clamped so overlapping delimiters yield an empty key, which searchHit ignores, rather than a
    // bad substring range.
    if(end < start) {
      end = start;
    }
    
    // Example in plain mode: ${x} gives start 2 and end 3, so the key is x; delimiters are removed
    // only where present.
    key = key.substring(start, end);
    
    return key;
  }
  
  /**
   * The if block currently open, set by handleIfStart and cleared after its end tag is handled;
   * its keyName keeps the options, e.g. show|type=a.
   */
  private LoopInfo conditionalInfo;
  
  /**
   * Replaces a whole if block, from the start of its if tag to the end of its endif tag, with the
   * merged text of the first matching branch or of the else branch.
   */
  private void handleIfEnd(String key, RTFTextRange keyRange, 
                          RTFTextRange searchRange) 
    throws RTFTextSearchException {
    if(conditionalInfo == null) {
      throw new RTFTextSearchException("Not in conditional paragraph!");
    }
    if(key.endsWith("#endif")) {
      key = key.substring(0, key.length() - "#endif".length());
    }
    // The endif name must be a prefix of the if key, so show#endif closes show|type=a#if.
    if(!conditionalInfo.keyName.startsWith(key)) {
      throw new RTFTextSearchException("Not the valid conditional paragraph!");
    }
    
    conditionalInfo.rangeEnd = keyRange;
    int charsDeleted = 0, charsInserted = 0;
    
    String branchIF = null;
    String branchElse = null;
    // Get document between IF/ENDIF
    String paragraph = document.substring(conditionalInfo.rangeStart.getEnd(), conditionalInfo.rangeEnd.getStart());
    // An else tag such as ${show#else} splits the block; the text after it is the fallback branch.
    String searchKey = createSearchRegex(key + "#else");
    Pattern pattern = Pattern.compile(searchKey);
    Matcher matcher = pattern.matcher(paragraph);
    if(matcher.find()) {
      String substring = paragraph.substring(0, matcher.start());
      branchIF = substring;
      branchElse = paragraph.substring(matcher.end());
    } else { // no else statement, the document is the whole if-block
      branchIF = paragraph;
    }
    // Example: with A${show|type=b#elseif}B before the else tag, the branches are A with the if
    // options and B with type=b. The first branch with any matching option wins.
    List branches = parseIFbranch(key, branchIF);
    LoopInfo info = getMatchingInfo(branches, conditionalInfo.context);
    String replacement = (info == null) ? branchElse : info.document;
    // No branch matched and there is no else text, or the chosen text is empty, so the whole
    // block, tags included, is dropped.
    if(replacement == null || "".equals(replacement)) {
      document.delete(conditionalInfo.rangeStart.getStart(), conditionalInfo.rangeEnd.getEnd());
      charsDeleted = conditionalInfo.rangeEnd.getEnd() - conditionalInfo.rangeStart.getStart();
    } else {
      try {
        if(logger.debugIsEnabled()) {
          logger.debug("Start merging the conditional text ..");
        }
        // The chosen branch is merged on its own copy with the same context and tag mode, so tags
        // nested inside it are resolved before insertion.
        RTFMailMerger localMerger = new RTFMailMerger(new StringBuffer(replacement), logger);
        localMerger.setContext(conditionalInfo.context);
        localMerger.setEnableTextRegex(enableTextRegex);
        localMerger.startMerge();
        paragraph = localMerger.getDocument().toString();
      } catch (DocumentException e) {
        throw new RTFTextSearchException("Could not merge the boolean content!", e);
      }
      // replace the markers of the conditional paragraph
      document.insert(conditionalInfo.rangeEnd.getEnd(), paragraph);
      document.delete(conditionalInfo.rangeStart.getStart(), conditionalInfo.rangeEnd.getEnd());
      charsDeleted = conditionalInfo.rangeEnd.getEnd() - conditionalInfo.rangeStart.getStart();
      charsInserted = paragraph.length();
    }
    
    // Set the new search range
    int end = searchRange.getEnd() + charsInserted - charsDeleted;
    
    if (logger.debugIsEnabled()) {
      logger.debug("  Adapting conditional search range oldEnd=" + 
          searchRange.getEnd() + ", newEnd=" + end);
    }
    searchRange.setEnd(end);
    // Ends the current search, which handleIfStart began for this endif tag; handleIfStart then
    // copies the new range end back.
    searcher.stopSearching();
  }
  
  /**
   * Gets the matching information for the given document context
   * out of the given loop information list.
   * 
   * @param branches the branches of the if/elseif statement.
   * @param context the document context containing the values 
   *        for the boolean condition on the if statement.
   * @return the matching information, or null if no branch matches
   */
  private LoopInfo getMatchingInfo(List branches, IDocumentTemplateContext context) {
    LoopInfo info = null;
    // Branches are tested in document order, so the if branch wins over any elseif whose options
    // also match.
    for(int i = 0; i < branches.size(); i++) {
      LoopInfo testInfo = (LoopInfo) branches.get(i);
      if(conditionMatches(testInfo, context)) {
        return testInfo;
      }
    }
    return info;
  }
  
  /** 
   * Returns true if one entry of the options list matches the value on the
   * document context.
   * @param info an information containing the conditional options.
   * @param context the document context for the current loop.
   */
  private boolean conditionMatches(LoopInfo info, IDocumentTemplateContext context) {
    // check for each option if it matches
    Iterator iter = info.options.entrySet().iterator();
    // Options are ORed, so one matching name=value pair is enough. Names come lowercased from
    // parseOptions, so the context is looked up with the lowercase name.
    while(iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String oKey = (String) entry.getKey();
      String oValue = (String) entry.getValue();
      
      // check if the option matches the context
      Object val = context.get(oKey);
      String value;
      // A missing value compares as an empty string, and other objects compare by toString, e.g.
      // an Integer 2 matches level=2.
      if(val == null) {
        value = "";
      } else if (val instanceof String) {
        value = (String) val;
      } else {
        value = val.toString();
      }
      
      if(value.equals(oValue)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Parses the given text tree on the if block and 
   * splits it into its branches.
   * 
   * @param key the key name of the if statement, e.g. conditional1
   * @param branchIF the branch text as parsed from the document.
   * @return the list of branches, always valid.
   */
  private List parseIFbranch(String key, String branchIF) {
    // start moves past each elseif tag. The text before each tag becomes one range, and the text
    // after the last tag closes the list, so n elseif tags give n+1 ranges.
    int start = 0;
    // Elseif tags look like key|name=value#elseif. Their option part allows only letters, digits,
    // dots and equals signs, so a comma or underscore there keeps the tag from matching.
    String searchKey = createSearchRegex(key + "\\|[a-zA-Z0-9.=]{1,}#elseif");
    Pattern pattern = Pattern.compile(searchKey);
    Matcher matcher = pattern.matcher(branchIF);
    List ranges = new ArrayList();
   
    /* Search for all elseif-statements */
    while(matcher.find(start)) {
      ranges.add(new RTFTextRange(start, matcher.start()));
      start = matcher.end();
    }
    
    ranges.add(new RTFTextRange(start, branchIF.length()));
    
    // lastEnd is the end of the previous branch text, so the slice from it to the next range start
    // is exactly that branch's elseif tag.
    int lastEnd = 0;
    
    /* Create a branch information for each found range */
    List ifbranches = new ArrayList();
    for(int i = 0; i < ranges.size(); i++) {
      RTFTextRange range = (RTFTextRange) ranges.get(i);
      String t = branchIF.substring(range.getStart(), range.getEnd());
      
      LoopInfo info = new LoopInfo();
      // The first branch reuses the options of the if tag itself.
      if(i == 0) { // IF part
        info.context = conditionalInfo.context;
        info.options = conditionalInfo.options;
        info.keyName = key;
        info.document = t;
      } else {
        // Example: the slice ${show|type=b#elseif} is cleaned to show|type=b#elseif, cut to
        // show|type=b, and its text after | is parsed into {type=b}.
        String tkey = branchIF.substring(lastEnd, range.getStart());
        tkey = cleanUpKeyname(tkey);
        if(tkey.endsWith("#elseif")) {
          tkey = tkey.substring(0, tkey.length() - "#elseif".length());
        }
        
        info.context = conditionalInfo.context;
        info.options = parseOptions(tkey.substring(tkey.indexOf(OPTIONS_SEPARATOR) + 1));
        info.keyName = key;
        info.document = t;
      }
      ifbranches.add(info);
      lastEnd = range.getEnd();
    }
    
    return ifbranches;
  }
 
  private void handleIfStart(String key, RTFTextRange keyRange,
                             RTFTextRange searchRange) 
                           throws RTFTextSearchException {
    
    // Drops the three-character #if suffix.
    if(key.endsWith("#if")) {
      key = key.substring(0, key.length() - 3);
    }
    
    // Must be in place before the nested search below, because handleIfEnd reads it when the endif
    // tag is hit.
    conditionalInfo = new LoopInfo();
    conditionalInfo.rangeStart = keyRange;
    conditionalInfo.keyName = key;
    conditionalInfo.context = context;
    
    // An if tag needs at least one option, e.g. show|type=a#if; the bare name before | forms the
    // end tag show#endif.
    if(key.indexOf(OPTIONS_SEPARATOR) == -1) {
      throw new RTFTextSearchException("If-Tag without options found!");
    }
    String options = key.substring(key.indexOf(OPTIONS_SEPARATOR) + 1);
    key = key.substring(0, key.indexOf(OPTIONS_SEPARATOR));
    
    conditionalInfo.options = parseOptions(options);
    
    String searchTag = key + "#endif";
    
    if(logger.debugIsEnabled()) {
      logger.debug(" Start of conditional paragraph name=" + 
          conditionalInfo.keyName);
    }
        
    // The endif search begins right after this tag and runs to the caller's current end.
    RTFTextRange localSearchRange = new RTFTextRange(
        keyRange.getEnd(), searchRange.getEnd());
    
    boolean found = 
    searcher.
      startSearch(this, createSearchRegex(searchTag), localSearchRange);
    
    // handleIfEnd moved the local end by the block's length change, and copying it back keeps the
    // caller's range in step with the edited buffer.
    if(searchRange.getEnd() != localSearchRange.getEnd()) {
      searchRange.setEnd(localSearchRange.getEnd());
    }
    
    if(!found) {
      throw new RTFTextSearchException("No ENDIF tag '" + searchTag + "' found!");
    }
    

    if(logger.debugIsEnabled()) {
      logger.debug(" End of conditional paragraph name=" + conditionalInfo.keyName);
    }
    
    // Cleared so the next if tag starts a fresh block.
    conditionalInfo = null;
    
    // search for the next if statement
    String regexIFStart = 
      enableTextRegex ? textRegexIfStart : rtfRegexIfStart;
    
    // Rescans the caller's range for the next if tag; the handled block has already been replaced
    // in the buffer.
    searcher.startSearch(this, regexIFStart, searchRange);
  }
  
  private void handleBooleanEnd(String key, RTFTextRange keyRange,
                             RTFTextRange searchRange) 
                           throws RTFTextSearchException {
    if(booleanInfo == null) {
      throw new RTFTextSearchException("Not in boolean paragraph!");
    }
    if(!booleanInfo.keyName.startsWith(key)) {
      throw new RTFTextSearchException("Not the valid boolean paragraph!");
    }
    // Looked up with the bare paragraph name, e.g. flag for flag$true.
    Object value = context.get(key);
    // Anything but a Boolean, including a missing value, counts as false after a warning, so in
    // that case only $false paragraphs are kept.
    if(!(value instanceof Boolean)) {
      logger.warn("Context value for key '" + key + "' is not a boolean value.");
      value = Boolean.FALSE;
    }
    booleanInfo.rangeEnd = keyRange;
    
    boolean val = ((Boolean) value).booleanValue();
    int charsDeleted = 0, charsInserted = 0;
    
    // The paragraph is kept when the value agrees with its suffix, as flag$true with true or
    // flag$false with false; otherwise it is removed along with its markers.
    if(val && booleanInfo.keyName.endsWith("$true") ||
        !val && booleanInfo.keyName.endsWith("$false")) {
      
      String booleanText = document.substring(booleanInfo.rangeStart.getEnd(), 
          booleanInfo.rangeEnd.getStart());

      try {
        if(logger.infoIsEnabled()) {
          logger.info("Starting merging the boolean text ..");
        }
        // Kept text is merged on its own copy with the same context and tag mode before insertion.
        RTFMailMerger localMerger = new RTFMailMerger(new StringBuffer(booleanText), logger);
        localMerger.setContext(booleanInfo.context);
        localMerger.setEnableTextRegex(enableTextRegex);
        localMerger.startMerge();
        booleanText = localMerger.getDocument().toString();
        
      } catch (DocumentException e) {
        throw new RTFTextSearchException("Could not merge the boolean content!", e);
      }
      
      // replace the markers for the boolean value
      document.insert(booleanInfo.rangeEnd.getEnd(), booleanText);
      document.delete(booleanInfo.rangeStart.getStart(), booleanInfo.rangeEnd.getEnd());
      charsDeleted = booleanInfo.rangeEnd.getEnd() - booleanInfo.rangeStart.getStart();
      charsInserted = booleanText.length();
    } else {
      // don't insert the text just delete it
      document.delete(booleanInfo.rangeStart.getStart(), booleanInfo.rangeEnd.getEnd());
      charsDeleted = booleanInfo.rangeEnd.getEnd() - booleanInfo.rangeStart.getStart();
    }
          
    // Set the new search range
    int end = searchRange.getEnd() + charsInserted - charsDeleted;
    
    if (logger.debugIsEnabled()) {
      logger.debug("  Adapting boolean search range oldEnd=" + 
          searchRange.getEnd() + ", newEnd=" + end);
    }
    
    searchRange.setEnd(end);
    searcher.stopSearching();
  }
  
  /**
   * Separates a tag name from its options, e.g. img|scalex=50 or show|type=a; it is used with
   * indexOf, not as a regex.
   */
  private static final String OPTIONS_SEPARATOR = "|"; 
  
  private void handleBooleanStart(String key, RTFTextRange keyRange,
                                  RTFTextRange searchRange) 
                                throws RTFTextSearchException {
    
    // Opened before the nested search because handleBooleanEnd reads it when the closing tag is
    // hit.
    booleanInfo = new LoopInfo();
    booleanInfo.rangeStart = keyRange;
    booleanInfo.keyName = key;
    booleanInfo.context = context;
    
    String searchTag;
    // The closing tag is the name without its suffix, so flag$false and flag$true both close at
    // ${flag}.
    if(key.endsWith("$false")) {
      searchTag = key.substring(0, key.length() - "$false".length());
    } else {
      searchTag = key.substring(0, key.length() - "$true".length());
    }
    
    if(logger.debugIsEnabled()) {
      logger.debug(" Start of boolean paragraph name=" + 
          booleanInfo.keyName);
    }
    
    // The search for the closing tag starts right after this tag.
    RTFTextRange localSearchRange = new RTFTextRange(
        keyRange.getEnd(), searchRange.getEnd());
    
    boolean found = 
    searcher.
      startSearch(this, createSearchRegex(searchTag), localSearchRange);
    
    // handleBooleanEnd moved the local end, and this keeps the caller's range in step with the
    // edited buffer.
    if(searchRange.getEnd() != localSearchRange.getEnd()) {
      searchRange.setEnd(localSearchRange.getEnd());
    }
    
    if(!found) {
      throw new RTFTextSearchException("No boolean end tag '" + searchTag + "' found!");
    }
    
    
    if(logger.debugIsEnabled()) {
      logger.debug(" End of boolean paragraph name=" + booleanInfo.keyName);
    }
    
    // Cleared so that later keys are no longer tested as closing tags of this paragraph.
    booleanInfo = null;
    
    // search for the next boolean paragraph
    String regexBooleanStart = 
      enableTextRegex ? textRegexBooleanStart : rtfRegexBooleanStart; 
      
    // Rescans the caller's range for the next boolean paragraph.
    searcher.startSearch(this, regexBooleanStart, searchRange);
  }

  private String createSearchRegex(String searchTag) {
    // Wraps a tag name in the delimiter pattern of the active mode. The name is used as regex text
    // as it stands, so callers pass either plain names or patterns such as the elseif pattern.
    return enableTextRegex ? "\\$\\{" + searchTag + "\\}" : 
      RTF_PREFIX + "{" + searchTag + RTF_SUFFIX;
    
  }
  
  private void handleLoopEnd(String key, RTFTextRange keyRange,
                             RTFTextRange searchRange) 
                           throws RTFTextSearchException {    
    // Without an open loop, the end tag is ignored.
    if(loopCount == 0) {
      return;
    }
    
    if(loopCount < 1 || loopCount - 1 > loopStack.size()) {
      return;
    }
    
    // The innermost open loop; its end range is recorded before the name check.
    LoopInfo loop = (LoopInfo) loopStack.get(loopCount - 1);
    loop.rangeEnd = keyRange;
    
    if(key.endsWith("#end")) {
      key = key.substring(0, key.length() - 4);
    }
    
    // A different name leaves the loop open and the buffer untouched.
    if(!loop.keyName.equals(key)) {
      return;
    }
    
    IDocumentTemplateContext usedContext = null;
    // The outermost loop reads from the merger's own context, and deeper loops from the context
    // stored with the loop.
    if(loopCount == 1) {
      usedContext = context;
    } else {
      usedContext = loop.context;
    }
    
    // insert the loop context
    String loopText = document.substring(loop.rangeStart.getEnd(), 
                                         loop.rangeEnd.getStart());
    
    if(logger.debugIsEnabled()) {
      logger.debug("----------------------------------------------\n LoopContent (" + loop.keyName + ")= \n" +
          "----------------------------------------------" + 
          "\n--->" +  loopText + "<---\n" +
          "----------------------------------------------\n");
    }
    
    // merge all loop text again
    if(!usedContext.contains(loop.keyName) || 
        !usedContext.isMultipleContext(loop.keyName)) {
      loopText = "";
    } else {
        
      IDocumentTemplateContext[] subContext = usedContext.getSubContext(loop.keyName);
      if(subContext != null) {
        StringBuffer[] subDocs = new StringBuffer[subContext.length];

        // Example: three sub-contexts merge the body three times with NUM set to 1, 2 and 3, and
        // the copies are joined in that order.
        for (int i = 0; i < subContext.length; i++) {
          try {
            if(logger.debugIsEnabled()) {
              logger.debug("Starting loop context #" + (i + 1) + "/" + subContext.length);
            }
            
            RTFMailMerger localMerger = new RTFMailMerger(new StringBuffer(loopText), logger);
            // The 1-based position is put into each sub-context as the variable NUM before its
            // copy is merged.
            subContext[i].put("NUM", "" + (i + 1));
            localMerger.setEnableTextRegex(enableTextRegex);
            localMerger.setContext(subContext[i]);
            localMerger.startMerge();
            subDocs[i] = localMerger.getDocument();
          } catch (DocumentException e) {
            throw new RTFTextSearchException("Could not merge the loop content!", e);
          }
        }

        StringBuffer repl = new StringBuffer();
        for (int i = 0; i < subDocs.length; i++) {
          repl.append(subDocs[i].toString());
          subDocs[i] = null;
        }

        loopText = repl.toString();
        subDocs = null;
        repl = null;
      } else {
        loopText = "";
      }
    }
    
    if(logger.debugIsEnabled()) {
      logger.debug("Replacing loop '" + loop.keyName + 
                "' content from range [" + 
                loop.rangeStart.getStart()  + "," + 
                loop.rangeEnd.getEnd() + "] with length #" + loopText.length());
    }
    
    // Inserting after the end tag first keeps both tag offsets valid for the delete that follows.
    document.insert(loop.rangeEnd.getEnd(), loopText);
    document.delete(loop.rangeStart.getStart(), loop.rangeEnd.getEnd());
    
    // Set the new search range
    int loopLenBevor = loop.rangeEnd.getEnd() - loop.rangeStart.getStart();
    int loopLenAfter = loopText.length();
    int end = searchRange.getEnd() + loopLenAfter - loopLenBevor;
    
    if (logger.debugIsEnabled()) {
      logger.debug("  Adapting loop search range oldEnd=" + 
          searchRange.getEnd() + ", newEnd=" + end);
    }
    
    searchRange.setEnd(end);
    
    // The loop is popped only after the replacement, keeping loopCount equal to the stack size.
    loopStack.remove(loopCount - 1);
    loopCount--;
    if(logger.debugIsEnabled()) {
      logger.debug(" End of Loop name=" + loop.keyName + " loopCount=" + 
        loopCount + " loopStack.size=" + loopStack.size());
    }
    
    searcher.stopSearching();
  }
  
  
  private void handleLoopStart(String key, RTFTextRange keyRange,
                             RTFTextRange searchRange) 
                           throws RTFTextSearchException {
    // The counter and the stack grow together, so handleLoopEnd can take the innermost loop at
    // loopCount - 1.
    loopCount++;
    LoopInfo loop = new LoopInfo();
    // Drops the six-character #start suffix, e.g. items#start gives items.
    loop.keyName = key.substring(0, key.length() - 6);
    loop.rangeStart = keyRange;
    loopStack.add(loop);
     
    if(logger.debugIsEnabled()) {
      logger.debug(" Start of loop name=" + loop.keyName);
    }
    
    RTFTextRange localSearchRange = new RTFTextRange(
        keyRange.getEnd(), searchRange.getEnd());
    
    // The matching end tag is items#end, searched for from just after this tag.
    boolean found = 
    searcher.
      startSearch(this, createSearchRegex(loop.keyName + "#end"), localSearchRange);
    
    // handleLoopEnd moved the local end by the block's length change, and this carries it back to
    // the caller.
    if(searchRange.getEnd() != localSearchRange.getEnd()) {
      searchRange.setEnd(localSearchRange.getEnd());
    }
    
    if(!found) {
      throw new RTFTextSearchException("End of loop '" + loop.keyName + "' not found!");
    }
    
    if(logger.debugIsEnabled()) {
      logger.debug(" End of loop name=" + loop.keyName);
    }
  
    // search for the next loop
    String regexListStart = 
      enableTextRegex ? textRegexListStart : rtfRegexListStart;
    // Rescans the caller's whole range for the next loop start, with the range end already
    // adjusted for the replaced block.
    searcher.startSearch(this, regexListStart, searchRange);
  }
  
  private void handleSingleVar(String key, RTFTextRange keyRange, 
                               RTFTextRange searchRange) 
  throws RTFTextSearchException {
    
    // Inside an open loop, the innermost loop's context is used instead of the merger's own.
    IDocumentTemplateContext usedContext = context;
    if(loopCount > 0 && loopCount <= loopStack.size()) {
      LoopInfo loop = (LoopInfo) loopStack.get(loopCount - 1);
      usedContext = loop.context;
    }

    // Options follow |, e.g. logo|scalex=50 gives key logo and options scalex=50.
    String options = "";
    if(key.indexOf(OPTIONS_SEPARATOR) > -1) {
      options = key.substring(key.indexOf(OPTIONS_SEPARATOR) + 1);
      key = key.substring(0, key.indexOf(OPTIONS_SEPARATOR));
    }    
    
    if(logger.debugIsEnabled()) {
      logger.debug("  handleSingleVar, key=" + key + 
          ", loopCount=" + loopCount + 
          ",options=" + options);
    }
    
    // insert variable/image
    if(usedContext == null) {
      throw new RTFTextSearchException("LoopContext not defined!!");
    } 
    
    // A known key is replaced when it is a simple variable or an image; if it is neither, or the
    // image fails, the tag stays in place.
    if(usedContext.contains(key)) {

      String repl = 
        null;      
      if(context.isSimpleVariable(key)) {
        repl = context.get(key).toString(); 
      } else if(context.isImage(key)) {
        try {  
          repl = getRTFImage(context.getImage(key),options);
        } catch (DocumentException e) {
          logger.warn("Could not replace image tag '" + key + "'", e);
        }
      }

      if(repl != null) {
        if(logger.debugIsEnabled()) {
          logger.debug("  Replacing single text marker.");
        }

        // Inserting after the tag first keeps its start and end offsets valid for the delete.
        document.insert(keyRange.getEnd(), repl);
        document.delete(keyRange.getStart(), keyRange.getEnd());

        // Set the new search range
        int end = searchRange.getEnd() + repl.length() - keyRange.length();

        if (logger.debugIsEnabled()) {
          logger.debug("  Adapting search range oldEnd=" + 
              searchRange.getEnd() + ", newEnd=" + end);
        }

        searchRange.setEnd(end);
      }
    } else {
      // Unknown keys are removed, so no tag text remains for them in the output.
      document.replace(keyRange.getStart(), keyRange.getEnd(), "");
      int end = searchRange.getEnd() - keyRange.length();
      
      if (logger.debugIsEnabled()) {
        logger.debug("  Adapting search range oldEnd=" + 
            searchRange.getEnd() + ", newEnd=" + end);
      }
      searchRange.setEnd(end);
    }  
    
  }
  
  
  /**
   * Creates a RTF string for the image from the given file.
   * 
   * @param image the image object
   * @param options options for the scaling, possible values are scalex and scaley
   *     in percent, e.g. scalex=50,scaley=80. If scaley is missing, scalex is used.
   * 
   * @return the rtf document containing the image.
   * @throws DocumentException if the image could not be created.
   */
  private String getRTFImage(IDocumentContextImage image, String options) 
      throws DocumentException {
    // Numeric \bliptag value, taken from a created key narrowed to int.
    String tag = "" + (int) UniqueKeyCreator.getInstance().createKey();
    Map optionMap = new HashMap();
    if(options != null && !"".equals(options)) {
      optionMap = parseOptions(options);
    }
    
    // The \blipuid is built from a SHA-1 digest of two fresh keys, written as lowercase hex of a
    // 16-byte array.
    String uid = "" + UniqueKeyCreator.getInstance().createKey() + 
      UniqueKeyCreator.getInstance().createKey();
    byte[] s = uid.getBytes();
    try {
      MessageDigest sha = MessageDigest.getInstance("SHA-1");
      s = sha.digest(s);
    } catch (NoSuchAlgorithmException e) {
    }
    byte[] temp = new byte[16];
    System.arraycopy(s, 0, temp, 0, temp.length -1);
    uid = StringTool.byteArraytoHexString(temp).toLowerCase();
    
    // Pixel sizes are taken as 96 dpi in both directions.
    double xDpi = 96;
    double yDpi = 96;
    
    // Example: an image 200 pixels wide gives picw 5292 hundredths of a millimetre and picwgoal
    // 3000 twips.
    int picw    = (int) Math.round((((double) image.getWidth()/xDpi)) * (double) HMM_PER_INCH);
    int pich    = (int) Math.round((((double) image.getHeight()/yDpi)) * (double) HMM_PER_INCH);
    int picwgoal = (int) Math.round((((double) image.getWidth()/xDpi)) * (double) TWIPS_PER_INCH);
    int pichgoal = (int) Math.round((((double) image.getHeight()/yDpi)) * (double) TWIPS_PER_INCH);
    
    // scaling options (in percent)
    String scaleX = "100";
    String scaleY = "100";
    // Scale values are copied as strings without checks; scalex=50 alone scales both axes to 50
    // percent.
    if(optionMap.containsKey("scalex")) {
      scaleX = (String) optionMap.get("scalex");
    }
    if(optionMap.containsKey("scaley")) {
      scaleY = (String) optionMap.get("scaley");
    } else {
      scaleY = scaleX;
    }
    
    // {\*\shppict{\pict\picscalex100\picscaley100\picw9525\pich9525\picwgoal5400\pichgoal5400\jpegblip\bliptag1478198976 
    // {\*\blipuid ff0e0ec5c5fcc601814df5190aac5c30}
    
    StringBuffer sb = new StringBuffer();
    // Opens the \*\shppict and \pict groups and declares the data as JPEG with \jpegblip; the two
    // braces appended at the end close both groups.
    sb.append("{\\*\\shppict{\\pict\\picscalex" + scaleX + "\\picscaley" + scaleY + 
        "\\picw" + picw + "\\pich" + pich  + 
        "\\picwgoal" + picwgoal + "\\pichgoal" +  (pichgoal)+ 
        "\\jpegblip\\bliptag" + tag + "\r\n" +
        "{\\*\\blipuid " + uid + "}\r\n");

    // The image bytes are written to memory in full before they are hex-encoded.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      image.writeImage(out);
      out.flush();
    } catch (IOException e) {
      throw new DocumentException("Could not create image.", e);
    }
    
    // in debug mode write the image data to a temporary file
    if(logger.debugIsEnabled()) {
      FileOutputStream fout = null;
      try {
        File f = TempDirJiveX.createTempFile("RTFMailMerge_", ".jpg");
        if(!f.exists() && !f.createNewFile()) {
          throw new DocumentException("Could not create the file '" + f.getAbsolutePath() +"'");
        }
        logger.debug("Writing image data to " + f.getAbsolutePath());
        fout = new FileOutputStream(f);
        fout.write(out.toByteArray());
        fout.flush();
        
      } catch (FileNotFoundException e) {
        throw new DocumentException("Could not store the document.", e);
      } catch (IOException e) {
        throw new DocumentException("Could not store the document.", e);
      } finally {
        if(fout != null) {
          FileAccess.closeOutputStreamQuietly(fout);
        }
      }
    }
    
    char[] buffer = StringTool.byteArraytoHexString(out.toByteArray()).toCharArray(); 
    
    // A line break follows each character whose index is a positive multiple of 128, so the first
    // row holds 129 hex digits and later rows hold 128.
    for(int i = 0; i < buffer.length; i ++) {
      sb.append(buffer[i]);
      // only 128 chars per row allowed
      if(i > 0 && i%128 ==0) {
        sb.append("\r\n");
      }
    }
    // close rtf command
    sb.append("}}"); 
    return sb.toString();
  }
  
  /**
   * Parses the options and stores them in a map.
   * 
   * @param options the options in the form: name=value,name1=value1
   * 
   * @return the option map
   */
  private Map parseOptions(String options) {
    // Example: scalex=50,ScaleY=80,bad gives {scalex=50, scaley=80}. Names are lowercased but
    // values are not, pieces without = are skipped, a=b=c keeps b, and a later duplicate name
    // overwrites the earlier one.
    Map result = new HashMap();
    if(options != null && !"".equals(options)) {
      String[] params = options.split(",");
      if(params != null) {
        for(int i = 0; i < params.length; i++) {
          String[] option = params[i].split("=");
          if(option != null && option.length >= 2) {
            result.put(option[0].toLowerCase(), option[1]);
          }
        }
      }
    }
    
    return result;
  }

  /**
   * Sets the document context to use for merging the 
   * document. This must be used before starting the 
   * merge with {@link #startMerge()}
   *  
   * @param context  the context to use.
   */
  public void setContext(IDocumentTemplateContext context) {
    this.context = context;
  }
  
  /**
   * Returns the document, note that the full result is 
   * only available after the call of {@link #startMerge()}
   * is completed.
   *   
   * @return the document
   */
  public StringBuffer getDocument() {
    // The same buffer that was given to the constructor, edited in place.
    return document;
  }
}
