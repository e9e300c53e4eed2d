/*
 * Static builders that turn media descriptions into ffmpeg argument arrays and wrap them in
 * FfmpegFileProcessAction objects. These record the input path, the output path and whether the
 * step is audio-only. The methods cover audio extraction, audio re-encoding, muxing a separate
 * audio file into a video, mixing two audio sources, and joining clips with stream copy. Each
 * builds its own argument list and picks a fresh randomized output name, so the methods share no
 * state apart from the two duration constants. Limited-duration mode caps output at those
 * constants.
 */
package com.melletro.codec;

import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.dialogs.AndroVidLog;
import com.melletro.dialogs.FileNameUtil;
import com.melletro.dialogs.Utility;
import com.melletro.videokit.AVInfo;
import com.melletro.videokit.PlaybackFlags;
import com.melletro.videokit.StorageManager;
import com.melletro.videokit.VideoInfo;
import com.melletro.videokit.AudioInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class FfmpegCommands {

	/**
	 * Holds the same 30 seconds as MAX_DURATION_MS in the text form passed to "-t"; both fields
	 * are public and non-final, so they must be changed together to stay in step.
	 */
	public static String MAX_DURATION_TEXT = "30"; // in seconds
    public static int MAX_DURATION_MS = 30 * 1000;

    /**
     * Extracts the audio of one file into the temp directory, re-encoded with the given codec and
     * resampled to a rate both sources can share.
     */
    public static FfmpegFileProcessAction generateAudioExtractCommand(AudioInfo input, float volume, boolean limitDuration, int requestedLength, AudioCodec config, ContainerFormat container, AVInfo avInfo1, AVInfo avInfo2)
    {
        List<String> args = new LinkedList();
        FfmpegFileProcessAction result = new FfmpegFileProcessAction();

        args.add("ffmpeg");

        args.add("-i");
        args.add(input.path);

        args.add("-vn");

        // For example 44100 and 48000 give 48000, which the codec then maps to its nearest rate
        // allowed in the container.
        int highestSampleRate = Math.max(avInfo1.m_AudioSampleRate, avInfo2.m_AudioSampleRate);
        int sampleRate = config.getNearestSampleRate(highestSampleRate, container);

        args.add("-ar");
        args.add(String.format(Locale.US, "%d", sampleRate));


        args.add("-q:a");
        args.add(String.format(Locale.US, "%d", config.getQualityLevel()));

        // Down-mixes to two channels only when the second source has neither 1 nor 2 channels (for
        // example 6) and the codec can encode stereo; mono and stereo sources keep their layout.
        if( avInfo2.getAudioChannelCount() != 1
                && avInfo2.getAudioChannelCount() != 2
                && config.supportsStereo() ) {

            args.add("-ac");
            args.add("2");
        }

        // Skips the filter when the factor is exactly 1.0 and also for NaN, because both
        // comparisons are false for NaN; 0.75 is written as "volume=volume=0.8".
        if( volume < 1.0f || volume > 1.0f ) {
            String volumeStr = String.format(Locale.US, "volume=volume=%.1f", volume);

            args.add("-af");
            args.add(volumeStr);
        }

        // In limited mode anything above 30000 ms is cut to 30 s; otherwise "-t" is added only
        // when requestedLength is below input.bitrate, and without the limit a value of 0 or less
        // adds no cut.
        if (limitDuration) {
            if (requestedLength > MAX_DURATION_MS) {
                args.add("-t");
                args.add(MAX_DURATION_TEXT);
            } else if (requestedLength < input.bitrate) {
                args.add("-t");
                args.add(Utility.formatTimestampMillis(requestedLength));
            }
        }
        else {
            if( requestedLength > 0 && requestedLength < input.bitrate ) {
                args.add("-t");
                args.add(Utility.formatTimestampMillis(requestedLength));
            }
        }

        String outputPath = FileNameUtil.randomFileName(input.path, StorageManager.getInstance().getTempDirPath(), config.getExtension());

        args.add("-y");
        args.add(outputPath);

        result.setAudioAction(true);
        result.setInputFile( input.path);
        result.setOutputFile( outputPath );
        result.setCommand(args.toArray(new String[args.size()]));

        return result;
    }

    /**
     * Re-encodes only the audio of a video, always setting an explicit channel count: 2 when the
     * codec supports stereo, 1 otherwise.
     */
    public static FfmpegFileProcessAction generateAudioCommand( VideoInfo info, float factor, boolean limitDuration, AudioCodec encoder, ContainerFormat format, AVInfo commonAvInfo1, AVInfo commonAvInfo2)  {

        List<String> args = new LinkedList();
        FfmpegFileProcessAction command = new FfmpegFileProcessAction();

        args.add("ffmpeg"); // ffmpeg

        args.add("-i");
        args.add(info.path); // -i /mnt/sdcard/input.mp4

        args.add("-vn"); // -vn  // drop the video stream


        if (encoder.supportsStereo()) {
            args.add("-ac");
            args.add("2"); // -ac 2  // force to two channels
        } else {
            args.add("-ac");
            args.add("1"); // -ac 1  // force to single channel
        }

        // Same shared-rate rule as the extract command: the higher of the two rates, mapped to the
        // codec's nearest supported rate for the container.
        int maxRate = Math.max( commonAvInfo1.m_AudioSampleRate, commonAvInfo2.m_AudioSampleRate);
        int rate = encoder.getNearestSampleRate(maxRate, format);

        args.add("-ar");
        args.add(String.format(Locale.US, "%d", rate)); // -ar 44100  // sample rate for the audio stream

        args.add("-q:a");
        args.add(String.format(Locale.US, "%d", encoder.getQualityLevel()));

        if( factor < 1.0f || factor > 1.0f ) {
            String volumeStr = String.format(Locale.US, "volume=volume=%.1f", factor);

            args.add("-af");
            args.add(volumeStr);
        }

        // The 30 s cut is applied only when info.flags exceeds MAX_DURATION_MS.
        if (limitDuration) {
            if (info.flags > MAX_DURATION_MS) {
                args.add("-t");
                args.add(MAX_DURATION_TEXT);
            }
        }

        String outputName = Utility.removeExtension(info.path) + Utility.randomNumberString() + encoder.getExtension(); // input_e33_d34343.ogg
        args.add(outputName); // /mnt/sdcard/input.ogg

        command.setAudioAction(true);
        command.setInputFile( info.path );
        command.setOutputFile( outputName );
        command.setCommand( args.toArray(new String[args.size()]) );

        return command;
    }

    /**
     * Muxes the video stream of a file with the first stream of a separate audio file, copying
     * video when the container accepts the codec and always copying audio.
     */
    public static FfmpegFileProcessAction generateVideoAudioCombineCommand(VideoInfo info, VideoCodec video_config, String audio_path, boolean limit_duration, int duration_ms, ContainerFormat format2) {

        AndroVidLog.debug("VideoJoinCommandGenerator.generateAction04VideoAudioCombineAction");

        List<String> args = new LinkedList();
        FfmpegFileProcessAction result = new FfmpegFileProcessAction();

        args.add("ffmpeg"); // ffmpeg

        args.add("-i");
        args.add(info.path); // /mnt/sdcard/input.mp4

        args.add("-i");
        args.add(audio_path); // /mnt/sdcard/audio.ogg

        String outputName = Utility.removeExtension(info.path) + Utility.randomNumberString() + "." + format2.getName();

        String video_encoder;
        // Only indexes 1 to 9 are mapped as given, for example index 1 becomes "0:1"; 0, negative
        // or two-digit indexes fall back to "0:0".
        if (info.getAVInfo().m_VideoStreamIndex > 0 && info.getAVInfo().m_VideoStreamIndex < 10) {
            video_encoder = String.format(Locale.US, "0:%d", info.getAVInfo().m_VideoStreamIndex);
        } else {
            video_encoder = "0:0";
        }

        args.add("-map");
        args.add(video_encoder); // -map 0:0 -map 1:0  // take video from the first input and audio from the second input

        args.add("-map");
        args.add("1:0");

        // Otherwise the video is re-encoded with the container's default codec at that codec's
        // quality level, at the fixed rational frame rate "65535/2733".
        if( format2.supportsVideoCodec(video_config) ) {

            // the container accepts the input video codec - use copy codec - passthrough
            args.add("-vcodec");
            args.add("copy");
        }
        else {
            // otherwise re-encode video with the container's default codec
            VideoCodec targetVideoCodec = VideoCodecFactory.createByName(format2.getDefaultVideoCodecName());

            args.add("-vcodec");
            args.add(CodecNameMapper.toEncoderName(targetVideoCodec.getName()));

            args.add("-q:v");
            args.add(String.format(Locale.US, "%d", targetVideoCodec.getQualityLevel())); // -q:v 5

            int SMART_FrameRate_Timebase = 65535;
            int SMART_FrameRate_TbaseTicks = 2733;
            String frameRate_String = String.format(Locale.US, "%d/%d", SMART_FrameRate_Timebase, SMART_FrameRate_TbaseTicks);
            args.add("-r");
            args.add(frameRate_String);
        }

        args.add("-acodec");
        args.add("copy");

        // The cap is applied only when the caller's duration exceeds 30000 ms; shorter inputs get
        // no "-t".
        if (limit_duration) {
            if (duration_ms > MAX_DURATION_MS) {
                args.add("-t");
                args.add(MAX_DURATION_TEXT);
            }
        }

        args.add("-y");
        args.add(outputName);

        result.setAudioAction(false);
        result.setInputFile( info.path );
        result.setOutputFile( outputName );
        result.setCommand( args.toArray(new String[args.size()]) );

        return result;
    }

    /**
     * Mixes the audio of the input file with a second audio file through ffmpeg's lavfi amovie and
     * amix filters, and writes the mix to the temp directory.
     */
    public static FfmpegFileProcessAction generateMergeAudioCommand(String input_path, String audio_path, boolean limit_duration, int duration_input_ms, int duration_audio_ms, AudioCodec encoder) {

        if( PlaybackFlags.debugMode ) {
            String logMsg = String.format("MergeUtils.generateAction04MergeAudio, bAddMusicTrialMode: %s inputVideoDuration: %s inputMusicDuration: %s", limit_duration, Utility.formatTimestampMillis(duration_input_ms), Utility.formatTimestampMillis(duration_audio_ms));
            AndroVidLog.debug(logMsg);
        }

        List<String> args = new LinkedList();
        FfmpegFileProcessAction result = new FfmpegFileProcessAction();

        args.add("ffmpeg"); // ffmpeg

        args.add("-f");
        args.add("lavfi");

        String audioMixStr;
        // A video longer than the music uses "longest", so the mix runs past the end of the music;
        // otherwise "shortest" stops it with the video. The paths are escaped because they sit
        // inside filter syntax.
        if (duration_input_ms > duration_audio_ms) {
            audioMixStr = String.format("amovie=%s [A] ; amovie=%s [B] ; [A][B] amix=duration=longest", Utility.escapeFilterString(input_path), Utility.escapeFilterString(audio_path));
        } else {
            audioMixStr = String.format("amovie=%s [A] ; amovie=%s [B] ; [A][B] amix=duration=shortest", Utility.escapeFilterString(input_path), Utility.escapeFilterString(audio_path));
        }

        args.add("-i");
        args.add(audioMixStr);

        if(encoder.supportsStereo()) {
            args.add("-ac");
            args.add("2");  // -ac 2  // force to two channels
        }
        else {
            args.add("-ac");
            args.add("1");  // -ac 1  // force to single channel
        }

        // Without the limit, a positive video duration is passed to "-t", so a 60 s video mixed
        // with 20 s of music is trimmed to exactly 60 s; a 0 duration adds no cut.
        if( limit_duration ) {
            if( duration_input_ms > MAX_DURATION_MS ) {
                args.add("-t");
                args.add(MAX_DURATION_TEXT);
            }
        }
        else {
            if( duration_input_ms > 0 ) {
                args.add("-t");
                args.add(Utility.formatTimestampMillis(duration_input_ms));
            }
        }

        String frmtFileName = FileNameUtil.randomFileName(input_path, StorageManager.getInstance().getTempDirPath(), encoder.getExtension());

        args.add(frmtFileName); // /mnt/sdcard/input.ogg

        result.setAudioAction(true);
        result.setInputFile( input_path );
        result.setOutputFile( frmtFileName );
        result.setCommand( args.toArray(new String[args.size()]) );

        return result;
    }

    /**
     * Joins clips by stream copy into one file beside the first clip and needs at least one clip,
     * because get(0) throws on an empty list.
     */
    public static FfmpegFileProcessAction generateJoinCommand(List<VideoInfo> videoFiles, boolean limitDuration, ContainerFormat container, VideoCodec video_encoder, AudioCodec audio_encoder) {

        List<String> args = new LinkedList();
        FfmpegFileProcessAction result = new FfmpegFileProcessAction();

        args.add("ffmpeg");
        args.add("-connect");

        String outputName = "AndroVid_join." + Utility.getFileExtension(videoFiles.get(0).path );
        String inputParentDir = Utility.getParentPath(videoFiles.get(0).path);
        String outputPath = inputParentDir + "/" + outputName;

        outputPath = FileNameUtil.randomFileName(outputPath, null, null);

            // An mp4 request with AMR audio is renamed to .3gp when a 3gp container accepts the
            // video codec, and the new name is randomized again.
            if (container.getName().equalsIgnoreCase("mp4") &&
                audio_encoder.getName().equals("amr") &&
                ContainerFactory.createContainer("3gp").supportsVideoCodec(video_encoder)) {
                String newOutputPath = Utility.changeExtension(outputPath, "3gp");
                outputPath = FileNameUtil.randomFileName(newOutputPath, null, null);
            }

        for (int i = 0; i < videoFiles.size(); i++) {
            args.add("-i");
            args.add( videoFiles.get(i).path );
        }

        args.add("-acodec");
        args.add("copy");

        args.add("-vcodec");
        args.add("copy");

        // The duration cap is checked only for a single clip, against that clip's flags value;
        // joins of two or more clips are never cut.
        if (videoFiles.size() == 1) {
            // single clip: apply the duration limit

            if (limitDuration) {
                if( videoFiles.get(0).flags > MAX_DURATION_MS) {
                    args.add("-t");
                    args.add(MAX_DURATION_TEXT);
                }
            }
        }

        args.add("-y");
        args.add(outputPath);

        result.setAudioAction(false);
        // Only the first clip is recorded as the input file, even when several are joined.
        result.setInputFile( videoFiles.get(0).path );
        result.setOutputFile( outputPath );
        result.setCommand( args.toArray(new String[args.size()]) );

        return result;
    }

}
