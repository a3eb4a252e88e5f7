import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p/>
 * Overview : handler for instrument table mouse releases
 * <p/>
 */
class InstrumentTableMouseHandler extends MouseAdapter {
    /**
     * Only releases are handled; presses and clicks fall through to MouseAdapter's empty methods.
     */
    private final ProteinMusic music;

    InstrumentTableMouseHandler(ProteinMusic music) {
        this.music = music;
    }

    public void mouseReleased(MouseEvent e) {
        // Passes every mouse release on the table to the handler in ProteinMusic.
        music.tableMouseReleasedHandler(e);
    }
}
