/*
 * Supplies the rows of the video details list; each row pairs a label string with one property of
 * the creator's current VideoInfo. The creator owns the info and swaps it in, so each call reads
 * creator.info afresh. Rows 0 to 10 are file and video properties, and rows 11 to 14 are audio
 * properties offered only when the file has an audio stream. A row view passed back by the list is
 * reused, not inflated again.
 */
package com.melletro.videokit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.Utility;
import com.snod.otxw.R;

public final class VideoDetailsAdapter extends BaseAdapter 
{
    /**
     * Shared with the creator; its info field is read on every call, not kept here.
     */
    final VideoDetailsDialogCreator creator;
    private Activity activity = null;

    public VideoDetailsAdapter(VideoDetailsDialogCreator creator, Activity a) 
    {
            this.creator = creator;
            this.activity = a;
    }

    /**
     * A file with one audio stream gives 15 rows, positions 0 to 14; with none it gives 11, so the
     * list asks for no audio rows.
     */
    @Override
    public final int getCount() 
    { 
        // Account for audio properties controls
        if(creator.info.getAVInfo().m_NumOfAudioStreams > 0)
            return 15; 
        else
            return 11;
    }

    /**
     * Items are just their positions; all row content comes from getView.
     */
    @Override
    public final Object getItem(int pos) 
    {
            return pos;
    }

    @Override
    public final long getItemId(int pos) 
    {
            return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent)
    {
	View retV = convertView;

        // With no info or no activity no row can be filled, and null is returned.
        if (creator.info == null)
        { 
            AndroVidLog.error("VideoDetailsDialogCreator.getView, m_Info is NULL!");

            retV = null;
        }
        else if(activity == null)
        {
            AndroVidLog.error("VideoDetailsDialogCreator.getView, m_Activity is NULL!");

            retV = null;
        }
        else
        {
            // A reused row already holds both text views, so only a new row is inflated.
            if(retV == null)
            {	
                LayoutInflater vi = activity.getLayoutInflater();
                retV = vi.inflate(R.layout.video_details_row, parent, false);
            }

            TextView lbl = (TextView)retV.findViewById(R.id.video_detail_item_title);
            TextView value = (TextView)retV.findViewById(R.id.video_detail_item_value);

            switch(pos)
            {
                case 0:
                    lbl.setText(activity.getText(R.string.VD_FILE_NAME));
                    value.setText(creator.info.fileName);
                    break;

                case 1:
                    lbl.setText(activity.getText(R.string.VD_FILE_PATH));
                    // Only the parent of the file's path is shown; the file name itself is row 0.
                    value.setText(Utility.getParentPath(creator.info.path));
                    break;

                case 2:
                    lbl.setText(activity.getText(R.string.VD_FORMAT));
                    value.setText(creator.info.format);
                    break;

                case 3:
                    lbl.setText(activity.getText(R.string.VD_DURATION));
                    value.setText( Utility.formatDuration( creator.info.getAVInfo().m_Duration ) );
                    break;

                case 4:
                    lbl.setText( activity.getText(R.string.VD_FILE_RESOLUTION) );
                    value.setText(creator.info.getResolution());
                    break;

                case 5:
                    lbl.setText(activity.getText(R.string.VD_FILE_SIZE));
                    value.setText( Utility.formatFileSize( creator.info.sizeBytes) );
                    break;

                case 6:
                    lbl.setText(activity.getText(R.string.VD_DISPLAY_ASPECT_RATIO));
                    // Numerator and denominator are joined with x, so 16 and 9 give 16x9.
                    value.setText( String.valueOf(creator.info.getAVInfo().m_DARNum) +"x"+String.valueOf(creator.info.getAVInfo().m_DARDen));
                    break;

                case 7:
                    lbl.setText( activity.getText(R.string.VD_VIDEO_BIT_RATE) );
                    value.setText( String.valueOf(creator.info.getAVInfo().m_VideoBitRate) + " kb/s");
                    break;

                case 8:
                    lbl.setText( activity.getText(R.string.VD_VIDEO_FRAME_RATE) );
                    // The frame rate is rounded to a whole number, so 29.97 shows as 30 fps.
                    value.setText( String.valueOf( Math.round(creator.info.getAVInfo().m_FrameRate) ) + " fps");
                    break;

                case 9:
                    lbl.setText(activity.getText(R.string.VD_VIDEO_CODEC));
                    value.setText(creator.info.getAVInfo().m_VideoCodecName);
                    break;

                case 10:
                    lbl.setText(activity.getText(R.string.VD_PIXEL_FORMAT));
                    value.setText(creator.info.getAVInfo().m_PixelFormat);
                    break;

                // Audio rows start here and are reached only when getCount counted an audio
                // stream.
                case 11:
                    lbl.setText(activity.getText(R.string.VD_AUDIO_SAMPLE_RATE));
                    value.setText(String.valueOf(creator.info.getAVInfo().m_AudioSampleRate) + " Hz");
                    break;

                case 12:
                    lbl.setText(activity.getText(R.string.VD_AUDIO_BIT_RATE));
                    value.setText(String.valueOf(creator.info.getAVInfo().m_AudioBitRate) + " kb/s");
                    break;

                case 13:
                    lbl.setText(activity.getText(R.string.VD_AUDIO_CHANNEL_LAYOUT));
                    value.setText(creator.info.getAVInfo().m_AudioChannelLayout);
                    break;

                case 14:
                    lbl.setText(activity.getText(R.string.VD_AUDIO_CODEC));
                    value.setText(creator.info.getAVInfo().m_AudioCodecName ); 
                    break;

                default:
                    break;
            }
        }        

        return retV;
    }
}
