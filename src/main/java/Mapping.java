/**
 * The mapping of a nucleotide sequence onto music: the standard genetic code as Codon objects,
 * the bass-line notes of each amino acid and the note of each base.
 */
public class Mapping
        implements CodonConstants {

    /**
     * Ticks per codon at the sequence's resolution of 1500 PPQ: 500 per base.
     */
    private static final int GENERAL_CODON_TIME = 1500;
    /**
     * A base's position here is both its base-4 digit in codon numbering and its index into
     * NUC_KEYS.
     */
    private static final String BASES = "TCAG";
    /**
     * The amino acid of each of the 64 codons, counted in TCAG order: TTT, TTC, TTA, ... GGG.
     */
    private static final String GENETIC_CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
    private static final String AMINO_ACIDS = "ACDEFGHIKLMNPQRSTVWY*";
    /**
     * Members of TINY and SMALL; all others are LARGE.
     */
    private static final String[] SIZE_MEMBERS = {"ACGS", "DNPTV"};
    /**
     * Members of ALIPHATIC, AROMATIC, CHARGED, HYDROPHOBIC, POLAR and POSITIVE, by their index.
     */
    private static final String[] PROPERTY_MEMBERS = {"ILV", "FHWY", "DEHKR", "ACFGHIKLMTVWY", "CDEHKNQRSTWY", "HKR"};
    /**
     * The bass key of each property, notes of one pentatonic scale, so that amino acids that
     * share properties share notes.
     */
    private static final int[] PROPERTY_KEYS = {52, 57, 55, 48, 50, 60};
    /**
     * The bass root of each size, TINY to LARGE: the larger the amino acid, the lower.
     */
    private static final int[] SIZE_KEYS = {43, 38, 36};
    /**
     * The key of each base in BASES order: t, c, a, g.
     */
    private static final int[] NUC_KEYS = {72, 64, 60, 67};

    private Codon[] codons;


    /**
     * Builds the standard genetic code, one Codon for each amino acid and one for the stop codons,
     * with the bass-line notes each amino acid plays within one codon's time.
     */
    public void init() {
        // NUMBEROFAMINOACIDS must not exceed the 21 letters of AMINO_ACIDS, as charAt(a) is read
        // for every slot.
        codons = new Codon[NUMBEROFAMINOACIDS];
        for (int a = 0; a < NUMBEROFAMINOACIDS; a++) {
            char aminoAcid = AMINO_ACIDS.charAt(a);
            // Unused slots stay "".
            String[] coding = {"", "", "", "", "", ""};
            // Six slots are enough: L, S and R have six codons each, the most any letter has in
            // GENETIC_CODE.
            int count = 0;
            for (int i = 0; i < GENETIC_CODE.length(); i++) {
                if (GENETIC_CODE.charAt(i) == aminoAcid) {
                    // Index i splits into three base-4 digits, e.g. i = 14 gives T, G, A, so
                    // "TGA", and GENETIC_CODE holds '*' there.
                    coding[count++] = "" + BASES.charAt(i / 16) + BASES.charAt(i / 4 % 4) + BASES.charAt(i % 4);
                }
            }
            codons[a] = new Codon(coding, String.valueOf(aminoAcid));
            int size = LARGE;
            // The two size strings share no letter, so at most one match sets the size; no match
            // leaves LARGE.
            for (int s = TINY; s < LARGE; s++) {
                if (SIZE_MEMBERS[s].indexOf(aminoAcid) >= 0) {
                    size = s;
                }
            }
            codons[a].setSize(size);
            // A root note for the size over the codon's time, then one note for each property from
            // the second base on, all ending together; the stop codon plays nothing.
            if (aminoAcid != '*') {
                // The root starts at tick 0 and lasts 1500 * 9 / 10 = 1350 ticks; property notes
                // start at 500 and last 850, so all end at 1350.
                codons[a].addAminoAcidTiming(new AminoAcidTimeAttributes(new MusicalNote(SIZE_KEYS[size]), 0, GENERAL_CODON_TIME * 9 / 10, 90, 64));
                for (int p = ALIPHATIC; p <= POSITIVE; p++) {
                    if (PROPERTY_MEMBERS[p].indexOf(aminoAcid) >= 0) {
                        codons[a].addAminoAcidTiming(new AminoAcidTimeAttributes(new MusicalNote(PROPERTY_KEYS[p]), GENERAL_CODON_TIME / 3, GENERAL_CODON_TIME * 9 / 10 - GENERAL_CODON_TIME / 3, 60, 64));
                    }
                }
            }
        }
    }


    public int getGeneralCodonTime() {
        return GENERAL_CODON_TIME;
    }


    /**
     *  Gets the Codon that codes for a codon, in either case
     *
     *@param  codon  three bases
     *@return        its Codon, or null for anything else
     */
    public Codon getCodonMappingFor(String codon) {
        // The first Codon in AMINO_ACIDS order that accepts the string is returned.
        for (int a = 0; a < NUMBEROFAMINOACIDS; a++) {
            if (codons[a].isCoding(codon)) {
                return codons[a];
            }
        }
        // Callers must pass a codon that codes; getNucMapping uses the result without a null
        // check.
        return null;
    }


    /**
     *  Gets the note of one base: each base has its own key, raised by the size of the codon's
     *  amino acid
     *
     *@param  nucleotide  a, c, g or t, in either case
     *@param  codon       the codon the base stands in
     *@return             the note
     */
    public MusicalNote getNucMapping(String nucleotide, String codon) {
        // e.g. "a" in a codon of size 2 gives 60 + 2 * 2 = 64; a letter outside TCAG gives index
        // -1 and throws.
        return new MusicalNote(NUC_KEYS[BASES.indexOf(nucleotide.toUpperCase())] + 2 * getCodonMappingFor(codon).getSize());
    }
}
