/*
 * Feeds a list with one row per font name: each getView call builds a new white, padded TextView
 * showing names[position] in the typeface loaded from the asset path files[position]; convertView
 * is not reused.
 */
package com.collage.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A row per font: names[i] written in the asset font files[i].
 */
public class FontAdapter extends BaseAdapter {
	final Context context;
	final String[] files;
	final String[] names;

	public FontAdapter(Context context, String[] files, String[] names) {
		this.context = context;
		this.files = files;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		row.setPadding(16, 12, 16, 12);
		row.setTextSize(22);
		row.setTextColor(Color.WHITE);
		row.setText(names[position]);
		// The typeface is loaded from assets again for every row built, and getCount follows
		// names, so files needs at least as many entries as names.
		row.setTypeface(Typeface.createFromAsset(context.getAssets(), files[position]));
		return row;
	}
}
