package com.collage.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalratec.stich.collage.creator.free.hd.FourthActivity;

/**
 * The items of the decorate screen's galleries: type 0 the frames, 1 the stickers, 2 the effect
 * icons. Each item is an ImageView of its drawable.
 */
public class GalleryAdapter extends BaseAdapter {
	final FourthActivity activity;
	final int[] images;

	public GalleryAdapter(FourthActivity activity, int type) {
		this.activity = activity;
		images = type == 0 ? activity.frames : type == 1 ? activity.stickers
				: activity.imageNormalIcon;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView item = new ImageView(activity);
		int size = FourthActivity.canvasSize / 6;
		item.setLayoutParams(new Gallery.LayoutParams(size, size));
		item.setImageResource(images[position]);
		return item;
	}
}
