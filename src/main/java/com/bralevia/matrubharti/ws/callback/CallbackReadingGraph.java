/*
 * Holds per-category reading figures as a list of Graph entries, each with a category id and
 * title, a download count and a percentage. isSuccess is true only when errorcode is 1.
 */
package com.bralevia.matrubharti.ws.callback;

import java.util.ArrayList;

public class CallbackReadingGraph {
	private int errorcode = 0;
	private String message = "";
	private ArrayList<Graph> data = new ArrayList<Graph>();

	public ArrayList<Graph> getData() {
		return data;
	}
	public String getMessage() {
		return message;
	}
	public boolean isSuccess() {
		return (errorcode == 1 ? true : false);	
	}
	/**
	 * Package-private and non-static, so only code in this package can refer to the Graph type,
	 * even though getData is public.
	 */
	class Graph {
		private String cat_id = "";
		private String cat_title = "";
		private int total_downloads = 0;
		private float percentage = 0f;
		public String getCategoryId() {
			return cat_id;
		}
		public String getCategoryTitle() {
			return cat_title;
		}
		public float getPercentage() {
			return percentage;
		}
		public int getTotalDownloads() {
			return total_downloads;
		}
	}
}
