import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p/>
 * Overview :  handler for exit window events
 * <p/>
 */
class ProteinMusicClosure8 extends WindowAdapter {
    private final ProteinMusic music;

    ProteinMusicClosure8(ProteinMusic music) {
        this.music = music;
    }

    public void windowClosing(WindowEvent evt) {
        // Leaves the close response entirely to ProteinMusic.exitForm.
        music.exitForm(evt);
    }
}
