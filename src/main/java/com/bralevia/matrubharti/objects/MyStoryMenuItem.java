/*
 * Holds a menu entry's title and int icon value, both fixed at construction because there are no
 * setters.
 */
package com.bralevia.matrubharti.objects;

public class MyStoryMenuItem {

	private String menuTitle;
	private int menuIcon;

	public MyStoryMenuItem(String menuTitle, int menuIcon) {

		this.menuTitle = menuTitle;
		this.menuIcon = menuIcon;

	}

	public int getMenuIcon() {
		return menuIcon;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

}
