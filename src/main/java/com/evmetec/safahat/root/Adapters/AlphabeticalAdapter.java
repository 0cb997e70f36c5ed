/*
 * Backs the poem lists with one text row per poem plus a section index for fast scroll. The
 * constructor walks the poems once and opens a new section wherever the upper-cased first letter
 * differs from the previous row's, recording the row where that section begins. The three
 * SectionIndexer methods then translate between sections and rows through those two lists. Only
 * neighbouring rows are compared, so if the input is unsorted, a letter that returns later becomes
 * a second section.
 */
package com.evmetec.safahat.root.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evmetec.safahat.R;
import com.evmetec.safahat.helpers.Poem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows poems by name, one row each, in the order given (the callers sort them first). The first
 * letters of the names, upper-cased in Turkish, are the sections that fast scroll shows.
 */
public class AlphabeticalAdapter extends ArrayAdapter<Poem> implements SectionIndexer {

    /**
     * Parallel lists: sections.get(k) is a letter and sectionPositions.get(k) is the first row
     * that has it, so the rows rise with k.
     */
    private List<String> sections = new ArrayList<String>();
    private List<Integer> sectionPositions = new ArrayList<Integer>();

    public AlphabeticalAdapter(Context context, List<Poem> poems) {
        super(context, R.layout.poem_row, poems);
        Locale locale = new Locale("tr", "TR");
        for (int i = 0; i < poems.size(); i++) {
            String name = poems.get(i).getName();
            String letter = name.length() > 0 ? name.substring(0, 1).toUpperCase(locale) : "";
            // Example: the names Ada, Ali, Bal give the sections A and B starting at rows 0 and 2.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
                sections.add(letter);
                sectionPositions.add(i);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionPositions.isEmpty()) {
            return 0;
        }
        // Out-of-range indexes are clamped. With three sections, section 5 returns the start row
        // of section 2, and -1 returns that of section 0.
        return sectionPositions.get(Math.max(0, Math.min(section, sectionPositions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Finds the last section starting at or before the position. With starts 0 and 2, position
        // 3 gives section 1, and empty lists give 0.
        while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
            section++;
        }
        return section;
    }
}
