/*
 * Spreads up to four bit strings with fixed chip sequences, sums them into one shared signal with
 * optional noise, and despreads that signal per channel to get each sender's bits back, handing
 * every stage to its own canvas. A change in one text field is checked by checkBits, turned into
 * ±1 values by str2Bits and spread by calcResult1 into that channel's resultN array. recalc then
 * runs addBits, filter and finfilter over all four channels. The error checkbox replaces the
 * shared noise array and also calls recalc, so recalc always works from whatever resultN and error
 * arrays the event handlers last stored.
 */
import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class cdma extends Applet implements ItemListener, ActionListener,
                                TextListener
{
    /*--------------------------------------------------------------------------
    Application specific constants.
    --------------------------------------------------------------------------*/
    private static final String appInfoStr = "CDMA Applet by Max Muster, (C) 2001";

    private static final String blankLabel   = "    ";
    private static final String inputLabel1  = "Eingabe 1";
    private static final String inputLabel2  = "Eingabe 2";
    private static final String inputLabel3  = "Eingabe 3";
    private static final String inputLabel4  = "Eingabe 4";
    private static final String errorLabel   = "Zufallsfehler";

    /*--------------------------------------------------------------------------
    Attributes related to application status
    --------------------------------------------------------------------------*/

    // GUI objects
    private Label label1, label2, label3, label4;
    private Checkbox errorCheck;
    private TextField field1, field2, field3, field4;
    
    // data
    private String bits1Str = "";
    private String bits2Str = "";
    private String bits3Str = "";
    private String bits4Str = "";
    
    /**
     * Noise added per sample of the summed signal; an empty array means no noise, because addBits
     * uses 0 for every index past its length.
     */
    private float  [] error = new float [0];
    
    /**
     * ±1 values of each channel's last accepted input, as produced by str2Bits.
     */
    private int    [] bits1 = new int [0];
    private int    [] bits2 = new int [0];
    private int    [] bits3 = new int [0];
    private int    [] bits4 = new int [0];
    
    /**
     * Summed signal multiplied sample by sample with each channel's chip sequence; rebuilt on
     * every recalc.
     */
    private float  [] filter1 = new float [0];
    private float  [] filter2 = new float [0];
    private float  [] filter3 = new float [0];
    private float  [] filter4 = new float [0];
    
    /**
     * Averages of each filterN over groups of chipLen samples, one value per recovered bit.
     */
    private float  [] finfilter1 = new float [0];
    private float  [] finfilter2 = new float [0];
    private float  [] finfilter3 = new float [0];
    private float  [] finfilter4 = new float [0];
    
    
    private signalCanvas inp1;
    private signalCanvas inp2;
    private signalCanvas inp3;
    private signalCanvas inp4;
    
    private signalCanvas out1;
    private signalCanvas out2;
    private signalCanvas out3;
    private signalCanvas out4;
    
    private signalCanvas finout1;
    private signalCanvas finout2;
    private signalCanvas finout3;
    private signalCanvas finout4;
    
    /**
     * Chip sequences as ±1 values; they are pairwise orthogonal, e.g. chip2 (+1,-1,+1,-1) times
     * chip3 (+1,+1,-1,-1) gives 1-1-1+1 = 0, while any chip times itself sums to chipLen = 4,
     * which is what lets finfilter separate the channels.
     */
    private int chip1 [] = str2Bits ("1111");
    private int chip2 [] = str2Bits ("1010");
    private int chip3 [] = str2Bits ("1100");
    private int chip4 [] = str2Bits ("1001");

    private signalCanvas chipInp1;
    private signalCanvas chipInp2;
    private signalCanvas chipInp3;
    private signalCanvas chipInp4;


    /**
     * Second set of chip displays, shown again beside the despreading stage; they receive the same
     * chip arrays as chipInp1 to chipInp4.
     */
    private signalCanvas chipInp1b;
    private signalCanvas chipInp2b;
    private signalCanvas chipInp3b;
    private signalCanvas chipInp4b;
    
    /**
     * Spread signals per channel, chipLen entries per input bit; they start empty so addBits sees
     * no contribution from a channel until its field is edited.
     */
    private int result1 [] = new int [0];
    private int result2 [] = new int [0];
    private int result3 [] = new int [0];
    private int result4 [] = new int [0];
    
    private signalCanvas res1;
    private signalCanvas res2;
    private signalCanvas res3;
    private signalCanvas res4;
    
    /**
     * Sum of all spread signals plus noise; it stays null until the first recalc and is then
     * shared by the four filter calls.
     */
    private float resultSend [];
    private signalCanvas send;
    
    private operatorCanvas op1;
    private operatorCanvas op2;
    private operatorCanvas op3;
    private operatorCanvas op4;
    
    private operatorCanvas op1b;
    private operatorCanvas op2b;
    private operatorCanvas op3b;
    private operatorCanvas op4b;

    private operatorCanvas op11;
    private operatorCanvas op12;
    private operatorCanvas op13;
    private operatorCanvas op14;

    private operatorCanvas op12b;
    private operatorCanvas op13b;
    private operatorCanvas op14b;
    
    private operatorCanvas op21;
    private operatorCanvas op22;
    private operatorCanvas op23;
    private operatorCanvas op24;

    private operatorCanvas op22b;
    private operatorCanvas op23b;
    private operatorCanvas op24b;
    
    private operatorCanvas op31;
    private operatorCanvas op32;
    private operatorCanvas op33;
    private operatorCanvas op34;
    
    /**
     * Number of channels, and together with chipLen it sets the fixed length maxInp * chipLen = 16
     * of the summed signal and the noise array.
     */
    private static final int maxInp  = 4;
    /**
     * Samples per input bit; it is also the longest input checkBits accepts, so four bits spread
     * to exactly the 16 samples addBits can hold.
     */
    private static final int chipLen = 4;


    /*--------------------------------------------------------------------------
    Application specific methods
    --------------------------------------------------------------------------*/

    /**
     Return some information on the application.
     <p>
     @return Return an application information string.
     */
    public String getAppletInfo()
    {
        return appInfoStr;
    }
    
    /**
     Initialize the applet by building the user interface and the initial data.
     */
    public void init() 
    {
        // The UI must exist first, because all event handlers and recalc write into the canvases
        // created there.
        constructUI ();
        constructData ();
    }

    /**
     Start the applet. Nothing to do here.
     */
    public void start() 
    {
    }
    
    /**
     Stop the applet. Nothing to do here.
     */
    public void stop() 
    {
    }
    
    /**
     UI setup.
     <p>
     Construct all user interface components, add to this Applet, and configure if
     required.
     */
    private void constructUI ()
    {
        // One shared GridBagConstraints is reused for every component; only gridx and gridy
        // change, and setConstraints takes a copy-free snapshot per call, so each component needs
        // its own setConstraints before the next change.
        GridBagLayout gb = new GridBagLayout ();
        GridBagConstraints gbc = new GridBagConstraints ();
        
        setLayout (gb);
        
        gbc.fill = GridBagConstraints.BOTH;
        
        // Odd columns 1, 3, 5, 7 hold the four channels from top to bottom; even columns 0, 2, 4,
        // 6 hold the chip displays and the operators between channels.
        label1 = new Label (inputLabel1);
        gbc.gridx = 1; gbc.gridy = 0; gb.setConstraints (label1, gbc);
        add (label1);
        
        label2 = new Label (inputLabel2);
        gbc.gridx = 3; gbc.gridy = 0; gb.setConstraints (label2, gbc);
        add (label2);
        
        label3 = new Label (inputLabel3);
        gbc.gridx = 5; gbc.gridy = 0; gb.setConstraints (label3, gbc);
        add (label3);
        
        label4 = new Label (inputLabel4);
        gbc.gridx = 7; gbc.gridy = 0; gb.setConstraints (label4, gbc);
        add (label4);
        
        // The fields start empty, matching the empty bitsNStr values that checkBits restores on
        // bad input.
        field1 = new TextField ();
        gbc.gridx = 1; gbc.gridy = 1; gb.setConstraints (field1, gbc);
        add (field1);
        field1.setText ("");
        // Every field reports to textValueChanged, which tells the four apart by event source.
        field1.addTextListener (this);
        
        field2 = new TextField ();
        gbc.gridx = 3; gbc.gridy = 1; gb.setConstraints (field2, gbc);
        add (field2);
        field2.setText ("");
        field2.addTextListener (this);
        
        field3 = new TextField ();
        gbc.gridx = 5; gbc.gridy = 1; gb.setConstraints (field3, gbc);
        add (field3);
        field3.setText ("");
        field3.addTextListener (this);
        
        field4 = new TextField ();
        gbc.gridx = 7; gbc.gridy = 1; gb.setConstraints (field4, gbc);
        add (field4);
        field4.setText ("");
        field4.addTextListener (this);
        
        // Inputs
        inp1 = new signalCanvas (this, maxInp, 1, chipLen, 5, 5, 5 , 0);
        gbc.gridx = 1; gbc.gridy = 2; gb.setConstraints (inp1, gbc);
        add (inp1);

        inp2 = new signalCanvas (this, maxInp, 1, chipLen, 5, 5, 5 , 0);
        gbc.gridx = 3; gbc.gridy = 2; gb.setConstraints (inp2, gbc);
        add (inp2);

        inp3 = new signalCanvas (this, maxInp, 1, chipLen, 5, 5, 5 , 0);
        gbc.gridx = 5; gbc.gridy = 2; gb.setConstraints (inp3, gbc);
        add (inp3);

        inp4 = new signalCanvas (this, maxInp, 1, chipLen, 5, 5, 5 , 0);
        gbc.gridx = 7; gbc.gridy = 2; gb.setConstraints (inp4, gbc);
        add (inp4);

        // Chip canvases sit one column left of their channel in row 3, next to the operator that
        // combines input and chip.
        chipInp1 = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        gbc.gridx = 0; gbc.gridy = 3; gb.setConstraints (chipInp1, gbc);
        add (chipInp1);
        // Chip canvases are filled once here; the chip arrays never change afterwards.
        chipInp1.setBits (chip1);
        
        chipInp2 = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        gbc.gridx = 2; gbc.gridy = 3; gb.setConstraints (chipInp2, gbc);
        add (chipInp2);
        chipInp2.setBits (chip2);

        chipInp3 = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        gbc.gridx = 4; gbc.gridy = 3; gb.setConstraints (chipInp3, gbc);
        add (chipInp3);
        chipInp3.setBits (chip3);
        
        chipInp4 = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        gbc.gridx = 6; gbc.gridy = 3; gb.setConstraints (chipInp4, gbc);
        add (chipInp4);
        chipInp4.setBits (chip4);

        // Operators between inputs and chipsequence
        op1 = new operatorCanvas (0,
            inp1.getSize ().width, chipInp1.getSize ().height);
        // Operator canvases take their sizes from the canvases built above, so those must be
        // constructed before them.
        gbc.gridx = 1; gbc.gridy = 3; gb.setConstraints (op1, gbc);
        add (op1);

        op2 = new operatorCanvas (0,
            inp1.getSize ().width, chipInp2.getSize ().height);
        gbc.gridx = 3; gbc.gridy = 3; gb.setConstraints (op2, gbc);
        add (op2);

        op3 = new operatorCanvas (0,
            inp1.getSize ().width, chipInp3.getSize ().height);
        gbc.gridx = 5; gbc.gridy = 3; gb.setConstraints (op3, gbc);
        add (op3);

        op4 = new operatorCanvas (0,
            inp1.getSize ().width, chipInp4.getSize ().height);
        gbc.gridx = 7; gbc.gridy = 3; gb.setConstraints (op4, gbc);
        add (op4);
        
        // Results 1
        res1 = new signalCanvas (this, maxInp * chipLen, 1, 1, 5, 0, 5 , 0);
        // Spread signals hold maxInp * chipLen samples, enough for the longest accepted input of
        // chipLen bits.
        gbc.gridx = 1; gbc.gridy = 4; gb.setConstraints (res1, gbc);
        add (res1);

        res2 = new signalCanvas (this, maxInp * chipLen, 1, 1, 5, 0, 5 , 0);
        gbc.gridx = 3; gbc.gridy = 4; gb.setConstraints (res2, gbc);
        add (res2);

        res3 = new signalCanvas (this, maxInp * chipLen, 1, 1, 5, 0, 5 , 0);
        gbc.gridx = 5; gbc.gridy = 4; gb.setConstraints (res3, gbc);
        add (res3);

        res4 = new signalCanvas (this, maxInp * chipLen, 1, 1, 5, 0, 5 , 0);
        gbc.gridx = 7; gbc.gridy = 4; gb.setConstraints (res4, gbc);
        add (res4);
        
        // Operators 2
        op11 = new operatorCanvas (1,
            inp1.getSize ().width, 30);
        // Row 5 holds the operators between the spread signals and the summed signal below; the b
        // variants sit in the chip columns between channels.
        gbc.gridx = 1; gbc.gridy = 5; gb.setConstraints (op11, gbc);
        add (op11);

        op12 = new operatorCanvas (2,
            inp2.getSize ().width, 30);
        gbc.gridx = 3; gbc.gridy = 5; gb.setConstraints (op12, gbc);
        add (op12);

        op12b = new operatorCanvas (4,
            chipInp2.getSize ().width, 30);
        gbc.gridx = 2; gbc.gridy = 5; gb.setConstraints (op12b, gbc);
        add (op12b);

        op13 = new operatorCanvas (2,
            inp3.getSize ().width, 30);
        gbc.gridx = 5; gbc.gridy = 5; gb.setConstraints (op13, gbc);
        add (op13);

        op13b = new operatorCanvas (4,
            chipInp3.getSize ().width, 30);
        gbc.gridx = 4; gbc.gridy = 5; gb.setConstraints (op13b, gbc);
        add (op13b);

        op14 = new operatorCanvas (3,
            inp4.getSize ().width, 30);
        gbc.gridx = 7; gbc.gridy = 5; gb.setConstraints (op14, gbc);
        add (op14);

        op14b = new operatorCanvas (4,
            chipInp4.getSize ().width, 30);
        gbc.gridx = 6; gbc.gridy = 5; gb.setConstraints (op14b, gbc);
        add (op14b);
        
        // Combined signal
        send = new signalCanvas (this, maxInp * chipLen, maxInp, 1, 5, 0, 5 , 0);
        // Only one canvas shows the summed signal; it spans channel 1's column while the error
        // checkbox sits next to it.
        gbc.gridx = 1; gbc.gridy = 6; gb.setConstraints (send, gbc);
        add (send);
        
        // Unchecked at start, so error stays empty and no noise is added until the user checks it.
        errorCheck = new Checkbox (errorLabel);
        errorCheck.setState (false);
        gbc.gridx = 3; gbc.gridy = 6; gb.setConstraints (errorCheck, gbc);
        add (errorCheck);
        errorCheck.addItemListener (this);
        
        // Operators 3
        op21 = new operatorCanvas (5,
            inp1.getSize ().width, 30);
        gbc.gridx = 1; gbc.gridy = 7; gb.setConstraints (op21, gbc);
        add (op21);
        
        op22 = new operatorCanvas (6,
            inp2.getSize ().width, 30);
        gbc.gridx = 3; gbc.gridy = 7; gb.setConstraints (op22, gbc);
        add (op22);

        op22b = new operatorCanvas (4,
            chipInp2.getSize ().width, 30);
        gbc.gridx = 2; gbc.gridy = 7; gb.setConstraints (op22b, gbc);
        add (op22b);

        op23 = new operatorCanvas (6,
            inp3.getSize ().width, 30);
        gbc.gridx = 5; gbc.gridy = 7; gb.setConstraints (op23, gbc);
        add (op23);

        op23b = new operatorCanvas (4,
            chipInp3.getSize ().width, 30);
        gbc.gridx = 4; gbc.gridy = 7; gb.setConstraints (op23b, gbc);
        add (op23b);

        op24 = new operatorCanvas (7,
            inp4.getSize ().width, 30);
        gbc.gridx = 7; gbc.gridy = 7; gb.setConstraints (op24, gbc);
        add (op24);

        op24b = new operatorCanvas (4,
            chipInp4.getSize ().width, 30);
        gbc.gridx = 6; gbc.gridy = 7; gb.setConstraints (op24b, gbc);
        add (op24b);

        // Chip inputs
        chipInp1b = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        // Row 8 repeats the chip sequences, since each received copy of the sum is multiplied by
        // its channel's chip again.
        gbc.gridx = 0; gbc.gridy = 8; gb.setConstraints (chipInp1b, gbc);
        add (chipInp1b);
        chipInp1b.setBits (chip1);
        
        chipInp2b = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        gbc.gridx = 2; gbc.gridy = 8; gb.setConstraints (chipInp2b, gbc);
        add (chipInp2b);
        chipInp2b.setBits (chip2);

        chipInp3b = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        gbc.gridx = 4; gbc.gridy = 8; gb.setConstraints (chipInp3b, gbc);
        add (chipInp3b);
        chipInp3b.setBits (chip3);
        
        chipInp4b = new signalCanvas (this, chipLen, 1, 1, 5, 5, 0 , 5);
        gbc.gridx = 6; gbc.gridy = 8; gb.setConstraints (chipInp4b, gbc);
        add (chipInp4b);
        chipInp4b.setBits (chip4);

        // Operators near chips
        op1b = new operatorCanvas (8,
            inp1.getSize ().width, chipInp1.getSize ().height);
        gbc.gridx = 1; gbc.gridy = 8; gb.setConstraints (op1b, gbc);
        add (op1b);

        op2b = new operatorCanvas (8,
            inp1.getSize ().width, chipInp2.getSize ().height);
        gbc.gridx = 3; gbc.gridy = 8; gb.setConstraints (op2b, gbc);
        add (op2b);

        op3b = new operatorCanvas (8,
            inp1.getSize ().width, chipInp3.getSize ().height);
        gbc.gridx = 5; gbc.gridy = 8; gb.setConstraints (op3b, gbc);
        add (op3b);

        op4b = new operatorCanvas (8,
            inp1.getSize ().width, chipInp4.getSize ().height);
        gbc.gridx = 7; gbc.gridy = 8; gb.setConstraints (op4b, gbc);
        add (op4b);
        
        // Filter outputs
        out1 = new signalCanvas (this, maxInp * chipLen, maxInp, 1, 5, 0, 5 , 0);
        // Each output canvas shows the summed signal after multiplication with one channel's chip
        // sequence.
        gbc.gridx = 1; gbc.gridy = 9; gb.setConstraints (out1, gbc);
        add (out1);

        out2 = new signalCanvas (this, maxInp * chipLen, maxInp, 1, 5, 0, 5 , 0);
        gbc.gridx = 3; gbc.gridy = 9; gb.setConstraints (out2, gbc);
        add (out2);

        out3 = new signalCanvas (this, maxInp * chipLen, maxInp, 1, 5, 0, 5 , 0);
        gbc.gridx = 5; gbc.gridy = 9; gb.setConstraints (out3, gbc);
        add (out3);

        out4 = new signalCanvas (this, maxInp * chipLen, maxInp, 1, 5, 0, 5 , 0);
        gbc.gridx = 7; gbc.gridy = 9; gb.setConstraints (out4, gbc);
        add (out4);
        
        // Operators 4
        op31 = new operatorCanvas (9,
            inp1.getSize ().width, chipInp1.getSize ().height);
        gbc.gridx = 1; gbc.gridy = 10; gb.setConstraints (op31, gbc);
        add (op31);

        op32 = new operatorCanvas (9,
            inp1.getSize ().width, chipInp2.getSize ().height);
        gbc.gridx = 3; gbc.gridy = 10; gb.setConstraints (op32, gbc);
        add (op32);

        op33 = new operatorCanvas (9,
            inp1.getSize ().width, chipInp3.getSize ().height);
        gbc.gridx = 5; gbc.gridy = 10; gb.setConstraints (op33, gbc);
        add (op33);

        op34 = new operatorCanvas (9,
            inp1.getSize ().width, chipInp4.getSize ().height);
        gbc.gridx = 7; gbc.gridy = 10; gb.setConstraints (op34, gbc);
        add (op34);
        
        // Averaging (final outputs)
        finout1 = new signalCanvas (this, maxInp, 1, chipLen, 5, 0, 5 , 0);
        // Final canvases use the same parameters as the input canvases in row 2, so recovered bits
        // line up under the entered bits.
        gbc.gridx = 1; gbc.gridy = 11; gb.setConstraints (finout1, gbc);
        add (finout1);

        finout2 = new signalCanvas (this, maxInp, 1, chipLen, 5, 0, 5 , 0);
        gbc.gridx = 3; gbc.gridy = 11; gb.setConstraints (finout2, gbc);
        add (finout2);

        finout3 = new signalCanvas (this, maxInp, 1, chipLen, 5, 0, 5 , 0);
        gbc.gridx = 5; gbc.gridy = 11; gb.setConstraints (finout3, gbc);
        add (finout3);

        finout4 = new signalCanvas (this, maxInp, 1, chipLen, 5, 0, 5 , 0);
        gbc.gridx = 7; gbc.gridy = 11; gb.setConstraints (finout4, gbc);
        add (finout4);
    }

    /**
     Construct initial data. Nothing to do here.
     */
    private void constructData ()
    {
    }
    
    /*--------------------------------------------------------------------------
    EventListener interface methods.
    --------------------------------------------------------------------------*/

    /**
     Handle Item events.
     <p>
     Toggling the error checkbox creates new random noise in [-1, 1) for each
     chip, or removes it, and recalculates all signals.
     <p>
     @param e Event to be handled.
     */
     public void itemStateChanged (ItemEvent e)
     {
         // Only the error checkbox registers as an item listener, but the source is still checked
         // before acting.
         if (e.getSource () == errorCheck)
         {
            if (errorCheck.getState ())
            {
                // One noise value per possible sample; Math.random lies in [0, 1), so 2x - 1 lies
                // in [-1, 1), e.g. 0.25 gives -0.5.
                error = new float [maxInp * chipLen];
                for (int i = 0; i < error.length; ++ i)
                    error [i] = 2 * (float) Math.random () - 1;
            }
            else
                error = new float [0];
            // Noise is drawn only when the box is checked; later text edits reuse the same noise
            // until it is toggled again.
            recalc ();
         }
    }

    /**
     Handle Action events. Nothing to do here.
     <p>
     @param e Event to be handled.
     */
    public void actionPerformed (ActionEvent e)
    {
    }

    /**
     Handle Text events.
     <p>
     Validates the changed input field, spreads its bits with the matching chip
     sequence and recalculates all signals.
     <p>
     @param e Event to be handled.
     */
    public void textValueChanged (TextEvent e)
    {
        if (e.getSource () == field1)
        {
            // checkBits runs before the text is read, because it may put back the previous text,
            // which is then read as the current value.
            checkBits (field1, bits1Str);
            // Stores the accepted text so the next invalid edit can be rolled back to it.
            bits1Str = field1.getText ();
            bits1 = str2Bits (bits1Str);
            inp1.setBits (bits1);
            // Only the edited channel is spread again; the other resultN arrays keep their earlier
            // values for recalc.
            result1 = calcResult1 (bits1, chip1);
            res1.setBits (result1);
        }
        else
        if (e.getSource () == field2)
        {
            checkBits (field2, bits2Str);
            bits2Str = field2.getText ();
            bits2 = str2Bits (bits2Str);
            inp2.setBits (bits2);
            result2 = calcResult1 (bits2, chip2);
            res2.setBits (result2);
        }
        else
        if (e.getSource () == field3)
        {
            checkBits (field3, bits3Str);
            bits3Str = field3.getText ();
            bits3 = str2Bits (bits3Str);
            inp3.setBits (bits3);
            result3 = calcResult1 (bits3, chip3);
            res3.setBits (result3);
        }
        else
        if (e.getSource () == field4)
        {
            checkBits (field4, bits4Str);
            bits4Str = field4.getText ();
            bits4 = str2Bits (bits4Str);
            inp4.setBits (bits4);
            result4 = calcResult1 (bits4, chip4);
            res4.setBits (result4);
        }
        // Called on every text event, so the summed and recovered signals always reflect all four
        // channels at once.
        recalc ();
    }
    
    /**
     * Rebuilds every stage after the spreading step in a fixed order: the sum must exist before
     * filtering, and each filterN before its average.
     */
    private void recalc ()
    {
        // The sum is as long as the longest spread signal, so all later arrays shrink or grow with
        // the inputs.
        resultSend = addBits (result1, result2, result3, result4, error);
        send.setBits (resultSend);
        // Each channel despreads the same summed signal with its own chip sequence.
        filter1 = filter (resultSend, chip1);
        filter2 = filter (resultSend, chip2);
        filter3 = filter (resultSend, chip3);
        filter4 = filter (resultSend, chip4);
        out1.setBits (filter1);
        out2.setBits (filter2);
        out3.setBits (filter3);
        out4.setBits (filter4);
        // Example with input 1 = "1" and input 2 = "0": the sum is 0, 2, 0, 2; filter with chip1
        // gives 0, 2, 0, 2 with average 1, and with chip2 gives 0, -2, 0, -2 with average -1, so
        // both bits come back.
        finfilter1 = finfilter (filter1);
        finfilter2 = finfilter (filter2);
        finfilter3 = finfilter (filter3);
        finfilter4 = finfilter (filter4);
        finout1.setBits (finfilter1);
        finout2.setBits (finfilter2);
        finout3.setBits (finfilter3);
        finout4.setBits (finfilter4);
    }
    
    // Maps '0' to -1 and '1' to +1
    private int [] str2Bits (String s)
    {
        // The array length equals the string length, so an empty string yields an empty array.
        int b [] = new int [s.length ()];
        // Subtracting '0' gives 0 or 1, and 2x - 1 maps that to -1 or +1; checkBits limits the
        // field contents to these two characters.
        for (int i = 0; i < s.length (); ++ i)
            b [i] = 2 * (s.charAt (i) - '0') - 1;
        return b;
    }
    
    /**
     * Spreads each input bit over the whole chip sequence: a +1 bit copies the chips, any other
     * value copies them negated.
     */
    private int [] calcResult1 (int b [], int c [])
    {
        // The result holds c.length entries per input bit, e.g. 3 bits with a 4-chip code give 12
        // entries.
        int result [] = new int [b.length * c.length];
        // Example: bits (+1, -1) with chip2 (+1,-1,+1,-1) give +1,-1,+1,-1,-1,+1,-1,+1.
        for (int i = 0; i < b.length; ++ i)
            for (int j = 0; j < c.length; ++ j)
                if (b [i] == 1)
                    result [i * c.length + j] = c [j];
                else
                    result [i * c.length + j] = - c [j];

        return result;
    }
    
    // Sums the spread signals plus noise; stops once all inputs are exhausted
    private float [] addBits (int b1 [], int b2 [], int b3 [], int b4 [],
        float a [])
    {
        // Sized for the longest possible spread signal; the loop may return a shorter copy.
        float b [] = new float [maxInp * chipLen];
        // bi1 to bi4 flag channels whose spread signal has ended; a flag stays set once raised,
        // because i only grows.
        for (int i = 0, bi1 = 0, bi2 = 0, bi3 = 0, bi4 = 0; i < b.length; ++ i)
            {
                int bit1, bit2, bit3, bit4;
                float noise;
                
                // A channel shorter than the current index contributes 0 to the sum.
                if (i >= b1.length)
                {
                    bit1 = 0;
                    bi1 = 1;
                }
                else
                    bit1 = b1 [i];
                
                if (i >= b2.length)
                {
                    bit2 = 0;
                    bi2 = 1;
                }
                else
                    bit2 = b2 [i];
                
                if (i >= b3.length)
                {
                    bit3 = 0;
                    bi3 = 1;
                }
                else
                    bit3 = b3 [i];
                
                if (i >= b4.length)
                {
                    bit4 = 0;
                    bi4 = 1;
                }
                else
                    bit4 = b4 [i];
                
                // Without noise, or past the noise array, the sample gets no noise.
                if (i >= a.length)
                    noise = 0;
                else
                    noise = a [i];

                // When every channel has ended at index i, the first i samples are returned, so
                // the result length is the longest spread length; with all four empty it is 0, and
                // any noise beyond that length is dropped.
                if ((bi1 != 0) && (bi2 != 0) && (bi3 != 0) && (bi4 != 0))
                {
                    float c [] = new float [i];
                    for (int j = 0; j < c.length; ++ j)
                        c [j] = b [j];
                    return c;
                }

                // Each sample is the plain sum of the four ±1 spread values plus noise, so without
                // noise it lies between -4 and 4.
                b [i] = bit1 + bit2 + bit3 + bit4 + noise;
        }
        // Reached only when some spread signal fills all maxInp * chipLen samples.
        return b;
    }
    
    /**
     * Multiplies the summed signal with one chip sequence repeated over its whole length; the
     * output has the same length as the input.
     */
    private float [] filter (float b [], int c [])
    {
        float o [] = new float [b.length];
        for (int i = 0; i < b.length; ++ i)
        {
            // The index wraps every c.length samples, so chip j meets sample j, j + 4, j + 8 and
            // so on, matching how calcResult1 laid out each bit.
            o [i] = b [i] * c [i % c.length];
        }
        return o;
    }
    
    // Averages each group of chipLen values
    private float [] finfilter (float b [])
    {
        // One output per full group of chipLen samples; the summed signal here always has a length
        // that is a multiple of chipLen, since every spread signal does.
        float [] f = new float [b.length / chipLen];
        for (int i = 0; i < f.length; ++ i)
            f [i] = 0;
        for (int i = 0; i < b.length; ++ i)
        {
            // Sample i belongs to group i / chipLen, e.g. samples 4 to 7 all add into f[1].
            f [i / chipLen] += b [i];
        }
        for (int i = 0; i < f.length; ++ i)
            f [i] = f [i] / chipLen;
        return f;
    }
    
    /**
     * Accepts the field's text only if it has at most chipLen characters, each '0' or '1'; an
     * empty field passes, and otherwise the last accepted text s is restored.
     */
    private void checkBits (TextField tf, String s)
    {
            String str = tf.getText ();
            // More than chipLen bits would spread past the maxInp * chipLen samples that addBits
            // builds.
            if (str.length () > chipLen)
            {
                resetBits (tf, s);
                return;
            }
            for (int i = 0; i < str.length (); ++ i)
                if ((str.charAt (i) != '0') && (str.charAt (i) != '1'))
                {
                    resetBits (tf, s);
                    return;
                }
    }

    /**
     * Puts back the last accepted text, moves the caret one place left of where it was after the
     * rejected keystroke, and beeps.
     */
    private void resetBits (TextField tf, String str)
    {
        // The caret is read before setText, since setting the text can move it.
        int p = tf.getCaretPosition ();
        tf.setText (str);
        tf.setCaretPosition (p - 1);
        getToolkit ().beep ();
    }
}
