package com.evmetec.safahat.helpers;

/**
 * One named row of the about list.
 */
public class Item {
	private String name;

	public Item(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
