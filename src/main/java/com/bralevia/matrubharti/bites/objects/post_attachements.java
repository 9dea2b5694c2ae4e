/*
 * Groups one attachment with its user, text, language, category, file type and post type, all set
 * once in the constructor.
 */
package com.bralevia.matrubharti.bites.objects;

public class post_attachements {

    private long user_id;

    private String content, lang_id, file_type;

    private Integer cat_id;

    private String epost_type;

    private String post_attachement;

    /**
     * Parameter order differs from field order: file_type comes fifth and epost_type sixth, and
     * the last argument fills post_attachement.
     */
    public post_attachements(long user_id, String content, String lang_id,
                             Integer cat_id, String file_type, String epost_type, String post_attachements) {

        this.user_id = user_id;
        this.content = content;
        this.lang_id = lang_id;
        this.cat_id = cat_id;
        this.file_type = file_type;
        this.epost_type = epost_type;
        this.post_attachement = post_attachements;


    }


}
