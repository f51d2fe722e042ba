package com.fenvonor.dicomTk.oct;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.imaging.ConcreteTagDrawingInfo;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helper for OCT objects. Device compatibility rules come from the loader, which is built
 * once along with the instance.
 */
public class OphtalmicTools
{

    private static final String[] OCT_MODALITIES =
    { "OP", "OPT" };

    private static final Logger logger = LoggerFactory
            .getInstance("jx.dicomtk.oct");
    private static OphtalmicTools instance;
    private final SupportedOCTDeviceTypesLoader configLoader;

    private OphtalmicTools()
    {
        configLoader = new SupportedOCTDeviceTypesLoader();
    }

    /**
     * The instance, and with it the XML configuration, is created on the first call only.
     */
    public static OphtalmicTools getInstance()
    {
        if (instance == null)
        {
            instance = new OphtalmicTools();
        }
        return instance;
    }

    /**
     * 
     * Checks if the DICOM modality equals an OCT Modality. True if modality
     * equals OP OR OPT
     * 
     * 
     * @param dicomObject dicom object to be tested
     * 
     * @return true if modality equals to OP or OPT
     */
    public boolean isModalityOCT(DicomObject dicomObject)
    {
        if (dicomObject != null)
        {
            final String objectModality = dicomObject
                    .getString(BaseDicomTagNames.TAG_modality);

            // The comparison ignores case, so "op" counts as OCT. A missing modality never
            // matches.
            for (final String actualCompatibleModality : OCT_MODALITIES)
            {
                if (actualCompatibleModality.equalsIgnoreCase(objectModality))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks for related OCT machines.
     * 
     * @param dicomObject
     *            dicomObject to be tested.
     * 
     * @return true if dicomObject belongs to a compatible OCT device.
     */
    public boolean isCompatibleOCT(DicomObject dicomObject)
    {
        if (dicomObject == null)
        {
            return false;
        }

        String manufacture = dicomObject
                .getString(BaseDicomTagNames.TAG_manufacturer);
        String modelName = dicomObject
                .getString(BaseDicomTagNames.TAG_manufacturerModelName);
        String modelVersion = dicomObject
                .getString(BaseDicomTagNames.TAG_softwareVersions);

        // Manufacturer is checked first and ends the test early. Model and version are both
        // evaluated, so each mismatch is logged separately.
        if (!configLoader.isManufacturer(manufacture))
        {
            logger.debug("Manufacturer not configured for OCT: " + manufacture);
            return false;
        }

        boolean modelOk = configLoader.matchesModel(manufacture, modelName);
        // Version prefixes are configured per model, so the version can only match when the model
        // name is also configured.
        boolean versionOk = configLoader.matchesVersionPrefix(manufacture,
                modelName, modelVersion);

        if (!modelOk)
        {
            logger.debug("Model not matching for manufacturer: " + manufacture
                    + " / " + modelName);
        }
        if (!versionOk)
        {
            logger.debug("Version not matching for manufacturer: "
                    + manufacture + " / " + modelVersion);
        }
        return modelOk && versionOk;
    }

    /**
     * sets the laterality of the oct image
     * 
     * @param dicomObject
     *            dicom object of the oct image
     * @throws InvalidDataException
     */
    public void setOCTLaterality(DicomObject dicomObject)
            throws InvalidDataException
    {
        Resources resources = BasicResourceManager.getResources(ModelViewAccessGroups.VB_JIVEX_RV);
        if (dicomObject == null) return;
        {
            String geraet = dicomObject
                    .getString(BaseDicomTagNames.TAG_imageLaterality);

            // If nothing is found, assume "unknown"
            if (geraet == null || geraet.isEmpty())
                geraet = "";

            // Only the exact uppercase values "L" and "R" map to an eye. For example "l", "B", an
            // empty value or a missing value all give the unknown-eye text.
            geraet = switch (geraet)
            {
                case "L" -> resources.getString("OCT_LEFT_EYE");
                case "R" -> resources.getString("OCT_RIGHT_EYE");
                default -> resources.getString("OCT_UNKNOWN_EYE");
            };
            // The stored value is the localized resource text, not the L/R code.
            dicomObject.insertDicomElement(new ValueRepST(
                    DicomTagNames.TAG_visusOCTLaterality, geraet));
        }
    }

    public void setOCTViewTLHC(DicomInformation dinfo, String visusOCTLaterality)
    {
        // Nothing is added for a null info or a whitespace-only label.
        if (dinfo == null || (visusOCTLaterality.trim().isEmpty()))
            return;

        List<DicomTag> dicomTags = new ArrayList<DicomTag>();
        dicomTags.add(DicomTagNames.TAG_visusOCTLaterality);

        ConcreteTagDrawingInfo ctdi = new ConcreteTagDrawingInfo(null,
                visusOCTLaterality, 0, dicomTags);
        // The entry is appended, so repeated calls add repeated top-left entries.
        dinfo.tagDrawingTLHC.addElement(ctdi);

    }

    /**
     * Returns the Pixel Spacing of the given OCT.
     * 
     * @param dicomObject
     *            oct dicom object
     * 
     * @return this DicomObjects Pixel Spacing
     * @throws NoValidValueIndexException
     */
    public Point2D.Double getOCTPixelSpacing(DicomObject dicomObject)
            throws NoValidValueIndexException
    {
        // (-1, -1) is returned when the object is null, the shared sequence is missing or empty,
        // or no Pixel Spacing is found. Callers can test for negative values.
        Point2D.Double pixelSpacing = new Point2D.Double(-1, -1);

        // Get the sharedFunctionalGroupsSequence
        if (dicomObject != null)
        {
            ValueRepSQ sharedFunctionalGroupsSequence = dicomObject
                    .getSequence(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);

            // Get the pixelSpacing if the sequence exists
            if (sharedFunctionalGroupsSequence != null
                    && sharedFunctionalGroupsSequence.getNumberOfItems() > 0)
            {

                // Get the sequence item and the list
                SequenceItem sequenceItem = sharedFunctionalGroupsSequence
                        .getSequenceItemAt(0);

                // Only the first shared item is examined. If it holds several pixel measures
                // elements, the last one found wins.
                for (DicomElement dicomElement : sequenceItem
                        .getDicomElementList())
                {
                    getPixelSpacingFromDicomElement(pixelSpacing, dicomElement);
                }
            }
        }
        return pixelSpacing;
    }

    /**
     * 
     * Get pixel spacing from pixel measure sequence in dicom element.
     * 
     * @param pixelSpacing
     *            pixel spacing to be filled width value from dicomelement
     * @param dicomElement
     *            dicomelement to be found with pixel measures sequence (0028
     *            9110)
     * 
     * @throws NoValidValueIndexException
     */
    private static void getPixelSpacingFromDicomElement(
            Point2D.Double pixelSpacing, DicomElement dicomElement)
            throws NoValidValueIndexException
    {
        if (dicomElement.getDicomTag().equals(
                BaseDicomTagNames.TAG_pixelMeasuresSequence))
        {
            // Found pixelMeasureSequence
            DicomElementList pixelMeasuresSequence = dicomElement
                    .getValueAsSequence(0);
            DicomElement pixelSpacingDicomElement = pixelMeasuresSequence
                    .getDicomElement(BaseDicomTagNames.TAG_pixelSpacing);

            if (pixelSpacingDicomElement != null)
            {
                // DICOM Pixel Spacing lists row spacing first and column spacing second. For
                // example, "0.5\0.25" gives x = 0.25 and y = 0.5.
                pixelSpacing.x = pixelSpacingDicomElement.getValueAsDouble(1);
                pixelSpacing.y = pixelSpacingDicomElement.getValueAsDouble(0);
            }
        }
    }

    /**
     * Returns the SOP Instance UID of the referenced SOP Class in the
     * 'localizer' state. This is used to find the original localizer image for
     * OCT en faces.
     * 
     * @param dicomObject
     *            the DicomObject for which to get the referenced SOP Instance
     *            UID
     * @return the localizer's SOPInstanceUID or null if not found
     * @throws NoValidValueIndexException
     */
    public String getSOPInstanceUIDOfReferencedImageForOCT(
            DicomObject dicomObject) throws NoValidValueIndexException
    {
        String valueAsString = null;

        if (dicomObject != null)
        {
            ValueRepSQ sharedFunctionalGroupsSequence = dicomObject
                    .getSequence(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);

            // Get the referenced SOPInstanceUID if the sequence exists
            if (sharedFunctionalGroupsSequence != null
                    && sharedFunctionalGroupsSequence.getNumberOfItems() > 0)
            {

                // Get the sequence item and the list
                SequenceItem sequenceItem = sharedFunctionalGroupsSequence
                        .getSequenceItemAt(0);
                DicomElementList dicomElementList = sequenceItem
                        .getDicomElementList();

                valueAsString = getSOPInstanceUIDFromSharedFunctionalGroupsSequence(dicomElementList);
            }
        }

        return valueAsString;
    }

    /**
     * 
     * Resolves SOPInstanceUID from  0008 1115 Referenced Image Sequence
     * 
     * @param dicomElementList elements of the first item of the shared functional groups sequence
     * 
     * @return found SOPInstanceUID or null if no referenced image sequence is found
     * 
     * @throws NoValidValueIndexException
     */
    private static String getSOPInstanceUIDFromSharedFunctionalGroupsSequence(
            DicomElementList dicomElementList) throws NoValidValueIndexException
    {
        for (int i = 0; i < dicomElementList.getSize(); ++i)
        {
            final DicomElement dicomElement = dicomElementList
                    .getDicomElementAt(i);

            // The first Referenced Image Sequence found ends the search, even when it yields no
            // localizer.
            if (dicomElement.getDicomTag().equals(
                    BaseDicomTagNames.TAG_referencedImageSequence))
            {
                // Found referencedImageSequence
                final DicomElementList referencedImageSequence = dicomElement
                        .getValueAsSequence(0);
                // The UID and the purpose are both read from the first item of the referenced
                // image sequence.
                final DicomElement referencedSOPInstanceUID = referencedImageSequence
                        .getDicomElement(BaseDicomTagNames.TAG_referencedSOPInstanceUID);
                final ArrayList<DicomElement> referencedImageSequenceDicomElements = new ArrayList<DicomElement>(
                        referencedImageSequence.getDicomElements());

                // Search now the SOP Instance UID of localizer
                return getSOPInstanceUIDFromReferencedImageSequence(
                        referencedSOPInstanceUID,
                        referencedImageSequenceDicomElements);

            }
        }
        return null;
    }

    /**
     * Resolves SOPInstanceUID from 'Referenced Image Sequence'
     * 
     * @param referencedSOPInstanceUID
     * 
     * @param referencedImageSequenceDicomElements
     * @return SOPInstanceUID of referencedImageSequence or null if no
     *         SOPInstanceUID was found
     * @throws NoValidValueIndexException
     */
    private static String getSOPInstanceUIDFromReferencedImageSequence(
            final DicomElement referencedSOPInstanceUID,
            ArrayList<DicomElement> referencedImageSequenceDicomElements)
            throws NoValidValueIndexException
    {

        for (DicomElement purposeElement : referencedImageSequenceDicomElements)
        {
            if (purposeElement.getDicomTag().equals(
                    BaseDicomTagNames.TAG_purposeOfReferenceCodeSequence))
            {

                // this is the purpose of reference code
                final ValueRepSQ purposeValueRep = (ValueRepSQ) purposeElement;
                final SequenceItem purposeSequenceItem = purposeValueRep
                        .getSequenceItemAt(0);
                final DicomElementList sequenceDicomElementList = purposeSequenceItem
                        .getDicomElementList();

                final DicomElement codeMeaningElement = sequenceDicomElementList
                        .getDicomElement(BaseDicomTagNames.TAG_codeMeaning);

                // Only the code meaning is compared, with case ignored. The code value itself is
                // not consulted.
                if (codeMeaningElement != null
                        && "localizer".equalsIgnoreCase(codeMeaningElement
                                .getValueAsString(0)))
                {
                    // this sequence is localizer
                    final String valueAsString = referencedSOPInstanceUID
                            .getValueAsString(0);
                    logger.debug("OphtalmicTools.getSOPInstanceUIDOfReferencedImageForOCT(): found localizer reference: "
                            + valueAsString);
                    return valueAsString;
                }

            }
        }
        return null;
    }

    /**
     * This method parses instance FileMetaHeader in DICOM object and returns
     * its tag value
     * 
     * @param dicomObject
     *            the DicomObject of OCT object
     * @return the MediaStorage SOP Instance UID or null if dicomObject isn't
     *         related to OCT
     * @throws NoValidValueIndexException
     */
    public String getMediaStorageSOPInstanceUIDForOCT(DicomObject dicomObject)
            throws NoValidValueIndexException
    {
        if (dicomObject == null)
        {
            return null;
        }

        // The UID is returned only for devices that pass isCompatibleOCT. An OP or OPT modality
        // alone is not enough.
        if (isCompatibleOCT(dicomObject))
        {
            DicomElement dicomElement = dicomObject.getFileMetaHeader()
                    .getDicomElement(
                            BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID);

            if (dicomElement != null)
            {
                return dicomElement.getValueAsString(0);
            }
        }
        return null;
    }
}
