package com.evmetec.safahat.root;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evmetec.safahat.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: the manifest's launcher activity first, then each
 * activity the app asks for, until none is asked. Prints each screen with its title and saves the
 * last one as target/last-screen.png. Run it with: mvn -B test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evmetec.safahat");
        Activity screen = null;
        while (intent != null) {
            screen = start(intent);
            TextView title = screen.findViewById(R.id.tvTitle);
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " - "
                    + (title != null ? title.getText() : screen.getTitle()));
            Intent[] next = new Intent[1];
            try {
                // The splash waits three seconds; the books load in the background.
                waitFor(() -> (next[0] = nextStarted()) != null);
            } catch (AssertionError none) {
                break;
            }
            intent = next[0];
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "last-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen saved to target/last-screen.png");
    }
}
