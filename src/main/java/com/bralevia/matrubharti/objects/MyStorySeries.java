/*
 * Holds one story series' id, titles, cover values and an int placeholder value. Only book_cover
 * can change after construction.
 */
package com.bralevia.matrubharti.objects;

public class MyStorySeries {

	/**
	 * The id defaults to "0" and has no setter, so objects built here keep "0".
	 */
	private String series_id = "0";
	private String series_title;
	private String series_eng_title;
	private String cover_page;
	private String book_cover;

	private int placeholderCreateNewEpisode;

	/**
	 * Stores the title, and stores the int argument in placeholderCreateNewEpisode. The English
	 * title and cover_page stay null, and so does book_cover until setBook_cover is called.
	 */
	public MyStorySeries(String seies_title, int placeholderLoginToMyStory) {
		this.series_title = seies_title;
		this.placeholderCreateNewEpisode = placeholderLoginToMyStory;
	}

	public String getBook_cover() {
		return book_cover;
	}

	public String getCover_page() {
		return cover_page;
	}

	public int getPlaceholderCreateNewEpisode() {
		return placeholderCreateNewEpisode;
	}

	public String getSeries_eng_title() {
		return series_eng_title;
	}

	public String getSeries_id() {
		return series_id;
	}

	public String getSeries_title() {
		return series_title;
	}

	public void setBook_cover(String book_cover) {
		this.book_cover = book_cover;
	}

}
