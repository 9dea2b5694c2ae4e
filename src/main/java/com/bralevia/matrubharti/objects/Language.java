/*
 * A language record whose public constants name its keys and a table, with a selection flag for UI
 * lists. toString serializes six of its fields to a JSON string under those same key names.
 */
package com.bralevia.matrubharti.objects;

import org.json.JSONObject;

public class Language {
  /**
   * The constants match the field names, so a JSON string from toString uses the same keys the
   * fields are named after.
   */
  public static final String ID = "lang_id";
  public static final String NAME = "lang_name";
  public static final String DISPLAY_NAME = "lang_disp_name";
  public static final String STATUS = "lang_status";
  public static final String CREATED_DATE = "lang_created_date";
  public static final String UPDATED_DATE = "lang_updated_date";
  public static final String TABLE_NAME = "lang_table";
  private static final String TOTAL_BOOKS = "total_books";
  private String lang_id;
  private String lang_name;
  private String lang_disp_name;
  private String lang_status;
  private String lang_created_date;
  private String lang_updated_date;
  private String total_books;
  /**
   * Local UI state only; toString does not include it.
   */
  private boolean selected = false;

  private String getCreatedDate() {
    return lang_created_date;
  }

  public String getDisplayName() {
    return lang_disp_name;
  }

  public String getId() {
    return lang_id;
  }

  public String getName() {
    return lang_name;
  }

  public String getTotalBooks() {
    return total_books;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  private String getStatus() {
    return lang_status;
  }

  private String getUpdatedDate() {
    return lang_updated_date;
  }

  /**
   * total_books and selected are left out of the JSON. JSONObject.put with a null value removes
   * the key, so null fields are missing from the output rather than written as null.
   */
  @Override
  public String toString() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put(ID, getId());
      jsonObject.put(NAME, getName());
      jsonObject.put(DISPLAY_NAME, getDisplayName());
      jsonObject.put(STATUS, getStatus());
      jsonObject.put(CREATED_DATE, getCreatedDate());
      jsonObject.put(UPDATED_DATE, getUpdatedDate());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }
}
