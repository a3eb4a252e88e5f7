import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * <p/>
 * Overview : Input and Output code for the Music Protein project (only for data files that
 * contain DNA sequences). Recognises FASTA, EMBL and NCBI files.
 * <p/>
 */

public class ProteinMusicIO {
    BufferedReader inDnaReader = null;

    /** Creates a new reader */
    public ProteinMusicIO() {
        inDnaReader = null;
    }

    /**
     * read a sequence from a specified <code>filename</code>.  Input file may
     * contain information in FASTA, EMBL or NCBI format.
     */
    public String getSequenceFromFile(String filename) {

        // Stays empty if the file cannot be read, and an empty string matches no format, so the
        // result is then empty.
        String dnaSequence = "";

        try {
            inDnaReader = new BufferedReader(new FileReader(filename));
            dnaSequence = getAsciiFile();
            inDnaReader.close();
        }
        catch (Exception e) {
            System.out.println("" + this.getClass() + "\n" + e);
        }
        // A read failure is only printed, so callers get "" rather than an exception.
        return (getSequenceFromString(dnaSequence));
    }

    /*
      * read a sequence from a String
      */
    public String getSequenceFromString(String seq) {

        // An input matching no format gives "", while a matching but malformed one can give null.
        String dnaSequence = "";

        // The tests are not exclusive, so when several match the last one wins, NCBI over EMBL
        // over FASTA.
        if (testForFasta(seq)) {
            dnaSequence = convertSequenceFromFastaString(seq);
        }
        if (testForEmbl(seq)) {
            dnaSequence = convertSequenceFromEmblString(seq);
        }
        if (testForNcbi(seq)) {
            dnaSequence = convertSequenceFromNcbiString(seq);
        }
        return dnaSequence;
    }

    /** read ascii file containing dna sequence data -- could be in FASTA format for example */
    private String getAsciiFile() throws IOException {
        String dnaString = "";
        String inputString = "";
        boolean done = false;

        do {
            inputString = inDnaReader.readLine();
            if (inputString == null) {
                done = true;
            } else {
                // Line ends are restored as "\n", which the converters rely on to skip header
                // lines.
                dnaString += inputString + "\n";
            }
        } while (done == false);

        return (dnaString);
    }

    /** Test the sequence to see if it is in FASTA format */
    private boolean testForFasta(String dnaString) {
        if (dnaString != null && dnaString.length() > 0) {
            // Only a '>' as the very first character counts, so leading blank lines or spaces
            // defeat detection.
            if (dnaString.charAt(0) == '>') {
                return true;
            }
        }
        return false;
    }

    /** Tidy up the sequence by removing all non-ATGC characters and converting to an
     * easily manipulated ASCII string of consistent format.*/
    public String convertSequenceFromFastaString(String dna) {
        String dnaSequence = "";
        String inputSequence = "";
        String testCharCur = "";

        int i = 0;
        try {
            // Drops the header line, and with no newline indexOf gives -1 and the substring
            // throws, so null is returned.
            inputSequence = dna.substring(dna.indexOf("\n"), dna.length());
        } catch (Exception e) {
            System.out.println("ProteinMusicIO:\t Problems with FASTA sequence");
            return null;
        }
        // Any letter other than a, t, g or c is dropped, case is kept, and digits, spaces and line
        // breaks vanish.
        for (i = 0; i < inputSequence.length(); i++) {
            testCharCur = inputSequence.substring(i, i + 1);
            if (testCharCur.equalsIgnoreCase("a") || testCharCur.equalsIgnoreCase("t") ||
                    testCharCur.equalsIgnoreCase("g") || testCharCur.equalsIgnoreCase("c")) {
                dnaSequence = dnaSequence + (testCharCur);
            }
        }
        return dnaSequence;
    }
    /** Test the sequence to see if it is in EMBL format */
    private boolean testForEmbl(String dna) {
        if (dna != null && dna.length() > 0) {
            // The checks use greater than zero, so a marker at position 0 does not count.
            if (dna.indexOf("SQ   Sequence") > 0 && dna.indexOf("//") > 0) {
                return true;
            }
        }
        return false;
    }

    /** Test the sequence to see if it is in NCBI format */
    private boolean testForNcbi(String dna) {
        if (dna != null && dna.length() > 0) {
            if (dna.indexOf("BASE COUNT") > 0 && dna.indexOf("//") > 0) {
                return true;
            }
        }
        return false;
    }

    public String convertSequenceFromEmblString(String dna) {
        String dnaSequence = "";
        String inputSequence = "";
        String testCharCur = "";
        String startAndEndOfSequence = "";

        int i = 0;
        try {
            // Takes the text from the SQ line up to one character before the first "//", so a "//"
            // appearing earlier makes the range invalid and the method returns null.
            startAndEndOfSequence = dna.substring(dna.indexOf("SQ   Sequence"), dna.indexOf("//") - 1);
            // Skips the rest of the SQ line so that its base counts are not read as sequence.
            inputSequence = startAndEndOfSequence.substring(startAndEndOfSequence.indexOf("\n"), startAndEndOfSequence.length());
        } catch (Exception e) {
            System.out.println("ProteinMusicIO:\t Problems with FASTA sequence");
            return null;
        }
        for (i = 0; i < inputSequence.length(); i++) {
            testCharCur = inputSequence.substring(i, i + 1);
            if (testCharCur.equalsIgnoreCase("a") || testCharCur.equalsIgnoreCase("t") ||
                    testCharCur.equalsIgnoreCase("g") || testCharCur.equalsIgnoreCase("c")) {
                dnaSequence = dnaSequence + (testCharCur);
            }
        }
        return dnaSequence;
    }

    public String convertSequenceFromNcbiString(String dna) {
        String dnaSequence = "";
        String inputSequence = "";
        String testCharCur = "";
        String startAndEndOfSequence = "";
        int i = 0;
        try {
            // Starts at ORIGIN but tests only for BASE COUNT, so a missing ORIGIN makes indexOf
            // return -1 and null is returned; the end is the last "//".
            startAndEndOfSequence = dna.substring(dna.indexOf("ORIGIN"),
                    dna.lastIndexOf("//") - 1);
            inputSequence = startAndEndOfSequence.substring(startAndEndOfSequence.indexOf("\n"),
                    startAndEndOfSequence.length());
        } catch (Exception e) {
            System.out.println("ProteinMusicIO:\t Problems with FASTA sequence");
            return null;
        }
        for (i = 0; i < inputSequence.length(); i++) {
            testCharCur = inputSequence.substring(i, i + 1);
            if (testCharCur.equalsIgnoreCase("a") || testCharCur.equalsIgnoreCase("t") ||
                    testCharCur.equalsIgnoreCase("g") || testCharCur.equalsIgnoreCase("c")) {
                dnaSequence = dnaSequence + (testCharCur);
            }
        }
        return dnaSequence;
    }

    /** test harness */
    public static void main(String args[]) {
        ProteinMusicIO pmi = new ProteinMusicIO();
        System.out.println(pmi.getSequenceFromFile("GENE.AA"));
    }
}
