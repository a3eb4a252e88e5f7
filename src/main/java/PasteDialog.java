import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;

/** <p>Overview: Simple text input dialog box.</p>
*/
public class PasteDialog extends JDialog {
    /**
     * Set only by the Okay and Cancel handlers, and never reset, so a reused dialog still holds
     * the previous choice.
     */
    private boolean buttonPressed = false;
    /**
     * Set to -1 each time the dialog is shown, and stays -1 when the window is closed from the
     * title bar, which is neither Okay nor Cancel.
     */
    private int theButtonPressed = -1; // 1=okay .. 0=cancel
    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton clearButton;
    private javax.swing.JButton okayButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea pasteDnaText;

    private Frame parent;

    /** Creates new form PasteDialog */
    public PasteDialog(Frame parent, boolean modal) {
        // The modal flag decides whether showDnaPasteDialog blocks until the dialog is hidden.
        super(parent, modal);
        // Kept so that centre can place the dialog over it, so it must not be null when the dialog
        // is shown.
        this.parent = parent;
        initComponents();
        pack();
    }

    /** Builds the components of the dialog */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        clearButton = new javax.swing.JButton();
        okayButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        pasteDnaText = new javax.swing.JTextArea();

        setTitle("Paste DNA Sequence");
        // Fixed size keeps the centring arithmetic matched to the packed size.
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        }
        );

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonPerformed(evt);
            }
        }
        );

        jPanel2.add(cancelButton);

        clearButton.setText("Clear");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonPerformed(evt);
            }
        }
        );

        jPanel2.add(clearButton);

        okayButton.setText("Okay");
        okayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okayButtonPerformed(evt);
            }
        }
        );

        jPanel2.add(okayButton);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        // Border and scroll pane are in NORTH and the buttons in SOUTH, so pack sizes the dialog
        // from the 300 by 150 text area plus the button row.
        jPanel1.setBorder(new javax.swing.border.TitledBorder("Please paste your DNA sequence here"));
        jScrollPane1.setPreferredSize(new Dimension(300, 150));
        // Word wrap style only takes effect once line wrap is switched on, which is never done
        // here.
        pasteDnaText.setWrapStyleWord(true);
        jScrollPane1.setViewportView(pasteDnaText);

        jPanel1.add(jScrollPane1);

        getContentPane().add(jPanel1, BorderLayout.NORTH);

    }//GEN-END:initComponents

    private void okayButtonPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okayButtonPerformed
        theButtonPressed = 1;
        buttonPressed = true;
        // Hiding a modal dialog returns control from setVisible in showDnaPasteDialog with the
        // choice already stored.
        setVisible(false);
    }//GEN-LAST:event_okayButtonPerformed

    private void clearButtonPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearButtonPerformed
        // Clears the text but leaves the dialog open and records no choice.
        setTextField("");
    }//GEN-LAST:event_clearButtonPerformed

    private void cancelButtonPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonPerformed
        theButtonPressed = 0;
        buttonPressed = true;
        setVisible(false);
    }//GEN-LAST:event_cancelButtonPerformed

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        // Unlike Okay and Cancel this also disposes the window, and showDnaPasteDialog then
        // returns -1.
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * clear the contents of the text field
     */
    public void clearTextField() {
        setTextField("");
    }

    /**
     * set the contents of the text field
     */
    public void setTextField(String s) {
        pasteDnaText.setText(s);
    }

    /** returns the contents of the text field */
    public String getTextField() {
        return (pasteDnaText.getText());
    }

    /**
     * show the paste DNA dialog
     */
    public int showDnaPasteDialog() {
        // Centred before showing because pack here sets the size that the offsets depend on.
        centre();
        theButtonPressed = -1;
        setVisible(true);
        // Returns 1 for Okay, 0 for Cancel, or -1 when closed without a button; for a non-modal
        // dialog it returns at once.
        return (theButtonPressed);
    }

    /**
     * for testing only
     */
    public static void main(String args[]) {
        new PasteDialog(new javax.swing.JFrame(), true).show();
    }

    /**
     * centre the dialog box over its parent frame
     */
    void centre() {
        pack();

        Point p = parent.getLocation(); //frame gives location
        Dimension d1 = parent.getSize(); //frame gives size
        Dimension d2 = this.getSize();

        // Halves the spare space on each axis, e.g. a 600 by 400 parent and a 320 by 220 dialog
        // give offsets of 140 and 90.
        p.translate((d1.width - d2.width) / 2, (d1.height - d2.height) / 2);
        setLocation(p);
    }

}
