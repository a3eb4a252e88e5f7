/*
 * Checks ProteinMusicIO.getSequenceFromFile on FASTA, EMBL and GenBank text written to temporary
 * files. Base letters are kept in their own case, while header lines, spaces, digits and N are
 * dropped. Bare text with no recognised format, or a missing file, gives an empty string rather
 * than an exception.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProteinMusicIOTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ProteinMusicIO io = new ProteinMusicIO();

    /**
     * Each call writes a new uniquely named file, so a test may read several.
     */
    private String readFile(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes());
        return io.getSequenceFromFile(file.getPath());
    }

    @Test
    public void readsFastaFileWithoutHeaderAndNonBaseCharacters() throws Exception {
        // The header line itself contains ACGT, and none of it may reach the result.
        assertEquals("ATGgccAAA", readFile(">seq1 ACGT gene\nATG gcc\nAAA NN 12\n"));
    }

    @Test
    public void readsEmblFileFromSequenceLineToTerminator() throws Exception {
        assertEquals("atggccaaataa", readFile(
            "ID   X1; SV 1; linear; genomic DNA; STD; 12 BP.\nXX\n"
            + "SQ   Sequence 12 BP; 5 A; 2 C; 3 G; 2 T; 0 other;\n"
            + "     atggccaaat aa                                                        12\n//\n"));
    }

    @Test
    public void readsGenBankFileFromOriginToTerminator() throws Exception {
        assertEquals("atggccaaataa", readFile(
            "LOCUS       X1    12 bp    DNA     linear\nDEFINITION  a gene.\n"
            + "BASE COUNT        5 a      2 c      3 g      2 t\nORIGIN      \n"
            + "        1 atggccaaat aa\n//\n"));
    }

    @Test
    public void givesEmptySequenceForTextInNoFormatOrAnUnreadableFile() throws Exception {
        // A bare sequence with no header counts as no format.
        assertEquals("", readFile("ATGGCCAAATAA\n"));
        assertEquals("", io.getSequenceFromFile(new File(folder.getRoot(), "missing.fa").getPath()));
    }
}
