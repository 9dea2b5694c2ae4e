/*
 * Bundles one dashboard section: a Carosuel plus lists of books, authors, users, series and
 * categories, optionally shows, and a total count. The section title and data type are copied from
 * the Carosuel once in the constructor, so later changes to the Carosuel's title or type are not
 * reflected here. The lists are stored as passed, not copied, so changes made through the caller's
 * references show up here.
 */
package com.bralevia.matrubharti.objects;

import com.bralevia.matrubharti.vishesh.model.ShowModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionDataModel implements Serializable {

    private String sectionTitle, bookType;
    private ArrayList<eBook> books;
    private List<MyAuthor> authors;
    private ArrayList<DashboardUser> users;
    private ArrayList<BooksSeries> booksSeries;
    private ArrayList<MyCategory> myCategoryArrayList;
    private ArrayList<Category> categoryArrayList;
    private ArrayList<ShowModel> showModels;
    /**
     * Final and taken from allCount rather than from any list size, so it can report more items
     * than the lists hold.
     */
    private final int totalDataCount;
    private Carosuel carosuel;

    /**
     * carouelList must be non-null because getTitle and getDataType are called on it; showModels
     * stays null here until setShowModels runs.
     */
    public SectionDataModel (Carosuel carouelList, ArrayList<eBook> bookList, List<MyAuthor> authorList, ArrayList<DashboardUser> userList, ArrayList<BooksSeries> booksSeries, ArrayList<MyCategory> myCategoryArrayList, int allCount) {
        this.carosuel = carouelList;
        this.sectionTitle = carouelList.getTitle();
        this.bookType = carouelList.getDataType();
        this.books = bookList;
        this.authors = authorList;
        this.users = userList;
        this.booksSeries = booksSeries;
        this.myCategoryArrayList = myCategoryArrayList;
        this.totalDataCount = allCount;
    }

    /**
     * Identical to the other constructor except that it also stores showModels.
     */
    public SectionDataModel (Carosuel carouelList, ArrayList<eBook> bookList, List<MyAuthor> authorList, ArrayList<DashboardUser> userList, ArrayList<BooksSeries> booksSeries, ArrayList<MyCategory> myCategoryArrayList, ArrayList<ShowModel> showModels, int allCount) {
        this.carosuel = carouelList;
        this.sectionTitle = carouelList.getTitle();
        this.bookType = carouelList.getDataType();
        this.books = bookList;
        this.authors = authorList;
        this.users = userList;
        this.booksSeries = booksSeries;
        this.myCategoryArrayList = myCategoryArrayList;
        this.totalDataCount = allCount;
        this.showModels = showModels;
    }

    public List<MyAuthor> getAuthorList () {
        return this.authors;
    }

    public ArrayList<eBook> getBookList () {
        return this.books;
    }

    public String getBookType () {
        return this.bookType;
    }

    public ArrayList<BooksSeries> getBooksSeries () {
        return this.booksSeries;
    }

    public Carosuel getCarosuel () {
        return this.carosuel;
    }

    /**
     * No constructor or setter assigns categoryArrayList, so this returns null.
     */
    public ArrayList<Category> getCategoryArrayList () {
        return this.categoryArrayList;
    }

    public ArrayList<MyCategory> getMyCategoryArrayList () {
        return this.myCategoryArrayList;
    }

    public String getSectionTitle () {
        return this.sectionTitle;
    }

    public ArrayList<ShowModel> getShowModels () {
        return this.showModels;
    }

    public int getTotalDataCount () {
        return this.totalDataCount;
    }

    public ArrayList<DashboardUser> getUserList () {
        return this.users;
    }

    public void setShowModels (ArrayList<ShowModel> showModels) {
        this.showModels = showModels;
    }
}
