package com.bralevia.matrubharti.vishesh;

/**
 * A Vishesh show told in episodes (a show whose type is not "1"): the same page, listing its
 * episodes.
 */
public class VideoEpisodeDetailActivity extends VideoDetailActivity {
}
