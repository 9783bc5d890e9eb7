/*
 * Receives settings one value at a time: volume, quality, speed, profile name, flags, window size
 * and position, duration, offset and recent files, plus a reset.
 */
package unnamed;

public interface SettingsSink {
    
    public void setVolume(float volume);

    public void setQuality(int quality);

    public void setSpeed(float speed);

    public void setProfileName(String smart);

    public void setFlagF(boolean b);
    
    public void reset();

    public void setWindowSize(int iWindowWidth,int height);

    public void setDuration(long time);

    public void setPosition(int iX,int y);
    
    public void setFlagG(boolean b);

    public void setOffset(long obj);

    public void setFlagH(boolean b);

    public void setRecentFile(String item);

    public void setFlagI(boolean b);
    
}
