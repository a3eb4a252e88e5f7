/*
 * Turns a nucleotide sequence, read from a file or pasted, into a MIDI Sequence through
 * ConversionCore, plays it on the Java Sound sequencer, and scrolls a text view of the nucleotides
 * and their amino acids as playback runs. The constructor builds the Swing window, then gets and
 * opens the synthesizer and sequencer and registers this frame as the sequencer's meta event
 * listener. It exits the process if either device cannot be got or opened. Menu and button
 * handlers load or close a sequence, save it as a MIDI file, and start, pause, stop or jump within
 * playback. A click in the instrument table sets the top or bass line program and reloads the
 * sequence at the same tick. The meta method advances the view on each meta event and carries out
 * any jump that changeSequencePosition only records. The flags playing, fileLoaded, positionChange
 * and instrumentChanged are shared by these handlers and decide which of them touch the sequencer.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.sound.midi.Instrument;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;

/**
 * Main window and controller; it is passed as this to the instrument table model and its mouse
 * handler, and to the sequencer as its meta event listener.
 */
public class
ProteinMusic
  extends JFrame
  implements InstrumentTableUserInterface, MetaEventListener {


/*****************************************************************
Declarations
*****************************************************************/

  // Global Objects
  /**
   * This is the object responsible for the MIDI
   * sequence generation, i.e. the conversion
   * nucleotid <--> aminoacid sequence and the
   * conversion aminoacid sequence <--> MIDI
   * event sequence
   */
  private ConversionCore theConversionCore;
  /**
   * This is the object responsible for input parsing and reformating
   */
  private ProteinMusicIO theProteinMusicIO;
  /**
   * theSequence contains a MIDI
   * sequence. Is filled by the conversion core and played by
   * the theSequencer.
   */
  private Sequence theSequence;
  /**
   * theSequencer is used to send the MIDI events
   */
  private Sequencer theSequencer;
  /**
   * theSynthesizer is used to translate the MIDI
   * events from the sequencer into sound.
   * Note that it uses the capabilities of the Java Sound
   * API
   */
  private Synthesizer theSynthesizer;

  private String theSequenceString = "";

  // instrument Channels
  Instrument[] theInstruments;
  /**
   * Column headers of the instrument table, one per family. initComponents looks up each column by
   * these names to set its width, so they have to match the headers the table model reports.
   */
  String instrumentNames[] =
    {"Piano", "Chromatic Perc.", "Organ", "Guitar", "Bass",
     "Strings", "Ensemble", "Brass", "Reed", "Pipe",
     "Synth Lead", "Synth Pad", "Synth Effects", "Ethnic",
     "Percussive", "Sound Effects"};
  /**
   * Eight rows per family; tableMouseReleasedHandler numbers the instruments by this count.
   */
  int instrumentTableRows = 8;
  /**
   * Sixteen columns, one for each entry of instrumentNames.
   */
  int instrumentTableCols = instrumentNames.length;

  // Dialogs
  private AboutDialog aboutDialog = new AboutDialog(this,true);
  /**
   * Both dialogs are built modal, with this frame as owner, while the fields initialise and before
   * the constructor body runs.
   */
  private PasteDialog pasteDialog = new PasteDialog(this, true);
  /**
   * Nucleotide text that ProteinMusicIO extracts from the paste dialog; it is then handed to
   * ConversionCore.
   */
  public String pastedString;

  // General
 /**
  * for the browser style save and load dialogs
  */

  private JFileChooser      fileChooser;

  /**
   * Directory last chosen in the open dialog; it is null until the first open or save, which sets
   * it to the working directory.
   */
  private File              currentDirectory = null;
  /**
   * Source of the loaded sequence, or noname.mid for pasted text; both save handlers take their
   * base name from it, and closing sets it to null.
   */
  private File              currentFile      = null;
  /**
   * Last MIDI file written by either save handler.
   */
  private File              currentMidiFile  = null;
  /**
   * True while a sequence is loaded; volume and instrument changes only reload the sequencer when
   * it is set.
   */
  private boolean           fileLoaded       = false;

  // For the Instument Table
  private boolean           playing          = false;
  private InstrumentTable   instrumentTable = null;

  /**
   * Titled border of the tempo slider, whose title shows the tempo in BPM.
   */
  private TitledBorder      tb;


  // For the Sequence View
  private int               scrollPaneXPosition = 0;
  private int               scrollPaneYPosition = 0;
  private int               scrollPaneCounter = 0;
  private JTextArea         sequenceTextArea;
  /**
   * Pixels the view moves on each meta event, recomputed by setSequenceScroll; a jump moves the
   * view twice this distance per position.
   */
  private int               scrollStep = 10;
  /**
   * Shared Point holding the viewport's top-left corner; it is null until the first
   * setSequenceScroll, and meta and changeSequencePosition then move it along x.
   */
  private Point             scrollPosition;
  private JViewport         scrollJViewport;

  // For instrument changes while running
  private boolean           instrumentChanged = false;
  private int               instrumentChangedCount = 0;

  // For position changes by forward/rewind
  private long              positionChangeInTicks = 0;
  /**
   * Set by changeSequencePosition to ask the next meta event to move the sequencer to
   * positionChangeInTicks; while it is set, Forward and Rewind do nothing, and meta clears it.
   */
  private boolean           positionChange = false;
  /**
   * Playback position counted in halves: meta adds 0.5 per event and a jump adds its step count;
   * changeSequencePosition turns this value into a tick and a scroll offset.
   */
  private double            actualAAPosition = 0;

  // Menu Components
  private JMenuBar       menuBar;
  private javax.swing.JMenu fileMenu;
  private javax.swing.JMenuItem openDnaFileMI;
  private javax.swing.JMenuItem closeDnaFileMI;
  private javax.swing.JSeparator jSeparator1;
  private javax.swing.JMenuItem saveMidiFileMI;
  private javax.swing.JMenuItem saveMidiFileAsMI;
  private javax.swing.JSeparator jSeparator2;
  private javax.swing.JMenuItem exitMI;
  private javax.swing.JMenu sequenceMenu;
  private javax.swing.JMenuItem pasteMenuItem;
  private javax.swing.JSeparator jSeparator3;
  private javax.swing.JMenuItem primaryMappingMenuItem;
  private javax.swing.JMenuItem secondaryMappingItem;
  private javax.swing.JMenu helpMenu;
  private javax.swing.JMenuItem aboutMenuItem;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JComboBox jComboBox1;
  private javax.swing.JScrollPane jScrollPane4;
  private javax.swing.JTable jTable1;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JButton rewindB;
  private javax.swing.JButton playB;
  private javax.swing.JButton pauseB;
  private javax.swing.JButton stopB;
  private javax.swing.JButton forwardB;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JSlider tempoSlider;
  private javax.swing.JScrollPane sequenceScrollPane;

/******************************************************************
* Constructor
******************************************************************/
public
ProteinMusic() {
  // Init Core Object
  theConversionCore = new ConversionCore();
  // ConversionCore is initialised before initComponents because the tempo slider takes its
  // starting value from getTempoInBPM.
  theConversionCore.init();
  fileChooser       = new JFileChooser();
  theProteinMusicIO = new ProteinMusicIO();
  initComponents();
  // Sizes the frame from its components; centre uses this size at the end of the constructor.
  pack();

  try {
    // Each of the four device steps below exits the process with status 1 on failure, so once the
    // constructor returns both the synthesizer and the sequencer are set and open.
    theSynthesizer = MidiSystem.getSynthesizer();
  }
  catch(Exception ex) {
    System.out.println(this.getClass() + "\tSynthesizer Device not supported ("+ex+")");
    System.exit(1);
  }

  try {
    theSynthesizer.open();
  }
  catch(Exception ex) {
    System.out.println(this.getClass() + "\tCannot open Synthesizer Device ("+ex+")");
    System.exit(1);
  }

  try {
    theSequencer = MidiSystem.getSequencer();
    }
  catch(Exception ex) {
    System.out.println(this.getClass() + "\tSequencer Device not supported" + ex + ")");
    System.exit(1);
  }

  try {
    theSequencer.open();
  }
  catch( Exception ex ) {
    System.out.println( this.getClass() + "Cannot open Sequencer Device" );
    System.exit(1);
  }

  // Without this registration meta never runs, so the sequence view would not scroll and Forward
  // or Rewind jumps would never be carried out.
  if(!theSequencer.addMetaEventListener(this)) {
       System.out.println(this.getClass() + "\tCould not register MetaEventListener"+
       " - there will be problems with scrolling! ");
  }

  // Fill Global Object
  if(theSynthesizer.getDefaultSoundbank() != null ) {
    // theInstruments is left null when the synthesizer has no default soundbank.
    theInstruments = theSynthesizer.getDefaultSoundbank().getInstruments();
  }
  else {
    System.out.println(this.getClass() + "\tCould not find default soundbank"+
                       " - no instruments will be "+" visable/available!"  );
  }

  // The first view is built from whatever ConversionCore holds after init; setSequenceScroll
  // replaces it whenever a sequence is loaded or closed.
  sequenceTextArea = createSequenceTextArea();
  sequenceScrollPane.setViewportView(sequenceTextArea);

  centre();
}// constructor

/*****************************************************************
* initComponents
*****************************************************************/
private void
initComponents() {
  // Creates every control, then wires each one to its handler: the instrument panel goes north,
  // the transport buttons south, and the tempo slider above the sequence view in the centre.
  menuBar = new JMenuBar();
  fileMenu = new javax.swing.JMenu();
  openDnaFileMI = new javax.swing.JMenuItem();
  closeDnaFileMI = new javax.swing.JMenuItem();
  jSeparator1 = new javax.swing.JSeparator();
  saveMidiFileMI = new javax.swing.JMenuItem();
  saveMidiFileAsMI = new javax.swing.JMenuItem();
  jSeparator2 = new javax.swing.JSeparator();
  exitMI = new javax.swing.JMenuItem();
  sequenceMenu = new javax.swing.JMenu();
  pasteMenuItem = new javax.swing.JMenuItem();
  jSeparator3 = new javax.swing.JSeparator();
  primaryMappingMenuItem = new javax.swing.JMenuItem();
  secondaryMappingItem = new javax.swing.JMenuItem();
  helpMenu = new javax.swing.JMenu();
  aboutMenuItem = new javax.swing.JMenuItem();
  jPanel3 = new javax.swing.JPanel();
  jComboBox1 = new javax.swing.JComboBox();
  jScrollPane4 = new javax.swing.JScrollPane();
  jTable1 = new javax.swing.JTable();
  jPanel1 = new javax.swing.JPanel();
  rewindB = new javax.swing.JButton();
  playB = new javax.swing.JButton();
  pauseB = new javax.swing.JButton();
  stopB = new javax.swing.JButton();
  forwardB = new javax.swing.JButton();
  jPanel4 = new javax.swing.JPanel();
  tempoSlider = new javax.swing.JSlider();
  sequenceScrollPane = new javax.swing.JScrollPane();

  fileMenu.setText("File");
  openDnaFileMI.setToolTipText("Open a FASTA, GenBank, or EMBL DNA File ");
  openDnaFileMI.setText("Open Project");
  openDnaFileMI.addActionListener( new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      openDnaFileHandler(evt);
      }
    }
  );
  fileMenu.add(openDnaFileMI);

  closeDnaFileMI.setToolTipText("Close current project");
  closeDnaFileMI.setText("Close Project");
  // Close and both save items stay disabled until open or paste loads a sequence.
  closeDnaFileMI.setEnabled(false);
  closeDnaFileMI.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            closeDnaFileHandler(evt);
          }
      }
  );
  fileMenu.add(closeDnaFileMI);
  fileMenu.add(jSeparator1);
  saveMidiFileMI.setToolTipText("Save the generated MIDI file in current directory and under the same name");
  saveMidiFileMI.setText("Save MIDI File");
  saveMidiFileMI.setEnabled(false);
  saveMidiFileMI.addActionListener( new java.awt.event.ActionListener() {
   public void actionPerformed(java.awt.event.ActionEvent evt) {
     saveMidiFileHandler(evt);
     saveMidiFileHandler(evt);
   }
  }
  );
  fileMenu.add(saveMidiFileMI);
  saveMidiFileAsMI.setToolTipText("Save generated MIDI file under any name in any directory");
  saveMidiFileAsMI.setText("Save MIDI File As");
  saveMidiFileAsMI.setEnabled(false);
  saveMidiFileAsMI.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      saveAsMidiFileHandler(evt);
    }
  }
  );
  fileMenu.add(saveMidiFileAsMI);
  fileMenu.add(jSeparator2);
  exitMI.setToolTipText("Exit the program");
  exitMI.setActionCommand("exit");
  exitMI.setText("Exit");
  exitMI.addActionListener( new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      exitActionHandler(evt);
    }
  }
  );
  fileMenu.add(exitMI);
  menuBar.add(fileMenu);
  sequenceMenu.setName("Sequence and Mapping");
  sequenceMenu.setText("Edit");
  pasteMenuItem.setToolTipText("Paste a DNA sequence into a text window for generating a MIDI sequence");
  pasteMenuItem.setText("Paste Sequence");
  pasteMenuItem.addActionListener( new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      pasteMenuHandler(evt);
    }
  }
  );
  sequenceMenu.add(pasteMenuItem);

  sequenceMenu.add(jSeparator3);
  primaryMappingMenuItem.setToolTipText("Adjust primary musical mapping for the conversion");
  primaryMappingMenuItem.setText("Set Primary Mapping");
  primaryMappingMenuItem.setEnabled(false);
  sequenceMenu.add(primaryMappingMenuItem);
  secondaryMappingItem.setToolTipText("Adjust the order of amino acid characteristic for the conversion");
  secondaryMappingItem.setText("Set Secondary Mapping");
  secondaryMappingItem.setEnabled(false);
  sequenceMenu.add(secondaryMappingItem);
  menuBar.add(sequenceMenu);
  helpMenu.setText("Help");
  helpMenu.setEnabled(true);
  aboutMenuItem.setToolTipText("About this program");
  aboutMenuItem.setText("About");
  aboutMenuItem.addActionListener( new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      aboutMenuHandler(evt);
    }
  }
  );
  helpMenu.add(aboutMenuItem);
  menuBar.add(helpMenu);

  // Closing the window is handled by ExitWindowHandler, which receives this frame.
  addWindowListener(new ExitWindowHandler(this));

  jPanel3.setLayout(new java.awt.BorderLayout());

  jPanel3.setBorder(new javax.swing.border.TitledBorder("Instrument Selection"));
  // Index 0 is the top line and index 1 the bass line; tableMouseReleasedHandler reads this index
  // to choose which line a table click changes.
  jComboBox1.setMaximumRowCount(2);
  jComboBox1.setMaximumSize(new java.awt.Dimension(130, 25));
  jComboBox1.addItem("Top Line");
  jComboBox1.addItem("Bass Line");
  jComboBox1.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      lineActionPerformed(evt);
    }
  }
  );

  jPanel3.add(jComboBox1, java.awt.BorderLayout.NORTH);
  jScrollPane4.setMinimumSize(new java.awt.Dimension(120, 180));
  jScrollPane4.setMaximumSize(new java.awt.Dimension(2000, 180));
  jTable1.setDoubleBuffered(true);
  jTable1.setCellEditor(jTable1.getCellEditor());
  jTable1.setCellSelectionEnabled(true);

  jTable1.setModel(new InstrumentTableModel(this));

  jTable1.setPreferredScrollableViewportSize (new java.awt.Dimension(450, 150));

  // JTable.getColumn finds a column by its header value and throws IllegalArgumentException when
  // none matches, so every name here must be a header of the model.
  for(int i=0; i<instrumentNames.length; i++) {
    jTable1.getColumn(instrumentNames[i]).setPreferredWidth(110);
  }

  // With resizing off, the 16 columns at 110 pixels each (1760 in all) keep their width and the
  // table scrolls sideways in its 450-pixel viewport.
  jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);
  // Single selection makes getSelectedRow and getSelectedColumn refer to one clicked cell.
  jTable1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

  jTable1.addMouseListener(new InstrumentTableMouseHandler(this));

  jScrollPane4.setViewportView(jTable1);
  jPanel3.add(jScrollPane4, java.awt.BorderLayout.CENTER);
  getContentPane().add(jPanel3, java.awt.BorderLayout.NORTH);

  jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 10));
  // Icon files are named relative to the process working directory.
  rewindB.setIcon( new ImageIcon("reverse.gif"));
  rewindB.setActionCommand("stop");
  rewindB.setText("Rewind");
  // Every transport button starts disabled; the setButtons methods enable them once a sequence is
  // loaded.
  rewindB.setEnabled(false);
  rewindB.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      rewindActionHandler(evt);
    }
  }
  );

  jPanel1.add(rewindB);
  playB.setIcon(new ImageIcon("play.gif"));
  playB.setActionCommand("play");

  playB.setText("Play");
  playB.setEnabled(false);
  playB.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      playActionHandler(evt);
    }
  }
  );

  jPanel1.add(playB);
  pauseB.setIcon(new ImageIcon("pause.gif"));
  pauseB.setActionCommand("stop");

  pauseB.setText("Pause");
  pauseB.setEnabled(false);
  pauseB.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      pauseActionHandler(evt);
    }
  }
  );

  jPanel1.add(pauseB);
  stopB.setIcon(new ImageIcon("stop.gif"));
  stopB.setActionCommand("stop");

  stopB.setText("Stop");
  stopB.setEnabled(false);
  stopB.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      stopActionHandler(evt);
    }
  }
  );

  jPanel1.add(stopB);
  forwardB.setIcon(new ImageIcon("forward.gif"));
  forwardB.setActionCommand("stop");
  forwardB.setText("Forward");
  forwardB.setEnabled(false);
  forwardB.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      forwardActionHandler(evt);
    }
  }
  );

  jPanel1.add(forwardB);
  getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

  jPanel4.setLayout(new java.awt.BorderLayout());
  jPanel4.setPreferredSize(new java.awt.Dimension(512, 110));
  jPanel4.setMinimumSize(new java.awt.Dimension(512, 110));
  tempoSlider.setPreferredSize(new java.awt.Dimension(128, 50));
  tempoSlider.setBorder(new javax.swing.border.TitledBorder(""));
  tempoSlider.setMinimumSize(new java.awt.Dimension(128, 50));
  // The slider runs from JSlider's default minimum of 0 up to 225; the value 128 is then replaced
  // by ConversionCore's tempo, truncated to an int.
  tempoSlider.setMaximum(225);
  tempoSlider.setValue(128);
  tb = (TitledBorder)tempoSlider.getBorder();
  tb.setTitle("Tempo (BPM) = "+(int)theConversionCore.getTempoInBPM());
  tempoSlider.setValue((int)theConversionCore.getTempoInBPM());
  tempoSlider.addChangeListener(new javax.swing.event.ChangeListener() {
    public void stateChanged(javax.swing.event.ChangeEvent evt) {
      tempoStateChangeHandler(evt);
    }
  }
  );

  jPanel4.add(tempoSlider, java.awt.BorderLayout.NORTH);
  jPanel4.add(sequenceScrollPane, java.awt.BorderLayout.CENTER);
  getContentPane().add(jPanel4, java.awt.BorderLayout.CENTER);

  setJMenuBar(menuBar);

}

/*****************************************************************
* Close File Menu Handler
*****************************************************************/
private void
closeDnaFileHandler( java.awt.event.ActionEvent evt ) {
  // A blank sequence replaces the old one in ConversionCore; setSequenceScroll below rebuilds the
  // view from it.
  theConversionCore.setNucSequence(
    "                                                                     "
  );
  theSequencer.stop();
  playing = false;
  // With theSequence null, the Play, Pause and Stop handlers do nothing until a new sequence is
  // loaded.
  theSequence=null;
  currentFile=null;
  super.setTitle("ProteinMusic");
  setButtonsNone();
  closeDnaFileMI.setEnabled(false);
  saveMidiFileMI.setEnabled(false);
  saveMidiFileAsMI.setEnabled(false);
  fileLoaded = false;
  setSequenceScroll();
  repaint();
}

/*****************************************************************
* forward Button Handler
*****************************************************************/
private void
forwardActionHandler(java.awt.event.ActionEvent evt) {
  // Ignored while a jump is still pending; both buttons stay disabled until meta carries out the
  // jump and enables them again. Each press moves 9 positions forward.
  if(!positionChange) {
    forwardB.setEnabled(false);
    rewindB.setEnabled(false);
    changeSequencePosition(9);
  }
}

/*****************************************************************
pause Button Handler
*****************************************************************/
private void pauseActionHandler(java.awt.event.ActionEvent evt) {
  // Toggles between paused and playing. setButtonsTogglePause runs before playing flips, so it
  // picks the button layout from the old value.
  if(theSequencer != null && theSequence != null) {
    setButtonsTogglePause();
    if(playing) {
      // Pausing unlocks the slider; resuming reads its value back as the new tempo.
      tempoSlider.setEnabled(true);
      theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
      playing=false;
      theSequencer.stop();
    }
    else {
      theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
      playing=true;
      theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
      theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
      theSequencer.start();
    }
  }
}

/*****************************************************************
* rewind Button Handler
*****************************************************************/
private void
rewindActionHandler(java.awt.event.ActionEvent evt) {
  // Same pending-jump guard as Forward, moving 9 positions back.
  if(!positionChange) {
    forwardB.setEnabled(false);
    rewindB.setEnabled(false);
    changeSequencePosition(-9);
  }
}

/*****************************************************************
* Paste Menu Handler
*****************************************************************/

private void
pasteMenuHandler(java.awt.event.ActionEvent evt) {
  // Only a return value of 1 goes on to load the text; any other value leaves the loaded sequence
  // and menus as they were.
  if(pasteDialog.showDnaPasteDialog()==1) {
    pastedString = theProteinMusicIO.getSequenceFromString(pasteDialog.getTextField());
    try{
      theConversionCore.setNucSequence( pastedString );
      repaint();
      // The conversion receives this frame as its user interface, and the new Sequence replaces
      // whatever the sequencer held.
      theSequence = theConversionCore.convertNucSequence( this );
      theSequencer.setSequence( theSequence );
      // The scroll position count restarts for the new sequence.
      actualAAPosition =0;
    }
    catch( Exception ex ) {
      System.out.println( this.getClass() + "\tCannot set sequence to sequencer ("+ex+")" );
      repaint();
      // On failure the title, buttons and menus keep their old state.
      return;
    }
    //Enable Menu Items
    currentFile = new File("noname.mid");
    super.setTitle( currentFile.getName() );
    setButtonsStartPlay();
    closeDnaFileMI.setEnabled(true);
    saveMidiFileMI.setEnabled(true);
    saveMidiFileAsMI.setEnabled(true);
    fileLoaded = true;
    setSequenceScroll();
    repaint();
  }
}

/*****************************************************************
* About Menu Handler
*****************************************************************/

private void
aboutMenuHandler(java.awt.event.ActionEvent evt) {
  aboutDialog.showAboutDialog();
}

/*****************************************************************
* Tempo Change Handler of the Basic Instrument Panel
*****************************************************************/

private void
tempoStateChangeHandler(javax.swing.event.ChangeEvent evt) {
  // Acts only when not playing; during playback the slider is disabled, and Play or resume read it
  // instead.
  if(!playing) {
    ((TitledBorder)tempoSlider.getBorder()).setTitle( "Tempo (BPM) = "+tempoSlider.getValue() );
    theConversionCore.setTempoInBPM(tempoSlider.getValue());
    theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
  }
}

/*****************************************************************
* Top Line <--> Bass integer Instrument Menu Handler
*****************************************************************/

private void
lineActionPerformed(java.awt.event.ActionEvent evt) {
  // Display Top Line Settings
  switch( jComboBox1.getSelectedIndex() ) {
    case 0 :
      tb.setTitle("Volume = "+theConversionCore.getTopLineVolume());
      break;
    case 1 :
      tb.setTitle("Volume = "+theConversionCore.getBassLineVolume());
      break;
  }
  // set tempo display
  tb = (TitledBorder)tempoSlider.getBorder();
  tb.setTitle("Tempo in BPM = "+(int)theConversionCore.getTempoInBPM());
  tempoSlider.setValue((int)theConversionCore.getTempoInBPM());
}

/*****************************************************************
* Save as Midi Menu Handler
*****************************************************************/

private void
saveAsMidiFileHandler(java.awt.event.ActionEvent evt) {
  repaint();
  // A fresh Sequence is converted before writing and also replaces the field used by the play
  // handlers.
  theSequence = theConversionCore.convertNucSequence( this );
  if( currentDirectory != null ) {
    fileChooser.setCurrentDirectory( currentDirectory );
  }
  // Everything before the first dot becomes the name, or the whole name where it has no dot. For
  // example, noname.mid is offered as noname.mid.
  fileChooser.setSelectedFile(
    new File(
      currentFile.getName().substring(
        0, (currentFile.getName() + ".").indexOf('.')
        )+".mid"
      )
  );

  if( fileChooser.showSaveDialog( this )==JFileChooser.APPROVE_OPTION ) {
    currentMidiFile=fileChooser.getSelectedFile();
    try {
      // Written as a type 1 MIDI file; a failure only prints a message and the dialog result is
      // otherwise ignored.
      MidiSystem.write( theSequence, 1,
        currentMidiFile
      );
    }
    catch( Exception ex ) {
      System.out.println( this.getClass() + "\tCould not write MIDI file ("+ex+")" );
    }
  }
  repaint();
}

/*****************************************************************
* Save Midi Menu Handler
*****************************************************************/

private void
saveMidiFileHandler(java.awt.event.ActionEvent evt) {
  repaint();
  // Saves without a dialog into currentDirectory, under currentFile's base name plus .mid; for
  // example, lambda.fasta opened from /data is saved as /data/lambda.mid.
  theSequence = theConversionCore.convertNucSequence( this );
  // a pasted sequence has no directory yet
  if( currentDirectory == null ) {
    currentDirectory = new File( System.getProperty( "user.dir" ) );
  }
  currentMidiFile = new File(
    currentDirectory.getPath() + System.getProperty("file.separator") +
    currentFile.getName().substring(
      0,
      (currentFile.getName() + ".").indexOf('.')
    )+".mid"
  );
  try {
    MidiSystem.write( theSequence, 1,
      currentMidiFile
    );
  }
  catch( Exception ex ) {
    System.out.println( this.getClass() + "\tCould not write MIDI file (" + ex + ")" );
  }
}

/*****************************************************************
* Volume Change Handler of the Basic Instrument Panel
*****************************************************************/

private void
volumeStateChanged(javax.swing.event.ChangeEvent evt) {
  // Stops playback and keeps its tick, shows the selected line's volume, reloads the sequence with
  // the current instrument settings, then restarts at the kept tick.
  long tickPosition = 0;

  if(playing) {
    theSequencer.stop();
    tickPosition =  theSequencer.getTickPosition();
  }

  // Display new Volume Setting of the according line
  switch( jComboBox1.getSelectedIndex() ) {
    case 0 :
      tb.setTitle("Volume = "+theConversionCore.getTopLineVolume());
      break;
    case 1 :
      tb.setTitle("Volume = "+theConversionCore.getBassLineVolume());
      break;
  }

  if( fileLoaded ) {
    theConversionCore.updateInstrumentSettings();
    try {
      theSequencer.setSequence(theSequence);
    }
    catch(Exception ex) {
      System.out.println("" + this.getClass() + "\n" + ex);
      System.out.println( this.getClass() + "\tCannot set sequence to sequencer ("+ex+")" );
      return;
    }
  }

  if(playing) {
    theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
    theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
    // The tick is restored before start, so playback resumes where it was stopped.
    theSequencer.setTickPosition(tickPosition);
    theSequencer.start();
  }
}

/*****************************************************************
* Reset new Instrument from Instrument Table
*****************************************************************/
final void
tableMouseReleasedHandler(MouseEvent evt) {
  // Running state and tick are read before anything changes, so playback can resume at the same
  // point after the reload.
  long tickPosition = 0;
  boolean running = theSequencer.isRunning();
  tickPosition = theSequencer.getTickPosition();

  if(running) {
    instrumentChanged = true;
    // Closing and reopening the sequencer halts it; instrumentChanged makes the next meta event
    // skip its type 2 reset.
    theSequencer.close();
    try {
      theSequencer.open();
    }
    catch(Exception ex) {
      System.out.println(this.getClass() + "\tCannot open Sequencer Device (" + ex + ")");
      System.exit(1);
    }
  }

  // With no cell selected both getters return -1, so the number becomes -1 + (-1 * 8) = -9.
  switch( jComboBox1.getSelectedIndex() ) {
    case 0 :
      // The table has 8 rows per column and one column per instrument family, so the program
      // number is row + column * rows. For example, row 2 in column 3 gives 2 + 24 = 26. With 16
      // columns this covers 0 to 127.
      theConversionCore.setTopLineInstrumentNumber( this.jTable1.getSelectedRow()+
        this.jTable1.getSelectedColumn()*instrumentTableRows);
      break;
    case 1 :
      // Same row + column * rows numbering as the top line; the combo box index chooses which line
      // receives it.
      theConversionCore.setBassLineInstrumentNumber( this.jTable1.getSelectedRow()+
        this.jTable1.getSelectedColumn()*instrumentTableRows);
      break;
  }

  // The sequence gets the new instrument settings and is reloaded, keeping the old tick and tempo.
  if( fileLoaded ) {
    theConversionCore.updateInstrumentSettings();
    try {
      theSequencer.setSequence( theSequence );
      theSequencer.setTickPosition( tickPosition );
      theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
    }
    catch( Exception ex ) {
      System.out.println( this.getClass() + "\tCannot set sequence to sequencer ("+ex+")" );
      return;
    }
  }

  // Resumes at the kept tick with the slider's tempo.
  if(running) {
    theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
    theSequencer.start();
    theSequencer.setTickPosition(tickPosition);
    theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
  }
  else if( fileLoaded ) {
    theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
    theSequencer.start();
    theSequencer.setTickPosition(tickPosition);
    theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
    theSequencer.stop();
  }
}

private void
JTable1MouseReleasedHandler(MouseEvent evt) {
}

private void
Jtable1ProperyChangeHandler(java.beans.PropertyChangeEvent evt) {
}

 /*****************************************************************
 ** Stop Button Handler
 **
 *******************************************************************/
 private void
 stopActionHandler( java.awt.event.ActionEvent evt ) {
   // Sequencer.stop keeps the current tick, so the next Play continues from it;
   // setButtonsStartPlay returns the slider to ConversionCore's tempo.
   if(theSequencer != null && theSequence != null) {
     setButtonsStartPlay();
     theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
     playing=false;
     theSequencer.stop();
   }
 }

 /*****************************************************************
 * play Button Handler
 *****************************************************************/

 private void
 playActionHandler( java.awt.event.ActionEvent evt ) {
   // Applies the slider tempo, switches to the playing layout and starts from the current tick;
   // the sequencer's tempo is set after start.
   if( theSequencer != null && theSequence != null ) {
     theSequencer.stop();
     theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
     setButtonsPlaying();
     playing = true;
     theSequencer.start();
     theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
   }
 }

 /*****************************************************************
 * Open Dna File Handler
 *****************************************************************/

 private void
 openDnaFileHandler( java.awt.event.ActionEvent evt ) {
   File fileToRead;
   // The first open starts in the working directory, and later opens start in the directory last
   // chosen.
   if( currentDirectory == null ) {
     currentDirectory = new File( System.getProperty( "user.dir" ) );
     fileChooser.setCurrentDirectory( currentDirectory );
   }
   else {
     fileChooser.setCurrentDirectory( currentDirectory );
   }

   if( fileChooser.showOpenDialog( this )==JFileChooser.APPROVE_OPTION ) {
     currentDirectory = fileChooser.getCurrentDirectory();
     fileToRead = fileChooser.getSelectedFile();
    repaint();
    // ProteinMusicIO reads and parses the file at the chosen path before the tempo is applied and
    // the sequence is converted.
    theConversionCore.setNucSequence(
       theProteinMusicIO.getSequenceFromFile( fileToRead.getPath() )
     );
    theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
    theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
    theSequence = theConversionCore.convertNucSequence( this );
    actualAAPosition =0;
    try {
       theSequencer.setSequence( theSequence );
    }
    catch( Exception ex ) {
      System.out.println( this.getClass() + "\tCannot set sequence to sequencer (" + ex + ")" );
      // On failure ConversionCore and theSequence already hold the new sequence, but the title,
      // menus and currentFile keep their old values.
      return;
    }

     currentFile = fileChooser.getSelectedFile();
     super.setTitle( fileToRead.getName() );
     // Only Play is enabled here, while paste calls setButtonsStartPlay to set the whole idle
     // layout.
     playB.setEnabled( true );
     closeDnaFileMI.setEnabled(true);
     saveMidiFileMI.setEnabled(true);
     saveMidiFileAsMI.setEnabled(true);
     fileLoaded = true;
     setSequenceScroll();
   }
 }

 /*****************************************************************
 * Exit File Menu Handler
 *****************************************************************/
 private void
 exitActionHandler( java.awt.event.ActionEvent evt ) {
   // Closes the sequencer and ends the process with status 0.
   theSequencer.close();
   System.exit(0);
 }

 /**
  * Same shutdown as the Exit menu item, for a window event.
  */
 final void
 exitForm( WindowEvent evt ) {
   theSequencer.close();
   System.exit(0);

 }

 /*****************************************************************
 ** Main Method
 **
 **
 *******************************************************************/
 public static void main( String args[] ) {
   (new ProteinMusic()).show();
 }

 public void instrumentChange( int instrumentNumber ) {
 }

 /**
  * Builds a read-only text area with the nucleotide sequence on its first line and the amino acids
  * below. Each amino acid is followed by two spaces so it takes three columns; for example, MK
  * becomes "M  K  ".
  */
 public JTextArea createSequenceTextArea() {
     Font monoFont = null;
     String aaSeq = theConversionCore.getAminoAcidSequence();
     String nucSeq = theConversionCore.getNucSequence();
     String spacedAaSeq = "";
     for(int i = 0; i < aaSeq.length(); i++) {
       spacedAaSeq += aaSeq.substring(i, i+1) + "  ";
     }
     JTextArea areaToReturn = new JTextArea(nucSeq + "\n" + spacedAaSeq + "\n");
     // Takes the first installed font whose name contains MONOSPACED in any case, or is named
     // BitstreamVeraSansMono-Bold, at 14 points; with equal character widths each amino acid stays
     // over its three columns of bases.
     GraphicsEnvironment ge =  GraphicsEnvironment.getLocalGraphicsEnvironment();
     Font[] f = ge.getAllFonts();

     for(int i=0; i<f.length; i++) {
       if(f[i].getFontName().toUpperCase().indexOf("MONOSPACED")>-1 || f[i].getFontName().equalsIgnoreCase("BitstreamVeraSansMono-Bold")) {
         monoFont = f[i];
         break;
       }
     }
     if(monoFont != null) {
       monoFont = monoFont.deriveFont(14f);
       areaToReturn.setFont(monoFont);
       areaToReturn.revalidate();
     }
     else {
       // Without a match the area keeps its default font.
       System.out.println(this.getClass() + "\tCould not find monospaced font.");
     }
    areaToReturn.setEditable(false);

     return areaToReturn;
   }

   /**
    * Replaces the view with a fresh text area for the current sequences, recomputes scrollStep,
    * hides both scroll bars, moves the view to the left edge and repacks the frame.
    */
   public void setSequenceScroll() {
     sequenceTextArea = createSequenceTextArea();
     // Pixels per scroll step are the text width divided by twice the nucleotide count, where an
     // empty sequence counts as one base. For example, 1400 pixels over 70 bases gives 10.
     scrollStep = (int)sequenceTextArea.getPreferredSize().getWidth()/(Math.max(1, theConversionCore.getNucSequence().length())*2);
     sequenceScrollPane.setViewportView(sequenceTextArea);
     sequenceScrollPane.setVerticalScrollBarPolicy(sequenceScrollPane.VERTICAL_SCROLLBAR_NEVER);
     sequenceScrollPane.setHorizontalScrollBarPolicy(sequenceScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
     scrollJViewport = sequenceScrollPane.getViewport();
     // This Point is reset to 0,0; meta and changeSequencePosition move the same object later.
     scrollPosition = scrollJViewport.getViewPosition();
     scrollPosition.setLocation(0,0);
     scrollJViewport.setViewPosition(scrollPosition);
     // Repacking lets the frame take the new preferred size of the text area.
     pack();
     sequenceScrollPane.repaint();
     repaint();
     scrollJViewport = sequenceScrollPane.getViewport();
     sequenceTextArea.getActions();
   }

  /**
   * Moves the view at once but leaves the sequencer jump for the next meta event, which reads
   * positionChangeInTicks; if playing, the sequencer is stopped and restarted around the change.
   */
  private void
  changeSequencePosition(int steps) {
    int nucLengthInBase = 0;

    // stop sequence player, if neccessary (pause mode)
    if(playing) {
      theSequencer.stop();
    }

    // The current tick is getNucTime per position plus three more getNucTime units; for example,
    // with getNucTime 120 at position 10, the tick is 1200 + 360 = 1560, and a forward step of 9
    // targets 1560 + 1080 = 2640.
    long actPositionInTicks = (long)(theConversionCore.getNucTime()  * actualAAPosition +
                               theConversionCore.getNucTime() * 3);

    nucLengthInBase = theConversionCore.getNucSequence().length();

    // check scroll limits
    if(
      ((actualAAPosition + steps) <= nucLengthInBase )
      && ((actualAAPosition + steps) > 0)) {

      actualAAPosition+=steps;
      positionChangeInTicks =  actPositionInTicks +
                               steps*theConversionCore.getNucTime();
      positionChange = true;

      // The view offset is the position times twice scrollStep; for example, position 19 with
      // scrollStep 10 gives x = 380.
      scrollPosition.setLocation( (int)((actualAAPosition)* (2*scrollStep)),scrollPosition.getY());
      scrollJViewport.setViewPosition(scrollPosition);
      sequenceScrollPane.repaint();
    }
    else {
      actualAAPosition = 0;
      positionChangeInTicks = 0;
      positionChange = true;
      scrollPosition.setLocation( (int)((actualAAPosition)* (2*scrollStep)),scrollPosition.getY());
      scrollJViewport.setViewPosition(scrollPosition);
      sequenceScrollPane.repaint();
    }

    //Start again with new seq position
    if(playing) {
      // Playback resumes with the slider's tempo, and the pending jump takes effect on the next
      // meta event.
      theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
      theSequencer.start();
      theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
    }
  }

 /**
  * Each meta event advances the position by half a step and the view by scrollStep pixels; with
  * scrollStep 10, two events move the view 20 pixels, the same as one position in
  * changeSequencePosition.
  */
 public void meta(MetaMessage message) {
   actualAAPosition+=0.5;
   // A pending jump is carried out here: the sequencer moves to the recorded tick, and Forward and
   // Rewind become usable again.
   if(positionChange) {
    theSequencer.setTickPosition(positionChangeInTicks);
    theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
    forwardB.setEnabled(true);
    rewindB.setEnabled(true);
  }
  scrollPosition.setLocation(scrollPosition.getX()+scrollStep,(int)scrollPosition.getY());
  scrollJViewport.setViewPosition(scrollPosition);

  // A type 2 meta message resets the position count and the view and restores the idle button
  // state, unless it came from an instrument change.
  if (message.getType() == 2 && !instrumentChanged) {
    actualAAPosition = 0;
    theConversionCore.setTempoInBPM(this.tempoSlider.getValue());
    theSequencer.setTempoInBPM(theConversionCore.getTempoInBPM());
    playing = false;
    setSequenceScroll();
    setButtonsStartPlay();
  }

  // The sequencer sends end of track (type 47) once it has stopped at the last tick; moving it to
  // the first tick lets the next Play start the piece again.
  if (message.getType() == 47) {
    theSequencer.setTickPosition(0);
  }

  sequenceScrollPane.repaint();

  // The flags are cleared after every meta event, so a jump or an instrument change affects only
  // the next event.
  instrumentChanged = false;
  positionChange = false;
  positionChangeInTicks = 0;
 }

 /**
  * Idle layout with a sequence loaded: only Play and the slider are enabled. A changed slider
  * value fires tempoStateChangeHandler, which writes the value back to ConversionCore and the
  * sequencer when not playing.
  */
 private void setButtonsStartPlay() {
  playB.setEnabled(true);
  stopB.setEnabled(false);
  pauseB.setEnabled(false);
  rewindB.setEnabled(false);
  forwardB.setEnabled(false);
  tempoSlider.setValue((int)theConversionCore.getTempoInBPM());
  tempoSlider.setEnabled(true);
 }

 /**
  * Playing layout: Play and the slider are disabled, and Stop, Pause, Rewind and Forward are
  * enabled.
  */
 private void setButtonsPlaying() {
  playB.setEnabled(false);
  stopB.setEnabled(true);
  pauseB.setEnabled(true);
  rewindB.setEnabled(true);
  forwardB.setEnabled(true);
  tempoSlider.setEnabled(false);
 }

 /**
  * No sequence loaded: every transport button is disabled and the slider stays usable.
  */
 private void setButtonsNone() {
  playB.setEnabled(false);
  stopB.setEnabled(false);
  pauseB.setEnabled(false);
  rewindB.setEnabled(false);
  forwardB.setEnabled(false);
  tempoSlider.setEnabled(true);
 }

 /**
  * Reads playing before pauseActionHandler flips it. When true (pausing), only Pause stays enabled
  * so it can resume, and the slider unlocks; when false (resuming), the playing layout returns.
  */
 private void setButtonsTogglePause() {
  if(playing) {
    playB.setEnabled(false);
    stopB.setEnabled(false);
    pauseB.setEnabled(true);
    rewindB.setEnabled(false);
    forwardB.setEnabled(false);
    tempoSlider.setEnabled(true);
  }
  else {
    playB.setEnabled(false);
    stopB.setEnabled(true);
    pauseB.setEnabled(true);
    rewindB.setEnabled(true);
    forwardB.setEnabled(true);
    tempoSlider.setEnabled(false);
  }
 }

 /*****************************************************************************
 ** Place the window in the center of the screen
 **
 **
 ******************************************************************************/

 public void centre() {

   // The top-left corner is placed at half the spare screen space; for example, a 600 by 400 frame
   // on a 1920 by 1080 screen lands at 660, 340.
   Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
   this.setLocation( (int)( d.getWidth() - this.getSize().getWidth() )/2,
                     (int)( d.getHeight() - this.getSize().getHeight() )/2
                   );
 }
}
