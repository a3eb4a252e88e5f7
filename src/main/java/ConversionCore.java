import java.awt.Frame;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * This class handles the work which has to be done to convert an input sequence into
 * a midi sequence and it provides a lot functionality that could be used on the midi sequence.
 * This is the core class which holds together the data objects and the controlling classes with
 * all their GUI elements.
 */
public class ConversionCore {

    private String inComingSequence = "DNA";
    private String aminoAcidSequence = "A";
    private Mapping mapping;
    public Codon[] codonSequence;
    private int nucSeqLength = 0;
    /**
     * 1500 / 12.5 = 120, so the default PPQ and BPM agree with each other under this factor.
     */
    private static float defaultTempoInBPM = 120.0f;
    private static int defaultTempoInPPQ = 1500;
    private static float defaultFactorPPQToBPM = 12.5f;
    private float tempoInBPM = defaultTempoInBPM;
    private int tempoInPPQ = defaultTempoInPPQ;

    private Track topLineTrack;
    private Track bassLineTrack;
    private Track allTracks[];
    private MidiEvent topLineInstrumentMidi;
    private MidiEvent bassLineInstrumentMidi;
    private MidiEvent topLineReverbMidi;
    private MidiEvent bassLineReverbMidi;
    private MidiEvent topLinePitchMidi;
    private MidiEvent bassLinePitchMidi;
    private MidiEvent topLinePressureMidi;
    private MidiEvent bassLinePressureMidi;
    private MidiEvent topLineVolumeMidi;
    private MidiEvent bassLineVolumeMidi;
    private Sequence theSequence;

    //I should have an array for the parameters and then have the top and bass line reference which array elements
    //they use
    private int topLineInstrumentNumber = 0;
    private int bassLineInstrumentNumber = 0;
    private int topLineReverb = 64;
    private int bassLineReverb = 64;
    private int topLinePitch = 64;
    private int bassLinePitch = 64;
    private int topLinePressure = 64;
    private int bassLinePressure = 64;
    /**
     * Both volumes exceed the 0..127 range of a MIDI data byte.
     */
    private int topLineVolume = 128;
    private int bassLineVolume = 255;


    /**
     * This has a void return type, so it is an ordinary method and not a constructor; init must be
     * called before any conversion, because mapping is null until then.
     */
    public void ConversionCore() {
    }


    public void init() {
        mapping = new Mapping();
        mapping.init();
    }


    /**
     *  Sets the nucSequence attribute of the ConversionCore object
     *
     *@param  seq  The new nucSequence value
     */
    public void setNucSequence(String seq) {
        // nucSeqLength keeps the raw length, but the stored sequence is cut to a whole number of
        // codons; e.g. 10 bases keep 9 and give 3 codons.
        nucSeqLength = seq.length();
        inComingSequence = new String(seq.substring(0, nucSeqLength / 3 * 3));
        codonSequence = new Codon[(inComingSequence.length() / 3)];
        aminoAcidSequence = new String();
    }


    /**
     *  Gets the nucSequence attribute of the ConversionCore object
     *
     *@return    The nucSequence value
     */
    public String getNucSequence() {
        return inComingSequence;
    }


    /**
     *  Gets the aminoAcidSequence attribute of the ConversionCore object
     *
     *@return    The aminoAcidSequence value
     */
    public String getAminoAcidSequence() {
        return aminoAcidSequence;
    }


    public int getNucSequenceLength() {
        return nucSeqLength;
    }


    /**
     *  Sets the topLineInstrumentNumber attribute of the ConversionCore object
     *
     *@param  tl  The new topLineInstrumentNumber value
     */
    public void setTopLineInstrumentNumber(int tl) {
        topLineInstrumentNumber = tl;
    }


    /**
     *  Gets the topLineInstrumentNumber attribute of the ConversionCore object
     *
     *@return    The topLineInstrumentNumber value
     */
    public int getTopLineInstrumentNumber() {
        return topLineInstrumentNumber;
    }


    /**
     *  Sets the bassLineInstrumentNumber attribute of the ConversionCore object
     *
     *@param  bl  The new bassLineInstrumentNumber value
     */
    public void setBassLineInstrumentNumber(int bl) {
        bassLineInstrumentNumber = bl;
    }


    /**
     *  Gets the bassLineInstrumentNumber attribute of the ConversionCore object
     *
     *@return    The bassLineInstrumentNumber value
     */
    public int getBassLineInstrumentNumber() {
        return bassLineInstrumentNumber;
    }


    public void setTopLinePressure(int tl_pres) {
        topLinePressure = tl_pres;
    }


    public int getTopLinePressure() {
        return topLinePressure;
    }


    public void setTopLinePitch(int tl_pitch) {
        topLinePitch = tl_pitch;
    }


    public int getTopLinePitch() {
        return topLinePitch;
    }


    public void setTopLineReverb(int tl_rev) {
        topLineReverb = tl_rev;
    }


    public int getTopLineReverb() {
        return topLineReverb;
    }


    public void setTopLineVolume(int tl_vol) {
        topLineVolume = tl_vol;
    }


    public int getTopLineVolume() {
        return topLineVolume;
    }


    public void setBassLinePressure(int bl_pres) {
        bassLinePressure = bl_pres;
    }


    public int getBassLinePressure() {
        return bassLinePressure;
    }


    public void setBassLinePitch(int bl_pitch) {
        bassLinePitch = bl_pitch;
    }


    public int getBassLinePitch() {
        return bassLinePitch;
    }


    public void setBassLineReverb(int bl_rev) {
        bassLineReverb = bl_rev;
    }


    public int getBassLineReverb() {
        return bassLineReverb;
    }


    public void setBassLineVolume(int bl_vol) {
        bassLineVolume = bl_vol;
    }


    public int getBassLineVolume() {
        return bassLineVolume;
    }


    /**
     * On invalid data the exception is printed and null is returned, and Track.add then fails on
     * it.
     */
    public MidiEvent createShortMidiEvent(int command, int channel, int data1, int data2, long time) {
        MidiEvent event = null;
        try {
            ShortMessage message = new ShortMessage();
            message.setMessage(command, channel, data1, data2);
            event = new MidiEvent(message, time);
        } catch (Exception e) {
            System.out.println(e);
        }
        return event;
    }


    public MidiEvent createShortMidiEvent(int command, int channel, int data1, long time) {
        MidiEvent event = null;
        try {
            ShortMessage message = new ShortMessage();
            message.setMessage(command, channel, data1);
            event = new MidiEvent(message, time);
        } catch (Exception e) {
            System.out.println(e);
        }
        return event;
    }


    public MidiEvent createMetaMidiEvent(int type, String data, long time) {
        MidiEvent event = null;
        try {
            MetaMessage message = new MetaMessage();
            // data.length() counts characters while getBytes counts bytes in the default charset,
            // so text outside ASCII gets a wrong length.
            message.setMessage(type, data.getBytes(), data.length());
            event = new MidiEvent(message, time);
        } catch (Exception e) {
            System.out.println(e);
        }
        return event;
    }


    /**
     *  Sets the tempoInPPQ attribute of the ConversionCore object
     *
     *@param  ppq  The new tempoInPPQ value
     */
    public void setTempoInPPQ(int ppq) {
        tempoInPPQ = ppq;
        // Integer PPQ divided by the float factor; e.g. 1000 gives 80 BPM.
        tempoInBPM = tempoInPPQ / defaultFactorPPQToBPM;
    }


    /**
     *  Gets the tempoInPPQ attribute of the ConversionCore object
     *
     *@return    The tempoInPPQ value
     */
    public int getTempoInPPQ() {
        return tempoInPPQ;
    }


    public float getTempoInBPM() {
        return tempoInBPM;
    }


    /**
     *  Sets the defaultTempo attribute of the ConversionCore object
     */
    public void setDefaultTempo() {
        tempoInBPM = defaultTempoInBPM;
        tempoInPPQ = defaultTempoInPPQ;
    }


    /**
     *  Sets the tempoInBPM attribute of the ConversionCore object
     *
     *@param  bpm  The new tempoInBPM value
     */
    public void setTempoInBPM(float bpm) {
        tempoInBPM = bpm;
        // This truncates rather than rounds; e.g. 100.05 BPM gives 1250 PPQ.
        tempoInPPQ = (int) (tempoInBPM * defaultFactorPPQToBPM);
    }


    public void changeInstruments() {
        // This needs a sequence from convertNucSequence that has at least three tracks; the old
        // events are removed by reference so the previous program changes are not left behind.
        Track trackWithInstrumentSettings = theSequence.getTracks()[2];
        trackWithInstrumentSettings.remove(topLineInstrumentMidi);
        trackWithInstrumentSettings.remove(bassLineInstrumentMidi);

        //top line instrument
        topLineInstrumentMidi = createShortMidiEvent(ShortMessage.PROGRAM_CHANGE + 2, 2, getTopLineInstrumentNumber(), 0, 1000);
        trackWithInstrumentSettings.add(topLineInstrumentMidi);

        //bass line instrument
        bassLineInstrumentMidi = createShortMidiEvent(ShortMessage.PROGRAM_CHANGE + 1, 1, getBassLineInstrumentNumber(), 0, 1000);
        trackWithInstrumentSettings.add(bassLineInstrumentMidi);
    }


    /**
     * Calling this more than once piles up pressure and pitch events, because only the instrument
     * events are removed before new ones are added.
     */
    public void updateInstrumentSettings() {
        Track trackWithInstrumentSettings = theSequence.getTracks()[2];
        trackWithInstrumentSettings.remove(topLineInstrumentMidi);
        trackWithInstrumentSettings.remove(bassLineInstrumentMidi);

        //top line instrument
        topLineInstrumentMidi = createShortMidiEvent(ShortMessage.PROGRAM_CHANGE + 2, 2, getTopLineInstrumentNumber(), 0, 1000);
        trackWithInstrumentSettings.add(topLineInstrumentMidi);

        //top line pressure
        topLinePressureMidi = createShortMidiEvent(ShortMessage.CHANNEL_PRESSURE, 2, getTopLinePressure(), 0, 1000);
        trackWithInstrumentSettings.add(topLinePressureMidi);

        //top line pitch
        topLinePitchMidi = createShortMidiEvent(ShortMessage.PITCH_BEND, 2, 0, getTopLinePitch(), 1000);
        trackWithInstrumentSettings.add(topLinePitchMidi);

        //bass line instrument
        bassLineInstrumentMidi = createShortMidiEvent(ShortMessage.PROGRAM_CHANGE + 1, 1, getBassLineInstrumentNumber(), 0, 1000);
        trackWithInstrumentSettings.add(bassLineInstrumentMidi);

        //bass line pressure
        bassLinePressureMidi = createShortMidiEvent(ShortMessage.CHANNEL_PRESSURE, 1, getBassLinePressure(), 0, 1000);
        trackWithInstrumentSettings.add(bassLinePressureMidi);

        //bass line pitch
        bassLinePitchMidi = createShortMidiEvent(ShortMessage.PITCH_BEND, 1, 0, getBassLinePitch(), 1000);
        trackWithInstrumentSettings.add(bassLinePitchMidi);
    }


    /**
     *  Gets the codonTime attribute of the ConversionCore object
     *
     *@return    The codonTime value
     */
    public int getCodonTime() {
        return mapping.getGeneralCodonTime();
    }


    /**
     *  Gets the nucTime attribute of the ConversionCore object
     *
     *@return    The nucTime value
     */
    public int getNucTime() {
        return mapping.getGeneralCodonTime() / 3;
    }


    /**
     *  This method convert an nucleotide input sequence with mapping on Sequence objekt.
     *  A Sequence can be played with a Sequenzerobject or can be transfered into a file on the hard drive.
     *
     *
     *@return    The result as a Sequence object.
     */
    public Sequence convertNucSequence(Frame currentFrame) {
        Sequence sequence = null;
        Track track = null;
        Track aminoAcidTrack = null;
        String codon = "";
        int generalCodonTime = mapping.getGeneralCodonTime();
        long time = generalCodonTime; //default
        int nucTime = generalCodonTime / 3;
        // Each note sounds for 90% of its slot, so a short gap remains before the next note; e.g.
        // a slot of 500 ticks gives notes of 450 ticks.
        int noteOnOffDiff = (int) (nucTime * 0.9);
        // Create a sequence for sequence checking
        if (!inComingSequence.equals("")) {
            try {

                // If creating the sequence fails, sequence stays null and the next line throws a
                // NullPointerException.
                sequence = new Sequence(javax.sound.midi.Sequence.PPQ, defaultTempoInPPQ);
                theSequence = sequence;
            } catch (InvalidMidiDataException e) {
                System.out.println("O o " + e);
            }
            // Create a track for each sequence
            sequence.createTrack();
            sequence.createTrack();
            sequence.createTrack();
            // Tracks are used by index: 0 holds the nucleotide notes, 1 the amino acid notes, and
            // 2 the annotation and settings that updateInstrumentSettings writes.
            allTracks = sequence.getTracks();
            track = allTracks[0];
            aminoAcidTrack = allTracks[1];
            // Coding the nucleotide sequence in the three tracks as midi data.
            aminoAcidSequence = "";
            int localSeqLength = inComingSequence.length();
              // setNucSequence already trims the sequence to a multiple of three, so this branch
              // only runs if inComingSequence is set some other way.
              if (localSeqLength % 3 != 0) { // check of mod(3, inComingSequence.getLength())
                System.out.println("The Sequence length is " + localSeqLength + " and divided by three is " + (localSeqLength / 3));
            } else {
                // update the instrument data
                updateInstrumentSettings();

                // First decode the nucleotides
                for (int i = 0; i < inComingSequence.length() / 3; i++) {
                    // codonSequence was sized by setNucSequence to length / 3, matching this
                    // loop's bound.
                    codon = inComingSequence.substring(3 * i, (3 * (i + 1)));
                    codonSequence[i] = mapping.getCodonMappingFor(codon);

                    // get the mapping settings for the codon and the position within the codon
                    MusicalNote firstNote = mapping.getNucMapping(inComingSequence.substring(3 * i, 3 * i + 1), codon);
                    MusicalNote secondNote = mapping.getNucMapping(inComingSequence.substring(3 * i + 1, 3 * i + 2), codon);
                    MusicalNote thirdNote = mapping.getNucMapping(inComingSequence.substring(3 * i + 2, 3 * i + 3), codon);

                    track.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_ON, 2, firstNote.getIntegerRepresentation(), 100, time + nucTime * 0));
                    track.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_ON, 2, secondNote.getIntegerRepresentation(), 70, time + nucTime * 1));
                    track.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_ON, 2, thirdNote.getIntegerRepresentation(), 70, time + nucTime * 2));

                    track.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_OFF, 2, firstNote.getIntegerRepresentation(), 100, time + nucTime * 0 + noteOnOffDiff));
                    track.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_OFF, 2, secondNote.getIntegerRepresentation(), 100, time + nucTime * 1 + noteOnOffDiff));
                    track.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_OFF, 2, thirdNote.getIntegerRepresentation(), 100, time + nucTime * 2 + noteOnOffDiff));

                    //time marks and stuff
                    track.add(createMetaMidiEvent(1, "", (time + nucTime * 0)));
                    track.add(createMetaMidiEvent(1, "", (time + nucTime * 1)));
                    track.add(createMetaMidiEvent(1, "", (time + nucTime * 2)));

                    // nucTime / 2 uses integer division, so these half-step markers drift by up to
                    // a tick when nucTime is odd.
                    track.add(createMetaMidiEvent(1, "", (time + nucTime / 2 * 1)));
                    track.add(createMetaMidiEvent(1, "", (time + nucTime / 2 * 3)));
                    track.add(createMetaMidiEvent(1, "", (time + nucTime / 2 * 5)));

                    // now decide the time details
                    for(int a = 0; a < codonSequence[i].getNumberOfAminoAcidTimings(); a++) {
                        AminoAcidTimeAttributes timeDetail = codonSequence[i].getAminoAcidTiming(a);

                        aminoAcidTrack.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_ON, 1, timeDetail.getAttribute().getIntegerRepresentation(), timeDetail.getVelocityOnTime(), (time + timeDetail.getPlayTime())));
                        aminoAcidTrack.add(createShortMidiEvent(javax.sound.midi.ShortMessage.NOTE_OFF, 1, timeDetail.getAttribute().getIntegerRepresentation(), timeDetail.getVelocityOffTime(), (time + timeDetail.getPlayTime() + timeDetail.getDurationTime())));
                    }

                    // Time starts one codon in, at generalCodonTime, and moves one codon forward
                    // after each one.
                    time += generalCodonTime;


                    aminoAcidSequence = aminoAcidSequence + codonSequence[i].getAminoAcid();
                }
                track.add(createMetaMidiEvent(1, "next", (time)));
                //Here should be also a control event for start and so on
            }
            // The end marker is written even when the length check fails, and then sits at the
            // default start time.
            track.add(createMetaMidiEvent(2, "end", (time)));
        }
        return sequence;
    }


    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {

    }
}
