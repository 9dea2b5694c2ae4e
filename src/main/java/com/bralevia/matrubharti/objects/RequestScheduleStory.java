/*
 * Request body for scheduling a story: e-book id, author and user ids, a publish date and a device
 * type preset to "android". Only the publish date can be read back, and the device type and date
 * are the only fields changeable after construction.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class RequestScheduleStory implements Serializable {
    private String ebook_id,device_type="android";
    private long author_id, user_id;
    private String publish_date;

    public RequestScheduleStory() {}

    public RequestScheduleStory (String ebook_id, long author_id, long user_id, String publish_date) {
        this.ebook_id = ebook_id;
        this.author_id = author_id;
        this.user_id = user_id;
        this.publish_date = publish_date;
    }

    public String getPublish_date () {
        return this.publish_date;
    }

    public void setDevice_type (String deviceType) {
        this.device_type = deviceType;
    }

    public void setPublishDate (String publishDate) {
        this.publish_date = publishDate;
    }
}
