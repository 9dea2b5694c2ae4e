/*
 * Holds a single card URL string, which starts empty instead of null.
 */
package com.bralevia.matrubharti.objects;

public class AchiveData {
    String card_url = "";

    public String getCard_url() {
        return card_url;
    }

    public void setCard_url(String card_url) {
        this.card_url = card_url;
    }
}
