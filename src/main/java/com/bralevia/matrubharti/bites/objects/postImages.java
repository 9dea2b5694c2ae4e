/*
 * Package-private holder that takes an image string, user id, language id, category id, post type
 * and text in its constructor and keeps them in private fields.
 */
package com.bralevia.matrubharti.bites.objects;

class postImages {

    private String post_images;
    private long user_id;
    private String lang_id;
    private Integer cat_id;
    private String epost_type;
    private String content;

    public postImages(String post_images, long user_id, String lang_id,
                      Integer cat_id, String epost_type, String content) {
        this.post_images = post_images;
        this.user_id = user_id;
        this.lang_id = lang_id;
        this.cat_id = cat_id;
        this.epost_type = epost_type;
        this.content = content;
    }


}
