/*
 * Backs a thirteen-column Swing table of mail certificates. Each certificate maps to its key-type
 * pictograms, user ID text, dates, algorithm, bit strength, fingerprint and format name, plus the
 * enabled, deleted and last-update details of its information object. provide dispatches by column
 * to small helpers, and most of them return null for an empty cell when the needed data is absent.
 * The pictogram columns hand out JLabel instances built once in the constructor, so every row
 * showing a marker shares the same label object. Dates print as yyyy-MM-dd through one shared
 * formatter, and the table sorts by the user ID column by default.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.utils.AbstractStringTableModel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.Date;

import javax.swing.JLabel;

public class CertificateTableModel extends AbstractStringTableModel<DicomMailCertificate>
{

    private static final long serialVersionUID = 1L;

    /**
     * Must equal the highest column index plus one; with indices 0 to 12 that is 13.
     */
    private static final int COLUMN_COUNT = 13;

    private static final int PRIVATE_KEY_COLUMN = 0;

    private static final int MASTER_KEY_COLUMN = 1;

    private static final int USER_ID_COLUMN = 2;

    private static final int CREATION_TIME_COLUMN = 3;

    private static final int EXPIRE_DATE_COLUMN = 4;

    private static final int ALGORITHM_COLUMN = 5;

    private static final int BIT_STRENGTH_COLUMN = 6;

    private static final int FINGERPRINT_COLUMN = 7;

    private static final int FORMAT_COLUMN = 8;

    private static final int LAST_UPDATE_DATE_COLUMN = 9;

    private static final int LAST_UPDATE_FROM_COLUMN = 10;

    private static final int ENABLED_COLUMN = 11;

    private static final int DELETED_COLUMN = 12;

    /**
     * Shared by every instance and by the static expireDate, so it is fetched once from the
     * formatter cache.
     */
    public static final SyncSimpleDateFormat DATE_FORMAT = SyncSimpleDateFormatCache
            .getInstance("yyyy-MM-dd");

    /**
     * Resource strings used for the column titles.
     */
    private final ResourceInterface resourceStrings;

    /**
     * These four labels are created once per model and returned for every matching cell, so the
     * renderer receives the same component for many rows.
     */
    private final JLabel publicKeyLabel;

    private final JLabel privateKeyLabel;

    private final JLabel masterKeyLabel;

    private final JLabel completeIconLabel;

    /**
     * Create a CertificateTableModel.
     * 
     * @param resources access for resources
     */
    public CertificateTableModel(ResourceActionRegistry resources)
    {
        super(true);
        this.resourceStrings = resources.getResourceManager();
        this.publicKeyLabel = resources.createPlainLabel("COLUMN.PRIVATE_KEY.LABEL.PUBLIC_KEY");
        this.privateKeyLabel = resources.createPlainLabel("COLUMN.PRIVATE_KEY.LABEL.PRIVATE_KEY");
        this.masterKeyLabel = resources.createPlainLabel("COLUMN.MASTER_KEY.LABEL");
        this.completeIconLabel = resources
                .createPlainLabel("COLUMN.LABEL.SET_COMPLETED.ICON_COMPLETE");
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    @Override
    public int getColumnDefaultSorted()
    {
        // The table starts sorted by the user ID column.
        return USER_ID_COLUMN;
    }

    @Override
    public String getColumnName(int column)
    {
        // Titles come from the resource manager; an unknown column index leaves the title null.
        String result = null;
        switch (column)
        {
            case FINGERPRINT_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.FINGERPRINT");
                break;

            case USER_ID_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.USER_ID");
                break;

            case CREATION_TIME_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.CREATION_TIME");
                break;

            case ALGORITHM_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.ALGORITHM");
                break;

            case EXPIRE_DATE_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.EXPIRE_DATE");
                break;

            case BIT_STRENGTH_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.BIT_STRENGTH");
                break;

            case FORMAT_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.FORMAT");
                break;

            case PRIVATE_KEY_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.PRIVATE_KEY");
                break;

            case MASTER_KEY_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.MASTER_KEY");
                break;

            case LAST_UPDATE_DATE_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.LAST_UPDATE.DATE");
                break;

            case LAST_UPDATE_FROM_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.LAST_UPDATE.FROM");
                break;

            case ENABLED_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.ENABLED");
                break;

            case DELETED_COLUMN:
                result = this.resourceStrings.getResourceString("COLUMN.DELETED");
                break;

            default:

        }

        return result;
    }

    @Override
    public Object provide(DicomMailCertificate certificate, int column)
    {
        Object result = null;
        switch (column)
        {
            case FINGERPRINT_COLUMN:
                result = certificate.getFingerprint();
                break;

            case USER_ID_COLUMN:
                // The user ID column shows the certificate's description text.
                result = certificate.getDescription();
                break;

            case CREATION_TIME_COLUMN:
                // The creation date is printed through the shared yyyy-MM-dd formatter.
                result = DATE_FORMAT.format(certificate.getCreationDate());
                break;

            case ALGORITHM_COLUMN:
                result = certificate.getAlgorithm();
                break;

            case EXPIRE_DATE_COLUMN:
                // A certificate without an expiry date leaves this cell empty.
                result = expireDate(certificate);
                break;

            case BIT_STRENGTH_COLUMN:
                // Bit strength is returned as the certificate gives it, without formatting.
                result = certificate.getBitStrength();
                break;

            case FORMAT_COLUMN:
                result = formatName(certificate);
                break;

            case PRIVATE_KEY_COLUMN:
                result = privateKeyIcon(certificate);
                break;

            case MASTER_KEY_COLUMN:
                result = masterKeyIcon(certificate);
                break;

            // The next four columns read the certificate's information object; the helpers accept
            // it as null and then show an empty cell.
            case ENABLED_COLUMN:
                result = enabledIcon(certificate.getInformation());
                break;

            case DELETED_COLUMN:
                result = deletedIcon(certificate.getInformation());
                break;

            case LAST_UPDATE_DATE_COLUMN:
                result = lastUpdateDate(certificate.getInformation());
                break;

            case LAST_UPDATE_FROM_COLUMN:
                result = lastUpdateFrom(certificate.getInformation());
                break;

            default:
        }
        return result;
    }

    /**
     * Only master keys get a pictogram; other certificates show an empty cell.
     */
    private JLabel masterKeyIcon(DicomMailCertificate certificate)
    {
        JLabel result;
        if (certificate.isMasterKey())
        {
            result = this.masterKeyLabel;
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * Encapsulates the logic on whether a certificate is public or private.
     * 
     * @param certificate certificate to be judged
     * @return the picto-label of the certificate
     */
    public final JLabel privateKeyIcon(DicomMailCertificate certificate)
    {
        JLabel result;
        // Never null: a certificate without an available private key is shown with the public-key
        // label.
        if (certificate.isPrivateKeyAvailable())
        {
            result = this.privateKeyLabel;
        }
        else
        {
            result = this.publicKeyLabel;
        }
        return result;
    }

    private JLabel enabledIcon(DicomMailPGPCertificateInformation information)
    {
        JLabel result = null;
        // A missing information object and a disabled one both give an empty cell; enabledIcon and
        // deletedIcon reuse the same completion label.
        if ((information != null) && (information.isEnabled()))
        {
            result = this.completeIconLabel;
        }
        return result;
    }

    private JLabel deletedIcon(DicomMailPGPCertificateInformation information)
    {
        JLabel result = null;
        if ((information != null) && (information.isDeleted()))
        {
            result = this.completeIconLabel;
        }
        return result;
    }

    /**
     * Empty unless both the information object and its last update date exist.
     */
    private String lastUpdateDate(DicomMailPGPCertificateInformation information)
    {
        String result = null;
        if (information != null)
        {
            Date lastUpdateDateAsDate = information.getLastUpdateDateAsDate();
            if (lastUpdateDateAsDate != null)
            {
                result = DATE_FORMAT.format(lastUpdateDateAsDate);
            }
        }
        return result;
    }

    /**
     * Returned as stored; null when no information object is attached.
     */
    private Object lastUpdateFrom(DicomMailPGPCertificateInformation information)
    {
        Object result = null;
        if (information != null)
        {
            result = information.getLastUpdateFrom();
        }
        return result;
    }

    /**
     * Public and static, so code outside the table can print an expiry date in the same yyyy-MM-dd
     * form; a null expiry date gives null.
     */
    public static final String expireDate(DicomMailCertificate certificate)
    {
        String result = null;
        Date expireDate = certificate.getExpireDate();
        if (expireDate != null)
        {
            result = DATE_FORMAT.format(expireDate);
        }
        return result;
    }

    /**
     * Maps the numeric format code to a label: 1 is X509, 0 and 2 are both PGP, and any other
     * code, such as 3 or -1, prints unknown.
     */
    private static String formatName(DicomMailCertificate certificate)
    {
        String result;
        switch (certificate.getFormat())
        {
            case 1:
                result = "X509";
                break;

            case 0:
            case 2:
                result = "PGP";
                break;

            default:
                result = "unknown";
        }
        return result;
    }

    @Override
    public boolean isColumnEditable(int columnIndex)
    {
        // Every column is editable at column level except the six listed below: last update date
        // and origin, enabled, deleted, format and creation time.
        boolean result = true;
        switch (columnIndex)
        {
            case LAST_UPDATE_DATE_COLUMN:
            case LAST_UPDATE_FROM_COLUMN:
            case ENABLED_COLUMN:
            case DELETED_COLUMN:
            case FORMAT_COLUMN:
            case CREATION_TIME_COLUMN:
                result = false;
                break;

            default:
                result = true;
        }

        return result;
    }

    /**
     * Fixed widths for the main columns; the last-update, enabled and deleted columns use the base
     * width.
     */
    @Override
    public int getColumnWidth(int columnIndex)
    {
        int result;
        switch (columnIndex)
        {
            case PRIVATE_KEY_COLUMN:
                result = 40;
                break;

            case MASTER_KEY_COLUMN:
                result = 40;
                break;

            case FINGERPRINT_COLUMN:
                result = 200;
                break;

            case CREATION_TIME_COLUMN:
                result = 110;
                break;

            case EXPIRE_DATE_COLUMN:
                result = 110;
                break;

            case ALGORITHM_COLUMN:
                result = 90;
                break;

            case BIT_STRENGTH_COLUMN:
                result = 90;
                break;

            case USER_ID_COLUMN:
                result = 300;
                break;

            case FORMAT_COLUMN:
                result = 60;
                break;

            default:
                result = super.getColumnWidth(columnIndex);
                break;
        }
        return result;
    }
}
