package unnamed;

/**
 * Holds at most one sdp text box and one sdp box. Parsed children of other types are ignored.
 */
public class SdpBox extends ContainerBox {
    private SdpText mediaBox;
    private SdpBox2 sdpBox;

    /**
     * The hnti box is a container for an sdp text box and an sdp box.
     */
    public SdpBox() throws BoxException {
        init(null, BOX_TYPE, null);
    }


    public SdpBox(SdpText sdpText) throws BoxException {
        this();
        setMediaBox(sdpText);
    }


    public SdpBox(SdpBox2 sdpBox2) throws BoxException {
        this();
        setSdpBox(sdpBox2);
    }


    /**
     * Called when a Box is processed, to add it to the container.
     *
     * @param box Box to be added
     */
    public void childParsed(Node2 box) throws BoxException {
        if (box instanceof SdpText) {
            // A second box of the same kind makes parsing fail.
            if (this.mediaBox != null) throw new BoxException();
            this.mediaBox = (SdpText) box;
        } else if (box instanceof SdpBox2) {
            if (this.sdpBox != null) throw new BoxException();
            this.sdpBox = (SdpBox2) box;
        }
    }


    /**
     * Unlike childParsed, the setters replace an existing field without throwing.
     */
    public void setMediaBox(SdpText mediaBox) throws BoxException {
        this.mediaBox = mediaBox;
        addChild(this.mediaBox);
        this.mediaBox.setParent(this, this.mediaBox.getOffset(), this.mediaBox.getLevel());
    }


    public void setSdpBox(SdpBox2 sdpBox) throws BoxException {
        this.sdpBox = sdpBox;
        addChild(this.sdpBox);
        this.sdpBox.setParent(this, this.sdpBox.getOffset(), this.sdpBox.getLevel());
    }


    public String toString() {
        return ("HintInformation : " + super.toString());
    }


    private static final String BOX_TYPE = "hnti";
}
