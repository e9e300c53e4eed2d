/*
 * Builds a batch of ffmpeg transcode actions, one per input video, and collects their output
 * paths. Both public methods first scan all inputs for the highest audio sample rate so every
 * output is resampled to the same rate. They then make one action per file, each with an equal
 * weight and a cumulative progress offset. The outputPaths list is shared state: each call clears
 * and refills it, so getOutputPaths reflects only the most recent call.
 */
package com.melletro.codec;

import com.melletro.ffmpeg.FfmpegFileProcessAction;
import com.melletro.ffmpeg.MultipleFileProcessAction;
import com.melletro.videokit.VideoInfo;

import java.util.LinkedList;
import java.util.List;

public final class CommandListBuilder {

    private String outputName = null;
    /**
     * Set to an Mp4Format by the constructor; only its name is passed to the transcoder, so it
     * chooses the output container for both methods.
     */
    private ContainerFormat containerFormat = null;
    private AudioCodec audioEncoder = null;
    private VideoCodec videoEncoder = null;
    /**
     * Created lazily on the first generate call, then cleared and reused on each later call.
     */
    private List<String> outputPaths = null;

    public CommandListBuilder() {

        this.containerFormat = new Mp4Format();
    }

    /**
     * Returns the live list rather than a copy, so a later generate call clears and refills
     * whatever the caller holds.
     */
    public final List<String> getOutputPaths() {

        return outputPaths;
    }

    /**
     * Adds a width and height to the transcode request; the outputName parameter hides the field
     * of the same name, and only the parameter reaches the transcoder.
     */
    public final MultipleFileProcessAction generateScaledCommands(List<VideoInfo> mediaFiles,
                                    String outputName, int width, int height) {

        if( outputPaths == null ) {
            outputPaths = new LinkedList<String>();
        } else {
            outputPaths.clear();
        }

        outputPaths.clear();

        TranscodeCommandGenerator transcoder = new TranscodeCommandGenerator();
        MultipleFileProcessAction commandSet = new MultipleFileProcessAction();


        // Stays -1 when no input has an audio stream, and that value is still passed to the
        // transcoder; for example rates of 44100 and 48000 give 48000.
        int highest_sample_rate = -1;
        for (int i = 0; i < mediaFiles.size(); i++) {
            VideoInfo vfi = mediaFiles.get(i);

            if( vfi.getAVInfo().m_NumOfAudioStreams > 0 ) {
                if( vfi.getAVInfo().m_AudioSampleRate > highest_sample_rate ) {
                    highest_sample_rate = vfi.getAVInfo().m_AudioSampleRate;
                }
            }
        }


        // Progress already reached, in whole percent, before the current action starts.
        int accCompleted = 0;

        for (int i = 0; i < mediaFiles.size(); i++) {
            VideoInfo vfi = mediaFiles.get(i);

            // create action and add into the command set

            FfmpegFileProcessAction action = new FfmpegFileProcessAction();


            // An empty list skips this loop, so the division never runs with zero files and an
            // empty command set is returned.
            double proportionForStream = 1.0 / mediaFiles.size();

            String[] args = transcoder.generateTranscodeCommand(vfi,
                                                    containerFormat.getName(),
                                                    outputName,
                                                    width, height,
                                                    4, false, null, highest_sample_rate, true );

            action.setCommand( args );
            action.setWeight(proportionForStream);
            action.setProgressOffset(accCompleted);

            // Read right after this file's command is generated, before the next iteration reuses
            // the same transcoder.
            String outPath = transcoder.getOutputFile();

            // remember the output path of this step
            action.setOutputFile(outPath);

            commandSet.addAction(action);

            outputPaths.add( outPath );

            // For 3 files each weight is 0.333..., and round(33.3) is 33, so the offsets are 0, 33
            // and 66.
            accCompleted += Math.round(proportionForStream * 100);

            commandSet.addOutputPath(action.getOutputFile());
        }

        return commandSet;
    }

    /**
     * Like generateScaledCommands, but it asks the transcoder for audio-only commands, with no
     * size or output name.
     */
    public final MultipleFileProcessAction generateCommands(List<VideoInfo> mediaFiles ) {

        if( outputPaths == null ) {
            outputPaths = new LinkedList<String>();
        } else {
            outputPaths.clear();
        }

        outputPaths.clear();

        TranscodeCommandGenerator transcoder = new TranscodeCommandGenerator();
        MultipleFileProcessAction commandSet = new MultipleFileProcessAction();

        int highest_sample_rate = -1;
        for (int i = 0; i < mediaFiles.size(); i++) {
            VideoInfo vfi = mediaFiles.get(i);

            if( vfi.getAVInfo().m_NumOfAudioStreams > 0 ) {
                if( vfi.getAVInfo().m_AudioSampleRate > highest_sample_rate ) {
                    highest_sample_rate = vfi.getAVInfo().m_AudioSampleRate;
                }
            }
        }

        int accCompleted = 0;

        for (int i = 0; i < mediaFiles.size(); i++) {

            VideoInfo vfi = mediaFiles.get(i);

            // create action and add into the command set

            FfmpegFileProcessAction action = new FfmpegFileProcessAction();

            double proportionForStream = 1.0 / mediaFiles.size();

            String[] args = transcoder.generateAudioOnlyTranscodeCommand(vfi, containerFormat.getName(), highest_sample_rate);

            action.setCommand( args );
            action.setWeight(proportionForStream);
            action.setProgressOffset(accCompleted);

            String outPath = transcoder.getOutputFile();

            // remember the output path of this step
            action.setOutputFile(outPath);

            commandSet.addAction(action);

            outputPaths.add( outPath );

            // update accumulated percentage
            accCompleted += Math.round(100 * proportionForStream);

            commandSet.addOutputPath(action.getOutputFile());
        }

        return commandSet;
    }

}
