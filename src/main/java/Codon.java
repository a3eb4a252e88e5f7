import java.util.Vector;

/**
 * This class represents a codon and its coding codons together with the corresponding amino acid.
 */
public class Codon
        implements CodonConstants {

    public String[] codingCodons;
    public String aminoAcid;
    private int size;
    private Vector aminoAcidTimings;


    /**
     *  Constructor for the Codon object
     */
    public Codon() {
        aminoAcid = "";
        size = -1;
        codingCodons = new String[] {"", "", "", "", "", ""};
        aminoAcidTimings = new Vector();
    }


    /**
     *  Constructor for the Codon object
     *
     *@param  codingCodons  the coding codons, at most 6
     *@param  aminoAcid     the amino acid they code for
     */
    public Codon(String[] codingCodons, String aminoAcid) {
        //not nice but it works as long as there are just 6 coding codons
        this.codingCodons = new String[] {"", "", "", "", "", ""};
        setCodons(codingCodons);
        this.aminoAcid = "";
        setAminoAcid(aminoAcid);
        size = -1;
        aminoAcidTimings = new Vector();
    }


    /**
     *  Sets the codons attribute of the Codon object
     *
     *@param  codingCodons  The new codons value
     */
    public void setCodons(String[] codingCodons) {
        // A null entry in the argument throws a NullPointerException here.
        for (int i = 0; i < codingCodons.length; i++) {
            this.codingCodons[i] = new String(codingCodons[i]);
        }
    }


    /**
     *  Gets the codons attribute of the Codon object
     *
     *@return    The codons value
     */
    public String[] getCodons() {
        return this.codingCodons;
    }


    /**
     *  Sets the aminoAcid attribute of the Codon object
     *
     *@param  aminoAcid  The new aminoAcid value
     */
    public void setAminoAcid(String aminoAcid) {
        this.aminoAcid = new String(aminoAcid);
    }


    /**
     *  Gets the aminoAcid attribute of the Codon object
     *
     *@return    The aminoAcid value
     */
    public String getAminoAcid() {
        return aminoAcid;
    }


    /**
     *  Adds a feature to the AminoAcidTiming attribute of the Codon object
     *
     *@param  aminoAcidTime                  The feature to be added to the AminoAcidTiming attribute
     */
    public void addAminoAcidTiming(AminoAcidTimeAttributes aminoAcidTime) {
        aminoAcidTimings.add(aminoAcidTime);
    }


    /**
     *  Gets the aminoAcidTiming attribute of the Codon object. This method provides the time refinement presentation of one piece of an amino acid in a sequence.
     *
     *@param  nr  The amino acid time feature number wanted
     *@return     The aminoAcidTiming value
     */
    public AminoAcidTimeAttributes getAminoAcidTiming(int nr) {
        AminoAcidTimeAttributes aatA = null;
        try {
            aatA = (AminoAcidTimeAttributes) aminoAcidTimings.get(nr);
        } catch (ArrayIndexOutOfBoundsException e) {
            aatA = null;
        }
        return aatA;
    }


    /**
     *  Gets the numberOfAminoAcidTimings attribute of the Codon object
     *
     *@return    The numberOfAminoAcidTimings value
     */
    public int getNumberOfAminoAcidTimings() {
        return aminoAcidTimings.size();
    }


    /**
     * Values outside TINY..LARGE (0..2) are silently ignored, so the old size is kept.
     */
    public void setSize(int size) {
        if ((size >= TINY) && (size <= LARGE)) {
            this.size = size;
        }
    }


    public int getSize() {
        return this.size;
    }


    /**
     * Slots past the codons set hold "", which matches no codon.
     */
    public boolean isCoding(String codon) {
        for (int i = 0; i < codingCodons.length; i++) {
            if (codingCodons[i].equalsIgnoreCase(codon)) {
                return true;
            }
        }
        return false;
    }


    public String toString() {
        String codonString = "";
        codonString = codonString + getAminoAcid() + "\t";
        // Empty entries are skipped.
        for (int i = 0; i < codingCodons.length; i++) {
            if (!codingCodons[i].equals("")) {
                codonString = codonString + codingCodons[i] + "\t";
            }
        }
        return codonString += "\n";
    }


    /**
     *  The main program for the Codon class
     *
     *@param  args  The command line arguments
     */
    public static void main(String[] args) {
        String stringArray [] = new String[2];
        stringArray[0] = "TTT";
        stringArray[1] = "GGG";
        Codon m = new Codon(stringArray, "p");
        System.out.println(m.getAminoAcid());
    }
}
