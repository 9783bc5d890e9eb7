/*
 * Turns the frames read by an AdifParser into a stream of self-contained frames, each prefixed by
 * a 7-byte header built from the parser's profile, sampling index, channel bits and buffer
 * fullness. convert drives the read loop, and writeFrame assembles header and payload in one
 * reusable buffer through the shared BitStream before copying the filled part to the output.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdifToAdtsConverter implements StreamConverter {

	private AdifParser parser;
	private FileOutputStream output;
	/**
	 * Single 8192-byte staging area for one framed output; bitWriter writes into it, and
	 * writeFrame copies out only up to the writer's position.
	 */
	private byte[] buffer;
	private BitStream bitWriter;
	private int frameLength;

	
	public AdifToAdtsConverter() {
		buffer = new byte[8192];
		bitWriter = new BitStream(buffer);
		
		parser = null;
		output = null;
	}
	
	
	public int convert(FileInputStream input, FileOutputStream output) throws IOException {
		if (input == null) {
			System.out.println("Adif to Adts convertor: no input stream");
			return 1;
		}
		if (output == null) {
			System.out.println("Adif to Adts convertor: no output stream");
			return 1;
		}
			
		
		this.output = output;
		
		parser = new AdifParser(666, input);
		ParserSample currentSample = null;
		// Reads until readFrame returns null; each frame is written as soon as it is read, so
		// output frames keep input order.
		do {
			currentSample = parser.readFrame();
			if (currentSample != null) {
				writeFrame(currentSample);
			}
		} while (currentSample != null);
		
		this.output.close();
		return 0;
	}

	
	private void writeFrame(ParserSample frame) throws IOException {
		// The header written below is 56 bits, so 7 bytes; a 200-byte payload gives 207, stored in
		// a 13-bit field whose largest value is 8191.
		frameLength = frame.data.length + 7;
		writeAdtsHeader();
		bitWriter.writeBytes(frame.data, 0, frame.data.length);
		bitWriter.align();
		output.write(buffer, 0, bitWriter.getPosition());
	}
	
	
	private void writeAdtsHeader() {
		// Rewinding to 0 lets each frame overwrite the previous one in the shared buffer.
		bitWriter.setPosition(0);
		bitWriter.writeBits(0xFFF, 12);  // synchro bits
		bitWriter.writeBits(0, 1);       // MPEG4
		bitWriter.writeBits(0, 2);       // type
		bitWriter.writeBit(true);        // no CRC
		bitWriter.writeBits(parser.getProfile(), 2);
		bitWriter.writeBits(parser.getSamplingIndex(), 4);
		bitWriter.writeBit(true);        // private bit
		bitWriter.writeBits(0, 3);       // mpeg4 channel config (set to 0)
		bitWriter.writeBit(parser.getChannelConfig());
		bitWriter.writeBit(parser.getChannelConfig2());
		bitWriter.writeBits(0, 1);       // copyright bit
		bitWriter.writeBit(false);       // copyright data
		bitWriter.writeBits(frameLength, 13);  // frame length including the 7-byte header
		bitWriter.writeBits(parser.getBufferFullness(), 11);
		bitWriter.writeBits(0, 2);
	}

}
