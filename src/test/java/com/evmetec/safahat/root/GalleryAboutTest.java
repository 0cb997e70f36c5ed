/*
 * Opens the gallery from a poem screen's button and checks the intent built for a tapped
 * thumbnail. It then walks the about screen's three rows, its mail button and its two social
 * buttons, reading the intent each one starts.
 */
package com.evmetec.safahat.root;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Gallery;
import android.widget.ListView;

import com.evmetec.safahat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** The gallery and the about screen. */
public class GalleryAboutTest extends AppTestBase {

    @Test
    public void galleryOpensTheTappedPicture() throws Exception {
        actGallery gallery = start(click(loadBooks(), R.id.ibGaleriImage));
        Gallery thumbnails = gallery.findViewById(R.id.gDefault);
        assertEquals(4, thumbnails.getCount());
        // Position 2 is the third thumbnail, so the picture screen is asked for number 3 of 4,
        // matching GalleryAdapter's position plus one.
        thumbnails.performItemClick(null, 2, 2);
        Intent image = nextStarted();
        assertEquals(actImage.class.getName(), image.getComponent().getClassName());
        assertEquals(3, image.getIntExtra("imagenumber", 0));
        assertEquals(4, image.getIntExtra("maxnumber", 0));
    }

    @Test
    public void aboutRowsMailAndSocialButtonsOpenTheirTargets() throws Exception {
        actAbout about = Robolectric.buildActivity(actAbout.class).setup().get();
        ListView rows = about.findViewById(R.id.lvAbout);
        assertEquals(3, rows.getCount());
        // Row 0 sends a share text, while rows 1 and 2 open web pages, which are checked through
        // each intent's data string.
        rows.performItemClick(null, 0, 0);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Çok güzel bir uygulama. http://play.google.com/store/apps/details?id=com.evmetec.safahat",
                share.getStringExtra(Intent.EXTRA_TEXT));
        rows.performItemClick(null, 1, 1);
        assertEquals("http://play.google.com/store/apps/details?id=com.evmetec.safahat", nextStarted().getDataString());
        rows.performItemClick(null, 2, 2);
        assertEquals("http://play.google.com/store/apps/developer?id=Sample+Publisher", nextStarted().getDataString());

        // No mail app, no mail; with one, the address on the button is the recipient.
        assertNull(click(about, R.id.btnMail));
        // Registers an activity with a mailto SENDTO filter in Robolectric's package manager, so
        // the next click finds an app that can handle it.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(about.getPackageManager());
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        // An implicit intent sent with startActivity only matches filters that carry the DEFAULT
        // category.
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mailApp, mailto);
        Intent mail = click(about, R.id.btnMail);
        // The recipient arrives as a one-element string array in EXTRA_EMAIL.
        assertArrayEquals(new String[] { "info@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertEquals("http://www.facebook.com/SamplePublisher/", click(about, R.id.ibFacebook).getDataString());
        assertEquals("http://twitter.com/SamplePublisher", click(about, R.id.ibTwitter).getDataString());
    }
}
