/*
 * Builds the about screen: a three-row menu for sharing, rating and listing the publisher's apps,
 * a mail button and two social buttons, each of which hands off to another app through an Intent.
 * The rows come from listItems wrapped in Item objects and drawn by the inner ItemAdapter. A row's
 * position chooses both its icon in getView and its action in listClickItem, so the order of
 * listItems drives both.
 */
package com.evmetec.safahat.root;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.BaseActivity;
import com.evmetec.safahat.helpers.Item;

import java.util.ArrayList;

public class actAbout extends BaseActivity {

    ListView lvAbout;
    TextView btnMail;
    ImageButton ibFacebook, ibTwitter;

    /**
     * Row order matters: position 0 shares, 1 rates and 2 lists the apps, both in listClickItem
     * and for the icons in ItemAdapter.getView.
     */
    String[] listItems = new String[] { "Uygulamayı Paylaş", "Uygulamaya Puan Ver", "Uygulamalarımız" };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        lvAbout = (ListView) findViewById(R.id.lvAbout);
        // The listener field is declared further down, but instance fields are set up before
        // onCreate runs, so it is not null here.
        lvAbout.setOnItemClickListener(listClickItem);

        btnMail = (TextView) findViewById(R.id.btnMail);
        ibFacebook = (ImageButton) findViewById(R.id.ibFacebook);
        ibTwitter = (ImageButton) findViewById(R.id.ibTwitter);

        ArrayList<Item> objects = new ArrayList<Item>();

        // Each label becomes one Item, so the list shows exactly as many rows as listItems holds.
        for (String menuItem : listItems) {
            Item i = new Item(menuItem);
            objects.add(i);

        }

        // The same row layout is passed to the base ArrayAdapter, but getView inflates its own
        // rows and never relies on the base class's default row.
        ItemAdapter adap = new ItemAdapter(this, R.layout.layout_item, objects);
        lvAbout.setAdapter(adap);

        btnMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] addresses = new String[1];
                // The recipient is read from the tapped view's own text, so whatever address the
                // layout shows on btnMail becomes the To field.
                addresses[0] = ((TextView) v).getText().toString();

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // A bare mailto: URI with ACTION_SENDTO limits the chooser to mail apps; the
                // address travels in EXTRA_EMAIL instead.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Dijital Safahat Hakkında");

                // Without an app that can handle the Intent, the tap does nothing instead of
                // starting an activity.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        ibFacebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String link = "http://www.facebook.com/SamplePublisher/";
                // ACTION_VIEW on a web URI opens the social page in whatever browser or app
                // handles it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(browserIntent);

            }
        });

        ibTwitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String link = "http://twitter.com/SamplePublisher";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(browserIntent);
            }
        });
    }

    private AdapterView.OnItemClickListener listClickItem = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions match the order of listItems; any other position is ignored.
            switch (position) {
            case 0:
                ShareApp();
                break;
            case 1:
                RateApp();
                break;
            case 2:
                ShowOurApps();
                break;
            default:
                break;
            }
        }
    };

    private void ShareApp()
    {
        // The shared message is plain text that ends with the store listing address, so the
        // receiving app can show it as a link.
        String link = "Çok güzel bir uygulama. http://play.google.com/store/apps/details?id=com.evmetec.safahat";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Dijital Safahat");
        // Setting the MIME type to text/plain lets the system offer every app that accepts plain
        // text.
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void RateApp()
    {
        // Opens the app's store page through the same ACTION_VIEW path used for the social links.
        String link = "http://play.google.com/store/apps/details?id=com.evmetec.safahat";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }

    private void ShowOurApps()
    {
        String link = "http://play.google.com/store/apps/developer?id=Sample+Publisher";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }

    /**
     * Keeps the activity to reach the inflater service and reuses each row's ViewHolder so that
     * findViewById runs only once per inflated row.
     */
    private class ItemAdapter extends ArrayAdapter<Item> {

        private ArrayList<Item> items;
        private Activity activity;

        public ItemAdapter(Activity activity, int textViewResourceId, ArrayList<Item> objects) {
            super(activity, textViewResourceId, objects);
            this.activity = activity;
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // A null convertView means no recycled row is available, so one is inflated and its
            // holder is stored in the tag; otherwise the stored holder is read back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_item, parent, false);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            Item item = getItem(position);

            // Only positions 0 and 2 get an icon, looked up by resource name; position 1 gets no
            // setImageResource call here.
            if (position == 0)
            {
                int iconId = getResources().getIdentifier("com.evmetec.safahat:drawable/ico_share", null, null);
                viewHolder.icon.setImageResource(iconId);
            }
            else if (position == 2)
            {
                int iconId = getResources().getIdentifier("com.evmetec.safahat:drawable/ico_apps", null, null);
                viewHolder.icon.setImageResource(iconId);
            }

            // The label comes from the Item at this position, which wraps the matching listItems
            // string.
            viewHolder.itemName.setText(item.getName());

            return convertView;
        }

        /**
         * Caches the row's name and icon views so a recycled row skips the lookups.
         */
        private class ViewHolder {
            private TextView itemName;
            private ImageView icon;

            public ViewHolder(View v) {
                itemName = (TextView) v.findViewById(R.id.name);
                icon = (ImageView) v.findViewById(R.id.icon);
            }
        }
    }
}
