/*
 * Public-field schedule record; defaults are errorcode 0, empty strings, device "android" and zero
 * ids.
 */
package com.bralevia.matrubharti.objects;

public class ScheduleStory {

    public int errorcode = 0;
    public String message = "", ebook_id = "", publish_date = "", device_type = "android";
    public long author_id = 0, user_id = 0;
}
