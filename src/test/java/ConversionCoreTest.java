/*
 * Checks how ConversionCore turns a DNA string into a three-track MIDI Sequence by driving the
 * core directly. Each test sets a sequence, converts it, and reads the result back through three
 * static helpers that ProteinMusicWindowTest also calls: note-on keys in a tick window, the last
 * program per channel, and raw values per channel. Track 0 carries one note per base, track 1 the
 * amino-acid bass line, and track 2 the instrument, pressure and pitch-bend settings. At 1500
 * ticks per codon, the first codon's notes fall from tick 1500 on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConversionCoreTest {

    /**
     * Each test gets its own directory for the FASTA and MIDI files it writes, and the directory
     * is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test method, so no core state carries over from one
     * test to the next.
     */
    private final ConversionCore core = new ConversionCore();

    @Before
    public void initCore() {
        core.init();
    }

    /**
     * Every conversion in this class passes null. The core keeps the sequence that was set, so
     * getters called afterwards report on this dna.
     */
    private Sequence convert(String dna) {
        core.setNucSequence(dna);
        return core.convertNucSequence(null);
    }

    /** The keys of the note-on events of a track from tick from to before tick to. */
    static List<Integer> noteOnKeys(Track track, long from, long to) {
        List<Integer> keys = new ArrayList<Integer>();
        for (int i = 0; i < track.size(); i++) {
            long tick = track.get(i).getTick();
            // Only a ShortMessage can be a note-on, so meta and sysex events are skipped before
            // the cast. The window is half-open, so 1500..3000 and 3000..4500 cover neighbouring
            // codons with no overlap. A note-on with velocity 0 is counted too.
            if (track.get(i).getMessage() instanceof ShortMessage && tick >= from && tick < to) {
                ShortMessage message = (ShortMessage) track.get(i).getMessage();
                if (message.getCommand() == ShortMessage.NOTE_ON) {
                    keys.add(message.getData1());
                }
            }
        }
        return keys;
    }

    /** The program of each channel, as the program changes of a track leave it. */
    static Map<Integer, Integer> programs(Track track) {
        Map<Integer, Integer> programs = new HashMap<Integer, Integer>();
        // Later program changes overwrite earlier ones in the map, so each channel ends up with
        // the last one in track order.
        values(track, ShortMessage.PROGRAM_CHANGE).forEach((channel, list) -> programs.put(channel, list.get(list.size() - 1)));
        return programs;
    }

    /** The values of a track's messages with the given command, by channel; a pitch bend's is data1 + 128 * data2. */
    static Map<Integer, List<Integer>> values(Track track, int command) {
        Map<Integer, List<Integer>> values = new HashMap<Integer, List<Integer>>();
        for (int i = 0; i < track.size(); i++) {
            if (track.get(i).getMessage() instanceof ShortMessage) {
                ShortMessage message = (ShortMessage) track.get(i).getMessage();
                if (message.getCommand() == command) {
                    // For a pitch bend this rebuilds the 14-bit value; the centre bytes 0 and 64
                    // give 0 + 128 * 64 = 8192. For one-data-byte messages such as channel
                    // pressure and program change, getData2 is 0, so the value is just data1.
                    values.computeIfAbsent(message.getChannel(), c -> new ArrayList<Integer>()).add(message.getData1() + 128 * message.getData2());
                }
            }
        }
        return values;
    }

    @Test
    public void convertsFastaFileIntoBaseNotesAminoAcidNotesAndInstrumentSettings() throws Exception {
        // The file holds ATG GCC AAA TAA, which reads as M A K *.
        File file = folder.newFile("gene.fa");
        Files.write(file.toPath(), ">gene\nATGGCCAAATAA\n".getBytes());
        // Both instruments are set before converting. The assertions below find the top line's
        // program on channel 2 and the bass line's on channel 1.
        core.setTopLineInstrumentNumber(26);
        core.setBassLineInstrumentNumber(33);
        core.setNucSequence(new ProteinMusicIO().getSequenceFromFile(file.getPath()));
        Sequence sequence = core.convertNucSequence(null);

        assertEquals("MAK*", core.getAminoAcidSequence());
        Track[] tracks = sequence.getTracks();
        assertEquals(3, tracks.length);
        // three base notes in each codon's time, which starts one codon in; A, T and G differ
        for (int codon = 1; codon <= 4; codon++) {
            // Each of the four codon windows, the stop codon's included, holds exactly three
            // note-ons, one per base.
            assertEquals(3, noteOnKeys(tracks[0], 1500 * codon, 1500 * (codon + 1)).size());
        }
        // Per Mapping, A, T and G have keys 60, 72 and 67, and all three are raised by the same
        // size offset. So the ATG codon yields three distinct keys.
        assertEquals(3, new HashSet<Integer>(noteOnKeys(tracks[0], 1500, 3000)).size());
        // M (hydrophobic) and K (charged, hydrophobic, polar, positive) sound different; stop plays nothing
        List<Integer> m = noteOnKeys(tracks[1], 1500, 3000);
        // The window from 4500 to 6000 is the third codon, AAA.
        List<Integer> k = noteOnKeys(tracks[1], 4500, 6000);
        assertTrue(!m.isEmpty() && !k.isEmpty());
        // Per Mapping, M is only in the hydrophobic list. K is also charged, polar and positive,
        // so K adds property notes that M lacks.
        assertNotEquals(new HashSet<Integer>(m), new HashSet<Integer>(k));
        // Mapping adds no bass timing for the stop amino acid, so nothing sounds from the stop
        // codon's window on.
        assertEquals(0, noteOnKeys(tracks[1], 6000, Long.MAX_VALUE).size());
        Map<Integer, Integer> programs = programs(tracks[2]);
        assertEquals(Integer.valueOf(26), programs.get(2));
        assertEquals(Integer.valueOf(33), programs.get(1));
    }

    @Test
    public void givesEachLineItsOwnPressureAndPitchBendWithTheDefaultPitchAtTheCentre() {
        // Comparing whole maps also shows that no channel other than 1 and 2 gets pressure or
        // pitch bend. Each of these two channels gets exactly one value: pressure 64 and the
        // centre bend, 8192.
        Track settings = convert("ATGAAACCCTAA").getTracks()[2];
        Map<Integer, List<Integer>> pressure = new HashMap<Integer, List<Integer>>();
        pressure.put(1, Arrays.asList(64));
        pressure.put(2, Arrays.asList(64));
        assertEquals(pressure, values(settings, ShortMessage.CHANNEL_PRESSURE));
        Map<Integer, List<Integer>> bend = new HashMap<Integer, List<Integer>>();
        bend.put(1, Arrays.asList(8192));
        bend.put(2, Arrays.asList(8192));
        assertEquals(bend, values(settings, ShortMessage.PITCH_BEND));
    }

    @Test
    public void translatesByTheStandardGeneticCodeInEitherCase() {
        // The 28 codons cover all 20 amino acids once each, except K, G, E, R and L, and end with
        // the three stop codons TAG, TGA and TAA.
        String gene = "ATGGCCAAAGTTCTGCATGAATGGTTCGATCGTAGCCCGATTCAGAACTACGGTACCTGTAAAGGCGAACTGCGTTAGTGATAA";
        Sequence upper = convert(gene);
        assertEquals("MAKVLHEWFDRSPIQNYGTCKGELR***", core.getAminoAcidSequence());
        Sequence lower = convert(gene.toLowerCase());
        assertEquals("MAKVLHEWFDRSPIQNYGTCKGELR***", core.getAminoAcidSequence());
        // Only the note tracks 0 and 1 are compared; the settings track is not.
        for (int t = 0; t < 2; t++) {
            assertEquals(noteOnKeys(upper.getTracks()[t], 0, Long.MAX_VALUE), noteOnKeys(lower.getTracks()[t], 0, Long.MAX_VALUE));
        }
    }

    @Test
    public void codonWithFewerThanSixCodingCodonsMatchesNoOtherAndPrintsOnlyItsOwn() {
        // The codon array has just two entries. isCoding matches the lower-case "ttc", and
        // toString prints the name, then each codon followed by a tab, then a newline.
        Codon phenylalanine = new Codon(new String[] {"TTT", "TTC"}, "F");
        assertTrue(phenylalanine.isCoding("ttc"));
        assertFalse(phenylalanine.isCoding("GGG"));
        assertEquals("F\tTTT\tTTC\t\n", phenylalanine.toString());
        assertEquals("\t\n", new Codon().toString());
    }

    @Test
    public void aminoAcidsWithTheSamePropertiesAndSizeSoundAlike() {
        // I and L: aliphatic, hydrophobic, large; V: the same but small
        Track bass = convert("ATTCTGGTT").getTracks()[1];
        assertEquals(noteOnKeys(bass, 1500, 3000), noteOnKeys(bass, 3000, 4500));
        assertNotEquals(noteOnKeys(bass, 1500, 3000), noteOnKeys(bass, 4500, 6000));
    }

    @Test
    public void keepsWholeCodonsOnly() {
        // The 14 bases keep 4 whole codons and drop 2. The kept sequence has 12 bases, yet
        // getNucSequenceLength still reports 14.
        convert("ATGGCCAAAGTTCT");
        assertEquals("ATGGCCAAAGTT", core.getNucSequence());
        assertEquals(14, core.getNucSequenceLength());
        assertEquals("MAKV", core.getAminoAcidSequence());
    }

    @Test
    public void writesTypeOneMidiFileThatReadsBack() throws Exception {
        core.setTopLineInstrumentNumber(40);
        Sequence sequence = convert("ATGGCCAAATAA");
        File file = folder.newFile("out.mid");
        // File type 1 is the multitrack MIDI format. Reading the file back must keep the 1500
        // resolution, all three tracks, the notes, and program 40 on channel 2.
        MidiSystem.write(sequence, 1, file);

        assertEquals(1, MidiSystem.getMidiFileFormat(file).getType());
        Sequence read = MidiSystem.getSequence(file);
        assertEquals(1500, read.getResolution());
        assertEquals(3, read.getTracks().length);
        assertEquals(noteOnKeys(sequence.getTracks()[0], 0, Long.MAX_VALUE), noteOnKeys(read.getTracks()[0], 0, Long.MAX_VALUE));
        assertEquals(noteOnKeys(sequence.getTracks()[1], 0, Long.MAX_VALUE), noteOnKeys(read.getTracks()[1], 0, Long.MAX_VALUE));
        assertEquals(Integer.valueOf(40), programs(read.getTracks()[2]).get(2));
    }

    @Test
    public void convertsTempoBetweenBpmAndPpq() {
        // The pairs show 12.5 ticks per BPM: 100.05 * 12.5 = 1250.6 comes back as 1250, so the
        // fraction is dropped rather than rounded. 1000 / 12.5 = 80, and the default of 120 BPM
        // gives 1500.
        core.setTempoInBPM(100.05f);
        assertEquals(1250, core.getTempoInPPQ());
        core.setTempoInPPQ(1000);
        assertEquals(80f, core.getTempoInBPM(), 0f);
        core.setDefaultTempo();
        assertEquals(120f, core.getTempoInBPM(), 0f);
        assertEquals(1500, core.getTempoInPPQ());
    }
}
