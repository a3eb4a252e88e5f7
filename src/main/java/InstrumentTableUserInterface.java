/**
 * Implemented by windows that take an instrument picked from an instrument table.
 */
public interface InstrumentTableUserInterface {

    /**
     * Receives the picked instrument's number; each implementer decides what the change applies
     * to.
     */
    public void instrumentChange(int instrumentNumber);
}
