/*
 * On a tap on a sequence item, shows that item's delete button and whichever move buttons fit its
 * place in the list.
 */
package com.melletro.videokit;

import android.view.View;
import android.widget.ImageButton;

import com.melletro.dialogs.AndroVidLog;
import com.snod.otxw.R;

final class SequenceItemClickListener implements View.OnClickListener 
{
	final VideoJoinerActivity activity;
	
	SequenceItemClickListener(VideoJoinerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		ImageButton mLeftButton = (ImageButton) view.findViewById(R.id.btn_video_left);
		ImageButton mRightButton = (ImageButton) view.findViewById(R.id.btn_video_right);
		ImageButton mDeleteButton = (ImageButton) view.findViewById(R.id.btn_video_delete);
		int count = activity.videoList.size();
		// The left button's tag holds the item's position in videoList.
		int position = (Integer)mLeftButton.getTag();
		
		AndroVidLog.debug("V\u0130deo Seq Item On Click: Video Count: "+count+" VideoPos: "+position);
		
		VideoJoinerActivity.hideSequenceButtons(activity);
		mDeleteButton.setVisibility(View.VISIBLE);
		
		// With 3 videos, position 0 shows delete and right, 1 shows all three, 2 shows delete and
		// left; a lone video shows only delete.
		if(count > 1 && position > 0)
		{
			mLeftButton.setVisibility(View.VISIBLE);
		}
		
		if(count > 1 && position < (count-1) )
		{
			mRightButton.setVisibility(View.VISIBLE);
		}
	}
}
