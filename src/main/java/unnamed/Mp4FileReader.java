/*
 * Parses an mp4 file into a box tree through MovieModel, then keeps a read-only RandomAccessFile
 * open to copy raw box bytes and sample data. Callers address tracks by a number that is the rank
 * of the track id in ascending order. trackIndexes turns that number into a position in the tracks
 * array, and the track lookups go through it. createMdiaData is the main rewrite path: it copies a
 * track's mdia box, renumbers its chunk offsets from a caller-given base, collapses the chunk
 * tables to one chunk, patches mp4v ES descriptors for one handler-name prefix and swaps the
 * handler name, fixing each enclosing box size as it goes. Track classification for findTrack
 * comes from the decoder config parsed out of the first sample entry and cached per track.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the mp4 components of a source file.
 */

public class Mp4FileReader {

  /**
   * The file given to the constructor; init reads it and no other method reads this field.
   */
  private File file             = null;
  /**
   * Tracks in the order nextTrackId yields them; positions here are what trackIndexes holds and
   * what the two caches are indexed by.
   */
  private TrackEntry[] tracks    = null;
  /**
   * Opened read-only in init and closed by close; seek, readBytes and createMdiaData read through
   * it.
   */
  private RandomAccessFile randomAccessFile = null;
  private int readBufSize       = 1024;
  /**
   * Decoder config bytes per tracks array position, filled lazily by getDecoderConfig; a track
   * whose descriptor has no 0x04 entry stays null and is parsed again on each call.
   */
  private byte[][] trackConfigCache  = null;

  /**
   * Keeps the ES descriptor of the first entry of each sample description
   * table in order to avoid duplicate computations.
   */
  private byte[][]    sampleDescCache   = null;

  /**
   * Track id to tracks array position; as a TreeMap its keys iterate in ascending id order, which
   * init uses to number the tracks.
   */
  private TreeMap trackIndexMap     = null;
  /**
   * Track id to track number (the rank of the id), read by getTrackIndexById.
   */
  private Hashtable idToIndexMap     = null;
  /**
   * Track number to tracks array position; each method that takes trackNum maps it through here
   * before touching tracks or the caches.
   */
  private int[]       trackIndexes      = null;

  /**
   * Checks existence only; init rejects names not ending in .mp4 and passes on whatever the box
   * parser throws for a malformed file.
   */
  public Mp4FileReader(File file)
           throws Exception {
    if (!file.exists()) {
      throw new IOException("Mp4FileReader: Input mp4 file [" + file.getName() + "] does not exist.");
    }
    init(file);
  }

  /**
   * Nulls the handle so a second close does nothing; after it, seek, readBytes and createMdiaData
   * fail with a NullPointerException.
   */
  public void close()
              throws IOException {
    if (randomAccessFile != null) {
      randomAccessFile.close();
      randomAccessFile = null;
    }
  }

  /**
   * Rewrites the mdia bytes in data so the sample table describes one chunk: stco keeps only its
   * first entry and stsc one entry whose samples-per-chunk is the track's sample count. Positions
   * are box offsets relative to the mdia start taken from the parsed tree, so data must still have
   * the file's layout with only stco entries overwritten; an unknown offset (-1) aborts. The stbl,
   * minf and mdia size fields are lowered by the bytes removed.
   */
  private byte[] combineChunks(int trackNum, MediaEntry newMdiaAtom, byte[] data)
         throws Exception {
    int trackIndex = trackIndexes[trackNum];
    if (newMdiaAtom.getOffset() == -1)
      throw new IOException("combineChunks: Invalid mdia atom file position");
    ContainerBox ca = newMdiaAtom.getMediaInformation();
    if (ca.getOffset() == -1)
      throw new IOException("combineChunks: Invalid minf atom file position");
    int minfpos = (int) (ca.getOffset() - newMdiaAtom.getOffset());

    ContainerBox cb = newMdiaAtom.getMediaInformation().getSampleTable();
    if (cb.getOffset() == -1)
      throw new IOException("combineChunks: Invalid stbl atom file position");
    int stblpos = (int) (cb.getOffset() - newMdiaAtom.getOffset());

    ChunkOffsetBox newStco = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getChunkOffsetBox();
    if (newStco.getOffset() == -1)
      throw new IOException("combineChunks: Invalid stco atom file position");
    int newStcopos = (int) (newStco.getOffset() - newMdiaAtom.getOffset());

    SampleToChunkBox newStsc = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleToChunk();
    if (newStsc.getOffset() == -1)
      throw new IOException("combineChunks: Invalid stsc atom file position");
    int newStscpos = (int) (newStsc.getOffset() - newMdiaAtom.getOffset());

    int stcoEntries = newStco.getEntryCount();
    if (stcoEntries < 1) {
      throw new IOException("combineChunks: Invalid stco number of entries: " +
                            stcoEntries);
    }

    int stscEntries = newStsc.getEntryCount();
    if (stscEntries < 1) {
      throw new IOException("combineChunks: Invalid stsc number of entries: " +
                            stscEntries);
    }

    // With a single chunk nothing is collapsed and stsc is left untouched.
    if (stcoEntries == 1) {
      return data;
    }

    int sizedec = 0;

    byte[] newStcoBytes = data;

    // 20 bytes: size, type, version/flags, entry count and the first 4-byte offset, the part of
    // stco that is kept.
    int hdrSize = 4 + 4 + 8 + 4;
    // Bytes of all offsets after the first; with 5 entries parsedSize is 36 and this is 16,
    // leaving a 20-byte box.
    int stcoDataSize = (int) newStco.parsedSize - hdrSize;

    byte[] tmpBuf = new byte[hdrSize];
    System.arraycopy(newStcoBytes, newStcopos, tmpBuf, 0, hdrSize);
    // The entry count field sits 12 bytes into the box.
    writeUInt32(tmpBuf, 8 + 4, 1);
    addToUInt32(tmpBuf, 0, -stcoDataSize);
    // The kept header is tagged stco whatever type bytes it was copied with.
    tmpBuf[4] = (byte) 's';
    tmpBuf[5] = (byte) 't';
    tmpBuf[6] = (byte) 'c';
    tmpBuf[7] = (byte) 'o';
    // The whole old box (parsedSize bytes) is replaced by the 20-byte header, so the buffer
    // shrinks by stcoDataSize.
    newStcoBytes = spliceBytes(newStcoBytes, tmpBuf, newStcopos, (int) newStco.parsedSize);
    // sizedec gathers the negative change later added to every enclosing box size.
    sizedec -= stcoDataSize;

    if (stscEntries > 1) {
      // Each stsc entry is 12 bytes (first chunk, samples per chunk, description index); all but
      // the first are dropped, so hdrSize is the 16-byte header plus one entry, 28 when the box
      // has no extra bytes.
      int stscDataSize = 12 * (stscEntries - 1);
      hdrSize = (int) newStsc.parsedSize - stscDataSize;

      tmpBuf = new byte[hdrSize];
      System.arraycopy(newStcoBytes, newStscpos, tmpBuf, 0, hdrSize);
      // Entry count becomes 1; the kept entry's first-chunk value is left as it was.
      writeUInt32(tmpBuf, 8 + 4, 1);
      // Samples-per-chunk of the kept entry, 20 bytes into the box, becomes the whole sample
      // count, so the single chunk holds every sample.
      writeUInt32(tmpBuf, 8 + 4 + 8,
                  tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleSizes().getSampleCount());
      addToUInt32(tmpBuf, 0, -stscDataSize);
      newStcoBytes = spliceBytes(newStcoBytes, tmpBuf, newStscpos, (int) newStsc.parsedSize);
      sizedec -= stscDataSize;
    }
    else {
      // A lone stsc entry is patched in place, so no sizes change.
      writeUInt32(newStcoBytes, newStscpos + 8 + 4 + 8,
                  tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleSizes().getSampleCount());
    }
    // Applies the same negative delta to stbl, minf and finally the mdia size at offset 0.
    addToUInt32(newStcoBytes, stblpos, sizedec);

    addToUInt32(newStcoBytes, minfpos, sizedec);

    addToUInt32(newStcoBytes, 0, sizedec);
    return newStcoBytes;
  }

  /**
   * Rebuilds an MPEG-4 ES descriptor found at offset into a fixed layout: a 0x03 header with ES_ID
   * and flags zeroed, a 0x04 descriptor holding the original 13 fixed bytes, a 0x05 descriptor of
   * 10 fixed bytes followed by the original 0x05 payload, and a closing 0x06 descriptor. Every
   * length is written as a single byte. On any unexpected tag or size it returns sbuf itself, and
   * callers test for that by reference.
   */
  private byte[] patchEsDescriptor(byte[] sbuf, int offset) {
    int spos = offset;
    if (sbuf[spos] != 0x03) {
      return sbuf;
    }
    spos++;

    int len = 0;
    // Expandable length: each byte with the top bit set contributes 7 bits and continues, so 0x81
    // 0x05 gives 133.
    while ((sbuf[spos] & 0x80) != 0) {
      len = (len << 7) + (sbuf[spos] & 0x7f);
      spos++;
    }
    int esDescriptorSize = ( (len << 7) + (sbuf[spos] & 0x7f));
    spos++;
    // The declared size must cover at least the 3 ES_ID and flag bytes and fit in what is left of
    // sbuf.
    if (esDescriptorSize < 3 || esDescriptorSize > sbuf.length - spos) {
      return sbuf;
    }

    // Skips the 2-byte ES_ID and the flags byte.
    spos += 3;

    // Output size; one less when the byte at esDescriptorSize - 3 is 0x02 and the byte at
    // esDescriptorSize - 1 is not, both indexed from the start of sbuf.
    int bufsize = esDescriptorSize + 3;
    if (sbuf[esDescriptorSize - 1] != 0x02 &&
        sbuf[esDescriptorSize - 3] == 0x02) {
      bufsize--;
    }
    byte[] newBuf = new byte[bufsize];
    int dpos = 0;
    newBuf[dpos++] = 0x03;
    // The lengths assume the output exactly fits 35 + decoderConfigSize bytes; with a 5-byte
    // payload and bufsize 40 they come out as 38 here, 30 for 0x04 and 15 for 0x05.
    newBuf[dpos++] = (byte) (bufsize - 2);
    newBuf[dpos++] = 0;
    newBuf[dpos++] = 0;
    newBuf[dpos++] = 0;
    newBuf[dpos++] = 0x04;
    newBuf[dpos++] = (byte) (bufsize - 10);

    if (sbuf[spos] != 0x04) {
      return sbuf;
    }

    // Steps over the 0x04 tag and its length bytes without reading the length; the 13 bytes copied
    // below are its fixed fields.
    spos++;
    while ((sbuf[spos] & 0x80) != 0) {
      spos++;
    }

    spos++;
    // The first fixed byte is the object type; 0x6c is one of the values getTrackType counts as
    // image, and such descriptors are returned unchanged.
    if (sbuf[spos] == 0x6c) {
      return sbuf;
    }

    // 13 bytes: object type, the stream type byte, and the buffer size and bitrate fields;
    // getObjectType and getStreamType read bytes 0 and 1.
    for (int j = 0; j < (20 - 1 - 2 - 1 - 3); j++) {
      newBuf[dpos++] = sbuf[spos++];
    }

    if (sbuf[spos] != 0x05) {
      return sbuf;
    }
    spos++;

    len = 0;
    while ((sbuf[spos] & 0x80) != 0) {
      len = (len << 7) + (sbuf[spos] & 0x7f);
      spos++;
    }
    int decoderConfigSize = (len << 7) + (sbuf[spos] & 0x7f);

    spos++;
    // The payload must fit both the source and the room left after reserving the 15 bytes written
    // around it (12 before, 3 after).
    if (decoderConfigSize < 0 || decoderConfigSize > sbuf.length - spos ||
        decoderConfigSize > bufsize - dpos - 15) {
      return sbuf;
    }
    newBuf[dpos++] = 0x05;
    newBuf[dpos++] = (byte) (decoderConfigSize + 10);
    newBuf[dpos++] = 0;
    newBuf[dpos++] = 0;
    newBuf[dpos++] = 1;
    newBuf[dpos++] = (byte) 0xb0;
    newBuf[dpos++] = 1;
    newBuf[dpos++] = 0;
    newBuf[dpos++] = 0;
    newBuf[dpos++] = 1;
    newBuf[dpos++] = (byte) 0xb5;
    newBuf[dpos++] = 9;
    for (int j9 = 0; j9 < decoderConfigSize; j9++) {
      newBuf[dpos++] = sbuf[spos++];
    }
    // Closing 0x06 descriptor with length 1 and a single byte 2.
    newBuf[dpos++] = 0x06;
    newBuf[dpos++] = 1;
    newBuf[dpos++] = 2;
    return newBuf;
  }

  /**
   * Returns a rewritten copy of the track's mdia box for a file in which the track's data starts
   * at newChunkOffsets, chunk after chunk. The steps run in a fixed order because each later one
   * recomputes box positions from the parsed tree against the bytes earlier steps produced. After
   * collapsing, only the first new offset survives, so the result points one chunk holding all
   * samples at newChunkOffsets. A non-empty name on an hdlr child of xmlsample replaces the
   * handler name.
   */
  public byte[] createMdiaData(int trackNum, Element xmlsample, int newChunkOffsets)
         throws Exception {
    if (!isValidTrack(trackNum)) {
      throw new IllegalArgumentException(
          "createNewMdiaData: Invalid track number [" + trackNum + "]");
    }
    int trackIndex = trackIndexes[trackNum];

    MediaEntry m = tracks[trackIndex].getMedia();

    // The whole box is read in one call; its bytes mirror the parsed layout that all later offsets
    // rely on.
    byte[] newMdiaBytes = new byte[(int) m.parsedSize];

    randomAccessFile.seek(m.getOffset());
    randomAccessFile.read(newMdiaBytes);
    // Apply new chunk table
    int[] chunkSizes = getChunkSizes(trackNum);
    int stcoEntryCount = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getChunkOffsetBox().getEntryCount();
    int[] newChunkOffsetTable = new int[stcoEntryCount];
    // Offsets are laid end to end: base 1000 with chunk sizes 300, 200, 500 gives 1000, 1300,
    // 1500.
    for (int j = 0; j < stcoEntryCount; j++) {
      newChunkOffsetTable[j] = newChunkOffsets;
      newChunkOffsets += chunkSizes[j];
    }

    int stcoOff = (int) (tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getChunkOffsetBox().getOffset() -
                         m.getOffset());
    // Entries start 16 bytes into stco, after size, type, version/flags and entry count, and are
    // written big-endian.
    int off = stcoOff + 4 + 4 + 8;

    for (int j = 0; j < stcoEntryCount; j++) {
      byte[] offBuf = toBytes(newChunkOffsetTable[j]);
      newMdiaBytes[off++] = offBuf[0];
      newMdiaBytes[off++] = offBuf[1];
      newMdiaBytes[off++] = offBuf[2];
      newMdiaBytes[off++] = offBuf[3];
    }

    // Combine chunks into 1 chunk
    newMdiaBytes = combineChunks(trackNum, m, newMdiaBytes);

    // Fix stsd atom for DivX tracks
    if (m.getHandler() != null) {
      if (m.getHandler().getName() != null) {
        if (m.getHandler().getName().startsWith("DivX")) {
          // fixStsdAtom acts only when the first sample entry is mp4v.
          newMdiaBytes = fixStsdAtom(trackNum, m, newMdiaBytes);
        }
      }
    }

    // Check handler name
    String hndlName1 = getHandlerName(xmlsample),
        hndlName2 = m.getHandler().getName();

    // An absent or empty hdlr name in the XML keeps the name read from the file.
    if (hndlName1 != null && !hndlName1.equals(hndlName2)) {
      newMdiaBytes = replaceHandlerName(m, hndlName1, newMdiaBytes);
    }

    return newMdiaBytes;
  }

  /**
   * Replaces the ES descriptor of the first sample entry in data with the patched one when that
   * entry is mp4v, then carries the size change up through the enclosing boxes. The sample entry's
   * data length is taken as the old descriptor length.
   */
  private byte[] fixStsdAtom(int trackNum, MediaEntry mdia, byte[] data)
         throws Exception {

    if (mdia.getOffset() == -1)
      throw new IOException("fixStsdAtom: Invalid mdia atom file position");
    ChunkTable sdt = mdia.getMediaInformation().getSampleTable().getSampleEntries();
    if (sdt.getEntryCount() <= 0)
      throw new IOException(
          "fixStsdAtom: sample description table entry is missing");
    SampleEntryLike descEntry = sdt.getEntry(0);
    if (((Box) descEntry).getOffset() == -1)
      throw new IOException(
          "fixStsdAtom: Invalid stsd descriptor entry atom file position");

    String format = new String(descEntry.getType().getBytes());
    if (!format.equals("mp4v")) {
      return data;
    }
    int pos = (int) (((Box) descEntry).getOffset() - mdia.getOffset());

    // 86 bytes past the entry start begins the child box holding the descriptor; its size field is
    // here and the descriptor follows its type and version/flags.
    int dataSizeOffset = pos + 86;
    int esDescOffset = dataSizeOffset + 4 + 8;
    int esOldDescSize = descEntry.getData().length;
    byte[] newEsDesc = patchEsDescriptor(data, esDescOffset);
    // patchEsDescriptor returns its own input on any parse failure, so identity means there is
    // nothing to splice.
    if (newEsDesc == data) {
      return data;
    }
    int esSizeDelta = newEsDesc.length - esOldDescSize;
    int newDataSize = data.length + esSizeDelta;
    int pos2 = esDescOffset + esOldDescSize;

    byte[] tempBuf = new byte[newDataSize];
    System.arraycopy(data, 0, tempBuf, 0, esDescOffset);
    System.arraycopy(newEsDesc, 0, tempBuf, esDescOffset, newEsDesc.length);
    System.arraycopy(data, pos2, tempBuf, esDescOffset + newEsDesc.length,
                     data.length - pos2);
    data = tempBuf;
    // Six size fields move by the same delta: the child box, the sample entry, stsd, stbl, minf
    // and mdia at offset 0; a descriptor shrinking from 40 to 38 bytes lowers each by 2.
    if (esSizeDelta != 0) {
      addToUInt32(data, dataSizeOffset, esSizeDelta);
      addToUInt32(data, pos, esSizeDelta);

      if (sdt.getOffset() == -1)
        throw new IOException("fixStsdAtom: Invalid stsd atom file position");
      addToUInt32(data, (int) (sdt.getOffset() - mdia.getOffset()), esSizeDelta);

      ContainerBox ca = mdia.getMediaInformation().getSampleTable();
      if (ca.getOffset() == -1)
        throw new IOException("fixStsdAtom: Invalid stbl atom file position");
      addToUInt32(data, (int) (ca.getOffset() - mdia.getOffset()), esSizeDelta);

      ca = mdia.getMediaInformation();
      if (ca.getOffset() == -1)
        throw new IOException("fixStsdAtom: Invalid minf atom file position");
      addToUInt32(data, (int) (ca.getOffset() - mdia.getOffset()), esSizeDelta);

      addToUInt32(data, 0, esSizeDelta);
    }
    return data;
  }

  /**
   * Returns the track's stco entries as ints in table order; throws when a box on the path is
   * absent or the table is empty. trackNum is not range-checked, so a bad value fails on the array
   * access.
   */
  public int[] getChunkOffsets(int trackNum)
         throws Exception {
    int trackIndex = trackIndexes[trackNum];
    int ret = 0;
    ChunkOffsetBox cot = null;
    if (tracks != null) {
      if (tracks[trackIndex] != null) {
        if (tracks[trackIndex].getMedia() != null) {
          if (tracks[trackIndex].getMedia().getMediaInformation() != null) {
            if (tracks[trackIndex].getMedia().getMediaInformation().getSampleTable() != null) {
              cot = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getChunkOffsetBox();
            }
          }
        }
      }
    }

    if (cot == null || cot.getEntryCount() <= 0) {
      throw new IOException(
          "getChunkSizeTable: Chunk offset table for track " + trackIndex +
          " is missing or invalid");
    }
    int[] offsets = new int[cot.getEntryCount()];
    for (int t = 0; t < cot.getEntryCount(); t++) {
      offsets[t] = (int) cot.getOffset(t);
    }
    return offsets;
  }

  /**
   * Sums sample sizes chunk by chunk from the stsc runs; the sample counter runs on across runs
   * because samples are numbered continuously through the chunks.
   */
  public int[] getChunkSizes(int trackNum)
         throws Exception {
    int trackIndex = trackIndexes[trackNum];
    int ret = 0;
    ChunkOffsetBox cot = null;
    SampleToChunkBox stsc = null;
    if (tracks != null) {
      if (tracks[trackIndex] != null) {
        if (tracks[trackIndex].getMedia() != null) {
          if (tracks[trackIndex].getMedia().getMediaInformation() != null) {
            if (tracks[trackIndex].getMedia().getMediaInformation().getSampleTable() != null) {
              cot = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getChunkOffsetBox();
              stsc = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleToChunk();
            }
          }
        }
      }
    }

    if (cot == null || cot.getEntryCount() <= 0) {
      throw new IOException(
          "getChunkSizeTable: Chunk offset table for track " + trackIndex +
          " is missing or invalid");
    }
    int[] sizeTable = new int[cot.getEntryCount()];

    if (stsc == null || stsc.getEntryCount() <= 0) {
      throw new IOException(
          "getChunkSizeTable: Sample to chunk table for track " + trackIndex +
            " is missing or invalid");
    }
    int current_sample = -1;
    // Subtracting the first entry's chunk number makes run starts zero-based whether the table
    // begins at 1 or 0.
    int first_chunk_add = stsc.getFirstChunk(0); // to avoid case 1 <> 0
    for (int j = 0; j < stsc.getEntryCount(); j++) {
      int current_chunk = stsc.getFirstChunk(j) - first_chunk_add;
      int sps = stsc.getSamplesPerChunk(j);
      int next_chunk;
      if (j < stsc.getEntryCount() - 1) {
        // The run ends before the next entry's first chunk; minus one turns that 1-based number
        // into an exclusive zero-based bound when the first entry starts at chunk 1.
        next_chunk = stsc.getFirstChunk(j + 1) - 1;
      }
      else { // last entry
        next_chunk = cot.getEntryCount();
      }
      // Rejects a run that would start below index 0 or write past the size table.
      if (current_chunk < 0 || next_chunk > sizeTable.length) {
        throw new IOException(
            "getChunkSizeTable: Sample to chunk table for track " + trackIndex +
            " is missing or invalid");
      }
      int chunksize;
      // Example: stsc entries (1,2) and (3,1) over four chunks with sample sizes 10 to 60 give
      // runs [0,2) and [2,4) and sizes 30, 70, 50, 60.
      for (int r = current_chunk; r < next_chunk; r++) {
        chunksize = 0;
        for (int s = 0; s < sps; s++) {
          current_sample++;
          // Sample numbers past the size table add 0, as getSampleSize returns 0 for them.
          chunksize += getSampleSize(trackNum, current_sample);
        }
        sizeTable[r] = chunksize;
      }
    }
    return sizeTable;
  }

  /**
   * Returns the body of the first 0x04 sub-descriptor of the track's ES descriptor, cached by
   * array position. A zero-length 0x04 yields 13 zero bytes; with no 0x04 at all the result is
   * null and nothing is cached.
   */
  private byte[] getDecoderConfig(int trackNum)
         throws Exception {
    int trackIndex = trackIndexes[trackNum];
    byte[] decConfig = trackConfigCache[trackIndex]; // get from cache
    if (decConfig != null) {
      return decConfig;
    }
    byte[] buf = getSampleDescription(trackNum);
    // 18 bytes is the smallest descriptor accepted before parsing.
    if (buf == null || buf.length < 18) {
      throw new IOException(
          "getDecConfDesc: ES_Descriptor missing or invalid");
    }
    int len;
    int descrType;
    int encSize;
    int pos = 0;
    int plen = 0;

    descrType = buf[pos++];
    if (descrType != 0x03) {
      throw new IOException("getDecConfDesc: Invalid EsDescr tag");
    }
    len = 0;
    int tmp = buf[pos++];
    while ( (tmp & 0x80) != 0) {
      len = (len << 7) + (tmp & 0x7f);
      tmp = buf[pos++];
    }
    len = (len << 7) + (tmp & 0x7f);
    plen = len;
    // The body needs at least 9 bytes (3 for ES_ID and flags, a 2-byte sub-descriptor header and 4
    // more) and must fit in the buffer.
    if (plen < (3 + 2 + 4) || plen > buf.length - pos) {
      throw new IOException("getDecConfDesc: Invalid EsDescr size");
    }

    pos += 3; // skip ES_ID and streamDependenceFlag + ...
    // plen counts body bytes left; the loop stops once two or fewer remain, too few for another
    // tag and length.
    while (plen > 2) {
      descrType = buf[pos++];
      plen--;
      len = 0;
      tmp = buf[pos++];
      plen--;
      while ( (tmp & 0x80) != 0) {
        len = (len << 7) + (tmp & 0x7f);
        tmp = buf[pos++];
        plen--;
      }
      len = (len << 7) + (tmp & 0x7f);
      if (len < 0 || len > buf.length - pos) {
        throw new IOException("getDecConfDesc: Invalid descriptor size");
      }
      if (descrType == 0x04) {
        if (len > 0) {
          decConfig = new byte[len];
          for (int j = 0; j < len; j++) {
            decConfig[j] = buf[pos++];
            plen--;
          }
        }
        else {
          len = 4 + 9;
          decConfig = new byte[len];
          for (int r = 0; r < len; r++) {
            decConfig[r] = 0;
          }
        }
        // Cache decoder config
        trackConfigCache[trackIndex] = decConfig;
        return decConfig;
      }
      else {
        // Any other sub-descriptor is skipped whole.
        pos += len;
        plen -= len;
      }
    }
    return decConfig;
  }

  /**
   * Returns the data of the first sample entry, cached by array position; for an mp4v entry whose
   * handler name has the prefix tested below it is the patched form, so getDecoderConfig parses
   * the patched descriptor.
   */
  private byte[] getSampleDescription(int trackNum)
         throws Exception {
    int trackIndex = trackIndexes[trackNum];
    byte[] esDesc = sampleDescCache[trackIndex]; // get from cache
    if (esDesc != null) {
      return esDesc;
    }
    ChunkTable sdt = null;
    if (tracks != null) {
      if (tracks[trackIndex] != null) {
        if (tracks[trackIndex].getMedia() != null) {
          if (tracks[trackIndex].getMedia().getMediaInformation() != null) {
            if (tracks[trackIndex].getMedia().getMediaInformation().getSampleTable() != null) {
              sdt = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleEntries();
            }
          }
        }
      }
    }

    if (sdt == null || sdt.getEntryCount() <= 0 ||
        sdt.getEntry(0) == null) {
      throw new IOException(
          "getElemStrDesc: Sample description table for track " + trackIndex +
          " is missing or invalid");
    }
    SampleEntryLike descEntry = sdt.getEntry(0);
    esDesc = descEntry.getData();
    // DivX mp4v tracks get a patched ES descriptor
    if (tracks[trackIndex].getMedia().getHandler() != null &&
        tracks[trackIndex].getMedia().getHandler().getName() != null &&
        tracks[trackIndex].getMedia().getHandler().getName().startsWith("DivX") &&
        new String(descEntry.getType().getBytes()).equals("mp4v")) {
      esDesc = patchEsDescriptor(esDesc, 0);
    }
    // Cache ES descriptor
    sampleDescCache[trackIndex] = esDesc;
    return esDesc;
  }

  /**
   * Strips a "#..." track selector: "clip.mp4#video(2)" gives "clip.mp4"; a '#' at index 0 is not
   * treated as a separator.
   */
  public static String getFileName(String fname) throws Exception {
    if (!isValidFileName(fname)) {
      throw new IllegalArgumentException("getFileName: Invalid file name [" + fname + "]");
    }
    int p = fname.lastIndexOf("#");
    if (p > 0) {
      return fname.substring(0, p);
    }
    return fname;
  }

  /**
   * Returns bit values that findTrack masks against: 1 audio, 2 video, 4 image, 0x80 unknown.
   * Stream type 4 splits into image or video by object type, 5 is audio, and any other value or
   * any exception while reading the descriptor gives 0x80.
   */
  public int getTrackType(int trackNum) {
    int rvalue = 0x80; // unknown
    try {
      int u = getStreamType(trackNum),
          u2 = getObjectType(trackNum);

      switch (u) {
        case 0x04: { // video

          switch (u2) {
            case 0x6c:
            case 0x6d:
            case 0xc0:
              rvalue = 0x04; // image
              break;
            default:
              rvalue = 0x02; // video
              break;
          }

          break;
        }
        case 0x05: {
          rvalue = 0x01; // audio
          break;
        }
      }
    }
    catch (Throwable tt) {
    }
    return rvalue;
  }

  /**
   * Returns the number of tracks.
   */
  public int getTrackCount()
      {
    return tracks.length;
  }

  /**
   * The object type is the first decoder config byte; -1 when there is no config.
   */
  public int getObjectType(int trackNum)
         throws Exception {
    if (!isValidTrack(trackNum)) {
      throw new IllegalArgumentException(
          "getObjectType: Invalid track number [" + trackNum + "]");
    }
    byte ret = -1;
    byte[] decConfig = getDecoderConfig(trackNum);
    if (decConfig != null && decConfig.length > 0) {
      ret = decConfig[0];
    }
    return ret;
  }

  /**
   * Big-endian read; values of 2^31 and above come back negative because the result is an int.
   */
  private int readUInt32(byte[] data, int pos) {
    int rt = 0, k;
    for (k = 0; k < 4; k++) {
      rt = (rt << 8) + (data[pos+k] & 0x0ff);
    }
    return rt;
  }

  /**
   * Returns 0 for a sample number outside the table instead of failing; the table itself must
   * exist and hold samples.
   */
  private int getSampleSize(int trackNum, int sampleNum)
         throws Exception {
    int trackIndex = trackIndexes[trackNum];
    int ret = 0;
    ChunkOffsetTable table = null;
    if (tracks != null) {
      if (tracks[trackIndex] != null) {
        if (tracks[trackIndex].getMedia() != null) {
          if (tracks[trackIndex].getMedia().getMediaInformation() != null) {
            if (tracks[trackIndex].getMedia().getMediaInformation().getSampleTable() != null) {
              table = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleSizes();
            }
          }
        }
      }
    }

    if (table == null || table.getSampleCount() <= 0) {
      throw new IOException("getSampleSize: Sample size table for track " +
                            trackIndex + " is missing or invalid");
    }
    ret = 0;
    if (ret == 0) {
      if (table.getSampleCount() > 0) {
        if (sampleNum >= 0 && sampleNum < table.getSampleCount()) {
          ret = table.getSize(sampleNum);
        }
      }
    }

    return ret;
  }

  /**
   * Stream type is the top six bits of the second decoder config byte: 0x15 gives 5, 0x11 gives 4;
   * -1 when the config is null or shorter than 2 bytes.
   */
  public int getStreamType(int trackNum)
         throws Exception {
    if (!isValidTrack(trackNum)) {
      throw new IllegalArgumentException(
          "getStreamType: Invalid track number [" + trackNum + "]");
    }
    int ret = -1;
    byte[] buf = getDecoderConfig(trackNum);
    if (buf != null && buf.length > 1) {
      ret = (int) ( ( (buf[1] & 0xFC) >> 2));
    }
    return ret;
  }

  /**
   * Resolves the selector after the last '#' to a track number: "#3" is the third track of any
   * known kind, "#video(2)" the second video track, "#audio" the first audio track, "#id(7)" the
   * track whose id is 7. No '#' or an empty selector gives the first recognised track. Returns -1
   * for a malformed selector, a count below 1 or no match.
   */
  public int findTrack(String trackDesc)
         throws Exception {
    if (!isValidFileName(trackDesc)) {
      throw new IllegalArgumentException("getTrackNum: Invalid file name [" +
                                         trackDesc + "]");
    }
    int tcount = getTrackCount();
    int ok = -1;
    int trnum2 = 0;
    int mask = 0x07;

    int l = trackDesc.lastIndexOf('#');
    if (l >= 0) {
      String s1 = trackDesc.substring(l + 1).trim().toLowerCase();
      if (s1.length() > 0) {
        try {
          // check for number only
          trnum2 = Integer.parseInt(s1) - 1;
          if (trnum2 < 0) {
            return -1;
          }
        }
        catch (Exception ee) {
          String s2 = s1;
          // s2 = video(44), audio(2), img(1)
          int n = s1.indexOf('(');
          if (n >= 0) {
            s2 = s1.substring(0, n);
            int n2 = s1.indexOf(')', n);
            if (n2 == -1) {
              return -1;
            }
            // Any text after the closing parenthesis makes the selector invalid.
            if (n2 < s1.length() - 1) {
              return -1;
            }
            String s23 = s1.substring(n + 1, n2);
            try {
              trnum2 = Integer.parseInt(s23) - 1;
              if (trnum2 < 0) {
                return -1;
              }
            }
            catch (Exception e3) {
              return -1;
            }
          }
          if (s2.length() > 0) {
            if (s2.equalsIgnoreCase("video")) {
              mask = 0x02;
            }
            else if (s2.equalsIgnoreCase("audio")) {
              mask = 0x01;
            }
            else if (s2.equalsIgnoreCase("img") ||
                     s2.equalsIgnoreCase("image")) {
              mask = 0x04;
            }
            else if (s2.equalsIgnoreCase("any") ||
                     s2.equalsIgnoreCase("media")) {
              mask = 0x07;
            }
            else if (s2.equalsIgnoreCase("id")) {
              // Here the number is a track id rather than a rank; "#id" alone looks up id 1.
              return getTrackIndexById(trnum2 + 1);
            }
            else {
              return -1;
            }
          }
        }
      }
    }

    int ccnt = 0;
    int okcnt = trnum2;

    ok = -1;
    int i2, k;
    for (k = 0; k < tcount; k++) {
      i2 = getTrackType(k);
      // A type matches only when all its bits lie in mask; unknown (0x80) never does, so such
      // tracks are not counted.
      if ( (mask & i2) == i2) {
        if (ccnt == okcnt) {
          ok = k;
          break;
        }
        ccnt++;
      }
    }
    return ok;
  }

  /**
   * Maps a track id to its track number, the rank of the id in ascending order, or -1 when no
   * track has that id.
   */
  public int getTrackIndexById(int id) {
    Integer I = (Integer) idToIndexMap.get(new Integer(id));
    if (I == null) {
      return -1;
    }
    return I.intValue();
  }

  /**
   * Builds the numbering after parsing. Example: tracks with ids 3, 1, 2 in array order give
   * trackIndexes [1, 2, 0] and idToIndexMap {1 to 0, 2 to 1, 3 to 2}. With no tracks, trackIndexes
   * and both caches stay null.
   */
  private void init(File file)
           throws Exception {
    this.file = file;
    String fName = file.getName().toLowerCase();
    if (!fName.endsWith(".mp4")) {
      throw new IOException( (
          "init: Invalid file extension [" + file.getName() + "]"));
    }

    int fileSize = (int) file.length();
    MovieModel model = new MovieModel();

    FileInputStream inp = new FileInputStream(file);
    // The box tree is read from a plain stream, which is closed afterwards; raw access then goes
    // through the RandomAccessFile opened below.
    model.read(new DataInputStream(inp));
    BoxContainer movie = model.getMovie();
    tracks = new TrackEntry[movie.getTrackCount()];
    // Fills tracks in the order nextTrackId returns ids, starting from 0 and stopping when it
    // returns 0.
    for (int id = movie.nextTrackId(0), j = 0; id != 0; id = movie.nextTrackId(id)) {
      tracks[j++] = movie.getTrack(id);
    }
    try {
      inp.close();
    } catch (IOException ioe) {}

    randomAccessFile = new RandomAccessFile(file, "r");

    int tcount = getTrackCount();
    if (tcount > 0) {
      trackIndexes = new int[tcount];
      trackConfigCache = new byte[tcount][];
      sampleDescCache = new byte[tcount][];
    }

    trackIndexMap = new TreeMap();
    for (int j = 0; j < tcount; j++) {
      trackIndexMap.put(new Integer(tracks[j].getHeader().getTrackId()),
                        new Integer(j));
    }
    Iterator I = trackIndexMap.keySet().iterator();

    idToIndexMap = new Hashtable(89);
    Integer I2;
    int k = 0;
    while (I.hasNext()) {
      I2 = (Integer) I.next();
      idToIndexMap.put(I2, new Integer(k));
      trackIndexes[k] = ( (Integer) trackIndexMap.get(I2)).intValue();
      k++;
    }
  }

  /**
   * Big-endian: value << 8k >> 24 takes byte k from the top, so 0x01020304 gives 01 02 03 04.
   */
  private byte[] toBytes(int value) {
    byte[] buf = new byte[4];
    int k;
    for (k = 0; k < 4; k++) {
      buf[k] = (new Integer(value << (8 * k) >> 24)).byteValue();
    }
    return buf;
  }

  /**
   * Needs at least 5 characters with ".mp4" anywhere, case-insensitive, so "a.mp4#2" passes and
   * null fails.
   */
  public static boolean isValidFileName(String name) {
    if (name == null || name.length() < 5 ||
        name.toLowerCase().indexOf(".mp4") < 0) {
      return false;
    }
    return true;
  }

  /**
   * Valid numbers run from 0 to the track count minus one; none are valid while tracks is null.
   */
  public boolean isValidTrack(int trackNum) {
    int tcount = 0;
    if (tracks != null) {
      tcount = tracks.length;
    }
    return (trackNum >= 0 && trackNum < tcount);
  }

  /**
   * Returns the length of the specified movie track in bytes, as the sum of
   * its sample sizes.
   */
  public int getTrackLength(int trackNum) throws Exception {
    if (!isValidTrack(trackNum)) {
      throw new IllegalArgumentException(
          "length: Invalid track number [" + trackNum + "]");
    }
    int trackIndex = trackIndexes[trackNum];
    int ret = 0;
    ChunkOffsetTable table = tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleSizes();
    int j;
    for (j = 0; j < table.getSampleCount(); j++) {
      ret += table.getSize(j);
    }

    return ret;
  }

  /**
   * Looks only at direct children; node type 1 is a DOM element node. The first hdlr child
   * decides: an empty name attribute yields null, as does having no hdlr child.
   */
  private String getHandlerName(Element tag) {
    NodeList l = tag.getChildNodes();
    for (int j = 0; j < l.getLength(); j++) {
      if (l.item(j).getNodeType() == 1) {
        Element e = (Element) l.item(j);
        if (e.getTagName().equals("hdlr")) {
          String nn = e.getAttribute("name");
          if (nn.length() <= 0) {
            nn = null;
          }
          return nn;
        }
      }
    }
    return null;
  }

  /**
   * Reads from the current file position set by seek; returns the count read, or -1 at end of file
   * as RandomAccessFile does.
   */
  public int readBytes(byte[] buffer, int offset, int len)
      throws Exception {
    return randomAccessFile.read(buffer, offset, len);
  }

  /**
   * Rewrites the hdlr name in the mdia bytes, assuming hdlr directly follows mdhd, which directly
   * follows the 8-byte mdia header. hdlr has 32 fixed bytes before a zero-terminated name.
   * Example: a 45-byte hdlr holds a 13-byte name; "Video" needs 6, so hdlrDelta is -7 and the mdia
   * and hdlr sizes each drop by 7.
   */
  private byte[] replaceHandlerName(MediaEntry m, String newName, byte[] containerBuf)
                                      throws Exception {
    int hdlrOldSize = (int) m.getHandler().parsedSize - 32;
    int hdlrNewSize = newName.length() + 1;
    int hdlrDelta = hdlrNewSize - hdlrOldSize;

    int newBufSize = containerBuf.length + hdlrDelta;
    byte[] tmp = new byte[newBufSize];
    int pos1 = 0,
        pos2 = (int) m.getMediaHeader().parsedSize + 8,
        pos3 = pos2 + 32,
        pos4 = pos2 + hdlrOldSize + 32,
        pos5 = pos2 + hdlrNewSize + 32,
        bs2 = pos3 - pos1,
        bs3 = hdlrNewSize - 1,
        bs5 = containerBuf.length - pos4; // size of rest of container


    // Copies everything up to the start of the old name, hdlr fixed fields included.
    System.arraycopy(containerBuf, pos1, tmp, pos1, bs2);
    System.arraycopy(newName.getBytes(), 0, tmp, pos3, bs3);
    // Terminating zero after the new name.
    tmp[pos5 - 1] = 0; // tail
    System.arraycopy(containerBuf, pos4, tmp, pos5, bs5); // rest
    containerBuf = tmp;

    addToUInt32(containerBuf, pos1, hdlrDelta); // mdia container
    addToUInt32(containerBuf, pos2, hdlrDelta); // hdlr size

    return containerBuf;
  }

  public int getSampleCount(int trackNum)
      throws Exception {
    if (!isValidTrack(trackNum)) {
      throw new IllegalArgumentException(
          "sampleCount: Invalid track number [" + trackNum + "]");
    }
    int trackIndex = trackIndexes[trackNum];
    return tracks[trackIndex].getMedia().getMediaInformation().getSampleTable().getSampleSizes().getSampleCount();
  }

  /**
   * Later readBytes calls start from this position.
   */
  public void seek(int pos)
      throws Exception {
    randomAccessFile.seek(pos);
  }

  private void writeUInt32(byte[] data, int pos, int value) {
    byte[] tmp = toBytes(value);
    System.arraycopy(tmp, 0, data, pos, 4);
  }

  /**
   * Replaces splicelen bytes at pos with insertbuf in a new array: a 100-byte src whose 36-byte
   * span at 10 is replaced by 20 bytes gives 84 bytes.
   */
  private byte[] spliceBytes(byte[] src, byte[] insertbuf, int pos, int splicelen) {
    int sdiff = insertbuf.length - splicelen;
    byte[] tmp = new byte[src.length + sdiff];
    System.arraycopy(src, 0, tmp, 0, pos);
    System.arraycopy(insertbuf, 0, tmp, pos, insertbuf.length);
    System.arraycopy(src, pos + splicelen, tmp, pos + insertbuf.length,
                     src.length - pos - splicelen);
    return tmp;
  }

  /**
   * Adds a signed delta to a big-endian 32-bit field in place; the negative deltas used above
   * shrink box sizes.
   */
  private void addToUInt32(byte[] data, int pos, int value) {
    int currentValue = readUInt32(data, pos);
    currentValue += value;
    writeUInt32(data, pos, currentValue);
  }

}
