/*
 * Shows one numbered image, downloads it from a fixed address pattern and lets the user swipe to
 * the next or previous one with wraparound between 1 and maxNumber. LoadImage opens a cancelable
 * progress dialog, replaces the FileHelper and starts a download. The download callback dismisses
 * the dialog and decodes the file into the GestureImageView. imagenumber is kept across
 * re-creation through the saved-instance bundle. The sliding panel and the player controls are
 * attached after the first load starts.
 */
package com.evmetec.safahat.root;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.PlayerActions;
import com.evmetec.safahat.helpers.SliderActions;
import com.evmetec.tools.filehelper.FileDownloadStartedListener;
import com.evmetec.tools.filehelper.FileDownloadedListener;
import com.evmetec.tools.filehelper.FileHelper;
import com.evmetec.tools.gestureimageview.GestureImageView;
import com.evmetec.tools.gestureimageview.SwipeActionListener;
import com.evmetec.tools.gestureimageview.SwipeDirection;
import com.evmetec.tools.panel.Panel;

import java.io.File;

public class actImage extends BaseActivity {
    int maxNumber = 0;
    /**
     * -1 means no image was chosen; valid numbers run from 1 to maxNumber.
     */
    int imagenumber = -1;
    GestureImageView gimDefault;
    ProgressDialog DataLoading;
    FileHelper fileHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);

        Bundle b = getIntent().getExtras();

        // A saved number wins over the Intent's, so after a rotation the image the user swiped to
        // is shown again rather than the one first tapped.
        if (savedInstanceState != null) {
            imagenumber = savedInstanceState.getInt("imagenumber", -1);
        }

        if (b != null) {
            if (imagenumber == -1)
                imagenumber = b.getInt("imagenumber");

            maxNumber = b.getInt("maxnumber");
        }

        // With no number from either source the activity finishes.
        if (imagenumber == -1) {
            this.finish();
        }

        gimDefault = (GestureImageView) findViewById(R.id.gimDefault);
        gimDefault.setOnSwipedListener(new SwipeActionListener() {

            @Override
            public void onSwiped(SwipeDirection direction) {
                if (direction == SwipeDirection.Left) {
                    // Wraps at both ends: with maxNumber 10, a left swipe from 10 goes to 11 and
                    // then to 1, and a right swipe from 1 goes to 0 and then to 10.
                    imagenumber++;
                    if (imagenumber > maxNumber) {
                        imagenumber = 1;
                    }
                    LoadImage();
                } else if (direction == SwipeDirection.Right) {
                    imagenumber--;

                    if (imagenumber == 0)
                        imagenumber = maxNumber;
                    LoadImage();
                }
            }
        });
        LoadImage();

        Actions = new SliderActions(actImage.this);
        // Reassigning the same bitmap when the panel opens or closes makes the view draw the image
        // again.
        Actions.sliderPanel.setOnPanelListener(new Panel.OnPanelListener() {

            @Override
            public void onPanelOpened(Panel panel) {
                // refresh image
                gimDefault.setImageBitmap(gimDefault.getBitmap());
            }

            @Override
            public void onPanelClosed(Panel panel) {
                // refresh image
                gimDefault.setImageBitmap(gimDefault.getBitmap());
            }
        });
        new PlayerActions(actImage.this);
    }

    private void LoadImage() {
        // Any dialog still shown for the previous image is closed before a new one opens.
        if (DataLoading != null)
            DataLoading.dismiss();

        String number = String.valueOf(imagenumber);
        // Numbers below 10 get a leading zero, so image 7 becomes "07.jpg" and image 12 stays
        // "12.jpg".
        if (number.length() == 1)
            number = "0" + number;

        String fileUrl = "http://resources.poetry-images.example/Images/Small/" + number + ".jpg";
        DataLoading = ProgressDialog.show(actImage.this, getString(R.string.lutfen_bekleyin), getString(R.string.resim_yukleniyor));
        DataLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // This handler reads fileHelper when the user cancels, by which time it points to
                // the helper created below for this image.
                fileHelper.Cancel = true;
            }
        });

        DataLoading.setCancelable(true);
        // The earlier picture's download stops, so its callback never reaches this one's dialog.
        if (fileHelper != null)
            fileHelper.Cancel();
        fileHelper = new FileHelper(actImage.this, fileUrl);
        fileHelper.setOnFileDownloadStarted(new FileDownloadStartedListener() {

            @Override
            public void onStarted(long totalLength) {
            }
        });

        fileHelper.setOnFileDownloaded(new FileDownloadedListener() {

            @Override
            public void onDownloaded(File file) {

                try {
                    // The dialog may already be gone, so any exception from dismissing it is
                    // ignored.
                    if (DataLoading != null)
                        DataLoading.dismiss();
                } catch (Exception ex) {
                }

                // A null DownloadedFile means the download did not produce a file, and the user
                // sees the "image could not be loaded" toast instead.
                if (fileHelper.DownloadedFile != null && gimDefault != null) {
                    ImageLoaded();
                } else {
                    Toast.makeText(actImage.this, R.string.resim_yuklenemedi, Toast.LENGTH_SHORT).show();
                }
            }
        });
        fileHelper.Download();
    }

    private void ImageLoaded() {
        // The old bitmap is recycled and detached before the new one is decoded, so two full
        // images are not held at once.
        if (gimDefault.getBitmap() != null) {
            gimDefault.getBitmap().recycle();
            gimDefault.setImageBitmap(null);
        }

        Bitmap bitmap = BitmapFactory.decodeFile(fileHelper.DownloadedFile.getAbsolutePath());
        gimDefault.setImageBitmap(bitmap);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current number after any swipes so onCreate can restore it.
        outState.putInt("imagenumber", imagenumber);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running stops with its dialog; a new screen starts it again.
        if (DataLoading != null)
            DataLoading.dismiss();
        if (fileHelper != null)
            fileHelper.Cancel();
        // Releases the shown bitmap's memory once the screen is gone.
        if (gimDefault.getBitmap() != null) {
            gimDefault.getBitmap().recycle();
            gimDefault.setImageBitmap(null);
        }

        System.gc();
    }
}
