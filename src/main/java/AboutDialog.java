/*
 * Shows a non-resizable dialog that loads an HTML file from a doc folder under the working
 * directory into a read-only editor pane, with an Okay button below it. The constructor builds the
 * components, packs the dialog and centres it over the parent frame. showAboutDialog centres and
 * shows it again, then returns which button closed it. Okay only hides the dialog, so it can be
 * shown again, while closing the window also disposes it.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.border.TitledBorder;

public class AboutDialog
        extends javax.swing.JDialog {

    private boolean buttonPressed = false;
    /**
     * Stays -1 until Okay sets it to 1, and nothing resets it, so every later showAboutDialog call
     * also returns 1.
     */
    private int theButtonPressed = -1;
    private JEditorPane theEditorPane;
    private Frame parent;

    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        initComponents();
        pack();
        centre();
    }

    private void initComponents() {
        jPanel2 = new javax.swing.JPanel();
        okayButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Created before the layout so it can go into the scroll pane below; if the file can't be
        // read, the pane stays empty and the dialog still opens.
        theEditorPane = createEditorPane("About.html");

        setTitle("About");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        okayButton.setText("Okay");
        okayButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okayButtonPerformed(evt);
            }
        });

        jPanel2.add(okayButton);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel1.setBorder(new TitledBorder(""));
        jScrollPane1.setPreferredSize(new Dimension(350, 250));
        jScrollPane1.setViewportView(theEditorPane);

        jPanel1.add(jScrollPane1);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

    }

    /**
     * Only hides the dialog, so the same instance can be shown again through showAboutDialog.
     */
    private void okayButtonPerformed(java.awt.event.ActionEvent evt) {
        theButtonPressed = 1;
        buttonPressed = true;
        setVisible(false);
    }

    /**
     * Closes the dialog
     */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * For a modal dialog, setVisible blocks until the dialog is hidden, so the value read
     * afterwards reflects how it was closed.
     */
    public int showAboutDialog() {
        centre();
        setVisible(true);
        return theButtonPressed;
    }

    private void displayURL(URL url, JEditorPane pane) {
        try {
            pane.setPage(url);
        } catch (IOException ex) {
            System.err.println("Attempted to read a bad URL: " + url);
        }
    }

    private JEditorPane createEditorPane(String fileName) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        String urlString = null;
        try {
            // Builds a file URL from the working directory, then doc, then the file name, using
            // the platform separator.
            urlString = "file:" + System.getProperty("user.dir") + System.getProperty("file.separator") + "doc" + System.getProperty("file.separator") + fileName;
            displayURL(new URL(urlString), pane);
        } catch (Exception ex) {
            System.err.println("Couldn't create about URL: " + urlString);
        }
        return pane;
    }

    public static void main(String args[]) {
        (new AboutDialog(new javax.swing.JFrame(), true)).show();
    }

    //jPanel1 is the pane with the JEditorPane on it
    //jPanel2 is the panel with the okayButton
    //jScrollPane1 is the scollpane with the editor pane in it.
    void centre() {
        // Packs first so getSize returns the laid-out size rather than zero.
        pack();
        Point parentLocation = parent.getLocation();
        Dimension parentSize = parent.getSize();
        Dimension mySize = this.getSize();
        // Example: parent 800x600 at (100,50) and dialog 400x300 give an offset of (200,150),
        // placing the dialog at (300,200); a dialog larger than its parent gets a negative offset.
        int x = (parentSize.width - mySize.width) / 2;
        int y = (parentSize.height - mySize.height) / 2;
        parentLocation.translate(x, y);
        this.setLocation(parentLocation);
    }

    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton okayButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
}
