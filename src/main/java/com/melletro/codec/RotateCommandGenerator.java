/*
 * Builds ffmpeg argument arrays that rotate or flip a video, either by re-encoding through a video
 * filter or, in the quick variant, by only setting a rotate metadata tag on copied streams. One
 * instance holds a reusable argument list and the output path of its last build. Each build starts
 * with addInputArgs, which clears and refills the list, so an instance can be reused for calls
 * made one after another. getOutputPath must be read after the build it belongs to.
 */
package com.melletro.codec;

import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.FileNameUtil;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.VideoInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class RotateCommandGenerator {

    private List<String> args = null;
    /**
     * Set only by a build that reaches its output step, so an early failed build leaves the
     * previous value in place.
     */
    private String outputPath = null;


    public RotateCommandGenerator() {

        this.args = new LinkedList<String>();
    }

    /**
     * Clears the previous arguments before adding the input, which is what lets both builders
     * reuse the same list.
     */
    private void addInputArgs( VideoInfo info ) {

        args.clear();

        args.add("ffmpeg");
        args.add("-i");
        args.add(info.path);
    }

    public final String getOutputPath() {

        return this.outputPath;
    }

    /**
     * Re-encodes into mp4 with mpeg4 video and aac audio, applying a filter for the chosen
     * rotation; any other Rotation value adds no filter.
     */
    public final String[] buildRotateCommand(VideoInfo info, Rotation rotation, boolean isTrialMode)
    {
        String[] result = null;

        addInputArgs( info );

        if( rotation == Rotation.ROTATE_90CW ) {
            args.add( "-vf" );
            args.add( "transpose=1" );
            // -vf "transpose=1"
        }
        else if( rotation == Rotation.ROTATE_90CCW ) {
            args.add( "-vf" );
            args.add( "transpose=2" );
            // -vf "transpose=2"
        }
        else if( rotation == Rotation.ROTATE_180 ) {
            args.add( "-vf" );
            args.add( "hflip,vflip" );
            // -vf "hflip,vflip"
        }
        else if( rotation == Rotation.FLIP_HORIZONTAL ) {
            args.add( "-vf" );
            args.add( "hflip" );
            // -vf "hflip"
        }
        else if( rotation == Rotation.FLIP_VERTICAL) {
            args.add( "-vf" );
            args.add( "vflip" );
            // -vf "vflip"
        }

        // The stream codec names reported for the input are mapped to internal codec names before
        // lookup; the input container is chosen from the file extension.
        VideoCodec inputVideoCodec = VideoCodecFactory.createByName( CodecNameMapper.fromFfmpegName(info.getAVInfo().m_VideoCodecName));
        AudioCodec inputAudioCodec = AudioCodecFactory.createAudioCodec( CodecNameMapper.fromFfmpegName(info.getAVInfo().m_AudioCodecName));

        ContainerFormat inputContainer = ContainerFactory.createContainer( Utility.getFileExtension(info.path));
        ContainerFormat outputContainer = ContainerFactory.createContainer( "mp4");

        VideoCodec outputVideoCodec = VideoCodecFactory.createByName( "mpeg4" );
        AudioCodec outputAudioCodec = AudioCodecFactory.createAudioCodec( "aac" );

        // Any unresolved codec or container makes the method log and return null; the arguments
        // added so far remain in the list until the next build clears them.
        if( inputVideoCodec == null
        || inputContainer == null
        || outputContainer == null
        || outputVideoCodec == null ) {

            AndroVidLog.error( "RotateCommandGenerator.generateRotateCommand - Format not supported error!");
            return result;
        }

        // A codec named "VideoCodecNull" gets no video encoder arguments at all.
        if( ! outputVideoCodec.getName().equals("VideoCodecNull") ) {
            args.add("-vcodec");
            args.add( CodecNameMapper.toEncoderName( outputVideoCodec.getName() ) );

            args.add("-q:v");
            args.add( String.valueOf(outputVideoCodec.getQualityLevel()) );

            int SMART_FrameRate_Timebase = 65535;
            int SMART_FrameRate_TbaseTicks = 2733;

            String frameRate_String = String.format(Locale.US, "%d/%d", SMART_FrameRate_Timebase, SMART_FrameRate_TbaseTicks );
            args.add( "-r" );
            args.add( frameRate_String );
        }

        if( outputAudioCodec.isSameCodec( inputAudioCodec )) {
            // same audio codec as the input - copy the audio stream
            args.add("-acodec");
            args.add("copy");
        }
        else if( ! outputAudioCodec.getName().equals("AudioCodecNull") ) {
            // re-encode the audio stream

            args.add("-acodec");
            args.add( CodecNameMapper.toEncoderName( outputAudioCodec.getName() ) );

            // make adjustment for the sample_rate parameter
            // just leave the same if the sample_rate supported by companion encoder
            int inputSampleRate = info.getAVInfo().m_AudioSampleRate;
            // The input rate is kept when the aac encoder accepts it for mp4 with the input's
            // channel count, for example 44100; otherwise the nearest supported rate is used.
            if( outputAudioCodec.isSupportedFormat( inputSampleRate, outputContainer, info.getAVInfo().getAudioChannelCount() )) {
                args.add("-ar");
                args.add(String.valueOf(inputSampleRate));
            }
            else {
                // resample to common sample rate
                args.add("-ar");
                args.add(String.valueOf(outputAudioCodec.getNearestSampleRate( inputSampleRate, outputContainer)));
            }

            // -acodec aac -ar 44100

            // use variable bitrate parameter, sync correction
            args.add("-q:a");
            args.add( String.valueOf(outputAudioCodec.getQualityLevel()) );

            args.add("-async");
            args.add("1");

            // -q:a 1 -async 1
        }

        // Trial mode encodes only the first 3 seconds.
        if( isTrialMode ) {
            args.add("-t");
            args.add("3");
        }

        args.add("-vsync");
        args.add("2");

        // The output gets a randomized name derived from the input path with an mp4 extension, and
        // "-y" lets ffmpeg overwrite an existing file.
        this.outputPath = FileNameUtil.randomFileName( info.path, null, "mp4" );

        args.add("-y");
        args.add(outputPath);

        result = args.toArray(new String[args.size()]);

        return result;
    }

    /**
     * Copies both streams unchanged and only writes a rotate tag, so no re-encode takes place.
     */
    public final String[] buildQuickRotateCommand(VideoInfo info, Rotation rotation, boolean isTrialMode) {
        /*
         -i "/mnt/sdcard/p1.mp4" -metadata rotate=90 -vcodec copy -acodec copy output.mp4
         */
        addInputArgs( info );

        if( rotation == Rotation.ROTATE_90CW ) {
            args.add("-metadata");
        	args.add("rotate=90");
        }
        else if( rotation == Rotation.ROTATE_90CCW ) {
            args.add("-metadata");
            args.add("rotate=270");
        }
        else if( rotation == Rotation.ROTATE_180 ) {
            args.add("-metadata");
            args.add("rotate=180");
        }
        else {
            AndroVidLog.warn("RotateCommandGenerator.addQuickRotateAction, unknown rotate action!");
        }

        args.add("-vcodec");
        args.add("copy");

        args.add("-acodec");
        args.add("copy");

        if( isTrialMode ) {
            args.add("-t");
            args.add("3");
        }

        this.outputPath = FileNameUtil.randomFileName(info.path, null, null);

        args.add(outputPath);

        return args.toArray( new String[args.size()] );
    }

}
