/*
 * Builds a plain-text UTF-8 message from the sender, recipient list, subject and body given to the
 * constructor, and sends it over SMTP with STARTTLS, logging in with the sender's password. The
 * constructor only prepares a mail session; createEmailMessage must run before sendEmail, which
 * sends the message that createEmailMessage stored.
 */
package com.belneno.esc.Gmail;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** A plain-text mail sent through Gmail's SMTP server with the sender's account. */
public class GMail {

    private static final String HOST = "smtp.gmail.com";
    /**
     * Port 587 is the submission port, where the connection starts in plain text and is upgraded
     * by the STARTTLS setting below.
     */
    private static final String PORT = "587";

    private final String fromEmail;
    private final String fromPassword;
    private final List<String> toEmailList;
    private final String emailSubject;
    private final String emailBody;
    private final Session mailSession;
    /**
     * Not final: createEmailMessage assigns it, and sendEmail reads it.
     */
    private MimeMessage emailMessage;

    public GMail(String fromEmail, String fromPassword, List<String> toEmailList, String emailSubject, String emailBody) {
        this.fromEmail = fromEmail;
        this.fromPassword = fromPassword;
        this.toEmailList = toEmailList;
        this.emailSubject = emailSubject;
        this.emailBody = emailBody;
        Properties properties = new Properties();
        properties.put("mail.smtp.host", HOST);
        properties.put("mail.smtp.port", PORT);
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        // No authenticator is given here; sendEmail passes the account and password when it
        // connects instead.
        mailSession = Session.getInstance(properties, null);
    }

    public MimeMessage createEmailMessage() throws MessagingException, UnsupportedEncodingException {
        emailMessage = new MimeMessage(mailSession);
        // The sender's address also serves as its display name.
        emailMessage.setFrom(new InternetAddress(fromEmail, fromEmail));
        for (String to : toEmailList)
            emailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        emailMessage.setSubject(emailSubject, "UTF-8");
        emailMessage.setText(emailBody, "UTF-8");
        return emailMessage;
    }

    public void sendEmail() throws MessagingException {
        // Try-with-resources closes the transport even when connect or sendMessage throws.
        try (Transport transport = mailSession.getTransport("smtp")) {
            transport.connect(HOST, fromEmail, fromPassword);
            // The recipients are exactly those that createEmailMessage added from toEmailList.
            transport.sendMessage(emailMessage, emailMessage.getAllRecipients());
        }
    }
}
