package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.data.MessagePartialData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.MimeConstants;
import com.fenvonor.mail.telemedicine.MailHeaderHandler;
import com.fenvonor.mail.telemedicine.MailPart;
import com.fenvonor.tools.io.FileCopy;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

/**
 * <code>MailMessageParser</code>
 *
 *
 *
 * This Class offers various static methods to parse mail messages.
 *
 */
public class MailMessageParser implements MimeConstants, MailPart, MailHeaderHandler {

    /**
     * Message with no Subject.
     */
    public static final String NO_SUBJECT = "No subject";

    /**
     * Buffer size used when reading the raw message file.
     */
    private static final int BUFFER_SIZE = 16384;

/**
     * Not instantiable
     */
    private MailMessageParser() {
    }

    /**
     * Parses an E-Mail message.
     * @param msg the javax.mail.Message
     * @param raw the raw data of the message
     * @return the parsed E-Mail Message
     * @throws MessagingException
     * @throws IOException 
     */
    public static final DicomMailMessage parseMessage(MimeMessage msg, File raw) throws MessagingException, IOException {
        
        // raw is used even when msg is given, since its modification time supplies the default
        // dates, so it must not be null.
        DicomMailMessage parsedMessage = new DicomMailMessage(raw);
        MimeMessage message = msg;
        SharedFileInputStream fin = null;

        try {
            if (message == null) {
                // A stream over raw is opened only when no message is given. fin is set nowhere
                // else, so the finally block never closes a stream behind a caller's message.
                fin = new SharedFileInputStream(raw, BUFFER_SIZE);
                // Message object with mail db data
                message = new MimeMessage(Session.getInstance(new Properties()), fin);
            }
            
            // parse MessageID
            parsedMessage.setMessageID(message.getMessageID());

            // parse Subject
            parsedMessage.setSubject(message.getSubject());

            // parse date
            final Date defaultDate = new Date(raw.lastModified());
            // The received date is always the raw file's modification time. It also stands in for
            // the sent date when the Date header is missing or unparsable.
            try {
                // set defaultDate for savety, if no other date can be determined
                parsedMessage.setReceivedDate(defaultDate);

                // try to determine the Sent date
                parsedMessage.setSentDate(message.getSentDate());

                // if there was no sent date, we use the default date
                if(parsedMessage.getSentDate() == null) {
                    parsedMessage.setSentDate(defaultDate);
                }
            } catch (MessagingException mex) {
                // Rethrown unchanged, so a failure here aborts the whole parse.
                throw mex;
            }

            // parse reply to
            parsedMessage.setReplyTo(message.getReplyTo());

            // parse sender
            parsedMessage.setFrom((InternetAddress[])message.getFrom());

            // parse recipients
            parsedMessage.setRecipients((InternetAddress[])message.getRecipients(Message.RecipientType.TO));

            // parse disposition notification address
            parsedMessage.setDispositionTo(parseDispositionAddress(message));

            // try to read the partial headers
            parsePartialHeaders(message, parsedMessage);

            parseTelemedicineHeaders(message, parsedMessage);

        } finally {
            // Close the inputstream
            FileCopy.closeQuietly(fin);
        }
        return parsedMessage;
    }

    /**
     * same as parseMessage(MimeMessage msg, File raw)
     * @param message the javax.mail.Message
     * @param raw the raw data of the message
     * @param account the mail account the message belongs to
     * @param server the mail server the message was received from
     * @return the parsed E-Mail Message with account and server ids set
     * @throws MessagingException
     * @throws IOException
     */
    public static final DicomMailMessage parseMessageWithAccount(MimeMessage message, File raw, DicomMailAccount account, DicomMailServer server) throws MessagingException, IOException {
        // parseMessage either returns a message or throws, so account and server are always
        // dereferenced and must not be null.
        DicomMailMessage parsedMessage = parseMessage(message, raw);

        //sets the mailaccountid and the mailserverid
        if(parsedMessage != null) {
            parsedMessage.setAccountID(account.getJiveAccountID());
            parsedMessage.setMailServerID(server.getJiveMailServerID());
        }
        return parsedMessage;
    }

    /**
     * Parses a message and merges the data of all its parts into it.
     */
    public static final DicomMailMessage parseMessageWithParts(MimeMessage message, File raw,  DicomMailAccount account, DicomMailServer server, Map<Integer, DicomMailMessage> parts)
        throws MessagingException, IOException {
            
        // Every message field still null is copied from the part under key 1, so parts must then
        // contain key 1, or this throws a NullPointerException.
        DicomMailMessage parsedMessage = parseMessageWithAccount(message, raw, account, server);
        DicomMailMessage firstPart = parts.get(new Integer(1));
        Set<MessagePartialData> partsData = new HashSet<MessagePartialData>();
        MessagePartialData partialData;
        Date partDate, lastPartDate = null;

        //putting relevant data from firstPart in parsedMessage if not already saved
        if (parsedMessage.getFrom() == null)
            parsedMessage.setFrom(firstPart.getFrom());

        if (parsedMessage.getRecipients() == null)
            parsedMessage.setRecipients(firstPart.getRecipients());

        if (parsedMessage.getReplyTo() == null)
            parsedMessage.setReplyTo(firstPart.getReplyTo());

        if (parsedMessage.getSubject() == null)
            parsedMessage.setSubject(firstPart.getSubject());

        // A missing Message-ID is filled from the first part's partial id, not from its
        // Message-ID.
        if (parsedMessage.getMessageID() == null)
            parsedMessage.setMessageID(firstPart.getPartialID());

        // Map order does not matter, because the results go into a set and a running maximum.
        for (DicomMailMessage part : parts.values()) {
            partialData = new MessagePartialData();
            partDate = part.getSentDate();

            partialData.setMessageID(part.getMessageID());
            partialData.setAddressDispositionTo(part.getDispositionTo());
            partialData.setSendDate(partDate);
            partialData.setSubject(part.getSubject());

            partsData.add(partialData);

            // The first part seeds the maximum, possibly with null. A later non-null date then
            // replaces a null seed, so dates t1, none, t3 with t1 before t3 give t3.
            if (lastPartDate == null)
                lastPartDate = partDate;
            if (partDate != null && partDate.after(lastPartDate))
                lastPartDate = partDate;
        }

        parsedMessage.setPartialData(partsData);
        // The sent date becomes the latest non-null part date and replaces the one from
        // parseMessage. With no parts, or no part dates, it ends up null.
        parsedMessage.setSentDate(lastPartDate);

        return parsedMessage;
    }

    /**
     * Returns null for a null message, for one without a Message-ID, for a multipart/report, or
     * when the Disposition-Notification-To header is absent or unusable.
     */
    private static InternetAddress parseDispositionAddress(MimeMessage message)
    throws MessagingException {
        // initially we assume there was no address specified
        String addressString = null;
        InternetAddress parsedAddress = null;
        
        if (message == null)
            return parsedAddress;
        
        try {
            // check if message has a Message-ID
            if (message.getMessageID() == null)
                return parsedAddress;
            
            // check if message is a DSN
            if(message.isMimeType("multipart/report"))
                return parsedAddress;
           
        } catch (AddressException addrEx) {
            throw addrEx;
        }

        //get the value of the header
        String[] dispHeader = message.getHeader("Disposition-Notification-To");

        //if the header was set
        if (dispHeader != null && dispHeader.length > 0) {
            addressString = dispHeader[0];
            if (addressString != null) {
                // If there are some optional Extensions,
                // don't take them into accound.
                // until yet, we don't handle extensions.
                if (addressString.indexOf(";") > -1)
                    addressString =
                        addressString.substring(0, addressString.indexOf(";"));
                
                // We ONLY Parse the address, if it is an x@y.z Address
                if (addressString.matches("^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$")) {
                    // A string that passes the pattern but that InternetAddress rejects, or leaves
                    // without an address, also yields null.
                    try {
                        // try to create a new InternetAddress out of the
                        // parameter if we throw an AddressException here
                        // we'll return null, too.
                        
                        parsedAddress = new InternetAddress(addressString);
                        
                        // there was not a valid e-mail address string passed in
                        // the Disposition-Notification-To header so we can't
                        // hanlde this event as if a deposition address was set
                        if (parsedAddress.getAddress() == null)
                            parsedAddress = null;
                        
                    } catch (AddressException addrEx) {
                        //okay , there was a value specified, but it was
                        //not conform to the syntax.
                    	
                    	parsedAddress = null;
                    }
                }
            }
        }
        return parsedAddress;
    }

    /**
     * Handle the id, number and total parameters of a message/partial content type.
     * @param message the javax.mail.Message
     * @param target the parsed DicomMailMessage
     * @throws MessagingException
     */
    public static void parsePartialHeaders(MimeMessage message, DicomMailMessage target)
        throws MessagingException {

        //tokens to split the content-type field
        String[] rawTokens = null;
        String[] nameValuePair = null;
        
        // Only message/partial messages are examined; for others the partial fields of target stay
        // unchanged.
        if (message.isMimeType("message/partial")) {
            
            //split the content-type field by ';' to get all contained key-value pairs
            rawTokens = message.getContentType().split(";");
            for (int i = 0; i < rawTokens.length; i++) {
                // A token that splits into anything other than exactly two pieces is skipped, such
                // as the bare type or a value containing '='.
                nameValuePair = rawTokens[i].split("=");
                if (nameValuePair.length == 2) {
                    // parse the Partial-Id
                    if (nameValuePair[0].indexOf("id") != -1) {
                        // Names match by substring, so any parameter name containing 'id' sets the
                        // partial id. The value is trimmed, but surrounding quotes are kept.
                        target.setPartialID(nameValuePair[1].trim());
                    }

                    // try to parse the partial Number
                    try {
                        if (nameValuePair[0].indexOf("number") != -1) {
                            // A value that is not an integer is ignored, and the partial number
                            // keeps its previous value.
                            target.setPartialNumber(Integer.valueOf(nameValuePair[1].trim()).intValue());
                        }
                    } catch (Throwable th) {
                        // null should be default value
                    }

                    // try to parse the total partial Parts
                    try {
                        if (nameValuePair[0].indexOf("total") != -1) {
                            target.setPartialTotal(Integer.valueOf(nameValuePair[1].trim()).intValue());
                        }
                    } catch (Throwable th) {
                        // null should be default value
                    }
                }
            }
        }
    }

    /**
     * Reads the X-TELEMEDICINE set headers and the directory-version header into dmm. A header
     * given more than once is ignored.
     */
    public static void parseTelemedicineHeaders(Message msg, DicomMailMessage dmm) throws MessagingException {
        String[] setPartHead = null;
        String[] setTotalHead = null;

        //holds the the part of the message
        int set_part = -1;
        // A value of -1 in either counter means its header was missing, repeated or not an
        // integer. Only positive values are used below.
        int set_total = -1;
        String id = null;

        //Get telemedicine header values
        id = getSetId(msg);

        setPartHead = msg.getHeader("X-TELEMEDICINE-SETPART");
        if (setPartHead != null) {
            if (setPartHead.length == 1) {
                try {
                    // try to parse an integer as set part number
                    set_part = Integer.valueOf(setPartHead[0]);
                } catch (Throwable th) {
                    // this field does not contain an integer value
                }
            }
        }

        setTotalHead = msg.getHeader("X-TELEMEDICINE-SETTOTAL");
        if (setTotalHead != null) {
            if (setTotalHead.length == 1) {
                try {
                    // try to parse an integer as set total number
                    set_total = Integer.valueOf(setTotalHead[0]);
                } catch (Throwable th) {
                    // this field does not contain an integer value
                }
            }
        }
                
        // Set fields are written only when there is both an id and a positive part number. A total
        // alone is never stored.
        if (id != null && set_part > 0) {
            dmm.setSetID(id);
            dmm.setSetPart(set_part);

            if (set_total > 0)
                dmm.setSetTotal(set_total);
        }

        String[] dirVersionHeader = msg.getHeader("X-VISUS-DIRECTORY-VERSION");
        if (dirVersionHeader != null) {
            if (dirVersionHeader.length == 1) {
                dmm.setDirectoryVersion(dirVersionHeader[0]);
            }
        }
    }

    /**
     * The ID headerfield specifies a long-term and unique identifier
     * that can be used to pick the parts of one at same message together.
     */
    public static final String getSetId(Message msg)
        throws MessagingException {

        String[] id = null;

        // Returns the header value only when it appears exactly once. It returns null for a null
        // message, a missing header or repeated values.
        if (msg != null) {
            id = msg.getHeader("X-TELEMEDICINE-SETID");
            if (id != null) {
                if (id.length == 1)
                    return id[0];
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Get a String representation of the first InternetAddress contained in the Address Array.
     * @param addresses
     * @return the address of the first InternetAddress, or null
     */
    public static String getFirstAddress(Address[] addresses) {
        String address = null;

        // Only the first element is checked; if it is not an InternetAddress the result is null,
        // even when later ones are.
        if (addresses != null && addresses.length > 0)
            if (addresses[0] instanceof InternetAddress)
                address = ((InternetAddress)addresses[0]).getAddress();

        return address;
    }
}
