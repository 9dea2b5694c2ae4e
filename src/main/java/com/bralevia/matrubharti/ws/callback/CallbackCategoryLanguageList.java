/*
 * Holds three lists that each start empty (languages, categories and story series), plus a message
 * and a boolean success flag in place of an errorcode.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.bites.objects.Languages;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.objects.MyStorySeries;

import java.util.ArrayList;
import java.util.List;

public class CallbackCategoryLanguageList {

    private boolean success;
    private String message = "";
    private List<Languages> languageList = new ArrayList<>();
    private List<MyCategory> categoryList = new ArrayList<>();
    /**
     * With Gson's default naming the reply key is series, while callers read the list through
     * getSeriesList.
     */
    private List<MyStorySeries> series = new ArrayList<>();

    public List<MyCategory> getCategoryList() {
        return categoryList;
    }

    public List<Languages> getLanguageList() {
        return languageList;
    }

    public String getMessage() {
        return message;
    }

    public List<MyStorySeries> getSeriesList() {
        return series;
    }

    public boolean isSuccess() {
        return success;
    }
}
