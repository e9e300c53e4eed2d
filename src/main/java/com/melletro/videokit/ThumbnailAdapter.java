/*
 * List adapter over the shared VideoListManager, which supplies both the row count and each row's
 * video. A row shows the file name, an info string and the thumbnail bitmap, sized by
 * LayoutDimens. Item and id are both the position itself, so callers look up the video in
 * VideoListManager by index.
 */
package com.melletro.videokit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.gui.LayoutDimens;
import com.snod.otxw.R;

public final class ThumbnailAdapter extends BaseAdapter {

	final TestActivity activity;
	private Context context = null;

	public ThumbnailAdapter(TestActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return VideoListManager.getInstance(activity).getCount();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int i, View view, final ViewGroup vp) {
		AndroVidLog.verbose("XXX VideoThumbnailList.getViewForList");
		VideoInfo item = VideoListManager.getInstance(activity).getVideoAt(i);
		View v = view;

		if (v == null) {
			AndroVidLog.verbose("XXX getView row is null " + item.id);
			LayoutInflater vi = activity.getLayoutInflater();
			v = vi.inflate(R.layout.row, vp, false);
		} else {
			AndroVidLog.verbose("XXX getView row is NOT null " + item.id);
		}
		TextView field = (TextView) v.findViewById(R.id.FilePath);
		field.setText(item.fileName);
		TextView duration = (TextView) v.findViewById(R.id.row_duration);
		duration.setText(ActivityUtils.getVideoInfoString(item, false, true));
		ImageView thumbnail = (ImageView) v.findViewById(R.id.photo_frame_photo);
		// A recycled bitmap is treated like a missing one. Setting null also clears the image left
		// from a reused row.
		if (item.thumbnail != null && !item.thumbnail.isRecycled()) {
			thumbnail.setImageBitmap(item.thumbnail);
		} else {
			thumbnail.setImageBitmap(null);
		}
		// Layout params and padding are replaced on every bind, so reused rows take the current
		// LayoutDimens sizes.
		thumbnail.setLayoutParams(
				new FrameLayout.LayoutParams( LayoutDimens.thumbnailWidth , LayoutDimens.thumbnailHeight));
		thumbnail.setPadding(LayoutDimens.thumbnailPadding, LayoutDimens.thumbnailPadding, 
				LayoutDimens.thumbnailPadding , LayoutDimens.thumbnailPadding);
		v.invalidate();
		v.requestLayout();
		return v;
	}
}
