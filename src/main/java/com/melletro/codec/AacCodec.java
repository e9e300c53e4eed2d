/*
 * Describes aac output: it rounds a source sample rate up to a listed rate, checks a rate and
 * channel count against the mov, mp4 and 3gp containers, and matches codecs by name. Every rate
 * the rounding returns for mov or mp4 passes the support check for that container.
 */
package com.melletro.codec;

public final class AacCodec implements AudioCodec {

	@Override
	public final int getNearestSampleRate(int sourceSampleRate, ContainerFormat format) {
		// Each branch rounds up to the next listed rate, so 8000 gives 11025 and 50000 gives
		// 64000. Above 64000 this default stays unless the container is mov, so 96000 in mp4
		// becomes 44100.
		int sampleRate = 44100;
		
		if(sourceSampleRate <= 11025) { 
			sampleRate = 11025; 
		}
		else if(sourceSampleRate <= 16000) { 
			sampleRate = 16000; 
		}
		else if(sourceSampleRate <= 22050) { 
			sampleRate = 22050; 
		}
		else if(sourceSampleRate <= 32000) { 
			sampleRate = 32000; 
		}
		else if(sourceSampleRate <= 44100) { 
			sampleRate = 44100; 
		}
		else if(sourceSampleRate <= 48000) {
			sampleRate = 48000; 
		}
		else if(sourceSampleRate <= 64000) {
			sampleRate = 64000; 
		}
		else {
			if(format.getName().equalsIgnoreCase("mov")) {
				sampleRate = 96000;
			}
		}
		
		return sampleRate;
	}
	
	@Override
	public final String getName() {
		return "aac";
	}

	@Override
	public final boolean isSupportedFormat(int sampleRate, ContainerFormat format, int channels) {
		boolean result = false;
		
		// For mov the channel count is ignored, and 96000 is accepted as well as the seven shared
		// rates, but 8000 is not.
		if(format.getName().equalsIgnoreCase("mov")) {
			if( sampleRate == 11025 || 
				sampleRate == 22050 || 
				sampleRate == 44100 ||
				sampleRate == 16000 ||
				sampleRate == 32000 ||
				sampleRate == 48000 ||
				sampleRate == 64000) {
					result = true;
			}
			else if(sampleRate == 96000) {
				result = true;
			}
		}
		else if( format.getName().equalsIgnoreCase("mp4") ||
				 format.getName().equalsIgnoreCase("3gp") ) {
			// 8000 passes only with exactly two channels, while the other seven rates pass for any
			// count. Any other container gives false.
			if( (sampleRate == 8000 && 
					(channels == 2)) ||
					(sampleRate == 11025) ||
					(sampleRate == 22050) ||
					(sampleRate == 44100) ||
					(sampleRate == 16000) ||
					(sampleRate == 32000) ||
					(sampleRate == 48000) ||
					(sampleRate == 64000) 
				   ) { 
					result = true;
			}
		}
		
		return result;
	}

	@Override
	public final boolean isSameCodec(AudioCodec srcAudioCodec) {
		boolean result = false;
		
		if(srcAudioCodec == null) { 
			return result; 
		}
		
		// The match is by name only, and calling equals on the literal turns a null name into
		// false.
		if( "aac".equals(srcAudioCodec.getName()) ) {
			result = true;
		}
		
		return result;
	}
	
	@Override
	public final boolean isPlaceholder() {
		return false;
	}

	@Override
	public final String getExtension() {
		return ".m4a";
	}

	@Override
	public final int getQualityLevel() {
		return 255; 
	}

	@Override
	public final boolean supportsStereo() {
		return true;
	}
}
