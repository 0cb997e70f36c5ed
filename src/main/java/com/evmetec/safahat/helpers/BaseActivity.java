/*
 * Base activity that records every created instance in a shared static list, sets the slider panel
 * of its SliderActions open or closed, and paints the root view with one shared background
 * drawable. onCreate reads the Navigated extra, and the panel state is then applied in onStart,
 * saved and restored with the instance state, and toggled by the menu key. ExitApplication
 * finishes all recorded activities and kills the process; onDestroy removes the instance and
 * detaches drawables from its view tree.
 */
package com.evmetec.safahat.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evmetec.safahat.R;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Shared by all instances: filled in onCreate, emptied in onDestroy, and walked by
	 * ExitApplication.
	 */
	public static List<Activity> Activities;
	public boolean Navigated = false;
	public SliderActions Actions;	
	/**
	 * Loaded from resources once and reused for the RootView of every activity.
	 */
	private static Drawable bg;	
	public BaseActivity(){
		if(Activities == null){
			Activities = new ArrayList<Activity>();
		}
		Navigated = false;
	}
	@Override
	protected void onStart() {		
		if(Actions!= null && Actions.sliderPanel != null){				
			// An activity reached by navigation starts with the panel closed, and any other starts
			// with it open, without animation.
			Actions.sliderPanel.setOpen(!Navigated, false);			
		}
		super.onStart();
		if(bg == null){
			bg = getResources().getDrawable(R.drawable.bg);
		}
		View rootView = findViewById(R.id.RootView);
		if(rootView != null){			
			rootView.setBackgroundDrawable(bg);
		}
	}	
	public void ExitApplication(){		
		for(Activity activity:Activities){
			if(activity!=null){
				activity.finish();
			}
		}	
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		Activities.add(this);
		Intent intent = getIntent();
		if(intent!=null && intent.getExtras() != null){
			// Extras without a Navigated key count as navigated, and so does an intent with no
			// extras at all.
			Navigated = intent.getExtras().getBoolean("Navigated", true);		
		}else{
			Navigated = true;
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(Actions!= null && Actions.sliderPanel != null){
			outState.putBoolean("SliderOpen", Actions.sliderPanel.isOpen());
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(Actions!= null && Actions.sliderPanel != null){
			// With no saved slider state, this falls back to the same rule onStart uses.
			Actions.sliderPanel.setOpen(savedInstanceState.getBoolean("SliderOpen", !Navigated), false);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
	    if ((keyCode == KeyEvent.KEYCODE_MENU) && Actions!= null && Actions.sliderPanel != null) {	    	
	    	Actions.sliderPanel.setOpen(!Actions.sliderPanel.isOpen(), true);
	    }
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		if(Activities.contains(this)){
			Activities.remove(this);
		}
		super.onDestroy();
		// Runs after super.onDestroy and clears the background callbacks across the tree, so the
		// shared drawable no longer points at this activity's views.
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}	
	private void unbindDrawables(View view) {
	    try {
		    if (view.getBackground() != null) {
		        view.getBackground().setCallback(null);
		    }
		    if (view instanceof ViewGroup) {
		        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		            unbindDrawables(((ViewGroup) view).getChildAt(i));
		        }
		        ((ViewGroup) view).removeAllViews();
		    }
	    } 
	    catch(Exception ex){} 
	}
}
