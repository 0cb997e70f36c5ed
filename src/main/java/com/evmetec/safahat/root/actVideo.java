/*
 * Plays the video named by the "videoUrl" intent extra, either streamed straight from the URL or
 * from a local copy that a shared static FileHelper downloads and caches. onCreate registers
 * start, progress and finished listeners on that helper and stops any playing sound. It then asks
 * the user whether to download or stream, or plays at once a file the helper has already finished.
 * Download progress shows in the ProgressDialog held in DataLoading, which onCreateDialog rebuilds
 * in plain or horizontal style. Cancelling those dialogs cancels the helper, clears it and closes
 * the screen, and onDestroy unregisters the listeners so later callbacks skip a closed screen.
 */
package com.evmetec.safahat.root;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.Helper;
import com.evmetec.safahat.helpers.PlayerActions;
import com.evmetec.tools.filehelper.FileDownloadStartedListener;
import com.evmetec.tools.filehelper.FileDownloadedListener;
import com.evmetec.tools.filehelper.FileDownloadingListener;
import com.evmetec.tools.filehelper.FileHelper;

import java.io.File;

public class actVideo extends BaseActivity
{
	/**
	 * Static so a running download outlives this activity instance, which stops listening when it
	 * is destroyed. It is set to null on cancel or on a bad file, so the next start builds a new
	 * helper.
	 */
	public static FileHelper fileHelper;
	/**
	 * The stream address, and through the helper the key that names the cached file.
	 */
	String videoUrl;
	VideoView video;
	/**
	 * Whichever loading dialog was built last, by onCreateDialog or the stream branch; it is null
	 * until one is built.
	 */
	private ProgressDialog DataLoading;
	boolean Cancel=false;
	/**
	 * Kept in fields so onDestroy can remove these exact instances from the shared helper.
	 */
	FileDownloadedListener Downloaded;
	FileDownloadingListener Downloading;
	FileDownloadStartedListener Started;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
        	videoUrl = b.getString("videoUrl");
        }
        if(videoUrl == null)
        	finish();
        // A helper left by an earlier screen is reused as is, with its own FileUrl and progress,
        // and only a missing one is built here.
        if(fileHelper == null)
        	fileHelper = new FileHelper(actVideo.this, videoUrl);
        // Each screen listens until it is destroyed, so one opened again mid-download gets the
        // rest of the download that an earlier one started.
        fileHelper.setOnFileDownloaded(Downloaded = new FileDownloadedListener() {
			@Override
			public void onDownloaded(File f) 
			{
				LoadVideoFile(f);
			}
		});
        fileHelper.setOnFileDownloading(Downloading = new FileDownloadingListener() {
			@Override
			public void onDownloading(long downloadedLength,
					long totalFileLength, int progress) 
			{
				if(DataLoading != null){
					// Both values are in KiB, so a 5,242,880-byte file at 1,048,576 bytes gives
					// max 5120 and progress 1024.
					DataLoading.setMax((int) (totalFileLength / 1024));
					DataLoading.setProgress((int) (downloadedLength / 1024));
				}
			}
		});
        fileHelper.setOnFileDownloadStarted(Started = new FileDownloadStartedListener() {
			
			@Override
			public void onStarted(long totalLength) 
			{
				// Both cached dialogs are removed so showDialog builds a fresh horizontal one
				// through onCreateDialog, which sets DataLoading before its max is set below.
				removeDialog(PROGRESS_DIALOG_DOWNLOAD);
				removeDialog(PROGRESS_DIALOG_DOWNLOAD_PROGRESS);
				showDialog(PROGRESS_DIALOG_DOWNLOAD_PROGRESS);
				DataLoading.setMax((int)(totalLength/1024));
			}
		});
        //Müzik varsa durdur
    	new PlayerActions(this).StopSound();
        
        setContentView(R.layout.video);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        video = (VideoView) findViewById(R.id.video);
        // The question flow starts only when nothing is finished, downloading or showing. A screen
        // reopened during a download asks nothing and waits for the listeners.
        if(fileHelper.Progress < 100 && !fileHelper.Downloading && (DataLoading == null || (DataLoading != null && !DataLoading.isShowing())))
        {
            boolean iswifi = Helper.IsWifiActive(getApplicationContext());
            // Off Wi-Fi the user must confirm first; "no" goes to CancelClick and backing out to
            // CancelAction, both of which end the screen.
            if(!iswifi)
            {
            	//Download Question
            	Helper.CreateQuestionYesNo(this, getString(R.string.su_anda_wifi_baglantiniz_acik_degil_video_dosyasinin_boyutu_buyuk_olabilir), getString(R.string.evet), getString(R.string.hayir), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
			    		PlayVideo();
					}
				}, CancelClick, true).setOnCancelListener(CancelAction);
            }
            else
            {
        		PlayVideo();
            }
        }
        // A download that finished before this screen opened plays at once.
        else if(fileHelper.Progress == 100 && !fileHelper.Downloading)
        	LoadVideoFile(fileHelper.DownloadedFile);
    }
    
    /**
     * Offers download-then-play or streaming; the question is cancelable and backing out closes
     * the screen.
     */
    public void PlayVideo()
    {
    	Helper.CreateQuestionYesNo(this, getString(R.string.indirerek_izlemek_ister_misiniz), getString(R.string.evet), getString(R.string.indirmeden_izle), 
        		new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						//İndir
						fileHelper.Download();
						// When the file is already cached, Download() sets Progress to 100 before
						// returning, so the file loads here; otherwise a plain loading dialog
						// covers the wait until onStarted swaps in the progress bar.
						if(fileHelper.Progress==100){
							LoadVideoFile(fileHelper.DownloadedFile);
						}else{
							showDialog(PROGRESS_DIALOG_DOWNLOAD);
						}
					}
				}
        		, new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Video Yükleniyor diyalogu göster
						DataLoading = ProgressDialog.show(actVideo.this, getString(R.string.lutfen_bekleyin), getString(R.string.baslatiliyor));
						DataLoading.setCancelable(true);
						DataLoading.setOnCancelListener(CancelAction);
						video.setVideoURI(Uri.parse(videoUrl));
		                MediaController mc = new MediaController(actVideo.this);
		                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								if(DataLoading!=null)
									DataLoading.dismiss();
							}
						});
		                video.setMediaController(mc);
		                video.requestFocus();
		                video.start();
					}
				}, true).setOnCancelListener(new DialogInterface.OnCancelListener() 
        {
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// Backing out of this question only closes the screen and leaves the helper and
				// any download as they are.
				finish();
			}
		});
    }
    
    /**
     * The "no" button of the Wi-Fi question.
     */
    DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			CancelIt();
		}
	};
	
    /**
     * Shared by every loading dialog and the Wi-Fi question, so back on any of them stops the
     * download.
     */
    DialogInterface.OnCancelListener CancelAction = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			CancelIt();
		}
	};
	
    /**
     * Cancel() stops the task and resets progress; clearing the static field makes the next screen
     * build a new helper.
     */
    private void CancelIt()
    {
    	fileHelper.Cancel();
    	fileHelper = null;
    	finish();
    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if(fileHelper != null)
		{
			fileHelper.removeOnFileDownloaded(Downloaded);
			fileHelper.removeOnFileDownloading(Downloading);
			fileHelper.removeOnFileDownloadStarted(Started);
		}
	}
	
	/**
	 * Plays a local file; an exception while setting up the player shows a short toast and leaves
	 * the screen open.
	 */
	private void LoadVideoFile(final File f)
	{
		try
		{
			// The download's progress dialog would otherwise stay over the video.
			if(DataLoading != null)
				DataLoading.dismiss();
			video.setVideoURI(Uri.fromFile(f));
            MediaController mc = new MediaController(actVideo.this);
            // An unknown media error deletes the cached file so the next open downloads it again,
            // and is marked handled. Other codes are left to the VideoView, which tells the user.
            video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
					{
						Toast.makeText(getApplicationContext(), R.string.onceden_yuklemis_oldugunuz_video_dosyasi_hatali, Toast.LENGTH_LONG).show();
						f.delete();
						fileHelper.Cancel();
						fileHelper = null;
						finish();
					}
					return what == MediaPlayer.MEDIA_ERROR_UNKNOWN;
				}
			});
            video.setMediaController(mc);
            video.requestFocus();
            video.start();
		}
		catch (Exception e) 
		{
			Toast.makeText(getApplicationContext(), R.string.video_acilamadi, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Dialog ids passed to showDialog and removeDialog; onCreateDialog maps each to a dialog
	 * style.
	 */
	static final int PROGRESS_DIALOG_DOWNLOAD_PROGRESS = 1;
	static final int PROGRESS_DIALOG_DOWNLOAD = 0;
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each call builds a new dialog and points DataLoading at it; an unknown id clears
		// DataLoading and returns null.
		removeDialog(id);
        switch (id) 
        {
            case PROGRESS_DIALOG_DOWNLOAD:
                DataLoading = new ProgressDialog(this);
                DataLoading.setMessage(getString(R.string.video_yukleniyor));
                DataLoading.setCancelable(true);
                DataLoading.setOnCancelListener(CancelAction);
                return DataLoading;
            case PROGRESS_DIALOG_DOWNLOAD_PROGRESS:
            	DataLoading = new ProgressDialog(this);
                DataLoading.setMessage(getString(R.string.video_yukleniyor));
                DataLoading.setCancelable(true);
                DataLoading.setOnCancelListener(CancelAction);
                DataLoading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                return DataLoading;
            default:
            	DataLoading = null;
            	break;
        }
        return null;
    }
}
