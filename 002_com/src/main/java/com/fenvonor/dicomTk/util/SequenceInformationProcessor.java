/*
 * Resolves a path expression such as 0040,A730|0|0040,A160 against a DICOM object by consuming it
 * from left to right. search reads the tag at the first gggg,eeee match; when a pipe comes before
 * that tag, an item or FIND processor selects a sequence item and search recurses on the rest.
 * aktSequence and aktItem carry the current sequence and item between steps, so a tag is looked up
 * in the whole object until an item is selected and in that item afterwards. processExpression
 * clears these fields first, and the inner processor classes read and overwrite the same fields.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates expressions that address DICOM tags, possibly nested in sequences.
 * A sequence item is selected either by its index between pipes or by a
 * [FIND ...=value] expression, which selects the first item whose addressed
 * value equals the given value.
 *
 */

// der item findet immer nur noch den ersten in der liste .. auch wenn der wert mit einem weiteren item der in der liste weiter unten steht übereinstimmt
public class SequenceInformationProcessor {
    private DicomObject dcmObject;
    private static String TAG_FIND = "[FIND";
    private static char TAG_END = ']';
    /**
     * Length of a tag written as gggg,eeee, the form that DCMTAG_REGEX matches.
     */
    private static int DCMTAG_LENGTH = 9;
    private static String PIPE = "|";
    private static char SYMBOL_EQUALS = '=';
    private static String DCMTAG_REGEX = "\\p{XDigit}{4},\\p{XDigit}{4}";
    
    // temporäre informationen
    protected ValueRepSQ aktSequence = null;
    protected SequenceItem aktItem = null;
    protected DicomElement aktElement = null;
    protected DicomTag aktElementTag = null;

    /**
     * 
     * @param dcmObject the DICOM object where the dicom tags should be extracted.
     */
    public SequenceInformationProcessor(DicomObject dcmObject){
        this.dcmObject = dcmObject;
    }
    
    /**
     * Evaluates the given expression and returns the addressed value.
     */
    public String processExpression(String expression) throws Exception{
        aktSequence = null;
        aktItem = null;
        aktElement = null;
        aktElementTag = null;
        
        return search(expression);
    }
    
    private String search(String expression) throws Exception{
        // Spaces and quotes are removed everywhere, including inside FIND values, so [FIND...='A
        // B'] is compared against AB.
        expression = expression.trim();
        expression = expression.replaceAll(" ", "");
        expression = expression.replaceAll("'", "");
        expression = expression.replaceAll("\"", "");
        String searchedValue = "";
        
        int startindex = 0;
        
        int firstDicomTag = -1;
        
        Pattern regexPattern = Pattern.compile(DCMTAG_REGEX);
        Matcher regexMatcher = regexPattern.matcher(expression);
        if(regexMatcher.find()){
            firstDicomTag = regexMatcher.start();
        }
        
        
        int firstPipe = expression.indexOf(PIPE.charAt(0));
        // A pipe counts only when it comes before the first tag; with no tag, firstDicomTag stays
        // -1, this test fails and the else branch throws.
        if((firstPipe >= 0) && (firstPipe < firstDicomTag)){
            startindex = firstPipe;
            
            if(expression.substring(PIPE.length()).startsWith(TAG_FIND)){
                ElementProcessor processor = new FindProcessor();
                int index = processor.processElement(expression);
                searchedValue = search(expression.substring(index));
            }
            else{
                ElementProcessor processor = new ItemProcessor();
                
                int index = processor.processElement(expression);
                
                // process the rest after this element
                searchedValue = search(expression.substring(index));
            }
        } else {
            if(firstDicomTag < 0){
                throw new Exception("Unknown Syntax or unknown Dicom Tag! (near the expression: "+expression+")");
            }
            
            startindex = firstDicomTag;
            
            // The tag text is wrapped in parentheses, so 0010,0020 becomes (0010,0020), before
            // DicomTag parses it; any failure in parsing or lookup becomes the generic Unknown
            // Dicom Tag exception.
            String dcmTagValue = "(" + expression.substring(startindex, (startindex + DCMTAG_LENGTH)) + ")";
            
            try{
                DicomTag tag = new DicomTag(dcmTagValue);
                        
                if(aktItem == null) {
                    aktElement = dcmObject.getDicomElement(tag);
                }
                else {
                    aktElement = aktItem.getDicomElementList().getDicomElement(tag);
                }
            } catch (Exception e){
                throw new Exception("Unknown Dicom Tag!");
            }
            
            if(aktElement instanceof ValueRepSQ){
                aktSequence = (ValueRepSQ)aktElement;
                searchedValue = search(expression.substring(startindex + DCMTAG_LENGTH));
            } 
            else if(aktElement instanceof DicomElement){
                    // Values of a multi-valued element are joined with commas, so 1, 2 and 3 give
                    // 1,2,3; any text after the tag is not evaluated.
                    searchedValue = aktElement.getValueAsString(0);
                    for (int i = 1; i < aktElement.getValueMultiplication(); i++) {
                        searchedValue += "," + aktElement.getValueAsString(i); 
                    }
            }
            else{
                // This branch runs only when the tag is absent and aktElement is null; it throws
                // if the expression is shorter than 18 characters, as with a lone tag, and
                // otherwise the result stays empty.
                if((expression.length() - DCMTAG_LENGTH) < DCMTAG_LENGTH ){
                    throw new Exception("Unknown Syntax or unknown Dicom Tag! (near the expression: "+expression+")");
                }
            }
        }
        return searchedValue;
    }
    
    

    /**
     * Each processor receives the expression starting at its pipe, stores the chosen item in
     * aktItem and returns the index where evaluation continues.
     */
    private abstract class ElementProcessor{
        /**
         * Processes the element at the start of the expression.
         * @return the Index after this element in the expression
         */
        public abstract int processElement(String expression) throws Exception;
    }
    
    /**
     * Selects the sequence item whose index is given between pipes.
     */
    private class ItemProcessor extends ElementProcessor{
        @Override
        public int processElement(String expression) throws NoValidValueIndexException {
            // Example: for |12|0040,A160, the pipe found after the first one sits at index 2 of
            // the shortened text, so the item number is 12 and the returned index 4 points at the
            // next tag.
            int itemIndexStartIndex = PIPE.length();
            int itemIndexEndIndex = expression.substring(itemIndexStartIndex).indexOf(PIPE);
            String itemNumber = expression.substring(itemIndexStartIndex, (itemIndexEndIndex + PIPE.length()));
            
            int val = Integer.valueOf(itemNumber);
            
            int returnIndex = 0;
            
            aktItem = aktSequence.getSequenceItemAt(val);
            returnIndex = itemIndexEndIndex + PIPE.length()*2;
            
            return returnIndex;
        }
    }

    /**
     * Selects the first sequence item whose addressed value equals the searched value.
     */
    private class FindProcessor extends ElementProcessor{
        @Override
        public int processElement(String expression) throws Exception{
            
            int returnIndex = 0;
            // Example: in |[FIND0008,0100=ABC]|0040,A160 the value runs from the first = to the
            // next ], giving ABC, and the returned index 21 skips the ] and the following pipe.
            int searchValBeginIndex = expression.indexOf(SYMBOL_EQUALS) + 1;
            String tempString = expression.substring(searchValBeginIndex);
            int searchValEndIndex = tempString.indexOf(TAG_END) + searchValBeginIndex;
            String findValue = expression.substring(searchValBeginIndex, searchValEndIndex);
            
            ValueRepSQ seqSav = aktSequence;
            
            boolean found = false;
            
            for(int i = 0; i < seqSav.getNumberOfItems(); i++){
                try{
                    aktItem = seqSav.getSequenceItemAt(i);
                    // Evaluates the path after [FIND inside item i, where the leftover D is
                    // skipped because search starts at the first tag; for a plain element the
                    // trailing =value] part is never read.
                    String val = search(expression.substring(TAG_FIND.length()));
                    val = val.trim();
                    val = val.replaceAll(" ", "");
                    
                    if(val.equals(findValue)){
                        // The inner search may have moved aktItem and aktSequence into nested
                        // sequences, so both are reset to the matching item of the searched
                        // sequence.
                        aktItem = seqSav.getSequenceItemAt(i);
                        aktSequence = seqSav;
                        found = true;
                        break;
                    }
                }catch(NoValidValueIndexException e){
                    e.printStackTrace();
                }
            }
            
            if(!found){
                throw new Exception("An Item with the value '"+ findValue +"' could not be found!");
            }
            
            returnIndex = searchValEndIndex + PIPE.length() + PIPE.length();
            
            return returnIndex;
        }
    }
    
    

}
