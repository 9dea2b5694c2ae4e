/*
 * Describes one attachment of a post as a serializable bean with a file name, card_bg_id,
 * thumbnail, download and path strings, a file type, and width and height ints. Each accessor is a
 * plain read or write with no validation.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;

public class Post_Attachement implements Serializable {

    private String file;
    /**
     * card_bg_id, file_thumb and file_download start as "", while file, file_path and file_type
     * start null, so not every String getter is non-null on a new object.
     */
    private String card_bg_id = "";

    private String file_thumb = "";
    private String file_download = "";
    private String file_path;
    private String file_type;
    /**
     * width and height default to 0, and their setters accept any int, including negatives.
     */
    private int width = 0;
    private int height = 0;

    public String getCard_bg_id() {
        return card_bg_id;
    }

    public String getFile() {
        return file;
    }

    public String getFile_download() {
        return file_download;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getFile_thumb() {
        return file_thumb;
    }

    public String getFile_type() {
        return file_type;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setCard_bg_id(String card_bg_id) {
        this.card_bg_id = card_bg_id;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFile_download(String file_download) {
        this.file_download = file_download;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFile_thumb(String file_thumb) {
        this.file_thumb = file_thumb;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
