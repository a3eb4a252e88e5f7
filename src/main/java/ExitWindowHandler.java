import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p/>
 * Overview :  handler for exit window events
 * <p/>
 */
class ExitWindowHandler extends WindowAdapter {
    /**
     * Held so that a window close always runs exitForm on this same ProteinMusic instance.
     */
    private final ProteinMusic music;

    ExitWindowHandler(ProteinMusic music) {
        this.music = music;
    }

    public void windowClosing(WindowEvent evt) {
        // Leaves the close response entirely to ProteinMusic.exitForm.
        music.exitForm(evt);
    }
}
