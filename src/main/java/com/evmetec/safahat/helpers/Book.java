package com.evmetec.safahat.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * One book's XML URL and its poems: the listed ones (type 0), their search copies, and all of them
 * in document order.
 */
public class Book {
	private String bookUrl;
	private List<Poem> listPoems = new ArrayList<Poem>();
	private List<Poem> searchPoems = new ArrayList<Poem>();
	private List<Poem> poems = new ArrayList<Poem>();
	private boolean isloaded = false;

	public Book(String bookUrl) {
		this.bookUrl = bookUrl;
	}
	public String getBookUrl() {
		return bookUrl;
	}
	public List<Poem> getListPoems() {
		return listPoems;
	}
	public void setListPoems(List<Poem> listPoems) {
		this.listPoems = listPoems;
	}
	public List<Poem> getSearchPoems() {
		return searchPoems;
	}
	public void setSearchPoems(List<Poem> searchPoems) {
		this.searchPoems = searchPoems;
	}
	public void setPoems(List<Poem> poems) {
		this.poems = poems;
	}
	public void setIsloaded(boolean isloaded) {
		this.isloaded = isloaded;
	}
}
