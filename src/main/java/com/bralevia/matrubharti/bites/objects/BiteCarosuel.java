/*
 * Holds one carousel section: an id, title, sort and parameter numbers, a data type string and
 * whichever content matches it (posts, books, shows, users or series), each filled by Gson from
 * the JSON key named in its @SerializedName or from the field name. It also implements Parcelable
 * so Android can pass it between components. The Parcel constructor and writeToParcel must keep
 * the same field order. Of the content lists, only showModels goes through a Parcel; the other
 * Parcel entries are the numbers and strings.
 */
package com.bralevia.matrubharti.bites.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.model.ShowModel;

import java.util.ArrayList;

public class BiteCarosuel implements Parcelable {

    /**
     * Kept raw as received; getData_type returns an empty string in place of null, so callers can
     * compare it without a null check.
     */
    private String data_type;
    private int carosuel_id;
    private String title;
    /**
     * Zero stays the value when the JSON omits sort_id or param_id.
     */
    private int sort_id = 0;
    private String api_name;
    private int param_id = 0;
    private int book_count;
    /**
     * A single PostList object under "post_data", not a list like the other content fields.
     */
    @SerializedName("post_data")
    private PostList postList;
    @SerializedName("book_data")
    private ArrayList<eBook> eBooks;
    @SerializedName("data")
    private ArrayList<ShowModel> showModels;
    @SerializedName("user_data")
    private ArrayList<User> users;
    private int user_count;
    @SerializedName("series_data")
    private ArrayList<BooksSeries> series;
    private int series_count;

    /**
     * Reads in exactly the order writeToParcel writes: string, int, string, int, string, int, int,
     * typed list, int, int. Moving or adding a field on one side only would shift every later read
     * onto the wrong value.
     */
    protected BiteCarosuel(Parcel in) {
        data_type = in.readString();
        carosuel_id = in.readInt();
        title = in.readString();
        sort_id = in.readInt();
        api_name = in.readString();
        param_id = in.readInt();
        book_count = in.readInt();
        // Uses ShowModel.CREATOR to rebuild each element, matching writeTypedList(showModels) on
        // the write side.
        showModels = in.createTypedArrayList(ShowModel.CREATOR);
        user_count = in.readInt();
        series_count = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BiteCarosuel> CREATOR = new Creator<BiteCarosuel>() {
        @Override
        public BiteCarosuel createFromParcel(Parcel in) {
            return new BiteCarosuel(in);
        }

        @Override
        public BiteCarosuel[] newArray(int size) {
            return new BiteCarosuel[size];
        }
    };

    public String getApiName() {
        return api_name;
    }

    public int getBook_count() {
        return book_count;
    }

    /**
     * For example, a missing data_type gives "" rather than null.
     */
    public String getData_type() {
        return data_type == null ? "" : data_type;
    }

    public PostList getPostList() {
        return postList;
    }

    public int getCarouselId() {
        return carosuel_id;
    }

    public String getTitle() {
        return title;
    }

    public int getParam_id() {
        return param_id;
    }

    public int getSortId() {
        return sort_id;
    }

    public ArrayList<eBook> getBooks() {
        return eBooks;
    }

    public ArrayList<ShowModel> getShowModels() {
        return showModels;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public int getUserCount() {
        return user_count;
    }

    public ArrayList<BooksSeries> getSeries() {
        return series;
    }

    public int getSeriesCount() {
        return series_count;
    }

    public void setSeries(ArrayList<BooksSeries> series) {
        this.series = series;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPostList(PostList postList) {
        this.postList = postList;
    }

    public void setShowModels(ArrayList<ShowModel> showModels) {
        this.showModels = showModels;
    }

    /**
     * Builds a new list holding one DashboardUser per User, in the same order. It reads users
     * directly, so users must be non-null when this is called.
     */
    public ArrayList<DashboardUser> getDashboardUsers() {
        ArrayList<DashboardUser> dashboardUsers = new ArrayList<>();
        for (User user : users) {
            dashboardUsers.add(new DashboardUser(user));
        }
        return dashboardUsers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data_type);
        dest.writeInt(carosuel_id);
        dest.writeString(title);
        dest.writeInt(sort_id);
        dest.writeString(api_name);
        dest.writeInt(param_id);
        dest.writeInt(book_count);
        // The list sits between book_count and user_count; the constructor reads it at that same
        // position.
        dest.writeTypedList(showModels);
        dest.writeInt(user_count);
        dest.writeInt(series_count);
    }
}
