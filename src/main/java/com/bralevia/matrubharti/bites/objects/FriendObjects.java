/*
 * Holds a friend's ids, names, photo references, subject and visibility as public fields, and is
 * Serializable for passing between components.
 */
package com.bralevia.matrubharti.bites.objects;

import com.bralevia.matrubharti.ws.callback.CallbackInitialData;

import java.io.Serializable;

public class FriendObjects implements Serializable {
    public String id;
    public String contactId;
    /**
     * As a Serializable field it must itself be serializable, otherwise Java serialization of this
     * object throws NotSerializableException.
     */
    public CallbackInitialData.UserInfo userInfo;
    public String userId;
    public String subject;
    public long friend_id;
    public String friend_name;
    public String friend_photo_link;
    public String friend_user_photo;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean visible;
}
