/*
 * Supplies a fixed set of four thumbnail drawables. The count, the item and the view all index the
 * same static array, and the item id is simply the position.
 */
package com.evmetec.safahat.root.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evmetec.safahat.R;

/**
 * The gallery's thumbnails; position N shows the thumbnail of picture N + 1.
 */
public class GalleryAdapter extends BaseAdapter {

    private static final int[] thumbnails = { R.drawable.thumb_01, R.drawable.thumb_02,
            R.drawable.thumb_03, R.drawable.thumb_04 };
    private Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position) {
        return thumbnails[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView. The image, scale type and the 200
        // by 150 pixel gallery size are set on every call, so a reused view never keeps the
        // previous picture.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setImageResource(thumbnails[position]);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new Gallery.LayoutParams(200, 150));
        return image;
    }
}
