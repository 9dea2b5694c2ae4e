/*
 * Holds the four strings of a card background (id, file, text colour and file path). It is
 * Serializable, so it can be put into an Intent or Bundle as a whole.
 */
package com.bralevia.matrubharti.bites.objects;

import java.io.Serializable;

public class CardBackground implements Serializable {

    /**
     * All four values, including the text colour, are plain strings; any conversion to a colour or
     * path happens in the caller.
     */
    private String bg_id, bg_file, bg_text_color, bg_file_path;

    public String getBg_id() {
        return bg_id;
    }

    public void setBg_id(String bg_id) {
        this.bg_id = bg_id;
    }

    public String getBg_file() {
        return bg_file;
    }

    public void setBg_file(String bg_file) {
        this.bg_file = bg_file;
    }

    public String getBg_text_color() {
        return bg_text_color;
    }

    public void setBg_text_color(String bg_text_color) {
        this.bg_text_color = bg_text_color;
    }

    public String getBg_file_path() {
        return bg_file_path;
    }

    public void setBg_file_path(String bg_file_path) {
        this.bg_file_path = bg_file_path;
    }

}
