/*
 * Holds one list row's make, order, condition, optional description and icon resource ID, set only
 * through its constructors and read back through getters.
 */
package com.callalix.beautiful.listView;

public class listStyle {
	private String make;
	private String order;
	private String condition;
	private String description;
	private int iconID;

	/**
	 * Leaves iconID at 0 and description null.
	 */
	public listStyle(String make, String order, String condition) {
		this.make = make;
		this.order = order;
		this.condition = condition;
	}

	/**
	 * Leaves description null.
	 */
	public listStyle(String make, String order, String condition, int iconID) {
		this.make = make;
		this.order = order;
		this.iconID = iconID;
		this.condition = condition;
	}

	public listStyle(String make, String order, String condition,String description, int iconID) {
		this.make = make;
		this.order = order;
		this.iconID = iconID;
		this.description = description;
		this.condition = condition;
		
	}
	public String getMake() {
		return make;
	}

	public String getOrder() {
		return order;
	}

	public int getIconID() {
		return iconID;
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * Returns the description, which stays null unless the five-argument constructor was used; the
	 * method has no get prefix.
	 */
	public String description() {
		return description;
	}
	
}
