/*
 * Downloads a URL into a cache directory, naming the file from the URL's MD5 hex plus its
 * extension, and reports progress to registered listeners. Download() either reports an existing
 * file at once or starts an AsyncDownload. The task's background loop writes the response in
 * 1024-byte chunks and posts messages to StateHandler, which calls the start listeners once and
 * the progress listeners after each chunk on the handler's thread. onPostExecute calls the
 * finished listeners on success, or stores the result in Error and resets through Cancel() on
 * failure. Progress, Downloading, Cancel and DownloadedFile are public state that callers read
 * between callbacks.
 */
package com.evmetec.tools.filehelper;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileHelper {
	public String FileUrl;
	public File CacheDirectory,DownloadedFile;
	/**
	 * Byte counts; TotalFileLength comes from the response's content length.
	 */
	public long DownloadedFileLength,TotalFileLength;
	/**
	 * Percent from 0 to 100 set on the UI thread; 100 when the file already exists, and -1 after
	 * the loop stops on a cancel.
	 */
	public int Progress;
	public String Error;
	public Activity CurrentActivity;
	/**
	 * Cancel is raised by Cancel() and cleared by Download(url) before each new task; the loop
	 * checks it between chunks.
	 */
	public boolean Cancel=false,Downloading=false;
	private AsyncDownload fileDownload;
	
	ArrayList<FileDownloadedListener> listenersDownloaded = new ArrayList<FileDownloadedListener>();
	ArrayList<FileDownloadStartedListener> listenersDownloadStarted = new ArrayList<FileDownloadStartedListener>();
	ArrayList<FileDownloadingListener> listenersDownloading = new ArrayList<FileDownloadingListener>();
	
	/**
	 * arg1 0 means the download started and any other value means a chunk arrived. Created without
	 * a Looper, it runs on the thread that built the helper.
	 */
	Handler StateHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1==0){
				for(FileDownloadStartedListener l:listenersDownloadStarted){
					l.onStarted(TotalFileLength);
				}
				Downloading = true;
			}else{
				for(FileDownloadingListener l:listenersDownloading){
					l.onDownloading(DownloadedFileLength, TotalFileLength, Progress);
				}
			}
		};
	};
	
	public FileHelper(Activity currentActivity){
		this(currentActivity, null);
	}
	
	/**
	 * Uses a folder on external storage when it is mounted, else the app's cache directory, and
	 * creates it if absent.
	 */
	public FileHelper(Activity currentActivity,String fileUrl){
		CurrentActivity = currentActivity;
		FileUrl = fileUrl;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			CacheDirectory = new File(Environment.getExternalStorageDirectory(), "DijitalSafahat");
		} 
		else 
		{
			CacheDirectory = CurrentActivity.getApplicationContext().getCacheDir();
		}
		if (!CacheDirectory.exists())
		{
			CacheDirectory.mkdirs();
		}
	}
	
	/**
	 * Also false when the file name cannot be built, since the exception is caught and printed.
	 */
	public boolean IsFileExist(){
		boolean r=false;
		try {
			File f = GetRealFile();
			r=f.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	public void Download(){
		if(FileUrl!=null){
			Download(FileUrl);
		}
		else{
			Log.e("File Helper","Download url not found!");
		}
	}
	
	/**
	 * Replaces FileUrl. When the file exists, the finished listeners run synchronously on the
	 * caller's thread and Downloading is left untouched.
	 */
	public void Download(String url){
		FileUrl = url;
		File f = GetRealFile();
		if(f.exists()){
			DownloadedFile = f;
			Progress = 100;
			DownloadedFileLength = f.length();
			TotalFileLength = DownloadedFileLength;
			for(FileDownloadedListener l:listenersDownloaded){
				l.onDownloaded(DownloadedFile);
			}
		}else{
			// An unfinished earlier task is cancelled before the new one replaces it.
			if(fileDownload != null && fileDownload.getStatus() != AsyncTask.Status.FINISHED)
				fileDownload.cancel(true);
			fileDownload = new AsyncDownload();
			// A cancel belongs to the download it stopped, not to this one.
			Cancel=false;
			Downloading=true;
			fileDownload.execute();
		}
	}
	
	/**
	 * Resets the reported state at once; the background loop deletes the partial file on its next
	 * chunk.
	 */
	public void Cancel(){
		Cancel = true;
		DownloadedFile=null;
		Progress=0;
		TotalFileLength=0;
		Downloading = false;
		if(fileDownload != null && fileDownload.getStatus() != AsyncTask.Status.FINISHED)
			fileDownload.cancel(true);
	}
	
	public void setOnFileDownloaded(FileDownloadedListener listener){
		listenersDownloaded.add(listener);
	}
	public void removeOnFileDownloaded(FileDownloadedListener listener){
		listenersDownloaded.remove(listener);
	}
	public void setOnFileDownloadStarted(FileDownloadStartedListener listener){
		listenersDownloadStarted.add(listener);
	}
	public void removeOnFileDownloadStarted(FileDownloadStartedListener listener){
		listenersDownloadStarted.remove(listener);
	}
	public void setOnFileDownloading(FileDownloadingListener listener){
		listenersDownloading.add(listener);
	}
	public void removeOnFileDownloading(FileDownloadingListener listener){
		listenersDownloading.remove(listener);
	}
	private File GetRealFile(){
		String fileName = MD5(FileUrl);
		fileName += FileUrl.substring(FileUrl.lastIndexOf("."));
		return new File(CacheDirectory,fileName);
	}
	
	/**
	 * A byte 0x0a becomes "a", so the hex string can be shorter than 32 characters.
	 */
	public String MD5(String text) {
	   try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        md.update(text.getBytes());
	        byte[] array = md.digest();
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < array.length; i++) {
	          // Bytes are appended without zero padding
	          sb.append(Integer.toHexString(array[i] & 0xFF));
	       }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	/**
	 * Returns "OK", "ERROR" or "SPACE_ERROR" to onPostExecute.
	 */
	class AsyncDownload extends AsyncTask<String, Integer, String> 
	{
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	 
	    @Override
	    protected String doInBackground(String... params) 
	    {
	    	File file=null;
	        try 
	        {
	            //Dosya adını bul
	            file = GetRealFile();
	            
	            // The file may have appeared since Download() checked, in which case it is just
	            // reported.
	            if(!file.exists())
	            {
		            Log.i("DijitalSafahat", "File Downloading from \""+FileUrl+"\".");
		            
		            URL url = new URL(FileUrl);
		            HttpGet httpRequest = new HttpGet(url.toURI());
		            HttpClient httpclient = new DefaultHttpClient();
		            HttpResponse response = httpclient.execute(httpRequest);		            
		            
		            HttpEntity entity = response.getEntity();
		            FileOutputStream output = new FileOutputStream(file);
		            //Get InputStream and read data	            
		            InputStream input = entity.getContent();		            
		            int read = 0;
		            byte[] buffer = new byte[1024];
		            DownloadedFileLength=0;
		            TotalFileLength = entity.getContentLength();
		            
		            // Tells the start listeners the total before any chunk is read.
		            Message msgstart=new Message();
		            msgstart.arg1=0;
		            StateHandler.sendMessage(msgstart);
		            
		            while ((read = input.read(buffer)) > 0) 
		            {
		            	// A partial file is deleted because existence alone marks a file as fully
		            	// downloaded.
		            	if(FileHelper.this.Cancel || isCancelled()){
		            		//Harici bir sebeple iptal edilmiş
		            		output.close();
		            		input.close();
		            		file.delete();
		            		publishProgress(-1);
		            		return "ERROR";
		            	}
		            	DownloadedFileLength += read;
		            	// 1,048,576 of 5,242,880 bytes gives (1,048,576 × 100) / 5,242,880 = 20.
		            	publishProgress((int) ((DownloadedFileLength * 100) / TotalFileLength));
		                output.write(buffer, 0, read);
		                
		                Message msgdown=new Message();
			            msgdown.arg1=1;
			            StateHandler.sendMessage(msgdown);
		            }
		            output.close();
		            input.close();
		            // A cancel that arrives after the last chunk still discards the file.
		            if(FileHelper.this.Cancel){
		            	//Harici bir sebeple iptal edilmiş
	            		file.delete();
	            	}else{
	            		//Başarıyla indirildi
	            		DownloadedFile = file;
	            	}
	            }
	            else
	            {
	            	DownloadedFile = file;
	            	Progress = 100;
	            }
	        } 
	        catch (Exception e) 
	        {
	        	// A failed download removes its partial file so it is not later taken as cached.
	        	if(file!=null){
	        		try{
	        			file.delete();
	        		}
	        		catch(Exception ex){
	        			
	        		}
	        	}
	        	Log.d("DijitalSafahat", String.valueOf(e.getMessage()));
	        	// The out-of-space case is told apart only by the exception's message text.
	        	if("No space left on device".equals(e.getMessage())){
	        		return "SPACE_ERROR";
	        		
	        	}else{
	        		e.printStackTrace();
		        	return "ERROR";
	        	}
	        }
	        return "OK";
	    }
	 
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	    	FileHelper.this.Progress = progress[0];
	    }
	 
	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	// AsyncTask skips this method after cancel(true), so a task cancelled that way reports
	    	// nothing here.
	    	if("OK".equals(result)){
				for(FileDownloadedListener l:listenersDownloaded){
					l.onDownloaded(DownloadedFile);
				}
				Downloading = false;
	    	}
	    	else{
	    		Error = result;
				if("SPACE_ERROR".equals(result)){
					Toast.makeText(CurrentActivity.getApplicationContext(), "Video'yu indirecek yeterli alan\ufffdn\ufffdz bulunmuyor!" , Toast.LENGTH_LONG).show();
				}
				// Resets the helper after any failure, so Progress returns to 0 and Downloading to
				// false.
				Cancel();
	    	}
	    }
	}
}
