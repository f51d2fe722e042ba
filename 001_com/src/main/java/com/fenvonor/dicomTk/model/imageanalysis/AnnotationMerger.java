/*
 * Parses an XML annotation state, groups each Image element that has a frame attribute by its
 * sopInstanceUID, and folds each group into one image. The Annotation children of all frames in a
 * group are moved under the first image that has an Annotation element, and each is tagged with
 * its source frame. That image then loses its frame attribute, and its same-UID siblings are
 * removed. The tree is written back to an XML string, with merge as the public entry around
 * mergeXml.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Merges annotation from all images based on sopInstanceUIDs to a single xml String.
 */
public class AnnotationMerger {

    /**
     * Merges the annotations in the {@link StringBuilder} based on the image sopInstanceUIDs
     * @param input the xml annotation state
     * @param insertLinebreaks whether to insert line breaks
     * @return the xml with the annotations of each sopInstanceUID merged into a single image
     */
    public StringBuilder merge(StringBuilder input, boolean insertLinebreaks) {
        StringBuilder result = new StringBuilder();
        try {
            // A ConfigurationException from parsing or reading attributes is rethrown unchecked,
            // so callers of merge handle no checked exception.
            result.append(mergeXml(input, insertLinebreaks));
        } catch (ConfigurationException e) {
            // unlikely
            throw new IllegalArgumentException(e);
        }
        return result;
    }

    private String mergeXml(StringBuilder input, boolean insertLinebreaks) throws ConfigurationException {
        RootElement root = RootElement.getRootElementFromXMLString(input.toString());
        Map<String, List<ConfigurationElement>> sopUIDModels = new HashMap<>();
        // Groups keep images in depth-first document order, but HashMap gives no order between
        // groups.
        collectImages(root, sopUIDModels);

        for (List<ConfigurationElement> imagesForUID : sopUIDModels.values()) {
            List<ConfigurationElement> collectedAnnos = new ArrayList<>();

            ConfigurationElement firstUIDImage = null;
            for (ConfigurationElement imageElement : imagesForUID) {
                ConfigurationElement annoSet = imageElement.getChild("Annotation");
                if (null == annoSet) {
                    continue;
                }

                if (null == firstUIDImage) {
                    firstUIDImage = imageElement;
                }
                // The frame is read before the annotations move so each can be tagged with it: an
                // annotation under the Image with frame 3 gets frame 3.
                int currentIndex = imageElement.getIntValue("frame");
                ListIterator<ConfigurationElement> iterator = annoSet.getAllChildren().listIterator();
                while (iterator.hasNext()) {
                    ConfigurationElement anno = iterator.next();
                    anno.addAttribute("frame", currentIndex);
                    collectedAnnos.add(anno);
                    iterator.remove();
                }
            }

            if (null != firstUIDImage) {
                // The first image's own annotations are in the list too, so its Annotation element
                // ends up with every frame's annotations in collection order.
                collectedAnnos.forEach(firstUIDImage.getChild("Annotation")::addChild);
            } else {
                // A group list is only created when an image is added, so get(0) always exists; if
                // no image has an Annotation element, the first image is kept unchanged.
                firstUIDImage = imagesForUID.get(0);
            }

            // Without its frame attribute the kept image stands for all frames of the UID.
            firstUIDImage.removeAttribute("frame");
            removeDuplicateImages(firstUIDImage);
        }
        return RootElement.getXMLString(root, !insertLinebreaks);
    }

    private void collectImages(ConfigurationElement element, Map<String, List<ConfigurationElement>> collector) throws ConfigurationException {
        if (isImageWithFrame(element)) {
            collector.computeIfAbsent(element.getStringValue("sopInstanceUID"), s -> new ArrayList<>()).add(element);
        }
        Iterator<ConfigurationElement> iterator = element.getAllChildren().iterator();
        while (iterator.hasNext()) {
            collectImages(iterator.next(), collector);
        }
    }

    private boolean isImageWithFrame(ConfigurationElement element) {
        // Only Image elements with a frame attribute are grouped; other elements are still walked
        // for their children.
        boolean isImage = "Image".equals(element.getName());
        boolean hasFrame = element.checkForAttribute("frame");
        return isImage && hasFrame;
    }	
	
    private void removeDuplicateImages(ConfigurationElement element) throws ConfigurationException {
        String sopInstanceUID = element.getStringValue("sopInstanceUID");
        // Only siblings under the kept image's parent are compared, so same-UID images elsewhere
        // in the tree stay.
        ListIterator<ConfigurationElement> iterator = ((ConfigurationElement)element.getParent()).getAllChildren().listIterator();
        while (iterator.hasNext()) {
            ConfigurationElement image = iterator.next();
            if (!"Image".equals(image.getName())) {
                continue;
            }

            // The identity check, not equals, keeps the chosen image while each other same-UID
            // sibling is dropped.
            if (!(sopInstanceUID.equals(image.getStringValue("sopInstanceUID"))) || image == element) {
                continue;
            }			
            iterator.remove();
        }
    }
}
