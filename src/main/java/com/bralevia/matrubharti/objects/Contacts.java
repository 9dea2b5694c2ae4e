/*
 * Holds a user id, a device id and a list of contact entries, one entry for each contact.
 */
package com.bralevia.matrubharti.objects;

import java.util.ArrayList;
import java.util.List;

public class Contacts {
    public long user_id;
    public String device_id;
    /**
     * Starts as an empty list, not null.
     */
    public List<ContactData> data = new ArrayList<>();

    /**
     * Private and nested, so only code inside Contacts can refer to this type by name.
     */
    private static class ContactData {
        public String id;
        public String name;
        public String countryCode;
        public String phone;
        public String email;
    }

}
