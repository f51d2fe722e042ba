/*
 * Holds the settings of one archive device and renders them as text for display or for an archive
 * log. The type string, accepted by setType only when ArchiveDeviceUtils.isValidType approves it,
 * drives every isXxx classification and so decides which settings toString(boolean) prints: a
 * common header, auto-writer thresholds, drive-level settings for medium-based devices, then at
 * most one of the archive link, robot, path or pool-address sections. Many fields use -1 or null
 * to mean "not specified", and the printer turns those into placeholder text. getPublisher rotates
 * through a comma-separated publisher list, keeping the last choice in a static table shared by
 * every instance, so calls on devices with equal lists advance one shared position.
 */
package com.fenvonor.jiveX.archiving;

import com.fenvonor.jiveX.archiving.utils.ArchiveDeviceUtils;
import com.fenvonor.jiveX.processor.offlineexport.handler.HandlerException;
import com.fenvonor.tools.lang.LowerCaseKeyHashtable;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class is Serializable, but the static round-robin table is not part of any instance, so it
 * is neither saved nor restored with a device.
 */
public class ArchiveDevice implements Serializable {

    private static final long serialVersionUID = 3111976l;
    /**
     * Maps a publisher list to the publisher most recently handed out for it. Vector equality and
     * hashing compare elements in order, so two devices whose lists hold the same names in the
     * same order share one rotation position. setPublisherID replaces the vector rather than
     * editing it, so a stored key's contents stay as they were when it was put.
     */
    private static final Hashtable<Vector<String>, String> LAST_PUBLISHER_ID = new Hashtable<Vector<String>, String>(2);

    private String name;
    private String type;
    private String description;
    /**
     * Printed in every toString layout as the plain boolean.
     */
    private boolean skipVerification;
    private int seriesBasedZIPCompression;
    private boolean seriesBasedArchiving;
    private String busID;
    /**
     * Held in bytes; toString shows it in whole megabytes by shifting right 20 bits.
     */
    private long capacity;
    /**
     * A value of -1 is printed as "<Not specified>"; any other value, including 0, is printed with
     * a "kb/s" suffix.
     */
    private int maxSpeed;

    private boolean ejectAfterWrite;
    private String rawDevicePath;
    private boolean onTheFly;
    private String customWriteCommand;
    private String customWriteParamString;
    private String customWriteConfig;
    /**
     * Either null, meaning automatic, or one of the upper-case modes that setWriteMode accepts.
     */
    private String writeMode;
    private boolean starBurnDisabled;
    /**
     * Printed only on Windows and only while starBurnDisabled is false.
     */
    private boolean useStarBurnVerify = false;
    /**
     * Values below 1 are printed as disabled; larger ones go through DurationNumberConverter.
     */
    private long waitBeforeVerify = 0;
    /**
     * Defaults to true until setTrayLoadSupported changes it.
     */
    private boolean trayLoadSupported = true;

    /**
     * 1024 * 1024 * 256 = 268435456 bytes, which toString prints as 256MB. The l suffixes keep the
     * product in long arithmetic.
     */
    private long spareAreaSize = 1024l * 1024l * 256l;

    /**
     * 1024 * 1024 * 680 = 713031680 bytes. A value of 0 or less is reported by toString as
     * creation deactivated.
     */
    private long dvdThreshold = 1024l * 1024l * 680l;
    /**
     * 1024 * 1024 * 4400 = 4613734400 bytes, which is larger than Integer.MAX_VALUE, so the long
     * literals are needed to avoid int overflow. A value of 0 or less is reported as BD creation
     * deactivated.
     */
    private long bdThreshold = 1024l * 1024l * 4400l;

    private String archiveGatewayMessengerServer;
    /**
     * Held in bytes and printed in kB by shifting right 10 bits.
     */
    private long archiveGatewayTransferThreshold;
    /**
     * Held in milliseconds and printed in whole seconds by integer division by 1000.
     */
    private long archiveGatewayTransferTriggerDelay;

    private File labelFile;
    private File orderFileFolder;
    /**
     * Negative means not specified. Any other value is printed through DurationNumberConverter.
     */
    private long jobTTL = -1;
    private int jobPriority = 4;
    private String imageType = null;
    private int maxActiveRobotJobs = -1;
    /**
     * Keys are handled by LowerCaseKeyHashtable. Both null and an empty table are printed as
     * "<None>".
     */
    private LowerCaseKeyHashtable customJobParameters;

    /**
     * Zero is treated as "not specified" when printed.
     */
    private float rimageRotate;

    private int primeraDriveID = -1;
    private boolean preCompileImage = false;
    /**
     * The Boolean wrapper gives three states; null means the setting was never given.
     */
    private Boolean kioskMode = null;
    private int printQuality = -1;
    private String mergeFieldSeparator = null;
    /**
     * Null means no publisher is configured. Otherwise it holds the comma-split list, which also
     * serves as the key into LAST_PUBLISHER_ID.
     */
    private Vector<String> publisherIDs;
    private String outputBin;

    /**
     * Together with labelAreaInner, this is shown only when both differ from -1, in the form
     * outer/inner.
     */
    private int labelAreaOuter = -1;
    private int labelAreaInner = -1;
    private int labelType = -1;
    /**
     * Null means not specified; otherwise the Boolean value is printed as it stands.
     */
    private Boolean archiveDiscLimitation = null;

    private String codonicsPatientLabel;
    private String codonicsPhysicianLabel;
    private String codonicsLegalLabel;
    /**
     * Uses -1 for the profile default and -2 for a job-defined count. The physician and legal copy
     * fields below recognise only -1.
     */
    private int codonicsPatientCopies = -1;
    private int codonicsPhysicianCopies = -1;
    private int codonicsLegalCopies = -1;
    private boolean useProfileMediaType = false;

    private File destinationPath;
    private boolean createJobFolder;
    private String createJobFolderName;
    private boolean eraseBeforeWriting;

    private boolean createBlob;
    private String externalArchivingProcessAvailableProcess;
    private String externalArchivingProcessAvailableParams;
    private long externalArchivingProcessAvailableTimeout;
    private String externalArchivingProcess;
    private String externalArchivingParams;
    private long externalArchivingTimeout;
    private boolean deleteAfterExternalArchive;
    private boolean setMediumLabel;

    private String poolAddress;
    private String policy;
    private String centeraType;

    public String getName() {
        return (name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return (type);
    }

    /**
     * Like the classification methods that follow, this passes the current type string to the
     * matching ArchiveDeviceUtils test. The answer therefore changes only when setType succeeds.
     */
    public boolean isArchiveLink() {
        return (ArchiveDeviceUtils.isArchiveLink(type));
    }

    public boolean isOpticalDevice() {
        return (ArchiveDeviceUtils.isOpticalDevice(type));
    }

    public boolean isMediumBasedDevice() {
        return (ArchiveDeviceUtils.isMediumBasedDevice(type));
    }

    public boolean isCD() {
        return (ArchiveDeviceUtils.isCD(type));
    }

    public boolean isAutoWriter() {
        return (ArchiveDeviceUtils.isAutoWriter(type));
    }

    public boolean isDVD() {
        return (ArchiveDeviceUtils.isDVD(type));
    }

    public boolean isBD() {
        return (ArchiveDeviceUtils.isBD(type));
    }

    public boolean isRimage() {
        return (ArchiveDeviceUtils.isRimage(type));
    }

    public boolean isPrimera() {
        return (ArchiveDeviceUtils.isPrimera(type));
    }

    public boolean isEpson() {
        return (ArchiveDeviceUtils.isEpson(type));
    }

    public boolean isCodonics() {
        return (ArchiveDeviceUtils.isCodonics(type));
    }

    public boolean isRobot() {
        return (ArchiveDeviceUtils.isRobot(type));
    }

    public boolean isPath() {
        return (ArchiveDeviceUtils.isPath(type));
    }

    public boolean isCentera() {
        return (ArchiveDeviceUtils.isCentera(type));
    }

    /**
     * Validates before assigning. An invalid type throws HandlerException and leaves the previous
     * type in place.
     */
    public void setType(String type) throws HandlerException {
        if (ArchiveDeviceUtils.isValidType(type)) {
            this.type = type;
            return;
        }

        throw new HandlerException("Illegal ArchiveDevice Type: " + type);
    }

    public String getDescription() {
        return (description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusID() {
        return (busID);
    }

    public void setBusID(String busID) {
        this.busID = busID;
    }

    @Override
    public String toString() {
        // Uses the indented display layout, not the archive-log layout.
        return (toString(false));
    }

    // In archive log mode, camel case words are split by spaces and padded to a fixed column.
    private void appendDescription(StringBuffer sb, boolean archiveLog, String d) {
        // Splits a label at each lower-to-upper case change and pads it to 24 characters. For
        // example, "SkipVerification" (16 characters) gets one space, becoming 17 characters, then
        // 7 padding spaces, then "= ". A label such as "BDThreshold" has no lower-to-upper change,
        // so it stays whole.
        if (archiveLog) {
            // s counts the spaces inserted by splitting, so the padding can subtract them from the
            // 24-character column.
            int s = 0;
            int n = 0;
            // Starts as an upper-case character so that no space is ever inserted before the first
            // letter.
            char prev = 'A';

            for (; n < d.length(); ++n) {
                char c = d.charAt(n);
                if (Character.isLowerCase(prev) && Character.isUpperCase(c)) {
                    sb.append(' ');
                    ++s;
                }

                sb.append(c);
                prev = c;
            }

            // After the extra increment, the loop adds 24 - s - length spaces, which brings the
            // label to exactly 24 characters. For "Type" this is 20 spaces. A label that is
            // already 24 characters or longer after splitting gets no padding.
            ++n;
            while ((n + s) <= 24) {
                sb.append(' ');
                ++n;
            }

            sb.append("= ");
        } else {
            // The display layout indents by 8 spaces and ends the label with ": ", with no column
            // alignment.
            sb.append("        ");
            sb.append(d);
            sb.append(": ");
        }
    }

    /**
     * Builds the text in a fixed order: the header, thresholds for auto writers, then drive
     * settings for medium-based devices, then the first matching section among archive link,
     * robot, path and pool-address. Every line ends with "\n". The archiveLog flag changes only
     * how labels are formatted and whether the name line appears.
     */
    public String toString(boolean archiveLog) {
        StringBuffer sb = new StringBuffer();

        // The name line appears only in the display layout; the archive log omits it.
        if (!archiveLog) {
            sb.append("        Name: ");
            sb.append(name);
            sb.append("\n");
        }

        appendDescription(sb, archiveLog, "Type");
        sb.append(type);
        sb.append("\n");

        appendDescription(sb, archiveLog, "Description");
        sb.append(description);
        sb.append("\n");

        appendDescription(sb, archiveLog, "SkipVerification");
        sb.append(skipVerification);
        sb.append("\n");

        // An auto writer shows exactly one threshold: the BD one when isBD is true, otherwise the
        // DVD one.
        if (isAutoWriter()) {
            if (isBD()) {
                appendDescription(sb, archiveLog, "BDThreshold");
                if (bdThreshold <= 0) {
                    sb.append("<BD creation deactivated>");
                } else {
                    sb.append(bdThreshold);
                }

                sb.append("\n");
            } else {
                appendDescription(sb, archiveLog, "DVDThreshold");
                if (dvdThreshold <= 0) {
                    // When the type string is exactly "BDR_AUTO_WRITER", a non-positive DVD
                    // threshold is reported as CD creation deactivated. Other types report DVD
                    // creation deactivated.
                    if (type.equals("BDR_AUTO_WRITER")) {
                        sb.append("<CD creation deactivated>");
                    } else {
                        sb.append("<DVD creation deactivated>");
                    }
                } else {
                    sb.append(dvdThreshold);
                }

                sb.append("\n");
            }
        }

        if (isMediumBasedDevice()) {
            appendDescription(sb, archiveLog, "MaxSpeed");
            sb.append(maxSpeed == -1 ? "<Not specified>" : (maxSpeed + "kb/s"));
            sb.append("\n");

            appendDescription(sb, archiveLog, "Capacity");
            // Converts bytes to megabytes, dropping any remainder. For example, 734003200 becomes
            // 700.
            sb.append(capacity >> 20);
            sb.append("MB\n");

            appendDescription(sb, archiveLog, "WriteMode");
            if (writeMode != null) {
                sb.append(writeMode);
            } else {
                sb.append("<Auto>");
            }

            sb.append("\n");

            // Robot devices skip every drive-level line below, from BusID through the custom write
            // settings.
            if (!isRobot()) {
                appendDescription(sb, archiveLog, "BusID");
                sb.append(busID);
                sb.append("\n");

                // The OnTheFly line is written only for CD types.
                if (isCD()) {
                    appendDescription(sb, archiveLog, "OnTheFly");
                    sb.append((onTheFly ? "<Enabled> (!!! EXPERIMENTAL !!!)\n" : "<Disabled>\n"));
                }

                appendDescription(sb, archiveLog, "EjectAfterWrite");
                sb.append((ejectAfterWrite ? "Enabled\n" : "Disabled\n"));

                if (rawDevicePath != null) {
                    appendDescription(sb, archiveLog, "RawDevicePath");
                    sb.append(rawDevicePath);
                    sb.append("\n");
                }

                if (isBD()) {
                    appendDescription(sb, archiveLog, "SpareAreaSize");
                    sb.append(spareAreaSize >> 20);
                    sb.append("MB\n");
                }

                // StarBurn lines appear only when the code runs on Windows.
                if (OSVersion.isWindows()) {
                    appendDescription(sb, archiveLog, "StarBurnDisabled");
                    sb.append(starBurnDisabled);
                    sb.append("\n");

                    if (!starBurnDisabled) {
                        appendDescription(sb, archiveLog, "UseStarBurnVerify");
                        sb.append(useStarBurnVerify);
                        sb.append("\n");
                    }
                }

                appendDescription(sb, archiveLog, "WaitBeforeVerify");
                if (waitBeforeVerify < 1) {
                    sb.append("<Disabled>");
                } else {
                    sb.append(DurationNumberConverter.toConfigString(waitBeforeVerify));
                }

                sb.append("\n");

                // customWriteConfig takes priority in the output. The command and its parameter
                // string are printed only when no config is set.
                if (customWriteConfig != null) {
                    appendDescription(sb, archiveLog, "CustomWriteConfig");
                    sb.append(customWriteConfig);
                    sb.append("\n");
                } else if (customWriteCommand != null) {
                    appendDescription(sb, archiveLog, "CustomWriteCommand");
                    sb.append(customWriteCommand);
                    sb.append("\n");

                    appendDescription(sb, archiveLog, "CustomWriteParamString");
                    sb.append(customWriteParamString);
                    sb.append("\n");
                }
            }
        }

        // These branches are exclusive, so at most one of the four type-specific sections is
        // appended.
        if (isArchiveLink()) {
            appendDescription(sb, archiveLog, "ArchiveGatewayMessengerServer");
            sb.append(archiveGatewayMessengerServer);
            sb.append("\n");

            appendDescription(sb, archiveLog, "TransferThreshold");
            // Example: a threshold of 1048576 bytes prints as "1024kB".
            sb.append(archiveGatewayTransferThreshold >> 10);
            sb.append("kB\n");

            appendDescription(sb, archiveLog, "TransferTriggerDelay");
            // Example: 2500 ms prints as "2s", because integer division drops the fraction.
            sb.append((archiveGatewayTransferTriggerDelay / 1000));
            sb.append("s\n");
        } else if (isRobot()) {
            // The label file line is omitted for isCodonics devices; every other robot prints it,
            // or "<None>" when no file is set.
            if (!isCodonics()) {
                appendDescription(sb, archiveLog, "Label");
                sb.append(labelFile == null ? "<None>" : labelFile.getAbsolutePath());
                sb.append("\n");
            }

            appendDescription(sb, archiveLog, "OrderFileFolder");
            // Calls getAbsolutePath without a null check, so a robot device needs orderFileFolder
            // set before it is printed.
            sb.append(orderFileFolder.getAbsolutePath());
            sb.append("\n");

            appendDescription(sb, archiveLog, "CustomJobParameters");
            if ((customJobParameters == null) || customJobParameters.isEmpty()) {
                sb.append("<None>");
            } else {
                sb.append(customJobParameters);
            }

            sb.append("\n");

            appendDescription(sb, archiveLog, "JobTTL");
            // Negative values, including the default -1, print as not specified.
            sb.append(jobTTL < 0 ? "<Not specified>" : new DurationNumberConverter(jobTTL).toString());
            sb.append("\n");

            appendDescription(sb, archiveLog, "JobPriority");
            sb.append(jobPriority);
            sb.append("\n");

            appendDescription(sb, archiveLog, "ImageType");
            if (imageType == null) {
                sb.append("<Auto>");
            } else {
                sb.append(imageType);
            }

            sb.append("\n");

            // At most one vendor-specific block follows the common robot lines, chosen in the
            // order isRimage, isPrimera, isEpson, isCodonics.
            if (isRimage()) {
                appendDescription(sb, archiveLog, "Rotate");
                if (rimageRotate == 0) {
                    sb.append("<Not specified>");
                } else {
                    sb.append(rimageRotate);
                }

                sb.append("\n");
            } else if (isPrimera()) {
                appendDescription(sb, archiveLog, "DriveID");
                if (primeraDriveID != -1) {
                    sb.append(primeraDriveID);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "PreCompileImage");
                sb.append(preCompileImage);
                sb.append("\n");

                appendDescription(sb, archiveLog, "PublisherID");
                // Prints the whole configured list, not the publisher that getPublisher would pick
                // next, so printing does not advance the rotation.
                if (publisherIDs != null) {
                    sb.append(publisherIDs);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "OutputBin");
                if (outputBin != null) {
                    sb.append(outputBin);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "PrintQuality");
                if (printQuality != -1) {
                    sb.append(printQuality);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "MergeFieldSeparator");
                if (mergeFieldSeparator != null) {
                    sb.append(mergeFieldSeparator);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");
            } else if (isEpson()) {
                appendDescription(sb, archiveLog, "PublisherID");
                if (publisherIDs != null) {
                    sb.append(publisherIDs);
                } else {
                    sb.append("<Not specified>");
                }
                sb.append("\n");

                appendDescription(sb, archiveLog, "OutputBin");
                if (outputBin != null) {
                    sb.append(outputBin);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "PrintQuality");
                if (printQuality != -1) {
                    sb.append(printQuality);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "LabelType");
                if (labelType != -1) {
                    sb.append(labelType);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "ArchiveDiscOnly");
                if (archiveDiscLimitation != null) {
                    sb.append(archiveDiscLimitation);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "LabelArea");
                // Both bounds must be set. If only one is set, the output shows "<Not specified>"
                // rather than a partial value.
                if (labelAreaInner != -1 && labelAreaOuter != -1) {
                    sb.append(labelAreaOuter);
                    sb.append("/");
                    sb.append(labelAreaInner);
                } else {
                    sb.append("<Not specified>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "PreCompileImage");
                sb.append(preCompileImage);
                sb.append("\n");
            } else if (isCodonics()) {
                appendDescription(sb, archiveLog, "PatientLabel");
                if (codonicsPatientLabel != null) {
                    sb.append(codonicsPatientLabel);
                } else {
                    sb.append("<Profile-default>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "PatientCopies");
                // This is the only copy count with a separate -2 case, which is printed as
                // "<Job-defined>".
                if (codonicsPatientCopies == -1) {
                    sb.append("<Profile-default>");
                } else if (codonicsPatientCopies == -2) {
                    sb.append("<Job-defined>");
                } else {
                    sb.append(codonicsPatientCopies);
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "PhysicianLabel");
                if (codonicsPhysicianLabel != null) {
                    sb.append(codonicsPhysicianLabel);
                } else {
                    sb.append("<Profile-default>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "PhysicianCopies");
                if (codonicsPhysicianCopies != -1) {
                    sb.append(codonicsPhysicianCopies);
                } else {
                    sb.append("<Profile-default>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "LegalLabel");
                if (codonicsLegalLabel != null) {
                    sb.append(codonicsLegalLabel);
                } else {
                    sb.append("<Profile-default>");
                }

                sb.append("\n");

                appendDescription(sb, archiveLog, "LegalCopies");
                if (codonicsLegalCopies != -1) {
                    sb.append(codonicsLegalCopies);
                } else {
                    sb.append("<Profile-default>");
                }

                sb.append("\n");
            }
        } else if (isPath()) {
            appendDescription(sb, archiveLog, "DestinationPath");
            // A null destination path is shown as user-interactive mode.
            sb.append(destinationPath == null ? "<User Interactive Mode>" : destinationPath.getAbsolutePath());
            sb.append("\n");

            appendDescription(sb, archiveLog, "CreateJobFolder");
            sb.append((createJobFolder ? "<Enabled>\n" : "<Disabled>\n"));

            // The folder name line appears only when job folder creation is enabled.
            if (createJobFolder) {
                appendDescription(sb, archiveLog, "CreateJobFolderName");
                sb.append(createJobFolderName);
                sb.append("\n");
            }

            appendDescription(sb, archiveLog, "EraseBeforeWriting");
            sb.append((eraseBeforeWriting ? "<Enabled>\n" : "<Disabled>\n"));

            appendDescription(sb, archiveLog, "CreateBlob");
            sb.append((createBlob ? "<Enabled>\n" : "<Disabled>\n"));

            if (createBlob) {
                appendDescription(sb, archiveLog, "CreateBlobName");
                sb.append(createJobFolderName);
                sb.append("\n");
            }

            appendDescription(sb, archiveLog, "ExternalArchivingProcess");
            // The remaining external-process lines appear only when an external archiving process
            // is set. Their values are printed as they are, even when null.
            if (externalArchivingProcess == null) {
                sb.append("<Not specified>\n");
            } else {
                sb.append(externalArchivingProcess);
                sb.append("\n");

                appendDescription(sb, archiveLog, "ExternalArchivingParams");
                sb.append(externalArchivingParams);
                sb.append("\n");

                appendDescription(sb, archiveLog, "ExternalArchivingTimeout");
                sb.append(externalArchivingTimeout);
                sb.append("\n");

                appendDescription(sb, archiveLog, "ExternalArchivingAvailableProcess");
                sb.append(externalArchivingProcessAvailableProcess);
                sb.append("\n");

                appendDescription(sb, archiveLog, "ExternalArchivingAvailableParams");
                sb.append(externalArchivingProcessAvailableParams);
                sb.append("\n");

                appendDescription(sb, archiveLog, "ExternalArchivingAvailableTimeout");
                sb.append(externalArchivingProcessAvailableTimeout);
                sb.append("\n");

                appendDescription(sb, archiveLog, "DeleteAfterExternalAvailableArchiving");
                sb.append((deleteAfterExternalArchive ? "<Enabled>\n" : "<Disabled>\n"));
            }
        } else if (isCentera()) {
            // The pool-address section prints the pool address and policy; centeraType is not
            // printed.
            appendDescription(sb, archiveLog, "PoolAddress");
            sb.append(poolAddress);
            sb.append("\n");

            appendDescription(sb, archiveLog, "Policy");
            sb.append(policy);
            sb.append("\n");
        }

        return (sb.toString());
    }

    public long getCapacity() {
        return (capacity);
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getSpareAreaSize() {
        return (spareAreaSize);
    }

    public void setSpareAreaSize(long spareAreaSize) {
        this.spareAreaSize = spareAreaSize;
    }

    public int getMaxSpeed() {
        return (maxSpeed);
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getArchiveGatewayMessengerServer() {
        return (archiveGatewayMessengerServer);
    }

    public void setArchiveGatewayMessengerServer(String archiveGatewayMessengerServer) {
        this.archiveGatewayMessengerServer = archiveGatewayMessengerServer;
    }

    public File getLabelFile() {
        return (labelFile);
    }

    public void setLabelFile(File labelFile) {
        this.labelFile = labelFile;
    }

    public float getRimageRotate() {
        return (rimageRotate);
    }

    public void setRimageRotate(float rotate) {
        this.rimageRotate = rotate;
    }

    public File getOrderFileFolder() {
        return (orderFileFolder);
    }

    public void setOrderFileFolder(File orderFileFolder) {
        this.orderFileFolder = orderFileFolder;
    }

    public long getArchiveGatewayTransferThreshold() {
        return (archiveGatewayTransferThreshold);
    }

    public void setArchiveGatewayTransferThreshold(long archiveGatewayTransferThreshold) {
        this.archiveGatewayTransferThreshold = archiveGatewayTransferThreshold;
    }

    public long getArchiveGatewayTransferTriggerDelay() {
        return (archiveGatewayTransferTriggerDelay);
    }

    public void setArchiveGatewayTransferTriggerDelay(long archiveGatewayTransferTriggerDelay) {
        this.archiveGatewayTransferTriggerDelay = archiveGatewayTransferTriggerDelay;
    }

    public boolean isEjectAfterWrite() {
        return (ejectAfterWrite);
    }

    public void setEjectAfterWrite(boolean ejectAfterWrite) {
        this.ejectAfterWrite = ejectAfterWrite;
    }

    public long getJobTTL() {
        return (jobTTL);
    }

    public void setJobTTL(long jobTTL) {
        this.jobTTL = jobTTL;
    }

    public String getImageType() {
        return (imageType);
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getRawDevicePath() {
        return (rawDevicePath);
    }

    public void setRawDevicePath(String rawDevicePath) {
        this.rawDevicePath = rawDevicePath;
    }

    public String getCustomWriteCommand() {
        return (customWriteCommand);
    }

    public void setCustomWriteCommand(String customWriteCommand) {
        this.customWriteCommand = customWriteCommand;
    }

    public String getCustomWriteConfig() {
        return (customWriteConfig);
    }

    public void setCustomWriteConfig(String customWriteConfig) {
        this.customWriteConfig = customWriteConfig;
    }

    public String getCustomWriteParamString() {
        return (customWriteParamString);
    }

    public void setCustomWriteParamString(String customWriteParamString) {
        this.customWriteParamString = customWriteParamString;
    }

    public File getDestinationPath() {
        return (destinationPath);
    }

    public void setDestinationPath(File destinationPath) {
        this.destinationPath = destinationPath;
    }

    public boolean isCreateJobFolder() {
        return (createJobFolder);
    }

    public void setCreateJobFolder(boolean createJobFolder) {
        this.createJobFolder = createJobFolder;
    }

    public boolean isEraseBeforeWriting() {
        return (eraseBeforeWriting);
    }

    public void setEraseBeforeWriting(boolean eraseBeforeWriting) {
        this.eraseBeforeWriting = eraseBeforeWriting;
    }

    public String getCreateJobFolderName() {
        return (createJobFolderName);
    }

    public void setCreateJobFolderName(String createJobFolderName) {
        this.createJobFolderName = createJobFolderName;
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }

    public void setOnTheFly(boolean onTheFly) {
        this.onTheFly = onTheFly;
    }

    public boolean isSkipVerification() {
        return (skipVerification);
    }

    public void setSkipVerification(boolean skipVerification) {
        this.skipVerification = skipVerification;
    }

    public boolean isPreCompileImage() {
        return preCompileImage;
    }

    public void setPreCompileImage(boolean preCompileImage) {
        this.preCompileImage = preCompileImage;
    }

    /**
     * Returns null with no list and the single entry for a one-element list. Longer lists go
     * through resolveNextPublisher, so each call on such a device moves the shared rotation on by
     * one.
     */
    public String getPublisher() {
        if (publisherIDs == null) {
            return (null);
        } else if (publisherIDs.size() == 1) {
            return (publisherIDs.get(0));
        } else {
            return (resolveNextPublisher());
        }
    }

    /**
     * A null argument clears the list. Otherwise the string is split on commas by
     * StringTool.createStringVector, and a new vector replaces the old one.
     */
    public void setPublisherID(String publisher) {
        if (publisher == null) {
            publisherIDs = null;
        } else {
            publisherIDs = StringTool.createStringVector(publisher, ",");
        }
    }

    // Round-robin over the configured publishers, shared by all devices with the same publisher list.
    private String resolveNextPublisher() {
        // The lock makes the read, the choice of the next publisher and the write-back one atomic
        // step across threads and across all instances.
        synchronized (LAST_PUBLISHER_ID) {
        String lastPub = LAST_PUBLISHER_ID.get(publisherIDs);
        String usePub = null;

        // With no previous entry for this list, the rotation starts at the first publisher.
        if (lastPub == null) {
            usePub = publisherIDs.get(0);
        } else {
            // Moves to the element after the last one used, wrapping to 0 at the end. For the list
            // [A, B, C] with last C, the index becomes 3 and wraps to 0, giving A. If the last
            // name is no longer in the list, indexOf returns -1, so the index is 0.
            int ix = publisherIDs.indexOf(lastPub) + 1;
            if (ix >= publisherIDs.size()) {
                ix = 0;
            }

            usePub = publisherIDs.get(ix);
        }

        // Stores the choice under the list itself, so the next call on any device with an equal
        // list continues from here.
        LAST_PUBLISHER_ID.put(publisherIDs, usePub);
        return (usePub);
        }
    }

    public String getOutputBin() {
        return outputBin;
    }

    public void setOutputBin(String outputBin) {
        this.outputBin = outputBin;
    }

    public int getEpsonLabelAreaOuter() {
        return labelAreaOuter;
    }

    public void setLabelAreaOuter(int labelAreaOuter) {
        this.labelAreaOuter = labelAreaOuter;
    }

    public int getEpsonLabelAreaInner() {
        return labelAreaInner;
    }

    public void setLabelAreaInner(int labelAreaInner) {
        this.labelAreaInner = labelAreaInner;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public Boolean getArchiveDiscLimitation() {
        return archiveDiscLimitation;
    }

    public void setArchiveDiscLimitation(Boolean archiveDiscLimitation) {
        this.archiveDiscLimitation = archiveDiscLimitation;
    }

    public int getJobPriority() {
        return jobPriority;
    }

    public void setJobPriority(int jobPriority) {
        this.jobPriority = jobPriority;
    }

    public int getPrimeraDriveID() {
        return primeraDriveID;
    }

    public void setPrimeraDriveID(int primeraDriveID) {
        this.primeraDriveID = primeraDriveID;
    }

    public int getPrintQuality() {
        return printQuality;
    }

    public void setPrintQuality(int printQuality) {
        this.printQuality = printQuality;
    }

    public String getMergeFieldSeparator() {
        return (mergeFieldSeparator);
    }

    public void setMergeFieldSeparator(String separator) {
        this.mergeFieldSeparator = separator;
    }

    public boolean isCreateBlob() {
        return createBlob;
    }

    public void setCreateBlob(boolean createBlob) {
        this.createBlob = createBlob;
    }

    public String getExternalArchivingProcess() {
        return externalArchivingProcess;
    }

    public void setExternalArchivingProcess(String externalArchivingProcess) {
        this.externalArchivingProcess = externalArchivingProcess;
    }

    public String getExternalArchivingParams() {
        return externalArchivingParams;
    }

    public void setExternalArchivingParams(String externalArchivingParams) {
        this.externalArchivingParams = externalArchivingParams;
    }

    public boolean isDeleteAfterExternalArchive() {
        return deleteAfterExternalArchive;
    }

    public void setDeleteAfterExternalArchive(boolean deleteAfterExternalArchive) {
        this.deleteAfterExternalArchive = deleteAfterExternalArchive;
    }

    /**
     * True when a config is defined, or when both the command and its parameter string are
     * defined. A command without parameters does not count.
     */
    public boolean hasCustomWriteCommand() {
        return ((StringTool.isDefined(customWriteCommand)
                && StringTool.isDefined(customWriteParamString))
                || StringTool.isDefined(customWriteConfig));
    }

    public long getExternalArchivingTimeout() {
        return externalArchivingTimeout;
    }

    public void setExternalArchivingTimeout(long externalArchivingTimeout) {
        this.externalArchivingTimeout = externalArchivingTimeout;
    }

    public String getExternalArchivingProcessAvailableProcess() {
        return externalArchivingProcessAvailableProcess;
    }

    public void setExternalArchivingProcessAvailableProcess(String externalArchivingProcessAvailableProcess) {
        this.externalArchivingProcessAvailableProcess = externalArchivingProcessAvailableProcess;
    }

    public String getExternalArchivingProcessAvailableParams() {
        return externalArchivingProcessAvailableParams;
    }

    public void setExternalArchivingProcessAvailableParams(String externalArchivingProcessAvailableParams) {
        this.externalArchivingProcessAvailableParams = externalArchivingProcessAvailableParams;
    }

    public long getExternalArchivingProcessAvailableTimeout() {
        return externalArchivingProcessAvailableTimeout;
    }

    public void setExternalArchivingProcessAvailableTimeout(long externalArchivingProcessAvailableTimeout) {
        this.externalArchivingProcessAvailableTimeout = externalArchivingProcessAvailableTimeout;
    }

    public String getWriteMode() {
        return writeMode;
    }

    /**
     * Null clears the mode. Any other value is upper-cased and must be TAO, SAO, DAO_PQ or
     * DAO_RAW. For example, "sao" is stored as "SAO", while "xyz" throws IllegalArgumentException
     * and leaves the old value unchanged.
     */
    public void setWriteMode(String writeMode) {
        if (writeMode == null) {
            this.writeMode = writeMode;
        } else {
            String wm = writeMode.toUpperCase();

            if (!wm.equals("TAO") && !wm.equals("SAO")
                    && !wm.equals("DAO_PQ") && !wm.equals("DAO_RAW")) {
                throw (new IllegalArgumentException("Illegal write mode: " + wm));
            }

            this.writeMode = wm;
        }
    }

    public boolean isStarBurnDisabled() {
        return starBurnDisabled;
    }

    public void setStarBurnDisabled(boolean starBurnDisabled) {
        this.starBurnDisabled = starBurnDisabled;
    }

    public boolean isUseStarBurnVerify() {
        return useStarBurnVerify;
    }

    public void setUseStarBurnVerify(boolean useStarBurnVerify) {
        this.useStarBurnVerify = useStarBurnVerify;
    }

    public long getWaitBeforeVerify() {
        return waitBeforeVerify;
    }

    public void setWaitBeforeVerify(long waitBeforeVerify) {
        this.waitBeforeVerify = waitBeforeVerify;
    }

    public String getPoolAddress() {
        return poolAddress;
    }

    public void setPoolAddress(String poolAddress) {
        this.poolAddress = poolAddress;
    }

    public String getPolicy() {
        return policy;
    }

    public void setCenteraType(String type) {
        centeraType = type;
    }

    public String getCenteraType() {
        return centeraType;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    /**
     * Reads the seriesBasedZIPCompression field. The setter stores the level without checking its
     * range.
     */
    public int getZIPBlobCompression() {
        return seriesBasedZIPCompression;
    }

    public void setZIPBlobCompression(int compressionLevel) {
        this.seriesBasedZIPCompression = compressionLevel;
    }

    public boolean isSeriesBasedArchiving() {
        return seriesBasedArchiving;
    }

    public void setSeriesBasedArchiving(boolean seriesBasedArchiving) {
        this.seriesBasedArchiving = seriesBasedArchiving;
    }

    public String getCodonicsPatientLabel() {
        return codonicsPatientLabel;
    }

    public void setCodonicsPatientLabel(String codonicsPatientLabel) {
        this.codonicsPatientLabel = codonicsPatientLabel;
    }

    public String getCodonicsPhysicianLabel() {
        return codonicsPhysicianLabel;
    }

    public void setCodonicsPhysicianLabel(String codonicsPhysicianLabel) {
        this.codonicsPhysicianLabel = codonicsPhysicianLabel;
    }

    public String getCodonicsLegalLabel() {
        return codonicsLegalLabel;
    }

    public void setCodonicsLegalLabel(String codonicsLegalLabel) {
        this.codonicsLegalLabel = codonicsLegalLabel;
    }

    public int getCodonicsPhysicianCopies() {
        return codonicsPhysicianCopies;
    }

    public void setCodonicsPhysicianCopies(int codonicsPhysicianCopies) {
        this.codonicsPhysicianCopies = codonicsPhysicianCopies;
    }

    public int getCodonicsLegalCopies() {
        return codonicsLegalCopies;
    }

    public void setCodonicsLegalCopies(int codonicsLegalCopies) {
        this.codonicsLegalCopies = codonicsLegalCopies;
    }

    public int getCodonicsPatientCopies() {
        return codonicsPatientCopies;
    }

    public void setCodonicsPatientCopies(int codonicsPatientCopies) {
        this.codonicsPatientCopies = codonicsPatientCopies;
    }

    public int getMaxActiveRobotJobs() {
        return maxActiveRobotJobs;
    }

    public void setMaxActiveRobotJobs(int maxActiveRobotJobs) {
        this.maxActiveRobotJobs = maxActiveRobotJobs;
    }

    public boolean isUseProfileMediaType() {
        return useProfileMediaType;
    }

    public void setUseProfileMediaType(boolean useProfileMediaType) {
        this.useProfileMediaType = useProfileMediaType;
    }

    public boolean isSetMediumLabel() {
        return setMediumLabel;
    }

    /**
     * Sets the setMediumLabel flag that isSetMediumLabel returns.
     */
    public void setMediumLabel(boolean setMediumLabel) {
        this.setMediumLabel = setMediumLabel;
    }

    /**
     * Returns the Boolean wrapper, which is null when kiosk mode was never set. Callers unboxing
     * it must handle that case.
     */
    public Boolean isKioskMode() {
        return kioskMode;
    }

    public void setKioskMode(Boolean kioskMode) {
        this.kioskMode = kioskMode;
    }

    public long getDvdThreshold() {
        return dvdThreshold;
    }

    /**
     * Values of 0 or less are displayed as creation deactivated for non-BD auto writers.
     */
    public void setDvdThreshold(long dvdThreshold) {
        this.dvdThreshold = dvdThreshold;
    }

    public long getBdThreshold() {
        return bdThreshold;
    }

    /**
     * Values of 0 or less are displayed as BD creation deactivated.
     */
    public void setBdThreshold(long bdThreshold) {
        this.bdThreshold = bdThreshold;
    }

    public LowerCaseKeyHashtable getCustomJobParameters() {
        return customJobParameters;
    }

    /**
     * Stores the given table reference as it is. Later changes to that table show in toString.
     */
    public void setCustomJobParameters(LowerCaseKeyHashtable customJobParameters) {
        this.customJobParameters = customJobParameters;
    }

    public void setTrayLoadSupported(boolean supported) {
        this.trayLoadSupported = supported;
    }

    public boolean isTrayLoadSupported() {
        return trayLoadSupported;
    }
}
