/*
 * Shows the images in a horizontal Gallery and opens the tapped one full screen in actImage. It
 * passes a 1-based image number together with the item count, which actImage uses to wrap around
 * when the user swipes.
 */
package com.evmetec.safahat.root;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.PlayerActions;
import com.evmetec.safahat.helpers.SliderActions;
import com.evmetec.safahat.root.Adapters.GalleryAdapter;

public class actGallery extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        Actions = new SliderActions(actGallery.this);
        new PlayerActions(actGallery.this);

        Gallery gGallery = (Gallery) findViewById(R.id.gDefault);
        gGallery.setAdapter(new GalleryAdapter(this));

        gGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> data, View view, int pos, long id) {
                Intent intent = new Intent(actGallery.this, actImage.class);
                // actImage counts from 1, so the first item (pos 0) is sent as image 1.
                intent.putExtra("imagenumber", pos + 1);
                // The adapter's item count becomes actImage's upper bound for swiping.
                intent.putExtra("maxnumber", data.getCount());
                startActivity(intent);
            }
        });
    }
}
