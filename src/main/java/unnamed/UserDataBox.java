package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class UserDataBox extends ContainerBox {
    private Vector copyrightBoxes;
    private Vector otherBoxes;
    private SdpBox info;
    private HintStatisticsBox meta;
    private ExtBox ext;
    private Hashtable unknownBoxes;

    public UserDataBox() throws BoxException {
        this.copyrightBoxes = new Vector();
        this.otherBoxes = new Vector();
        this.unknownBoxes = new Hashtable();
        init(null, "udta", null);
    }

    public void addCopyright(CopyrightBox copyrightBox) throws BoxException {
        this.copyrightBoxes.addElement(copyrightBox);
        registerChild(copyrightBox);
        copyrightBox.attach(this, copyrightBox.getType(), copyrightBox.getOffset());
    }

    public HintStatisticsBox getMeta() {
        // Stays null until a HintStatisticsBox is added or set.
        return this.meta;
    }

    /**
     * The first branch that matches wins. A second SdpBox, HintStatisticsBox or ExtBox throws
     * BoxException and leaves the first one in place.
     */
    public void addChild(Node2 box) throws BoxException {
        if (box instanceof CopyrightBox) {
            this.copyrightBoxes.addElement(box);
        } else if (box instanceof OtherBox) {
            this.otherBoxes.addElement(box);
        } else if (box instanceof SdpBox) {
            if (this.info != null) {
                throw new BoxException();
            }
            this.info = (SdpBox) box;
        } else if (box instanceof HintStatisticsBox) {
            if (this.meta != null) {
                throw new BoxException();
            }
            this.meta = (HintStatisticsBox) box;
        } else if (box instanceof ExtBox) {
            if (this.ext != null) {
                throw new BoxException();
            }
            this.ext = (ExtBox) box;
        } else {
            // Unknown boxes are stored under their type, so a later box with the same type
            // replaces the earlier one.
            this.unknownBoxes.put(box.getType(), box);
        }
    }

    public void setInfo(SdpBox info) throws BoxException {
        // Replaces any previous info without the one-only check that addChild makes.
        this.info = info;
        registerChild(info);
        info.attach(this, info.getType(), info.getOffset());
    }

    public void setMeta(HintStatisticsBox meta) throws BoxException {
        // Replaces any previous meta without the one-only check that addChild makes.
        this.meta = meta;
        registerChild(meta);
        meta.attach(this, meta.getType(), meta.getOffset());
    }

    public String toString() {
        return new StringBuffer(" UserData : ").append(super.toString()).toString();
    }
}
