/*
 * Drives the real application window end to end. Each test builds a new ProteinMusic, reaches its
 * private sequencer and synthesizer by reflection, and acts only through components found by type
 * and label, with every Swing call on the event thread. Modal dialogs are opened with invokeLater
 * and then located by polling the open windows. Scrolling, jumps and the end of play are awaited
 * by polling with a 15-second limit. Program checks reuse ConversionCoreTest's helpers on track 2
 * of the playing or saved sequence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the real ProteinMusic window (under Xvfb where there is no display) through its own menu
 * items, buttons, table and slider. Any exception on the event thread fails the test.
 */
public class ProteinMusicWindowTest {

    /**
     * Four codons, ATG GCC AAA TAA, shown as M A K *.
     */
    private static final String FASTA = ">gene\nATGGCCAAATAA\n";
    /**
     * 22 codons with no stop, long enough for playback to scroll and for Forward and Rewind to
     * move nine bases.
     */
    private static final String LONG_FASTA = ">gene\nATGGCCAAAGTTCTGCATGAATGGTTCGATCGTAGCCCGATTCAGAACTACGGTACCTGTAAAGGC\n";
    /**
     * The list is thread-safe because the default handler runs on whichever thread threw, the
     * event thread included.
     */
    private static final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ProteinMusic window;
    private Sequencer sequencer;

    @BeforeClass
    public static void recordEventThreadErrors() {
        // The handler is installed once for the class. An exception inside any Swing listener is
        // collected, and closeWindow then fails the test with it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
    }

    @Before
    public void openWindow() throws Exception {
        errors.clear();
        window = new ProteinMusic();
        // The test reads running state, tick positions and the loaded sequence straight from this
        // private sequencer.
        sequencer = (Sequencer) field("theSequencer");
        onEdt(() -> window.setVisible(true));
    }

    @After
    public void closeWindow() throws Exception {
        // The sequencer and synthesizer are closed before the window is disposed. The error check
        // comes last, so it also catches anything thrown while closing.
        sequencer.close();
        ((Synthesizer) field("theSynthesizer")).close();
        onEdt(window::dispose);
        assertTrue("event thread errors: " + errors, errors.isEmpty());
    }

    // ---- helpers ----

    private static void onEdt(Runnable task) throws Exception {
        // invokeAndWait blocks until the task has run, so the next line sees its effects. It must
        // not be called from the event thread itself.
        SwingUtilities.invokeAndWait(task);
    }

    private static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // Checks every 20 ms, and fails with the awaited thing's name once 15 seconds have passed.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared in ProteinMusic itself. setAccessible lets
        // the test read private ones.
        Field field = ProteinMusic.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(window);
    }

    /**
     * A depth-first search that returns the first match in component order. With a null text, any
     * component of the type matches. With a text, the match must be a button with that label,
     * because the cast fails for other types.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private <T extends Component> T find(Class<T> type, String text) {
        return find(window.getContentPane(), type, text);
    }

    /**
     * Only each top-level menu's direct items are searched. Separators come back as null and are
     * skipped.
     */
    private JMenuItem menuItem(String text) {
        for (int m = 0; m < window.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = window.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private void click(String button) throws Exception {
        AbstractButton b = find(AbstractButton.class, button);
        onEdt(b::doClick);
    }

    /** Clicks a menu item that opens a modal dialog, and returns the dialog. */
    private JDialog openDialog(String menuItem, String title) throws Exception {
        // The click goes through invokeLater, because it blocks inside the modal dialog's event
        // loop until the dialog closes. This leaves the test thread free to find the dialog and
        // work it.
        SwingUtilities.invokeLater(menuItem(menuItem)::doClick);
        JDialog[] dialog = new JDialog[1];
        // Scans all windows for a showing JDialog whose title matches exactly.
        waitFor(title + " dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    dialog[0] = (JDialog) w;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    private void paste(String text, String button) throws Exception {
        JDialog dialog = openDialog("Paste Sequence", "Paste DNA Sequence");
        onEdt(() -> find(dialog.getContentPane(), JTextArea.class, null).setText(text));
        if (button == null) { // closed from the title bar
            // Sends WINDOW_CLOSING, the same event the title bar's close box sends.
            onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        } else {
            onEdt(find(dialog.getContentPane(), AbstractButton.class, button)::doClick);
        }
        // the menu handler goes on once the modal dialog is hidden; this waits for it to end
        onEdt(() -> { });
    }

    private void choose(String menuItem, String title, File file) throws Exception {
        JFileChooser chooser = find(openDialog(menuItem, title).getContentPane(), JFileChooser.class, null);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // This empty task runs only after the menu handler that opened the chooser has returned.
        onEdt(() -> { });
    }

    /** Picks the instrument in a cell of the table for a line (0 top, 1 bass), as a click does. */
    private void pick(int line, int row, int column) throws Exception {
        // Takes the first table and the first combo box in the content pane. Setting the combo box
        // index chooses the line before the cell is clicked.
        JTable table = find(JTable.class, null);
        onEdt(() -> find(JComboBox.class, null).setSelectedIndex(line));
        onEdt(() -> {
            // A press and a release are dispatched straight to the table, with button 1, 5 pixels
            // inside the cell. The table's mouse listeners react as they would to a real click; no
            // MOUSE_CLICKED event is sent.
            Rectangle cell = table.getCellRect(row, column, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    private JTextArea sequenceView() {
        return find(JTextArea.class, null);
    }

    private JViewport viewport() {
        return (JViewport) sequenceView().getParent();
    }

    private int viewX() {
        return viewport().getViewPosition().x;
    }

    private File fastaFile(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), FASTA.getBytes());
        return file;
    }

    private static Map<Integer, Integer> programs(File midiFile) throws Exception {
        // Checks that the saved file is type 1 before reading its settings track.
        assertEquals(1, MidiSystem.getMidiFileFormat(midiFile).getType());
        return ConversionCoreTest.programs(MidiSystem.getSequence(midiFile).getTracks()[2]);
    }

    // ---- jobs ----

    @Test
    public void pasteOkayConvertsAndShowsBothLinesCancelOrClosingChangesNothing() throws Exception {
        // Pasted text gets the title noname.mid. The view shows the bases, then the amino acids,
        // each padded to one codon's three characters.
        paste(FASTA, "Okay");
        assertEquals("ATGGCCAAATAA\nM  A  K  *  \n", sequenceView().getText());
        assertEquals("noname.mid", window.getTitle());
        assertTrue(find(AbstractButton.class, "Play").isEnabled());

        // Cancel, and a close from the title bar, both leave the earlier view as it was.
        paste(">other\nTTTTTTTTT\n", "Cancel");
        assertEquals("ATGGCCAAATAA\nM  A  K  *  \n", sequenceView().getText());
        paste(FASTA, "Okay");
        paste(">other\nTTTTTTTTT\n", null);
        assertEquals("ATGGCCAAATAA\nM  A  K  *  \n", sequenceView().getText());
        paste("TTTTTTTTT\n", "Okay"); // in no format, so nothing is read
        assertEquals("", sequenceView().getText().trim());
    }

    @Test
    public void openProjectReadsTheChosenFile() throws Exception {
        // The title takes the opened file's name.
        choose("Open Project", "Open", fastaFile("gene.fa"));
        assertEquals("gene.fa", window.getTitle());
        assertEquals("ATGGCCAAATAA\nM  A  K  *  \n", sequenceView().getText());
        assertTrue(find(AbstractButton.class, "Play").isEnabled());
        assertTrue(menuItem("Close Project").isEnabled());
    }

    @Test
    public void playPausesResumesAndStops() throws Exception {
        paste(LONG_FASTA, "Okay");
        click("Play");
        // Right after Play, the sequencer runs and Play is disabled.
        assertTrue(sequencer.isRunning());
        assertFalse(find(AbstractButton.class, "Play").isEnabled());
        waitFor("scrolling", () -> viewX() > 0);

        click("Pause");
        assertFalse(sequencer.isRunning());
        // While paused, the tempo slider is enabled again.
        assertTrue(find(JSlider.class, null).isEnabled());
        Thread.sleep(100); // a meta event already on its way may still land
        int pausedAt = viewX();
        Thread.sleep(400);
        // Once paused, the view stays put for 400 ms.
        assertEquals(pausedAt, viewX());

        // A second Pause resumes, and scrolling goes past where it stopped.
        click("Pause");
        assertTrue(sequencer.isRunning());
        waitFor("scrolling on", () -> viewX() > pausedAt);

        click("Stop");
        assertFalse(sequencer.isRunning());
        // Stop enables Play and disables Stop.
        assertTrue(find(AbstractButton.class, "Play").isEnabled());
        assertFalse(find(AbstractButton.class, "Stop").isEnabled());
    }

    @Test
    public void forwardAndRewindMoveNineBases() throws Exception {
        // Each button runs on a freshly pasted sequence.
        for (String button : new String[] {"Forward", "Rewind"}) {
            paste(LONG_FASTA, "Okay");
            JSlider slider = find(JSlider.class, null);
            // At 225 BPM the first ten bases pass quickly. The wait below is the first codon's
            // 1500-tick offset plus ten bases of 500 ticks each.
            onEdt(() -> slider.setValue(225));
            click("Play");
            // ten bases in, so that Rewind has room to go back nine
            waitFor("ten bases", () -> sequencer.getTickPosition() > 1500 + 10 * 500);
            // on at 10 BPM, so that the ticks played while the jump is measured stay few
            click("Pause");
            onEdt(() -> slider.setValue(10));
            click("Pause");
            // The position is read after resuming at 10 BPM.
            long before = sequencer.getTickPosition();
            click(button);
            // the jump lands at the next meta event, which enables the button again
            waitFor(button + " done", () -> find(AbstractButton.class, button).isEnabled());
            long jump = sequencer.getTickPosition() - before;
            // Nine bases are 9 * 500 = 4500 ticks. At 10 BPM and 1500 ticks per beat, play moves
            // 250 ticks a second, so the 400-tick margin allows about 1.6 seconds of drift.
            assertEquals(button + " jump", button.equals("Forward") ? 9 * 500 : -9 * 500, jump, 400);
            click("Stop");
        }
    }

    @Test
    public void tempoSliderSetsThePlayingTempo() throws Exception {
        paste(FASTA, "Okay");
        JSlider slider = find(JSlider.class, null);
        onEdt(() -> slider.setValue(200));
        // The slider's border title shows the chosen tempo. Play starts at that tempo and disables
        // the slider.
        assertEquals("Tempo (BPM) = 200", ((TitledBorder) slider.getBorder()).getTitle());
        click("Play");
        assertEquals(200f, sequencer.getTempoInBPM(), 0.01f);
        assertFalse(slider.isEnabled());
    }

    @Test
    public void pickingAnInstrumentForEachLineChangesItsProgramInTheSequence() throws Exception {
        paste(LONG_FASTA, "Okay");
        // Cell (2, 3) on the top line gives program 26, and cell (1, 4) on the bass line gives 33.
        // They land on channels 2 and 1.
        pick(0, 2, 3);
        click("Play");
        // while playing, the pick reloads the sequence and playing goes on
        pick(1, 1, 4);
        // A pick made while playing leaves the sequencer running. The sequence it now holds
        // carries both programs.
        assertTrue(sequencer.isRunning());
        Map<Integer, Integer> programs = ConversionCoreTest.programs(sequencer.getSequence().getTracks()[2]);
        assertEquals(Integer.valueOf(26), programs.get(2));
        assertEquals(Integer.valueOf(33), programs.get(1));
    }

    @Test
    public void saveMidiFileAndSaveAsWriteThePickedPrograms() throws Exception {
        choose("Open Project", "Open", fastaFile("gene.fa"));
        pick(0, 2, 3);
        pick(1, 1, 4);

        // Save MIDI File writes beside the opened file, with the extension swapped: gene.fa
        // becomes gene.mid.
        onEdt(menuItem("Save MIDI File")::doClick);
        Map<Integer, Integer> saved = programs(new File(folder.getRoot(), "gene.mid"));
        assertEquals(Integer.valueOf(26), saved.get(2));
        assertEquals(Integer.valueOf(33), saved.get(1));

        File as = new File(folder.getRoot(), "other.mid");
        // Save As writes the same programs to the file chosen.
        choose("Save MIDI File As", "Save", as);
        assertEquals(saved, programs(as));

        // a name with no dot is kept whole
        choose("Open Project", "Open", fastaFile("GENE"));
        onEdt(menuItem("Save MIDI File")::doClick);
        assertEquals(saved, programs(new File(folder.getRoot(), "GENE.mid")));
        // The Save As chooser starts with that same name filled in. Cancelling it writes nothing.
        JFileChooser chooser = find(openDialog("Save MIDI File As", "Save").getContentPane(), JFileChooser.class, null);
        assertEquals("GENE.mid", chooser.getSelectedFile().getName());
        onEdt(chooser::cancelSelection);
    }

    @Test
    public void closeProjectClearsTheSequenceAndStopsPlaying() throws Exception {
        paste(FASTA, "Okay");
        click("Play");
        onEdt(menuItem("Close Project")::doClick);
        // Close Project stops play, resets the title, clears the view, and disables Play, Save
        // MIDI File and Close Project.
        assertFalse(sequencer.isRunning());
        assertEquals("ProteinMusic", window.getTitle());
        assertEquals("", sequenceView().getText().trim());
        assertFalse(find(AbstractButton.class, "Play").isEnabled());
        assertFalse(menuItem("Save MIDI File").isEnabled());
        assertFalse(menuItem("Close Project").isEnabled());
    }

    @Test
    public void aboutShowsThePage() throws Exception {
        JDialog about = openDialog("About", "About");
        JEditorPane page = find(about.getContentPane(), JEditorPane.class, null);
        // The page fills in after the dialog shows, so the test waits for its text. Okay then
        // hides the dialog.
        waitFor("the page", () -> page.getText().contains("ProteinMusic"));
        onEdt(find(about.getContentPane(), AbstractButton.class, "Okay")::doClick);
        assertFalse(about.isVisible());
    }

    @Test
    public void playScrollsToTheEndAndPlaysAgainFromTheStart() throws Exception {
        paste(FASTA, "Okay");
        AtomicInteger furthest = new AtomicInteger();
        JViewport viewport = viewport();
        // The listener keeps the largest x ever seen, so the check does not depend on where the
        // view sits once play ends.
        viewport.addChangeListener(e -> furthest.accumulateAndGet(viewport.getViewPosition().x, Math::max));
        onEdt(() -> find(JSlider.class, null).setValue(225));
        click("Play");
        waitFor("the end", () -> find(AbstractButton.class, "Play").isEnabled());
        // Reaching within 10 pixels of the text area's preferred width means the view scrolled to
        // the end.
        assertTrue(furthest + " of " + sequenceView().getPreferredSize().width, furthest.get() >= sequenceView().getPreferredSize().width - 10);

        Thread.sleep(300); // a user's pause before pressing Play again
        // Play after the end starts again. It is still running 300 ms later and plays through to
        // the end once more.
        click("Play");
        Thread.sleep(300);
        assertTrue(sequencer.isRunning());
        assertFalse(find(AbstractButton.class, "Play").isEnabled());
        waitFor("the end again", () -> find(AbstractButton.class, "Play").isEnabled());
    }

    @Test
    public void instrumentPickedBeforeLoadingIsUsedByTheNextConversion() throws Exception {
        // An instrument picked before any sequence is loaded is kept, and the next conversion puts
        // program 26 on channel 2.
        pick(0, 2, 3);
        paste(FASTA, "Okay");
        assertEquals(Integer.valueOf(26), ConversionCoreTest.programs(sequencer.getSequence().getTracks()[2]).get(2));
    }
}
