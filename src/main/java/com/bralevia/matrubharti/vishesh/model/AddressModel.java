/*
 * Holds one postal address record, with all fourteen values kept as Strings, and makes it
 * Parcelable so it can be passed between Android components. The getters and setters do no checks,
 * so any field may be null or empty. writeToParcel emits the fields in one fixed sequence, and the
 * Parcel constructor, used by CREATOR, reads them back in that same sequence, so the two must be
 * edited together.
 */
package com.bralevia.matrubharti.vishesh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressModel implements Parcelable {

    /**
     * Constant holding the class's simple name as a string.
     */
    public static final String SENDMODEL = "AddressModel";

    private String add_id;
    private String add_person_name;
    private String address_line1;
    private String address_line2;
    private String address_line3;
    private String add_type;
    private String add_area;
    private String add_city;
    private String add_state;
    private String add_pincode;
    private String add_mobile;
    private String add_user_id;
    private String add_createddate;
    private String add_updateddate;

    /**
     * Reads the 14 strings in the order writeToParcel writes them, starting with add_id.
     * Reordering only one side would silently put, for instance, the city into the area field.
     * Null values survive because readString returns null wherever null was written.
     */
    AddressModel(Parcel in) {
        add_id = in.readString();
        add_person_name = in.readString();
        address_line1 = in.readString();
        address_line2 = in.readString();
        address_line3 = in.readString();
        add_type = in.readString();
        add_area = in.readString();
        add_city = in.readString();
        add_state = in.readString();
        add_pincode = in.readString();
        add_mobile = in.readString();
        add_user_id = in.readString();
        add_createddate = in.readString();
        add_updateddate = in.readString();
    }

    public String getAdd_area() {
        return add_area;
    }

    public String getAdd_city() {
        return add_city;
    }

    public String getAdd_createddate() {
        return add_createddate;
    }

    public String getAdd_id() {
        return add_id;
    }

    public String getAdd_mobile() {
        return add_mobile;
    }

    public String getAdd_person_name() {
        return add_person_name;
    }

    public String getAdd_pincode() {
        return add_pincode;
    }

    public String getAdd_state() {
        return add_state;
    }

    public String getAdd_type() {
        return add_type;
    }

    public String getAdd_updateddate() {
        return add_updateddate;
    }

    public String getAdd_user_id() {
        return add_user_id;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public String getAddress_line3() {
        return address_line3;
    }

    public void setAdd_area(String add_area) {
        this.add_area = add_area;
    }

    public void setAdd_city(String add_city) {
        this.add_city = add_city;
    }

    public void setAdd_createddate(String add_createddate) {
        this.add_createddate = add_createddate;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
    }

    public void setAdd_mobile(String add_mobile) {
        this.add_mobile = add_mobile;
    }

    public void setAdd_person_name(String add_person_name) {
        this.add_person_name = add_person_name;
    }

    public void setAdd_pincode(String add_pincode) {
        this.add_pincode = add_pincode;
    }

    public void setAdd_state(String add_state) {
        this.add_state = add_state;
    }

    public void setAdd_type(String add_type) {
        this.add_type = add_type;
    }

    public void setAdd_updateddate(String add_updateddate) {
        this.add_updateddate = add_updateddate;
    }

    public void setAdd_user_id(String add_user_id) {
        this.add_user_id = add_user_id;
    }

    public void setAddress_line1(String address_line1) {
        this.address_line1 = address_line1;
    }

    public void setAddress_line2(String address_line2) {
        this.address_line2 = address_line2;
    }

    public void setAddress_line3(String address_line3) {
        this.address_line3 = address_line3;
    }

    /**
     * Returns 0, since the record holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field as a string in declaration order; the flags argument is ignored because
     * there are no nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(add_id);
        parcel.writeString(add_person_name);
        parcel.writeString(address_line1);
        parcel.writeString(address_line2);
        parcel.writeString(address_line3);
        parcel.writeString(add_type);
        parcel.writeString(add_area);
        parcel.writeString(add_city);
        parcel.writeString(add_state);
        parcel.writeString(add_pincode);
        parcel.writeString(add_mobile);
        parcel.writeString(add_user_id);
        parcel.writeString(add_createddate);
        parcel.writeString(add_updateddate);
    }

    /**
     * Required CREATOR factory through which the framework rebuilds AddressModel objects from a
     * Parcel.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            // Allocates an array of nulls of the given size.
            return new AddressModel[size];
        }
    };
}
