/*
 * Shows the instruments held by ProteinMusic as a read-only table grid, reading the row and column
 * counts, headers and cell names from that object on every call instead of keeping its own copy.
 */
import javax.swing.table.AbstractTableModel;

/**
 * <p/>
 * Overview : Table of loaded instruments
 * <p/>
 */
class InstrumentTableModel extends AbstractTableModel {
    private final ProteinMusic music;

    InstrumentTableModel(ProteinMusic music) {
        this.music = music;
    }

    public Object getValueAt(int row, int col) {
        if (music.theInstruments != null) {
            // Cells are numbered column by column: with 4 rows, column 1 row 2 maps to index 6.
            return (music.theInstruments[col * music.instrumentTableRows + row].getName());
        }
        // Before any instruments are loaded, each cell shows that same index as text.
        return Integer.toString(col * music.instrumentTableRows + row);
    }

    public int getColumnCount() {
        return (music.instrumentTableCols);
    }

    public int getRowCount() {
        return (music.instrumentTableRows);
    }

    public String getColumnName(int col) {
        return (music.instrumentNames[col]);
    }

    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        //For proteins music table is not editable
        return false;
    }

    public void setValueAt(Object value, int row, int col) {
        //for proteins music table is not editable
    }
}
