/*
 * Holds a language's name, display name, id and a selection flag.
 */
package com.bralevia.matrubharti.bites.objects;

public class Languages {

    private String lang_name;
    private String lang_disp_name;
    /**
     * Defaults to the string "0" until setLang_id or deserialization replaces it.
     */
    private String lang_id = "0";
    private boolean selected = false;

    public Languages() {
    }

    /**
     * Sets only the name; the display name stays null, the id "0" and the flag false.
     */
    public Languages(String lang_name) {
        this.lang_name = lang_name;
    }

    public String getLang_disp_name() {
        return lang_disp_name;
    }

    public String getLang_id() {
        return lang_id;
    }

    public String getLang_name() {
        return lang_name;
    }

    public void setLang_disp_name(String lang_disp_name) {
        this.lang_disp_name = lang_disp_name;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public void setLang_name(String lang_name) {
        this.lang_name = lang_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
