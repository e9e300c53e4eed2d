/*
 * Builds the ffmpeg arguments that grab one representative frame from a video, scale it down, undo
 * the recorded rotation and save it as a png in the thumbnails directory; getOutputPath returns
 * the path of the last build.
 */
package com.melletro.codec;

import com.melletro.dialogs.Utility;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.VideoInfo;

import java.util.LinkedList;
import java.util.List;

public final class ThumbnailCommandGenerator {

    private List<String> args = null;
    private String outputPath = null;


    public ThumbnailCommandGenerator() {

        this.args = new LinkedList<String>();
    }

    public final String getOutputPath() {

        return this.outputPath;
    }

    public final String[] buildThumbnailCommand( VideoInfo info, int factor ) {

        args.clear();

        args.add("ffmpeg");


        args.add("-i");
        args.add(info.path);

        // ffmpeg's thumbnail filter picks the most representative frame out of each batch of 20.
        String thumbnailFilter = "thumbnail=20,";

        // scale the picture down by the given factor
        String scaleFilter =  "scale=iw/";
        scaleFilter += factor;
        scaleFilter += ":ih/";
        // A factor of 4 gives "scale=iw/4:ih/4", so 1920x1080 becomes 480x270.
        scaleFilter += factor;

        String filterChain = thumbnailFilter + scaleFilter;

        // Angles other than 90, 180 and 270 add no filter; with 90 and factor 4 the chain is
        // "thumbnail=20,scale=iw/4:ih/4,transpose=1".
        if( info.getAVInfo().m_RotationAngle == 90 ) {
            filterChain += ",transpose=1";
            // -vf "transpose=1"
        }
        else if( info.getAVInfo().m_RotationAngle == 270 ) {
            filterChain += ",transpose=2";
            // -vf "transpose=2"
        }
        else if( info.getAVInfo().m_RotationAngle == 180 ) {
            filterChain += ",hflip,vflip";
            // -vf "hflip,vflip"
        }

        args.add("-vf");
        args.add(filterChain);

        args.add("-vframes");
        args.add("1");

        args.add("-vsync");
        args.add("2");

        {
            outputPath = StorageManager.getInstance().getThumbsDirPath();

            outputPath += "/";

            // The name depends only on the input's base name, so inputs with the same name in
            // different folders map to the same png, and "-y" overwrites it.
            outputPath += Utility.getFileNameWithoutExtension(info.path);

            outputPath += ".png";
        }

        args.add( "-y" );
        args.add( outputPath );

        return args.toArray(new String[args.size()] );
    }
}
