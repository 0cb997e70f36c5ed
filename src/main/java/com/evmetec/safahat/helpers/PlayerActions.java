/*
 * Drives an activity's audio player bar. It binds the views, gets a poem's sound file through
 * FileHelper, plays it with one static MediaPlayer shared by all instances, and refreshes the seek
 * bar and time labels. PlaySound is the entry point: it asks for confirmation before a download
 * (and again when Wi-Fi is off) or before replacing a playing sound. DownloadSound then hands the
 * URL to FileHelper, whose callback passes the file to PlayFile. A thread started by Bind posts a
 * message every second to StateHandler, which calls SetProgress. The player, FileHelper, Opened
 * flag and durations are static, so a new instance can rebind to running playback.
 */
package com.evmetec.safahat.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetec.safahat.R;
import com.evmetec.tools.filehelper.FileDownloadedListener;
import com.evmetec.tools.filehelper.FileHelper;

import java.io.File;
import java.io.IOException;

public class PlayerActions {
	/**
	 * Static so playback outlives the activity that started it. StopSound and PlayFile release it
	 * and set it to null.
	 */
	public static MediaPlayer mediaPlayer;	
	private String _soundUrl;	
	private ImageButton ibClosePlayer, ibPlayerOpenClose, ibPlayPause, ibStop;
	private SeekBar sbProgress;
	private TextView tvCurrentDuration, tvDuration;
	private Activity _activity;	
	private LinearLayout llPlayer;
	/**
	 * Set when the downloading dialog is cancelled; nothing here resets it.
	 */
	public static boolean Cancel = false;
	/**
	 * Remembers whether the llPlayer controls were expanded, so the next Bind restores that state.
	 */
	public static boolean Opened = true;
	private ProgressDialog DataLoading;	
	public PlayerActions (Activity activity){
		_activity = activity;		
		Bind();
	}
	/**
	 * Static so a newly bound instance can set the seek bar maximum from the last known duration
	 * before the first tick.
	 */
	private static int currentDuration = 0;
	private static int totalDuration = 0;
	Handler StateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			SetProgress();
		}
	};
	private boolean touched = false;
	/**
	 * Sends a tick every second until the activity is destroyed (below API level 17, which can't
	 * tell, until it finishes). Each Bind with a player view starts another such thread. Ticks are
	 * skipped while a seek is in progress.
	 */
	Runnable RunStates = new Runnable() {		
		@Override
		public void run() {
			while(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !_activity.isDestroyed() : !_activity.isFinishing()){
				try{					
					Thread.sleep(1000);					
				}catch(Exception ex){
				}				
				if(!touched){
					// The message carries no data; handleMessage only calls SetProgress.
					Message msg = new Message();
				    StateHandler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * With no player, the position and label show zero with the play icon, while totalDuration
	 * keeps its last value. If Bind found no player view, the view fields are null and the
	 * resulting exception is swallowed.
	 */
	public void SetProgress(){		
		try {
			if(mediaPlayer!=null){
				totalDuration = mediaPlayer.getDuration();				
				currentDuration = mediaPlayer.getCurrentPosition();
				boolean isPlaying = false;
				try{
					// isPlaying can throw in some player states, and such a state is shown as
					// paused.
					isPlaying = mediaPlayer.isPlaying();				
				}catch (Exception ex) {					
				}
				if(isPlaying){
					ibPlayPause.setImageDrawable(_activity.getResources().getDrawable(R.drawable.slider_pause));					
				}else{
					ibPlayPause.setImageDrawable(_activity.getResources().getDrawable(R.drawable.slider_play));
				}
			}else{
				currentDuration = 0;
				ibPlayPause.setImageDrawable(_activity.getResources().getDrawable(R.drawable.slider_play));				
			}			
			sbProgress.setProgress(currentDuration);			
			tvCurrentDuration.setText(MilisecondsToTime(currentDuration));
			tvDuration.setText(MilisecondsToTime(totalDuration));
		} catch (Exception e) {
			
		}
	}	
	public static FileHelper fileHelper;
	private View playerView;
	public void Bind(){
		// Shows the wait dialog again when a download started from an earlier instance is still
		// running.
		if(fileHelper != null && fileHelper.Downloading){
			ShowDownloadingDialog();
		}
		playerView = _activity.findViewById(R.id.player);
		if(playerView != null){
			
			// Kept hidden until playback is found running below or PlayFile starts a sound.
			playerView.setVisibility(View.GONE);
			
			sbProgress = (SeekBar) _activity.findViewById(R.id.sbProgress);
			tvCurrentDuration = (TextView) _activity.findViewById(R.id.tvCurrentDuration);
			tvDuration = (TextView) _activity.findViewById(R.id.tvDuration);		
			ibPlayPause = (ImageButton) _activity.findViewById(R.id.ibPlayPause);
			ibStop = (ImageButton) _activity.findViewById(R.id.ibStop);
			ibClosePlayer = (ImageButton) _activity.findViewById(R.id.ibClosePlayer);
			llPlayer = (LinearLayout) _activity.findViewById(R.id.llPlayer);
			ibPlayerOpenClose = (ImageButton) _activity.findViewById(R.id.ibPlayerOpenClose);
			
			ibPlayPause.setOnClickListener(PlayerClick);
			ibStop.setOnClickListener(PlayerClick);
			ibClosePlayer.setOnClickListener(PlayerClick);
			ibPlayerOpenClose.setOnClickListener(PlayerClick);
			if(Opened){
				llPlayer.setVisibility(View.VISIBLE);
			}else{
				llPlayer.setVisibility(View.GONE);
			}
			sbProgress.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isActive = false;
					try{
						if(mediaPlayer != null && mediaPlayer.isPlaying()){
							isActive = true;
						}else{
							isActive =false;
						}
					}catch (Exception e) {
						
					}					
					if(isActive){
							try{
								touched = true;
								// Seeks to the bar position on each touch event while playing. The
								// listener returns false, so the SeekBar still handles the drag
								// itself.
								mediaPlayer.seekTo(sbProgress.getProgress());								
								touched = false;
							}catch(Exception ex){
								ex.printStackTrace();
								touched = false;
							}							
					}
					return false;
				}
			});			
			if(mediaPlayer != null){				
				sbProgress.setProgress(0);
				// The maximum comes from the static totalDuration, because the player is not
				// queried here.
				sbProgress.setMax(totalDuration);
				try{
					if(mediaPlayer.isPlaying()){
						playerView.setVisibility(View.VISIBLE);
					}
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}			
			SetProgress();
			new Thread(RunStates).start();
		}
	}
	public void StopSound(){
		if(mediaPlayer!=null){	    			
			// release frees the player, and nulling the reference makes every later check treat
			// playback as stopped.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		SetProgress();
   }
	View.OnClickListener PlayerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
		    	switch (v.getId()) {
				// Collapses or expands the controls row and flips the static Opened flag that Bind
				// reads.
				case R.id.ibPlayerOpenClose:
					if(llPlayer.getVisibility() == View.VISIBLE){
						llPlayer.setVisibility(View.GONE);
					}else{
						llPlayer.setVisibility(View.VISIBLE);
					}
					Opened = !Opened;
					break;
				case R.id.ibPlayPause:				
					if(mediaPlayer!=null){
						if(mediaPlayer.isPlaying()){
							mediaPlayer.pause();												
							ibPlayPause.setImageDrawable(_activity.getResources().getDrawable(R.drawable.slider_play));
						}else{
							mediaPlayer.start();
							ibPlayPause.setImageDrawable(_activity.getResources().getDrawable(R.drawable.slider_pause));
						}
					}else{
						// With no player, play starts the last URL given to PlaySound again,
						// prompts included.
						PlaySound(_soundUrl);
					}		
					break;

				case R.id.ibStop:				
					StopSound();				
					break;

				case R.id.ibClosePlayer:				
					// Closing the bar also stops and releases the sound.
					StopSound();
					playerView.setVisibility(View.GONE);				
					break;
				}
		    	// Any exception thrown by a click, for example from a player in an invalid state,
		    	// is ignored.
		    	return;
			} catch (Exception e) {		
			}			
		}
	};	
	/**
	 * Formats the time as HH:MM:SS, with each part zero-padded to two digits and hours wrapped at
	 * 24. For example, 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s and the text 01:02:05.
	 */
	private String MilisecondsToTime(int milisec){		
		String second = String.valueOf((milisec/1000)%60);		
		String minute = String.valueOf((milisec/(1000*60))%60);		
		String hour = String.valueOf((milisec/(1000*60*60))%24);
		StringBuffer sBuffer = new StringBuffer();
		if(hour.length()==1){
			sBuffer.append("0");
		}
		sBuffer.append(hour);
		sBuffer.append(":");
		if(minute.length()==1){
			sBuffer.append("0");
		}
		sBuffer.append(minute);
		sBuffer.append(":");
		if(second.length()==1){
			sBuffer.append("0");
		}
		sBuffer.append(second);
		return sBuffer.toString();		
	}
	public void DownloadSound(){
		// The cancel listener set up here reads the static fileHelper when it fires, so it stops
		// whichever helper is current.
		ShowDownloadingDialog();
		if(fileHelper!=null){
			fileHelper.Cancel();
			fileHelper = null;
		}
		fileHelper = new FileHelper(_activity, _soundUrl);
		fileHelper.setOnFileDownloaded(new FileDownloadedListener() {			
			@Override
			public void onDownloaded(File file) {
				try {
					if(DataLoading != null ){
						DataLoading.dismiss();
					}	
				} catch (Exception e) {
				}				
				PlayFile(file);
			}
		});
		fileHelper.Download();
	}
	private void ShowDownloadingDialog(){
		// Dismisses any previous wait dialog, so only one is on screen.
		if(DataLoading!=null){
			DataLoading.dismiss();
			DataLoading = null;
		}
		DataLoading = ProgressDialog.show(_activity, _activity.getString(R.string.lutfen_bekleyin), _activity.getString(R.string.ses_dosyasi_yukleniyor));
		DataLoading.setCancelable(true);
		DataLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {
				// A back press on the dialog sets Cancel and stops the current download.
				Cancel = true;
				if(fileHelper!=null){
					fileHelper.Cancel();
				}
			}
		});
	}
    /**
     * With no player, a missing file triggers a prompt before the download, while a stored file
     * goes straight to DownloadSound. With a player, a playing sound needs OK before it is
     * replaced, and a paused one is released at once. Both of those paths then call PlaySound
     * again, which takes the no-player branch.
     */
    public void PlaySound(String url){
    	_soundUrl = url;				
    	if(mediaPlayer==null){
    		if(DataLoading!=null){
    			DataLoading.dismiss();
    		}    		
    		if(fileHelper!=null){
    			fileHelper.Cancel();
    		}
    		// This helper is created only to check whether the file is stored; DownloadSound
    		// cancels it and makes its own.
    		fileHelper = new FileHelper(_activity, _soundUrl);
    		// The negative buttons have no listener, so declining either prompt just closes the
    		// dialog.
    		if(!fileHelper.IsFileExist())
    			Helper.CreateQuestionYesNo(_activity, _activity.getString(R.string.dosya_indirilmeye_baslanacaktir), _activity.getString(R.string.evet), _activity.getString(R.string.hayir), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						// When Wi-Fi is not enabled, a second confirmation is needed before
						// DownloadSound.
						if(!Helper.IsWifiActive(_activity.getApplicationContext())){
							Helper.CreateQuestionYesNo(_activity, _activity.getString(R.string.su_anda_wifi_baglantiniz_acik_degil), _activity.getString(R.string.evet), _activity.getString(R.string.hayir), new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DownloadSound();									
								}
							}, null, true);
						}else{
							DownloadSound();
						}						
					}
				}, null, true);
    		else
    			DownloadSound();
    	}else{
    		boolean playing = false;
    		try{
	    		playing = mediaPlayer.isPlaying();
    		} catch(Exception ex){
    			ex.printStackTrace();
    		}
    		if(playing){
    			Helper.CreateQuestionOKCancel(_activity, _activity.getString(R.string.su_anda_oynayan_bir_siir_var_iptal_etmek_istediginizden_emin_misiniz)
    				, _activity.getString(R.string.evet)
    				, _activity.getString(R.string.hayir), new DialogInterface.OnClickListener() {						
    					@Override
						public void onClick(DialogInterface dialog, int which) {
			               // Releases through the static field, so the repeated call sees no
			               // player and goes to the download branch.
			               PlayerActions.mediaPlayer.release();
			               PlayerActions.mediaPlayer = null;
			               PlaySound(_soundUrl);
			    		}
			       }, true);    			
    		}else{
    			if(mediaPlayer!=null){	    					
 					mediaPlayer.release();
 					mediaPlayer = null;
 				}    			
    			PlaySound(_soundUrl);
    		}    			
    	}
    }    
    /**
     * Replaces any existing player, then sets the data source, prepares synchronously and starts.
     * Errors from setDataSource and prepare are only printed, so execution still reaches start.
     * Any exception that escapes to the outer catch shows the load-failed toast.
     */
    private void PlayFile(File file){    	
    	if(file!=null){
	    	try {				
				if(mediaPlayer!=null){	    					
					mediaPlayer.release();
					mediaPlayer = null;
				}
				Uri uriSoundFile = Uri.fromFile(file);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);				
				try {
					mediaPlayer.setDataSource(uriSoundFile.getPath());
				} catch (IllegalArgumentException e) {		
					e.printStackTrace();
				} catch (SecurityException e) {					
					e.printStackTrace();
				} catch (IllegalStateException e) {				
					e.printStackTrace();
				} catch (IOException e) {				
					e.printStackTrace();
				}				
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {					
					e.printStackTrace();
				} catch (IOException e) {					
					e.printStackTrace();
				}  	
				mediaPlayer.start();	
				// On completion StopSound releases the player, so the next press of play goes
				// through PlaySound again.
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				    @Override
				    public void onCompletion(MediaPlayer mp) {				    	
				    	StopSound();				    	
				    }
				});				
				ibPlayPause.setImageDrawable(_activity.getResources().getDrawable(R.drawable.slider_pause));
				// The seek bar range is the file length in milliseconds, the same unit as the
				// getCurrentPosition values that SetProgress writes.
				totalDuration = mediaPlayer.getDuration();  	
				sbProgress.setProgress(currentDuration);			
				sbProgress.setMax(totalDuration);
				playerView.setVisibility(View.VISIBLE);				
			} catch (Exception ex) {	
				ex.printStackTrace();
				Toast.makeText(_activity, R.string.siir_ses_dosyasi_yuklenemedi, Toast.LENGTH_SHORT).show();
			}			
    	}else{
    		Toast.makeText(_activity, R.string.siir_ses_dosyas_bulunamadi, Toast.LENGTH_SHORT).show();
    	}
    }   	
}
