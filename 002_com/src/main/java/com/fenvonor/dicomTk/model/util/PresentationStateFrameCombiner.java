/*
 * Merges presentation-state XML in which one multi-frame image was split into several Image
 * elements, each carrying a frame attribute, back into one Image element per sopInstanceUID. The
 * element tree is walked to group those Image elements by UID. In each group the annotations of
 * every frame element are moved onto one kept element and tagged with their source frame. The kept
 * element loses its frame attribute, and its same-UID siblings are removed. Parsing and
 * serialising go through RootElement, and any ConfigurationException is rethrown as
 * IllegalArgumentException.
 */
package com.fenvonor.dicomTk.model.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PresentationStateFrameCombiner {
    
    public StringBuilder combine(StringBuilder xmlContents, boolean indent) {
        
        StringBuilder builder = new StringBuilder();
        try {
            // The merged XML goes into a new builder; the StringBuilder passed in is only read.
            builder.append(handleCombine(xmlContents,indent));
            return builder;
        } catch (ConfigurationException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    private String handleCombine(StringBuilder xmlContents, boolean indent) throws ConfigurationException {
        ConfigurationElement xmlps = RootElement.getRootElementFromXMLString(xmlContents.toString());
        
        // Keyed by sopInstanceUID. Each list holds the Image elements in depth-first, pre-order
        // document order.
        Map<String, List<ConfigurationElement>> splitUpMultiFrames = new HashMap<>();
      
        findSplitUpMultiFrames(xmlps, splitUpMultiFrames);
        
        for (List<ConfigurationElement> resultingSingleFrames : splitUpMultiFrames.values() ) {
            List<ConfigurationElement> annotationElements = new ArrayList<>();
            
            ConfigurationElement theElementToKeep = null;
            
            // The first frame element that has an Annotation child becomes the kept one. Frame
            // elements without one add nothing and are later removed if they are its siblings.
            for (ConfigurationElement sf : resultingSingleFrames ) {
                ConfigurationElement annotations = sf.getChild("Annotation");
                
                if(annotations == null) {
                    continue;
                }
                
                if(theElementToKeep == null) {
                    theElementToKeep = sf;
                }
                
                // Read before the frame attribute is removed from the kept element, so each
                // annotation records the frame it came from.
                int originalFrameNumber = sf.getIntValue("frame");
                
                // Each annotation is detached from its frame's Annotation element through the
                // iterator while being collected. The kept element's own annotations are also
                // detached here and re-added below.
                ListIterator<ConfigurationElement> annotationIterator = annotations.getAllChildren().listIterator();
                while(annotationIterator.hasNext()) {
                    ConfigurationElement annotation = annotationIterator.next();
                    annotation.addAttribute("frame", originalFrameNumber);
                    annotationElements.add(annotation);
                    annotationIterator.remove();
                }
            }
            
            if(theElementToKeep != null) {
                ConfigurationElement annotations = theElementToKeep.getChild("Annotation");
                
                // Appended in collection order, frame element by frame element, so the kept
                // element's annotations end up wherever its frame element came in its list.
                annotationElements.forEach(annotations::addChild);
            }
            else {
                // No frame element had annotations, so the first one found is kept unchanged apart
                // from the steps below.
                theElementToKeep = resultingSingleFrames.get(0);
            }
            
            theElementToKeep.removeAttribute("frame");
            
            removeUnneededImageElements(theElementToKeep);
        }
       
        // The indent flag is passed to RootElement negated.
        return RootElement.getXMLString(xmlps, !indent);
    }

    /**
     * Recursion continues into matching Image elements as well, so nested Image elements with a
     * frame attribute are grouped too.
     */
    private void findSplitUpMultiFrames(ConfigurationElement root, Map<String, List<ConfigurationElement>> splitUpMultiFrames) throws ConfigurationException {
       
        if (isImageWithFrameNumber(root)) {
            String originalSopInstanceUID = root.getStringValue("sopInstanceUID");
            splitUpMultiFrames.computeIfAbsent(originalSopInstanceUID, k -> new ArrayList<>()).add(root);
        }
        
        List<ConfigurationElement> children = root.getAllChildren();
        
        for(ConfigurationElement child : children) {
            findSplitUpMultiFrames(child, splitUpMultiFrames);
        }
    }
    
    private boolean isImageWithFrameNumber(ConfigurationElement element) {
        boolean isImage = "Image".equals(element.getName());
        boolean hasFrameAttr = element.checkForAttribute("frame"); 
        return isImage && hasFrameAttr;
    }

    /**
     * Only siblings under the kept element's parent are removed; Image elements with the same UID
     * elsewhere in the tree stay. Removal goes through the iterator so the walk over the child
     * list continues correctly.
     */
    private void removeUnneededImageElements(ConfigurationElement theElementToKeep)
            throws ConfigurationException {
        String sopInstanceUID = theElementToKeep.getStringValue("sopInstanceUID");
        
        ConfigurationElement parent = (ConfigurationElement) theElementToKeep.getParent();
        
        ListIterator<ConfigurationElement> parentChildIterator = parent.getAllChildren().listIterator();
        
        while(parentChildIterator.hasNext()) {
            ConfigurationElement parentChild = parentChildIterator.next();
            
            if(!"Image".equals(parentChild.getName())) {
                continue;
            }
            if(!sopInstanceUID.equals(parentChild.getStringValue("sopInstanceUID"))) {
                continue;
            }
            
            if(parentChild == theElementToKeep) {
                continue;
            }
            
            parentChildIterator.remove();
        }
    }
}
