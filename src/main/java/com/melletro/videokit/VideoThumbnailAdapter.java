package com.melletro.videokit;

import android.content.Context;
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

// / The Adapter class for the <VideoThumbnailList>
// / Updates the video list and the Video info strings
public final class VideoThumbnailAdapter extends BaseAdapter {
	/** The <VideoThumbnailList> activity */
	final VideoThumbnailList list;
	/**
	 * Stored but never read by any method shown here; getView inflates through list instead.
	 */
	private Context context = null;

	public VideoThumbnailAdapter(VideoThumbnailList thumbnailList,
			Context context) {
		list = thumbnailList;
		this.context = context;
	}

	/**
	 * Returns the count of videos to show in the list
	 */
	@Override
	public final int getCount() {
		// The count comes from the shared VideoListManager.
		return VideoListManager.getInstance(list).getCount();
	}

	/**
	 * Returns the specific item in the list
	 */
	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the VideoInfo; callers look the video up by position.
		return position;
	}

	/**
	 * Returns the item ID
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Returns a View with the video data
	 * 
	 * @param position
	 *            The position of the item in the video list
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View vi;
		ImageView img;

		// The whole row is bound while holding VideoThumbnailList.thumbnailLock, so binding never
		// interleaves with other code holding the same lock.
		synchronized(VideoThumbnailList.thumbnailLock) {
			try {
				TextView fnTextView;

				// LIST mode binds R.layout.row with name, info text and thumbnail; any other mode
				// binds the grid's photo_frame.
				if (list.viewMode == ViewMode.LIST) {
					AndroVidLog.verbose("XXX VideoThumbnailList.getViewForList");
					VideoInfo vInfo = VideoListManager.getInstance(list)
							.getVideoAt(position);
	
					// A recycled row is reused as is unless it lacks the row's views (the
					// placeholder icon below); a new one is inflated without attaching, since the
					// AdapterView adds it itself.
					vi = convertView;
					if (convertView == null || convertView.findViewById(R.id.FilePath) == null) {
						AndroVidLog
								.verbose("XXX getView row is null " + vInfo.id);
						vi = list.getLayoutInflater().inflate(R.layout.row, parent,
								false);
					} else {
						AndroVidLog.verbose("XXX getView row is NOT null "
								+ vInfo.id);
					}
					
					fnTextView = (TextView)vi.findViewById(R.id.FilePath);
					fnTextView.setText(vInfo.fileName);
					
					TextView rdTextView = (TextView)vi.findViewById(R.id.row_duration);
					rdTextView.setText(ActivityUtils.getVideoInfoString(vInfo, false, true));

					ImageView imgList;
					imgList = (ImageView) vi.findViewById(R.id.photo_frame_photo);
					// A recycled bitmap cannot be drawn, and a reused row would otherwise keep the
					// previous video's thumbnail, so the image is cleared.
					if(vInfo.thumbnail == null || vInfo.thumbnail.isRecycled()){
						imgList.setImageBitmap(null);
						if(vInfo.thumbnail==null){
							AndroVidLog.verbose("XXX getView img is null " + vInfo.id);
						}else if(vInfo.thumbnail.isRecycled()){
							AndroVidLog.verbose("XXX getView img is recycled " + vInfo.id);
						}
					}else{
						AndroVidLog.verbose("XXX getView Setting image: " + vInfo.id);
						imgList.setImageBitmap(vInfo.thumbnail);
					}
					imgList.setLayoutParams(new FrameLayout.LayoutParams(
							LayoutDimens.thumbnailWidth, LayoutDimens.thumbnailHeight));
	
					imgList.setPadding(LayoutDimens.thumbnailPadding, LayoutDimens.thumbnailPadding,
							LayoutDimens.thumbnailPadding, LayoutDimens.thumbnailPadding);
					vi.invalidate();
					vi.requestLayout();
				} else {
					AndroVidLog.verbose("XXX VideoThumbnailList.getViewForGrid");
					vi = convertView;
					// The placeholder icon below has no photo view, so a new cell replaces it.
					if (convertView == null || convertView.findViewById(R.id.photo_frame_photo) == null) {
						vi = list.getLayoutInflater().inflate(R.layout.photo_frame,
								parent, false);
					}
	
					img = (ImageView) vi.findViewById(R.id.photo_frame_photo);
					VideoInfo videoInfo = VideoListManager.getInstance(
							list).getVideoAt(position);
					// With no video at this position only the bare ImageView is returned, and the
					// manager is re-initialized unless it has been closed.
					if (videoInfo == null) {
						// Without a video only the image view is returned
						vi = img;
						AndroVidLog.error("AndroVid",
								"MyThumbnaildapter::getView, getVideoAt return null for pos:"
										+ position);
						if (!VideoListManager.getInstance(list).isClosed())
							VideoListManager.getInstance(list).initialize(
									list);
					} else {
						img.setImageBitmap(videoInfo.thumbnail);
						img.setLayoutParams(new FrameLayout.LayoutParams(
								LayoutDimens.thumbnailWidth, LayoutDimens.thumbnailHeight));
						img.setPadding(LayoutDimens.thumbnailPadding, LayoutDimens.thumbnailPadding,
								LayoutDimens.thumbnailPadding, LayoutDimens.thumbnailPadding);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						vi.invalidate();
						vi.requestLayout();
	
					}
				}
			} catch (Throwable e1) {
				// Any Throwable, errors included, ends in a placeholder icon view, so getView
				// never throws to the list.
				ImageView img2 = new ImageView(list);
				img2.setImageResource(R.drawable.icon_video);
				vi = img2;
				AndroVidLog.error("GET VIEW EXCEPTION!!! " + e1.toString());
			}
		}

		return vi;
	}
}
