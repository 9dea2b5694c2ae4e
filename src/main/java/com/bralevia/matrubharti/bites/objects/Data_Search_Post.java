/*
 * Holds the post list returned by a post search.
 */
package com.bralevia.matrubharti.bites.objects;

import java.util.List;

public class Data_Search_Post {

        private List<eBitePost> post;

    public List<eBitePost> getPost() {
        return post;
    }
}
