/*
 * Builds the ffmpeg argument array that drops the video of one input and writes its audio track to
 * a new file. buildArgs resolves the source codec through CodecNameMapper and AudioCodecFactory
 * and resolves the target by name. It then either copies the stream unchanged or asks the target
 * codec for sample rate, channel count and quality. The argument list and the output path are
 * instance state rewritten on each call, so getOutputPath reports the file of the most recent
 * buildArgs call and returns null before the first one.
 */
package com.melletro.codec;

import com.melletro.dialogs.ActivityUtils;
import com.melletro.dialogs.FileNameUtil;
import com.melletro.videokit.VideoInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class AudioArgsBuilder {

    /**
     * Reused across calls and cleared at the start of each buildArgs, so arguments from an earlier
     * call never leak into the next array.
     */
    private List args = null;
    private String outputPath = null;

    public AudioArgsBuilder() {
        this.args = new LinkedList();
    }

    public final String getOutputPath() {
        return this.outputPath;
    }

    /**
     * inputFile must carry AV info, and targetCodecName must appear in
     * ActivityUtils.audioCodecNames, because its index there selects the output extension; a name
     * that is absent gives index -1 and an array index exception.
     */
    public final String[] buildArgs(VideoInfo inputFile, String targetCodecName) {
        this.args.clear();
        this.args.add("ffmpeg");
        this.args.add("-i");
        this.args.add(inputFile.path);
        this.args.add("-vn");

        // The probed ffmpeg decoder name is first folded to its canonical name, for example
        // "wmav2" becomes "wma", so that it can be compared with the target codec by name.
        AudioCodec sourceCodec = AudioCodecFactory.createAudioCodec(CodecNameMapper.fromFfmpegName(inputFile.getAVInfo().m_AudioCodecName));
        AudioCodec targetCodec = AudioCodecFactory.createAudioCodec(targetCodecName);


        // When both sides have the same name, ffmpeg copies the audio bitstream without
        // re-encoding, and none of the rate, channel or quality options are added.
        if(targetCodec.isSameCodec(sourceCodec))
        {
            this.args.add("-acodec");
            this.args.add("copy");
        } 
        else
        {
            // A DefaultContainer answers the format queries, so container-specific rules such as
            // the flv rate set of Mp3AudioCodec do not apply here.
            ContainerFormat container = (new DefaultContainer());
            this.args.add("-acodec");
            // The canonical name is turned into the encoder ffmpeg needs; for example "aac"
            // becomes "libfaac".
            this.args.add(CodecNameMapper.toEncoderName(targetCodec.getName()));
            int nbOfAudioStreams = inputFile.getAVInfo().m_NumOfAudioStreams;
            if(nbOfAudioStreams > 1)
            {
                int audioStreamIndex = inputFile.getAVInfo().m_AudioStreamIndex;
                // Only indexes 1 to 9 add a -map for input 0; index 0, or 10 and above, leave
                // ffmpeg's default stream choice.
                if(audioStreamIndex > 0 && audioStreamIndex < 10)
                {
                    this.args.add("-map");
                    this.args.add(String.format(Locale.US, "0:%d", new Object[] {
                        Integer.valueOf(audioStreamIndex)
                    }));
                }
            }
            // mp3 output ignores the codec's own answers and always gets 48000 Hz, 128k and two
            // channels.
            if(targetCodec.getName().equalsIgnoreCase("mp3"))
            {
                this.args.add("-ar");
                this.args.add("48000");
                this.args.add("-ab");
                this.args.add("128k");
                this.args.add("-ac");
                this.args.add("2");
            } 
            else
            {
                int sampleRate = inputFile.getAVInfo().m_AudioSampleRate;
                // An unsupported rate is replaced by the codec's nearest rate, for example mp2
                // with a 40000 Hz source gets -ar 44100; a supported rate is passed through as is.
                if(!targetCodec.isSupportedFormat(sampleRate, container, inputFile.getAVInfo().getAudioChannelCount()))
                {
                    this.args.add("-ar");
                    this.args.add(String.valueOf(targetCodec.getNearestSampleRate(sampleRate, container)));
                } 
                else
                {
                    this.args.add("-ar");
                    this.args.add(String.valueOf(sampleRate));
                }
                // The channel count follows supportsStereo only, never the source: true gives 2, false
                // gives 1.
                if(targetCodec.supportsStereo())
                {
                    this.args.add("-ac");
                    this.args.add("2");
                } 
                else
                {
                    this.args.add("-ac");
                    this.args.add("1");
                }
                this.args.add("-q:a");
                this.args.add(String.valueOf(targetCodec.getQualityLevel()));
            }
        }

        this.outputPath = FileNameUtil.nextAvailableName(inputFile.path, "mp4");

        // The file type is the format dialog's extension for the codec (.WAV for pcm_s16le).
        this.outputPath = FileNameUtil.buildOutputPath(inputFile.path, ActivityUtils.audioExtensions[Arrays.asList(ActivityUtils.audioCodecNames).indexOf(targetCodecName)].substring(1));

        // -y makes ffmpeg overwrite an existing file at the output path instead of prompting.
        this.args.add("-y");
        this.args.add(this.outputPath);
        return (String[]) this.args.toArray(new String[this.args.size()]);
    }
}
