/*
 * Holds the list of book asset URLs and counts how many of those books have finished loading. The
 * constructor fills the list with eight Book entries, and each BookLoaded call adds one to the
 * count.
 */
package com.evmetec.safahat.helpers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Data {	
	public List<Book> Books;
	public Context Context;
	public boolean IsDataLoaded = false;
	public int LoadedBookCount = 0;
	public Data(Context context){
		Context = context;
		Books = new ArrayList<Book>();
		LoadData();
	}
	public void LoadData(){
		Book book1 = new Book("file://android_asset/book_1.xml");		
		Books.add(book1);
		Book book2 = new Book("file://android_asset/book_2.xml");		
		Books.add(book2);
		Book book3 = new Book("file://android_asset/book_3.xml");		
		Books.add(book3);
		Book book4 = new Book("file://android_asset/book_4.xml");		
		Books.add(book4);
		Book book5 = new Book("file://android_asset/book_5.xml");		
		Books.add(book5);
		Book book6 = new Book("file://android_asset/book_6.xml");		
		Books.add(book6);
		Book book7 = new Book("file://android_asset/book_7.xml");		
		Books.add(book7);
		Book book8 = new Book("file://android_asset/book_8.xml");		
		Books.add(book8);
	}
	public void BookLoaded(){
		LoadedBookCount++;		
		// Equality means the flag flips on the eighth call; calling LoadData again adds eight more
		// entries, so the count then needs sixteen.
		if(LoadedBookCount == Books.size()){
			IsDataLoaded = true;
		}
	}
}
