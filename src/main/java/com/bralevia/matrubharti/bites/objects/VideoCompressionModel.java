/*
 * Holds input and output video paths together with user, device, content, language, category and
 * post ids, an action id, a file-change flag and a word id. It writes them to an Android Parcel
 * and rebuilds them from one. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, and CREATOR is how the platform reaches that constructor.
 */
package com.bralevia.matrubharti.bites.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCompressionModel implements Parcelable {

    /**
     * Starts at -1, not 0, so an unset action id differs from the int default.
     */
    private int actionID = -1;

    /**
     * All ids here, including lang_id, cat_id and epost_id, are kept as Strings and start as "".
     */
    private String currentInputVideoPath = "", currentOutputVideoPath = "", login_user_id = "", device_type = "", content = "", lang_id = "", cat_id = "", epost_id = "";

    private int isFileChange = 0;

    private long word_id = 0;

    /**
     * Public constant whose value is the class's simple name.
     */
    public static final String SENDTO = "VideoCompressionModel";

    public int getActionID() {
        return actionID;
    }

    public void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public long getWord_id() {
        return word_id;
    }

    public void setWord_id(long word_id) {
        this.word_id = word_id;
    }

    public String getCurrentInputVideoPath() {
        return currentInputVideoPath;
    }

    public void setCurrentInputVideoPath(String currentInputVideoPath) {
        this.currentInputVideoPath = currentInputVideoPath;
    }

    public String getCurrentOutputVideoPath() {
        return currentOutputVideoPath;
    }

    public void setCurrentOutputVideoPath(String currentOutputVideoPath) {
        this.currentOutputVideoPath = currentOutputVideoPath;
    }

    public int getIsFileChange() {
        return isFileChange;
    }

    public void setIsFileChange(int isFileChange) {
        this.isFileChange = isFileChange;
    }

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLang_id() {
        return lang_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getEpost_id() {
        return epost_id;
    }

    public void setEpost_id(String epost_id) {
        this.epost_id = epost_id;
    }


    public VideoCompressionModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, eight strings, one int, one long.
     * Parcel values are positional, so moving one read here, or one write there, shifts every
     * later value into the wrong field; a string written as null comes back null, not as "".
     */
    private VideoCompressionModel(Parcel in) {
        actionID = in.readInt();
        currentInputVideoPath = in.readString();
        currentOutputVideoPath = in.readString();
        login_user_id = in.readString();
        device_type = in.readString();
        content = in.readString();
        lang_id = in.readString();
        cat_id = in.readString();
        epost_id = in.readString();
        isFileChange = in.readInt();
        word_id = in.readLong();

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionID);
        dest.writeString(currentInputVideoPath);
        dest.writeString(currentOutputVideoPath);
        dest.writeString(login_user_id);
        dest.writeString(device_type);
        dest.writeString(content);
        dest.writeString(lang_id);
        dest.writeString(cat_id);
        dest.writeString(epost_id);
        dest.writeInt(isFileChange);
        dest.writeLong(word_id);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR; createFromParcel forwards to the
     * private constructor, and newArray returns an array of the given size whose entries are all
     * null.
     */
    public static final Creator<VideoCompressionModel> CREATOR = new Creator<VideoCompressionModel>() {

        @Override
        public VideoCompressionModel createFromParcel(Parcel source) {
            return new VideoCompressionModel(source);
        }

        @Override
        public VideoCompressionModel[] newArray(int size) {
            return new VideoCompressionModel[size];
        }
    };
}
