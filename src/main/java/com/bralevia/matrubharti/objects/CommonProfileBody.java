/*
 * A package-private set of ids, language and device type, with device_type defaulting to
 * "android".
 */
package com.bralevia.matrubharti.objects;

class CommonProfileBody {
    public long user_id = 0, login_user_id = 0, author_id = 0;
    public String lang_id;
    public String device_type = "android";
}
