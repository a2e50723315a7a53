/*
 * Maps a Gson-read response that wraps a list of MessageItem objects together with a few String
 * status and form fields. Every getter returns its field as is.
 */
package c.f.a.c.d.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageResponse {

    public String getAshtSkip() {
        return ashtSkip;
    }

    @Expose
    @SerializedName("ASHTSkip")
    public String ashtSkip;

    public String getAgreementId() {
        return agreementId;
    }

    @Expose
    @SerializedName("AgreementId")
    public String agreementId;


    public String getFile() {
        return file;
    }

    @Expose
    @SerializedName("File")
    public String file;

    public String getFormName() {
        return formName;
    }

    @Expose
    @SerializedName("FormName")
    public String formName;

    public List<MessageItem> getMessages() {
        return messages;
    }

    /**
     * Filled from the key listMessages, for which Gson builds an ArrayList in JSON array order. An
     * empty array gives an empty list, but an absent key leaves null, so check for null before
     * iterating.
     */
    @Expose
    @SerializedName("listMessages")
    public List<MessageItem> messages;

    public String getLynkType() {
        return lynkType;
    }

    @Expose
    @SerializedName("LynkType")
    public String lynkType;

    public String getMessageStatus() {
        return messageStatus;
    }

    /**
     * The key must stay spelled exactly as written for this value to be read.
     */
    @Expose
    @SerializedName("MessageStaus")
    public String messageStatus;

    public String getStatus() {
        return status;
    }

    @Expose
    @SerializedName("Status")
    public String status;

    public String getTitle() {
        return title;
    }

    @Expose
    @SerializedName("Title")
    public String title;
}
