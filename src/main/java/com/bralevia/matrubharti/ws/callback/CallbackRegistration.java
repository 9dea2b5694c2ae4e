/*
 * Holds a registration result: an error code, a message and a Registration record of the new
 * account's profile. getData starts as an empty Registration rather than null, and isSuccess is
 * true only for errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackRegistration {
 private int errorcode = 0;
 private String message = "";
 private Registration data = new Registration();

 public Registration getData() {
  return data;
 }
 public String getMessage() {
  return message;
 }
 public boolean isSuccess() {
  return (errorcode == 1 ? true : false); 
 }
 /**
  * A read-only record with getters and no setters. Several getters rename their fields:
  * getUserMobile reads user_phone, getFavCategory reads fav_category and getBirthDate reads
  * user_birth_date.
  */
 public class Registration {
  /**
   * An int here, while the Login records in CallbackProfile and CallbackSocialRegistration hold
   * user_id as a long, so ids copied between them must be widened or narrowed.
   */
  private int user_id = 0;
  private String user_name = "";
  private String user_email = "";
  private String user_phone = "";
  private String languages = "";
  private String photo_link = "";
  private String user_photo = "";
  private int user_type = 0;
  private String country_code = "";
  private String gender = "";
  private String user_birth_date = "";
  private String fav_category = "";

  public int getUserType() {
   return user_type;
  }
  public String getLanguages() {
   return languages;
  }
  public int getUserId() {
   return user_id;
  }
  public String getFavCategory() {
   return fav_category;
  }
  public String getUserName() {
   return user_name;
  }
  public String getUserEmail() {
   return user_email;
  }
  public String getUserMobile() {
   return user_phone;
  }
  public String getPhotoLink() {
   return photo_link;
  }
  public String getUser_photo() {
   return user_photo;
  }
  public String getCountryCode() {
   return country_code;
  }
  public String getGender() {
   return gender;
  }
  public String getBirthDate() {
   return user_birth_date;
  }
 }
}
