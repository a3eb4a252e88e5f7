/**
 * This class contains a MusicalNote objekt and time values that exact us when the object has to be changed in a sequence.
 */
public class AminoAcidTimeAttributes {

    private MusicalNote attribute = null;
    /**
     * ConversionCore adds this offset to the codon's start tick for the note-on, and adds it plus
     * durationTime for the note-off.
     */
    private long playTime = 0;
    private int durationTime = 0;
    /**
     * ConversionCore sends this as the velocity of the note-on message, and velocityOffTime as the
     * velocity of the note-off.
     */
    private int velocityOnTime = 0;
    private int velocityOffTime = 0;


    public AminoAcidTimeAttributes() { }


    public AminoAcidTimeAttributes(MusicalNote attribute, long playTime, int durationTime, int velocityOnTime, int velocityOffTime) {
        this.attribute = attribute;
        this.playTime = playTime;
        this.durationTime = durationTime;
        this.velocityOnTime = velocityOnTime;
        this.velocityOffTime = velocityOffTime;
    }

    public void setAttribute(MusicalNote attribute) {
        this.attribute = attribute;
    }


    public MusicalNote getAttribute() {
        return this.attribute;
    }


    /**
     * Takes an int although the field is a long, so the value is widened on assignment.
     */
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }


    public long getPlayTime() {
        return this.playTime;
    }


    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }


    public int getDurationTime() {
        return this.durationTime;
    }


    public void setVelocityOnTime(int velocityOnTime) {
        this.velocityOnTime = velocityOnTime;
    }


    public int getVelocityOnTime() {
        return this.velocityOnTime;
    }


    public void setVelocityOffTime(int velocityOffTime) {
        this.velocityOffTime = velocityOffTime;
    }


    public int getVelocityOffTime() {
        return this.velocityOffTime;
    }

}
