/*
 * Holds a story's title, content and update text inside a Data record, plus a message and the raw
 * error code. data has no initializer, so getData can return null, and Data offers getters only,
 * whose string fields start null.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackStoryContent {
    private Data data;
    private String message = "";
    private int errorcode = 0;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public class Data {
        private String story_title;
        private String story_content;

        public String getStory_updateddate() {
            return story_updateddate;
        }

        public String getStory_content() {
            return story_content;
        }

        public String getStory_title() {
            return story_title;
        }

        private String story_updateddate;

    }
}
