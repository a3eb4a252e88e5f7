/**
 * Table of instruments; ProteinMusic keeps a field of this type.
 */
public class InstrumentTable {
}
