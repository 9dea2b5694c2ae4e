/*
 * Holds one option's plain text, bold text and an int imgResId in a mutable bean. Unlike the other
 * objects here it is not Serializable, and its fields default to null and 0.
 */
package com.bralevia.matrubharti.bites.objects;

public class Options {
    private String txt;
    private String txtBold;
    private int imgResId;

    public int getImgResId() {
        return imgResId;
    }

    public String getTxt() {
        return txt;
    }

    public String getTxtBold() {
        return txtBold;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setTxtBold(String txtBold) {
        this.txtBold = txtBold;
    }
}
