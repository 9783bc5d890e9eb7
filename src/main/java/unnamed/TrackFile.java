/*
 * Gives access by number to the tracks of a file read through BaseMp4File, mapping each zero-based
 * track number to the reader's own track id. The constructor opens the reader and builds the
 * number-to-id table and its reverse. Queries check the number, then fill per-track caches lazily
 * so that each stream, description, chunk and size is fetched once. getIconSize picks a track type
 * with getTrackType, then either loads the whole track as an ImageIcon or takes a size from the
 * track's configuration. open() shares one instance per File through a static cache.
 */
package unnamed;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class TrackFile 
{
    // cache
    static private Hashtable fileCache = new Hashtable();

    // variables
    private BitStringElement[] trackInfos;
    /**
     * links[i] is the reader's track id for track number i, and every reader call goes through it;
     * indexByLink maps an Integer id back to its Integer index.
     */
    private int[] links;
    private Hashtable indexByLink;
    /**
     * Upper bound for isValidTrack; when it is zero or less the arrays are never created, and
     * every track number is rejected.
     */
    private int trackCount;
    private BaseMp4File reader;
    /**
     * sizes, icons, tracks, streams and chunks are per-track caches indexed by track number; a
     * null slot means not yet loaded.
     */
    private Dimension[] sizes;
    private ImageIcon[] icons;
    private FrameBuffer[] tracks;
    private ChunkReader[] streams;
    private NalSample[] chunks;

    public TrackFile(File file) throws Exception
    {
        // test arguments
        if (!file.exists())
            throw new IOException("file does not exist");

        // open file
        reader = new BaseMp4File(file.getAbsolutePath());

        // load track info
        initTracks();
    }

    public long getTrackLength(int track) throws Exception
    {
        // test arguments
        if (!isValidTrack(track))
            throw new IllegalArgumentException("invalid track number");

        // get length
        return reader.getMediaDuration(links[track]);
    }

    /**
     * Runs only once the instance is unreachable; an instance kept in fileCache stays reachable
     * through the static table.
     */
    public void finalize() throws Throwable
    {
        super.finalize();

        // close file
        try {
            reader.close();
        }

        // ignore error
        catch (Exception e) {}
    }
    
    /**
     * Returns the cached instance for an equal File, so later calls share its reader and caches;
     * File equality compares pathnames, so two different paths to one file give two instances.
     */
    static public TrackFile open(File file) throws Exception
    {
        // test arguments
        if (!file.exists())
            throw new IllegalArgumentException("file does not exist");

        // search cache
        TrackFile newFile = (TrackFile)fileCache.get(file);
        if (newFile == null)
        {
            // cache file and return wrapper
            newFile = new TrackFile(file);
            fileCache.put(file, newFile);
        }
	    
        return newFile;
    }

    private FrameBuffer getTrackData(int trackNumber) throws Exception
    {
        return getTrackInfo(trackNumber).getFrameBuffer();
    }

    /**
     * Loads tracks[] first because decodeIcon takes it as an argument, and returns a size cached
     * by an earlier call as is. Type 1 takes the size from the configuration and type 3 loads the
     * whole track as an image; any other type, including 0 for an unreadable track, gives null. A
     * failed load leaves sizes unset, so the next call tries again.
     */
    public Dimension getIconSize(int trackNumber) throws Exception
    {
        // test arguments
        if (!isValidTrack(trackNumber))
            throw new IllegalArgumentException("invalid track number");
        
        // get trackInfo map
        if (tracks[trackNumber] == null)
            tracks[trackNumber] = getTrackData(trackNumber);
        
        // already loaded?
        if (sizes[trackNumber] != null)
            return sizes[trackNumber];
		
        // get icon size
        switch (getTrackType(trackNumber))
        {
        // load icon the hard way
        case 1:
            // icon
            return decodeIcon(trackNumber, tracks[trackNumber]);
	    		       	 	
			// load icon the easy way
		case 3:
			// icon
			return loadIconSize(trackNumber);
        }

        // not icon
        return null;
    }

    /**
     * Takes the description from the shared stream of openStream and keeps it in trackInfos;
     * callers check the track number first.
     */
    private BitStringElement getTrackInfo(int trackNumber) throws Exception {
        // already cached?
        if (trackInfos[trackNumber] != null)
            return trackInfos[trackNumber];

        // get track info
        trackInfos[trackNumber] = openStream(trackNumber).getTrack();

        return trackInfos[trackNumber];
    }
    
    static public String resolveName(String name) throws Exception
    {
        return BaseMp4File.stripTrackSpec(name);
    }

    /**
     * Returns the data of one chunk read from the shared stream; once it is stored in chunks[],
     * every later call returns those bytes without reading further.
     */
    private byte[] getImageBytes(int track) throws Exception
    {
        // data not cached
        if (chunks[track] == null) 
        {
            // read the first chunk of the stream
            ChunkReader stream = openStream(track);
            chunks[track] = stream.nextChunk();
        }

        return chunks[track].getData();
    }

    /**
     * Uses its own stream from openFragment instead of openStream, so reading here does not move
     * the shared stream that getImageBytes and getTrackInfo use.
     */
    private boolean loadIcon(int trackNumber)
    {
        // result
        boolean result = false;

        try
        {
            // open a fresh stream at the start
            ChunkReader stream = reader.openFragment(links[trackNumber]);

            // buffer for the icon data
            byte[] memBuffer = new byte[(int)getByteSize(trackNumber)];

            // for each packet of icon data
            NalSample chunk = stream.nextChunk();
            // index is the write offset: chunks of 100 and 60 bytes fill a 160-byte buffer, sized
            // by getByteSize, at offsets 0 and 100.
            int index = 0;
            while (chunk != null)
            {
                // copy icon data
                byte[] chunkData = chunk.getData();
                System.arraycopy(chunkData, 0, memBuffer, index, chunkData.length);

                // next packet
                chunk = stream.nextChunk();
                index += chunkData.length;
            }

            // create icon
            icons[trackNumber] = new ImageIcon(memBuffer);
            sizes[trackNumber] = new Dimension(icons[trackNumber].getIconWidth(),
			                                   icons[trackNumber].getIconHeight());
            // An exception before this point leaves result false, and the catch below swallows it.
            result = true;
            stream.close();

        }
        catch (Exception e) 
        {
        }

        return result;
    }

    /**
     * Returns 0 on any Throwable, including an invalid track number, so callers never get an
     * exception. For example, major 4 with minor 109 gives 3, major 4 with minor 7 gives 1, major
     * 5 gives 2, and any other major value gives 0.
     */
    public int getTrackType(int trackNumber)
    {
        // track type
        int trackType = 0;

        try
        {
            int majorType = getMajorType(trackNumber);
            int minorType = getMinorType(trackNumber);

            // classify track
            switch (majorType)
            {
            case 4:
                switch (minorType)
                {
                // images that can be loaded directly
                case 108:
                case 109:
                case 192:
                    trackType = 3;
                    break;

                // images that need decoding
                default:
                    trackType = 1;
                    break;
                }
                break;

            case 5:
                trackType = 2;
                break;
            }
        }
        catch (Throwable e) {}

        return trackType;
    }

    public int getMinorType(int trackNumber) throws Exception
    {
        // test arguments
        if (!isValidTrack(trackNumber))
            throw new IllegalArgumentException("invalid track number");

        // get trackInfo map
        if (tracks[trackNumber] == null)
            tracks[trackNumber] = getTrackData(trackNumber);
        
        return tracks[trackNumber].getObjectType();
    }

    /**
     * Throws IllegalArgumentException for an out-of-range number; the FrameBuffer loaded here is
     * reused by getMinorType and getIconSize.
     */
    public int getMajorType(int trackNumber) throws Exception
    {
        // test arguments
        if (!isValidTrack(trackNumber))
            throw new IllegalArgumentException("invalid track number");

        // get trackInfo map
        if (tracks[trackNumber] == null)
            tracks[trackNumber] = getTrackData(trackNumber);
		
		return tracks[trackNumber].getStreamType();
    }

    /**
     * Resolves the name to a track id through the reader, then maps that id back to a zero-based
     * number; returns -1 if initTracks did not record the id.
     */
    public int getTrackIndex(String trackName) throws Exception
    {
        return indexOfLink(reader.resolveTrackSpec(trackName));
    }

    public int indexOfLink(int link)
    {
        Integer index = (Integer)indexByLink.get(new Integer(link));

        if (index == null)
            return -1;

        return index.intValue();
    }

    /**
     * Caches one stream per track; getTrackInfo, getImageBytes and getByteSize all share this
     * instance.
     */
    private ChunkReader openStream(int trackNumber) throws Exception {
        // already initialized?
        if (streams[trackNumber] != null)
            return streams[trackNumber];

        // get stream
        streams[trackNumber] = reader.openFragment(links[trackNumber]);

        return streams[trackNumber];
    }

    private Dimension loadIconSize(int trackNumber)
    {
        // create icon
        if (loadIcon(trackNumber))
        {
            // return size
            return sizes[trackNumber];
        }

        return null;
    }

    private void initTracks() throws Exception
    {
        // number of tracks
        trackCount = reader.getTrackCount();

        if (trackCount > 0)
        {
            // create arrays
            tracks = new FrameBuffer[trackCount];
            icons = new ImageIcon[trackCount];
            sizes = new Dimension[trackCount];
            trackInfos = new BitStringElement[trackCount];
            streams = new ChunkReader[trackCount];
            chunks = new NalSample[trackCount];
            links = new int[trackCount];
            indexByLink = new Hashtable(89);

            // save track specifications
            int trackLink = reader.nextTrackId(0);
            int index = 0;
            // Ids come from nextTrackId starting at 0, and the loop stops at the first id of 0 or
            // less; ids 1, 2 and 5 give links {1, 2, 5} and map 1 to 0, 2 to 1 and 5 to 2.
            while (trackLink > 0)
            {
                links[index] = trackLink;
                indexByLink.put(new Integer(trackLink), new Integer(index));
                trackLink = reader.nextTrackId(trackLink);
                index++;
            }
        }
    }

    static public boolean isSupportedName(String name)
    {
        return BaseMp4File.isMp4Path(name);
    }

    /**
     * Track numbers are zero-based: with three tracks, 0 to 2 are valid and -1 and 3 are not.
     */
    public boolean isValidTrack(int trackNumber)
    {
        return (trackNumber >= 0) && (trackNumber < trackCount);
    }

    /**
     * Adds every chunk size of the shared stream into a long, so the total does not overflow int;
     * a track with no chunks gives 0.
     */
    public long getByteSize(int trackNumber) throws Exception
    {
        // test arguments
        if (!isValidTrack(trackNumber))
            throw new IllegalArgumentException("invalid track number");

        // get chunk size
        long byteSize = 0;
        ChunkReader stream = openStream(trackNumber);
        int chunkCount = stream.getChunkCount();
        for (int i = 0; i < chunkCount; i++)
            byteSize += (long) stream.getChunkSize(i);

        return byteSize;
    }

    /**
     * Gives null when the configuration is absent, when its block has no entry, or when decoding
     * fails; only a successful path stores into sizes, which getIconSize then treats as cached.
     */
    private Dimension decodeIcon(int track, FrameBuffer trackInfo) throws Exception
    {
        // content
        Content content = trackInfo.getContent();

        // an AVC config holds no size: its sample entry does
        if (content instanceof NalUnitPair)
            return sizes[track] = reader.getDimension(links[track]);

        // an MPEG-4 visual config gives its size through the headers it holds
        if (content != null && !(content instanceof BlockContent))
            content = new BlockContent(1, new FrameParser(new BitSource(new BitStream(content.getData()))));
 
        if (content instanceof BlockContent)
        {
            // first entry of the block
            BlockContent entry = ((BlockContent)content).getBlock().getEntry();

            if (entry != null)
            {
                // first value
                ContentValue value = entry.getContentValue();

                // get size
                if (!value.isDefault())
                {
                    sizes[track] = value.getSize();
                }
                else
                {
                    // try to decode
                    try
                    {
                        // decoder header
                        byte[] headerData = content.getData();

                        // get data
                        byte[] imageBytes = getImageBytes(track);

                        // combine header and data
                        byte[] iconData = new byte[headerData.length + imageBytes.length];
                        // The header goes first and the sample data after it: a 20-byte header and
                        // 300 bytes of data give a 320-byte array with the data starting at offset
                        // 20.
                        System.arraycopy(headerData, 0, iconData, 0, headerData.length);
                        System.arraycopy(imageBytes, 0, iconData, headerData.length, imageBytes.length);

                        // create stream
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(iconData);
                        // The decoder's result holds the size at index 0 and the icon at index 1,
                        // so this path fills icons as well as sizes.
                        Object[] result = Mpeg4FirstFrameDecoder.decodeFirstFrame(byteStream);
                        byteStream.close();

                        // save icon and size
                        sizes[track] = (Dimension)result[0];
                        icons[track] = (ImageIcon)result[1];
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }

        return sizes[track];
    }

    /**
     * Returns the reader's media timescale for the track's id, after the same range check as the
     * other queries.
     */
    public int getTrackOffset(int trackNumber) throws Exception
    {
        // test arguments
        if (!isValidTrack(trackNumber))
            throw new IllegalArgumentException("invalid track number");

        // get start
        return reader.getMediaTimescale(links[trackNumber]);
    }
}
