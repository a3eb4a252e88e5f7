/**
 * One note, held as a MIDI key number (0..127).
 */
public class MusicalNote {

    /**
     * Stored as given; nothing here keeps it within 0..127.
     */
    private int key;


    public MusicalNote(int key) {
        this.key = key;
    }


    public int getIntegerRepresentation() {
        return key;
    }
}
