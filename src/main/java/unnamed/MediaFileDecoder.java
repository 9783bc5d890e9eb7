/*
 * Picks a decoder implementation from codec codes, runs it on a media file and keeps the decoded
 * duration, sample rate, channel count and bit depth for the getters. setCodec supplies the codes
 * that findDecoderClass maps to a class loaded by name, which is instantiated reflectively and
 * cast to FormatDecoder. decodeSamples is the path that stores stream properties; decodeFile only
 * returns the decoder's result.
 */
package unnamed;

import java.io.File;

public class MediaFileDecoder {

	/**
	 * When non-null, decodeSamples uses the options overload instead of the sample-array one;
	 * decodeWithOptions sets it and nothing here clears it, so it stays in effect for later calls.
	 */
	public DecodeOptions options;
	public int objectTypeIndication = 0;
	public int streamType = 0;
	public int profile = 0;
	public int lengthMs = 0;
	public int sampleRate = 0;
	public int channels = 0;
	public int bitsPerSample = 0;
	
	public MediaFileDecoder() {
		options = null;
		objectTypeIndication = 0;
		streamType = 0;
		profile = 0;
		lengthMs = 0;
		sampleRate= 0;
		channels = 0;
		bitsPerSample = 0;
	}
	
	public int decodeFile(File inputMediaFile) {
		// Returns 1 both when no class matches the codes and when instantiation or decoding
		// throws; otherwise the decoder's own result is passed through.
		Class decoderClass = findDecoderClass(objectTypeIndication, streamType);
		FormatDecoder decoder;
		
		if (decoderClass == null)
			return 1;
		try {
			decoder = (FormatDecoder)decoderClass.newInstance();
			decoder.setProfile(profile);
			int result = decoder.decode(inputMediaFile);
			
			return result;
		} catch (Exception e) {
			System.out.println("Warning: Failed to load class " + e.getMessage());
			return 1;
		}
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public int getDuration() {
		return lengthMs;
	}
	
	public int decodeSamples(File inputMediaFile, int numSamples, int[] sampleList, int[] numSampleArray, int[] playtimesList) {
		int result = 0; 
		FormatDecoder decoder = null;
		Class decoderClass;
		
		// Only duration and sample rate are cleared; channels and bits per sample keep earlier
		// values until a decode succeeds.
		lengthMs = 0;
		sampleRate = 0;

		if (inputMediaFile == null) {
			System.out.println("Error: invalid media data file.");
			return 1;
		}
		int tempSamples = numSamples;
			
		int fileSize = (int)inputMediaFile.length();
		decoderClass = findDecoderClass(objectTypeIndication, streamType);

		// With no matching decoder, result stays 0 and, if samples were requested, the whole file
		// is reported as one sample at offset 0 whose size is the file length.
		if (decoderClass == null) {
			if (tempSamples > 0) {
				numSampleArray[0] = (int)inputMediaFile.length();
				sampleList[0] = 0;
			}
		} else {
			try {
				decoder = (FormatDecoder)decoderClass.newInstance();
			} catch (Exception e) {
				System.out.println("Warning: Failed to load class " + e.getMessage());
				result = 1;
			}
		}
		
		if (decoder != null) {
			decoder.setProfile(profile);
			
			if (options == null)
				result = decoder.decode(inputMediaFile, numSamples, sampleList, numSampleArray, playtimesList);
			else
				result = decoder.decode(inputMediaFile, options);
				
			if (result == 0) {
				lengthMs = decoder.getDuration();
				sampleRate = decoder.getSampleRate();
				channels = decoder.getChannels();
				bitsPerSample = decoder.getBitsPerSample();
			}
		}
		
		return result;
	}
	
	public int decodeWithOptions(File inputMediaFile, DecodeOptions opts) {
		options = opts;
		// With numSamples 0, the null arrays are never touched by decodeSamples itself.
		return decodeSamples(inputMediaFile, 0, null, null, null);
	}
	
	public Class findDecoderClass(int objectTypeIndication, int streamType) {
		Class decoder = null;
		try {
			switch (objectTypeIndication) {
				case 4:
					switch (streamType) {
						// For this stream type the profile field, not a parameter, chooses between
						// two classes: any positive profile selects the first.
						case 0x20:
							if (profile > 0)
								decoder = Class.forName("y3");
							else
								decoder = Class.forName("y5");
							break;
						case 0x6C:
							decoder = Class.forName("y6");
							break;
						default:
							return null;
					}
					break;
				
				case 5:
					switch (streamType) {
						case 0x40:
						case 0x66:
						case 0x67:
						case 0x68:
							decoder = Class.forName("y7");
							break;
						case 0x69:
						case 0x6B:
							decoder = Class.forName("y8");
							break;
						case 0xC1:
							decoder = Class.forName("y9");
							break;
						default:
							return null;
					}
					break;
					
				default:
					return null;
			}
			
		
		} catch (Exception e) {
			System.out.println("Warning: Failed to load class " + e.getMessage());
			decoder = null;
		}
		return decoder;
	}

	public int getChannels() {
		return channels;
	}


	public void setCodec(int objectTypeIndication, int streamType, int profile) {
		this.profile = profile;
		this.objectTypeIndication = objectTypeIndication;
		this.streamType = streamType;
	}

}
