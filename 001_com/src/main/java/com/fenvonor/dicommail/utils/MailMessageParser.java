/*
 * Reads header data from a received MIME message into MailMessageData, parsing the message from
 * its file when none is supplied. The data includes dates, addresses, a validated
 * disposition-notification address, message/partial parameters and a directory-version header.
 * parseMessageForAccount adds account and server IDs to that result. parseMessagePartials merges
 * the per-fragment data into a reassembled message. The remaining static helpers read single
 * headers or addresses and keep no state.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MessagePartialData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.MailConstants;
import com.fenvonor.mail.ae.ErrorCodes;
import com.fenvonor.mail.ae.TelemedicineHeaders;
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

public class MailMessageParser implements MailConstants, TelemedicineHeaders, ErrorCodes {
    
    
    public static final String NO_SUBJECT = "No subject";
    private static final int STREAM_BUFFER_SIZE = 1024*16;

    /**
     * Accepts a local part of dot-separated runs of letters, digits and the listed symbols, then
     * "@". After it comes either a domain of labels 1 to 63 characters long, without a leading or
     * trailing hyphen, ending in a 2 to 6 letter top-level label, or an IPv4 dotted quad with each
     * octet 0 to 255, optionally in brackets.
     */
    private static final String regex = "^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$";

    private MailMessageParser() {
    }
    
    
    public static final MailMessageData parseMessage(MimeMessage mimeMessage, File messageFile) throws MessagingException, IOException {
        MailMessageData result = new MailMessageData(messageFile);
        SharedFileInputStream sf = null;
        try {
            // Only a message parsed here from the file uses the shared stream, with a 16 KiB
            // buffer and a default session. The finally block closes that stream once the headers
            // have been read.
            if(mimeMessage == null) {
                sf = new SharedFileInputStream(messageFile, STREAM_BUFFER_SIZE);
                mimeMessage = new MimeMessage(Session.getInstance(new Properties()), sf);
            }
            
            result.setMessageId(mimeMessage.getMessageID());
            result.setSubject(mimeMessage.getSubject());
            
            
            // The file's last-modified time becomes the receive date and the fallback send date.
            // For a missing file, File.lastModified returns 0, giving the epoch.
            Date modified = new Date(messageFile.lastModified());
            result.setReceiveDate(modified);

            result.setSendDate(mimeMessage.getSentDate());
            if(result.getSendDate() == null) {
                result.setSendDate(modified);
            } 
            
            result.setReplyAddresses(mimeMessage.getReplyTo());
            // From addresses are stored through setToAddresses, and TO recipients through
            // setCcAddresses.
            result.setToAddresses((InternetAddress[]) mimeMessage.getFrom());
            result.setCcAddresses((InternetAddress[]) mimeMessage.getRecipients(Message.RecipientType.TO));
            result.setPrimaryAddress(extractDispositionAddress(mimeMessage));
            
            parsePartialHeaders(mimeMessage, result);
            parseDirectoryVersion(mimeMessage, result);
        } finally {
            FileCopy.closeQuietly(sf);
        }
        return result;
    }

    /**
     * account and server must be non-null. parseMessage always returns the object it constructs,
     * so the null check never skips the IDs.
     */
    public static final MailMessageData parseMessageForAccount(MimeMessage mimeMessage, File messageFile, DicomMailAccount account, DicomMailServer server) throws MessagingException, IOException {
        MailMessageData result = parseMessage(mimeMessage, messageFile);
        if(result != null) {
            result.setJiveAccountID(account.getJiveAccountID());
            result.setJiveMailServerID(server.getJiveMailServerID());
        }
        return result;
    }
    
    public static final MailMessageData parseMessagePartials(MimeMessage message, File messageFile, DicomMailAccount account, DicomMailServer server, Map<Integer, MailMessageData> partials) throws MessagingException,IOException {
         MailMessageData result = parseMessageForAccount(message, messageFile, account, server);
         // Fields missing on the reassembled message are filled from the entry under key 1. When
         // any of them is null, the map must contain that key. A missing message ID takes fragment
         // 1's session ID, which is the id parameter of its partial content type.
         MailMessageData first = partials.get(1);
         if(result.getToAddresses() == null) {
             result.setToAddresses(first.getToAddresses());
         }
         if(result.getCcAddresses() == null) {
             result.setCcAddresses(first.getCcAddresses());
         }
         if(result.getReplyAddresses() == null) {
             result.setReplyAddresses(first.getReplyAddresses());
         }
         if(result.getSubject() == null) {
             result.setSubject(first.getSubject());
         }
         if(result.getMessageId() == null) {
             result.setMessageId(first.getSessionId());
         }
         
         // The result's send date becomes the latest fragment send date, and null dates never
         // replace a set one. Fragments dated 10:00, null and 10:05 give 10:05. An empty map gives
         // null and overwrites the date parseMessage set.
         Date lastModified = null;
         Set<MessagePartialData> partialSet = new HashSet<>();
         for(MailMessageData data : partials.values()) {
             MessagePartialData partream = new MessagePartialData();
             Date sendDate = data.getSendDate();
             partream.setMessageID(data.getMessageId());
             partream.setAddressDispositionTo(data.getPrimaryAddress());
             partream.setSendDate(sendDate);
             partream.setSubject(data.getSubject());
             partialSet.add(partream);
             
             if(lastModified == null){
                 lastModified = sendDate;
             } else if(sendDate != null && sendDate.after(lastModified)) {
                 lastModified = sendDate;
             }
         }
         result.setPartials(partialSet);
         result.setSendDate(lastModified);
         return result;
    }
    
    private static InternetAddress extractDispositionAddress(MimeMessage msg) throws MessagingException {
        if(msg == null) {
            return null;
        }
        // Null is returned for a message without an ID, and for one that is itself a
        // multipart/report. Only the first header value is used.
        if (msg.getMessageID() == null) {
            return null;
        }
        if (msg.isMimeType("multipart/report")) {
            return null;
        } 
        
        InternetAddress result = null;
        String[] disp = msg.getHeader("Disposition-Notification-To");
        if (disp != null && disp.length > 0) {
            String addr = disp[0];
            if(addr == null) {
                return null;
            }
            // Anything from the first semicolon on is dropped and the rest is trimmed before the
            // regex check. An address failing the regex or InternetAddress parsing yields null
            // rather than an exception.
            if(addr.indexOf(";") > -1) {
                addr = addr.substring(0, addr.indexOf(";")).trim();
            }
            if(!addr.matches(regex)) {
                return null;
            }
            try{
                InternetAddress ia = new InternetAddress(addr); 
                if (ia.getAddress() == null) {
                    return null;
                }
                result = ia;
            } catch(AddressException ex){
                return null;
            }
        }
        return result;
    }

    public static void parsePartialHeaders(MimeMessage message, MailMessageData data) throws MessagingException {
        // The content type is split on ";" and each piece on "=". Pieces that do not give exactly
        // two parts are skipped, including values that contain "=". Keys match by substring, so "
        // id" sets the session ID, "number" sets the retry count and "total" sets the max retries.
        // Values are trimmed but keep any quotes, and non-numeric counts are ignored. Messages
        // that are not message/partial are left untouched.
        if (message.isMimeType("message/partial")) {
            String[] contentDetails = message.getContentType().split(";");
            for(int i=0; i<contentDetails.length; i++) {
                String[] keyValue = contentDetails[i].split("=");
                if(keyValue.length != 2) {
                    continue;
                }
                if(keyValue[0].indexOf("id") != -1) {
                    data.setSessionId(keyValue[1].trim());
                }
                if(keyValue[0].indexOf("number") != -1) {
                    try{
                        int number = Integer.valueOf(keyValue[1].trim());
                        data.setRetryCount(number);
                    } catch(Throwable t) {
                        
                    }
                }
                if(keyValue[0].indexOf("total") != -1) {
                    try{
                        int number = Integer.valueOf(keyValue[1].trim());
                        data.setMaxRetries(number);
                    } catch(Throwable t) {
                    }
                }
            }
        }
    }

    public static void parseDirectoryVersion(Message message, MailMessageData data) throws MessagingException {
        String[] headers = message.getHeader("X-VISUS-DIRECTORY-VERSION");
        // The note is set only when the header occurs exactly once; it is left unchanged when the
        // header is absent or repeated.
        if(headers != null && headers.length == 1) {
            data.setNote(headers[0]);
        }
    }
    
    /**
     * Returns the header value only when it occurs exactly once. A null message, an absent header
     * or a repeated header gives null.
     */
    public static final String getTelemedicineSetId(Message message) throws MessagingException{
        if(message != null) {
            String[] result = message.getHeader("X-TELEMEDICINE-SETID");
            if(result != null && result.length == 1) {
                return result[0];
            }
        }
        return null;
    }
   
    /**
     * Only the first entry is examined. It yields its bare address when it is an InternetAddress,
     * and null otherwise or for a null or empty array.
     */
    public static String getFirstAddress(Address[] addresses) {
        if (addresses != null && addresses.length > 0 && addresses[0] instanceof InternetAddress) {
            return ((InternetAddress) addresses[0]).getAddress();
        }
        return null;
    }
}
