package com.bralevia.matrubharti.author;

/**
 * Starts a novel: its first chapter is written and saved as a draft like a story.
 */
public class AuthorAddNovelActivity extends AuthorAddNewStoryActivity {
}
