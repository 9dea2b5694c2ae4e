/*
 * Holds a category id and its text in a base field and three suffixed variants, _mr, _hi and _gu.
 * Each field has a plain getter and setter, and nothing in the class chooses between the variants.
 */
package com.bralevia.matrubharti.objects;

public class FbCategoriesModel {

    /**
     * Every field starts null until a setter or deserialization fills it.
     */
    private String cat_id;
    private String cat_content;
    private String cat_content_mr;
    private String cat_content_hi;
    private String cat_content_gu;

    public String getCat_content() {
        return cat_content;
    }

    public String getCat_content_gu() {
        return cat_content_gu;
    }

    public String getCat_content_hi() {
        return cat_content_hi;
    }

    public String getCat_content_mr() {
        return cat_content_mr;
    }
    public String getCat_id() {
        return cat_id;
    }

    public void setCat_content(String cat_content) {
        this.cat_content = cat_content;
    }

    public void setCat_content_gu(String cat_content_gu) {
        this.cat_content_gu = cat_content_gu;
    }

    public void setCat_content_hi(String cat_content_hi) {
        this.cat_content_hi = cat_content_hi;
    }

    public void setCat_content_mr(String cat_content_mr) {
        this.cat_content_mr = cat_content_mr;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }
}
