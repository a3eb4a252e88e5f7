/**
 *  Encapsulates the literal constants used throughout DNA_Music.
 *
 *  ALIPHATIC -- A hydrophobic, nonpolar, amino acid.
 *  AROMATIC  -- A hydrophobic, nonpolar, amino acid.
 *  CHARGED   -- An amino acid that has either a positive or negative charge.
 *  HYDROPHOBIC -- An amino acid that tends to cluster toward the interior of
 *                 alipid bilayers.
 *  POLAR       -- An amino acid, uncharged, but having some charge distribution.
 *  LARGE -- An amino acid with a large molecular weight.
 *  SMALL --An amino acid with neither particularly large nor particularly small
 *          molecular weight.
 *  TINY -- An amino acid with very small relative molecular weight.
 *  POSITIVE -- An amino acid which is positively charged.
 */
public interface CodonConstants {
    /**
     *  amino acids + stop codon put into Constant
     */
    public static final int NUMBEROFAMINOACIDS = 21;
    public static final int LARGE = 2;
    public static final int SMALL = 1;
    public static final int TINY = 0;
    public static final int ALIPHATIC = 0;
    public static final int AROMATIC = 1;
    public static final int CHARGED = 2;
    public static final int HYDROPHOBIC = 3;
    public static final int POLAR = 4;
    public static final int POSITIVE = 5;
}
