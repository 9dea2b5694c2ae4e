/*
 * Holds a list of Category with a message and a boolean success flag, plus contact details as
 * Strings: an email address, subject and body, a call number, and a second number with its text.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.Category;

import java.util.ArrayList;
import java.util.List;

public class CallbackFAQCategory {

    private String message = "";

    private boolean success;
    private List<Category> data = new ArrayList<>();

    /**
     * The contact fields have no default and stay null when the reply omits them, so callers must
     * check them before use.
     */
    private String email;
    private String emailSubject;
    private String emailBody;
    private String callNO;
    private String whatsappNo;
    private String whatsappText;


    public String getCallNO() {
        return callNO;
    }

    public List<Category> getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public String getMessage() {
        return message;
    }

    public String getWhatsappNo() {
        return whatsappNo;
    }

    public String getWhatsappText() {
        return whatsappText;
    }

    public boolean isSuccess() {
        return success;
    }
}
