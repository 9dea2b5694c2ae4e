/*
 * Holds a file URL and name, a username, video and show ids and a notification id, and flattens
 * them into an Android Parcel and back so an instance can be written out and rebuilt.
 */
package com.bralevia.matrubharti.bites.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDownloadModel implements Parcelable {

    private int notificationID = 0;

    /**
     * Every string starts as "", so getters return "" rather than null until set, though a null
     * set explicitly is written and read back as null.
     */
    private String fileUrl = "", fileName = "", username = "", videoID = "", showID = "";

    /**
     * Public constant whose value is the class's simple name.
     */
    public static final String SENDTO = "VideoDownloadModel";


    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getShowID() {
        return showID;
    }

    public void setShowID(String showID) {
        this.showID = showID;
    }


    public VideoDownloadModel() {
    }

    /**
     * Reads one int and then five strings, the same order writeToParcel uses; reordering either
     * side puts values into the wrong fields.
     */
    private VideoDownloadModel(Parcel in) {
        notificationID = in.readInt();
        fileUrl = in.readString();
        fileName = in.readString();
        username = in.readString();
        videoID = in.readString();
        showID = in.readString();


    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notificationID);
        dest.writeString(fileUrl);
        dest.writeString(fileName);
        dest.writeString(username);
        dest.writeString(videoID);
        dest.writeString(showID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required public static CREATOR field; createFromParcel goes through the private constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<VideoDownloadModel> CREATOR = new Creator<VideoDownloadModel>() {

        @Override
        public VideoDownloadModel createFromParcel(Parcel source) {
            return new VideoDownloadModel(source);
        }

        @Override
        public VideoDownloadModel[] newArray(int size) {
            return new VideoDownloadModel[size];
        }
    };
}
