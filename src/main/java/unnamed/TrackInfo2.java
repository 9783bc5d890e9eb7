/*
 * A plain holder of per-track values in public fields: a track id, a version for each box type the
 * field prefixes name, times, durations, timescale and language, handler type and name bytes, and
 * flags for the ctts, stdp and stsh boxes. Nothing here checks or links the fields, and toString
 * prints each one in declaration order.
 */
package unnamed;

import java.util.Date;

/**
 * Holds track information.
 */
public class TrackInfo2 {

    public int trackId;

    /**
     * Creation and modification times are Date objects and stay null until assigned.
     */
    public int tkhdVersion;
    public Date tkhdCreationTime;
    public Date tkhdModificationTime;
    public long tkhdDuration;
    public short tkhdAlternateGroup;

    public int mdhdVersion;
    public Date mdhdCreationTime;
    public Date mdhdModificationTime;
    public int mdhdTimescale;
    public long mdhdDuration;
    public short mdhdLanguage;

    /**
     * hdlrName holds raw bytes and hdlrLen holds a separate length; nothing here ties the two
     * together.
     */
    public int hdlrVersion;
    public int hdlrComponentType;
    public byte[] hdlrName;
    public int hdlrLen;

    public int drefVersion;

    public int sttsVersion;

    public int cttsVersion;
    /**
     * ctts, stdp and stsh each pair their version with a has flag, which is false by default.
     */
    public boolean hasCtts;

    public int stsdVersion;

    public int stszVersion;

    public int stscVersion;

    public int stcoVersion;

    public int stssVersion;

    public int stdpVersion;
    public boolean hasStdp;

    public int stshVersion;
    public boolean hasStsh;

    /**
     * Leaves every field at its default: 0, false or null.
     */
    public TrackInfo2() {
    }

    /**
     * Intializes all version values to the given version
     * @param version
     */
    public TrackInfo2(int version) {
        // trackId, the times, durations, timescale, language, handler fields and has flags are not
        // set here.
        this.tkhdVersion = version;
        this.mdhdVersion = version;
        this.hdlrVersion = version;
        this.drefVersion = version;
        this.sttsVersion = version;
        this.cttsVersion = version;
        this.stsdVersion = version;
        this.stszVersion = version;
        this.stscVersion = version;
        this.stcoVersion = version;
        this.stssVersion = version;
        this.stdpVersion = version;
        this.stshVersion = version;
    }

    public String toString() {
        // Output starts with a space; e.g. a new instance prints " trackId=0 tkhdVersion=0
        // tkhdCreationTime=null ...".
        StringBuffer buf = new StringBuffer(" trackId=");
        buf.append(trackId);
        buf.append(" tkhdVersion=");
        buf.append(tkhdVersion);
        buf.append(" tkhdCreationTime=");
        buf.append(tkhdCreationTime);
        buf.append(" tkhdModificationTime=");
        buf.append(tkhdModificationTime);
        buf.append(" tkhdDuration=");
        buf.append(tkhdDuration);
        buf.append(" tkhdAlternateGroup=");
        buf.append(tkhdAlternateGroup);
        buf.append(" mdhdVersion=");
        buf.append(mdhdVersion);
        buf.append(" mdhdCreationTime=");
        buf.append(mdhdCreationTime);
        buf.append(" mdhdModificationTime=");
        buf.append(mdhdModificationTime);
        buf.append(" mdhdTimescale=");
        buf.append(mdhdTimescale);
        buf.append(" mdhdDuration=");
        buf.append(mdhdDuration);
        buf.append(" mdhdLanguage=");
        buf.append(mdhdLanguage);
        buf.append(" hdlrVersion=");
        buf.append(hdlrVersion);
        buf.append(" hdlrComponentType=");
        buf.append(hdlrComponentType);
        buf.append(" hdlrName=");
        buf.append(hdlrName);
        buf.append(" hdlrLen=");
        buf.append(hdlrLen);
        buf.append(" drefVersion=");
        buf.append(drefVersion);
        buf.append(" sttsVersion=");
        buf.append(sttsVersion);
        buf.append(" cttsVersion=");
        buf.append(cttsVersion);
        buf.append(" hasCtts=");
        buf.append(hasCtts);
        buf.append(" stsdVersion=");
        buf.append(stsdVersion);
        buf.append(" stszVersion=");
        buf.append(stszVersion);
        buf.append(" stscVersion=");
        buf.append(stscVersion);
        buf.append(" stcoVersion=");
        buf.append(stcoVersion);
        buf.append(" stssVersion=");
        buf.append(stssVersion);
        buf.append(" stdpVersion=");
        buf.append(stdpVersion);
        buf.append(" hasStdp=");
        buf.append(hasStdp);
        buf.append(" stshVersion=");
        buf.append(stshVersion);
        buf.append(" hasStsh=");
        buf.append(hasStsh);
        return buf.toString();
    }

}
