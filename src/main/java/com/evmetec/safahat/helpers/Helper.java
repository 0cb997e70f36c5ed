/*
 * Static utilities that check whether Wi-Fi is switched on, read a text file from assets or local
 * storage as UTF-8, and show yes/no or OK/cancel dialogs. Reading uses the AssetManager when the
 * URL starts with the android_asset prefix and asks FileLoader for the file otherwise. All three
 * dialog builders share one static active dialog, so showing a new dialog first dismisses the
 * previous one.
 */
package com.evmetec.safahat.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class Helper {
	private static HashMap<Integer, Drawable> loadedImages = new HashMap<Integer, Drawable>();
	public static Drawable LoadImage(){
			return null;
	}
	/**
	 * wifi'nin açık olup olmadığına ait değer döner.
	 * @param context
	 * @return
	 */
	public static boolean IsWifiActive(Context context) {
	      try{
	      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	      // Only WIFI_STATE_ENABLED counts. The enabling, disabling, disabled and unknown states
	      // all give false, and so does any exception raised while getting the service.
	      if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
	         return true;
	      }

	    }catch (Exception e){
	    	  e.printStackTrace();
	     }
	    return false;

	  }
	/**
	 * @param Context context
	 * @param String FileUrl
	 * @return
	 * @throws Exception 
	 */
	public static String GetStringFromAssets(Context context, String FileUrl) throws Exception
	{
		String text = "";
		String assetControl = "file:///android_asset/";
		if(FileUrl.startsWith(assetControl)){
			text = StreamToString(context.getAssets().open(FileUrl.substring(assetControl.length())));			
		}
		else{			
			FileLoader fileLoader = new FileLoader(context);			
			// Any other URL is resolved by FileLoader, and the stream opened here is closed by
			// StreamToString.
			text = StreamToString(new FileInputStream(fileLoader.GetFile(FileUrl)));			
		}
		return text;
	}
	/**
	 * Stream'i String a çevirir.
	 * @param InputStream is
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	private static String StreamToString(InputStream is) throws UnsupportedEncodingException{
		// Each line read gets a newline appended, so CRLF input comes out with plain newlines and
		// a file without a final newline gains one.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				is, "UTF-8"));
		String line = null;
		StringBuilder sb = new StringBuilder();
		// A read error is printed, and the text read up to that point is returned.
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	/**
	 * Only one question dialog is tracked at a time, and the next Create call replaces it.
	 */
	private static AlertDialog _activeDialog;	
	public static AlertDialog CreateQuestionYesNo(Activity activity, String question, String yes, String no, OnClickListener yesClick, OnClickListener noClick, boolean Cancelable){
		AlertDialog alertDialog = null;
		try{
			if(_activeDialog != null)
			{
				_activeDialog.dismiss();
				_activeDialog = null;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The builder marks the dialog as not cancelable, but setCancelable(Cancelable) on the
			// created dialog overrides that.
			builder.setMessage(question)
					.setCancelable(false)
					.setPositiveButton(yes, yesClick)
					.setNegativeButton(no, noClick);
			_activeDialog = builder.create();		
			_activeDialog.setCancelable(Cancelable);
			_activeDialog.show();
			alertDialog = _activeDialog;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return alertDialog;
	}
	/**
	 * Same as the untitled overload, with a title added.
	 */
	public static AlertDialog CreateQuestionYesNo(Activity activity, String title, String question, String yes, String no, OnClickListener yesClick, OnClickListener noClick, boolean Cancelable){
		AlertDialog alertDialog = null;
		try{
			if(_activeDialog != null)
			{
				_activeDialog.dismiss();
				_activeDialog = null;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title)
					.setMessage(question)
					.setCancelable(false)
					.setPositiveButton(yes, yesClick)
					.setNegativeButton(no, noClick);
			_activeDialog = builder.create();		
			_activeDialog.setCancelable(Cancelable);
			_activeDialog.show();
			alertDialog = _activeDialog;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return alertDialog;
	}
	public static AlertDialog CreateQuestionOKCancel(Activity activity, String question, String ok, String cancel, OnClickListener okClick, boolean Cancelable){
		AlertDialog alertDialog = null;
		try{
			if(_activeDialog != null)
			{
				_activeDialog.dismiss();
				_activeDialog = null;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(question)
					.setCancelable(false)
					.setPositiveButton(ok, okClick)
					.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
			                dialog.cancel();
			           }
			       });
			_activeDialog = builder.create();
			_activeDialog.setCancelable(Cancelable);
			_activeDialog.show();
			alertDialog = _activeDialog;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return alertDialog;
	}	
}
