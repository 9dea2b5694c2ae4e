/*
 * Holds one category: id, title, image, icon, background, owning user id, plus favorite and
 * selected flags that are set on the object. Serializable, with the same serialVersionUID as
 * MyAuthor.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class MyCategory implements Serializable {

	private static final long serialVersionUID = 6663408501416574200L;

	private long cat_id;
	private boolean is_vishesh;
	private long user;
	private String cat_title;
	private String cat_image;
	/**
	 * Nothing in this class assigns cat_bg, so getCat_bg returns null unless the field is filled
	 * from outside these methods.
	 */
	private String cat_bg;
	private String cat_icon;
	private boolean favorite = false;
	private boolean selected = false;

	/**
	 * This is the only constructor and it sets just the title. The ids start at 0, the flags at
	 * false and the other strings at null.
	 */
	public MyCategory(String category) {
		this.cat_title = category;
	}

	public String getCat_bg() {
		return cat_bg;
	}

	public String getCat_icon() {
		return cat_icon;
	}

	public long getId() {
		return cat_id;
	}

	public String getImage() {
		return cat_image;
	}

	public String getName() {
		return cat_title;
	}

	public long getUser() {
		return user;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVishesh() {
		return is_vishesh;
	}

	public void setCat_icon(String cat_icon) {
		this.cat_icon = cat_icon;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setId(long id) {
		this.cat_id = id;
	}

	public void setImage(String image) {
		this.cat_image = image;
	}

	public void setIs_vishesh(boolean is_vishesh) {
		this.is_vishesh = is_vishesh;
	}

	public void setName(String name) {
		this.cat_title = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setUser(long user) {
		this.user = user;
	}

}
