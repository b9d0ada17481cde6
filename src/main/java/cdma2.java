/*
 * Demonstrates two-channel CDMA spreading and recovery in an AWT applet. Each text field takes up
 * to four 0/1 bits. textValueChanged validates them, maps them to ±1 and spreads each bit over
 * that channel's 8-value chip sequence. recalc then adds both spread signals and the optional
 * noise into one shared signal, multiplies it by each chip sequence again and averages every
 * 8-value block to get one value per bit back. Each stage is pushed to its own signalCanvas for
 * display. init must build the UI first, because every handler writes to the canvases constructUI
 * creates.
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

/**
 * CDMA Applet for demonstration of the CDMA Technology
 * Variation 2
 */

public class cdma2 extends Applet implements ItemListener, ActionListener, TextListener {

    private static final String appInfoStr = "CDMA Applet (Variation 2) by Max Mustermann, (C) 2001";
    private static final String blankLabel = "    ";

    private static final String inputLabel1 = "Eingabe 1";
    private static final String inputLabel2 = "Eingabe 2";
    private static final String errorLabel  = "Zufallsfehler";

    /*
      Texts and Labels and Values for the UI
    */
    private Label label1, label2;

    /**
     * When checked, random noise is added to the shared signal; when cleared, the noise array is
     * emptied.
     */
    private Checkbox errorCheck;

    /*
      Textes for the inputs
    */
    private TextField field1, field2;
    
    /*
      Strings containing the input texts (bits) for the inputs
    */
    private String bits1Str = "", bits2Str = "";

    /*
      Random error values, empty when the error checkbox is off
    */
    private float[] error = new float[0];

    /*
      Input values, length changes with the inputs
    */
    private int[] bits1 = new int[0], bits2 = new int[0];

    /*
      Filtered signal values
    */
    private float[] filter1 = new float[0], filter2 = new float[0];
    /**
     * One averaged value per input bit, i.e. the recovered data for each channel.
     */
    private float[] finfilter1 = new float[0], finfilter2 = new float[0];

    /*
      UI
    */
    private signalCanvas inp1, inp2;
    private signalCanvas out1, out2;
    private signalCanvas finout1, finout2;

    /*
      chip sequences
    */
    private int[] chip1 = str2Bits("00100011");
    /**
     * Parsed to ±1 when the field is initialised, so chip1 is -1,-1,1,-1,-1,-1,1,1 and chip2 is
     * 1,-1,1,1,-1,-1,-1,-1. Their element-wise products sum to 0, which is what lets finfilter
     * cancel the other channel.
     */
    private int[] chip2 = str2Bits("10110000");

    /*
      UI
    */
    private signalCanvas chipInp1, chipInp2;
    private signalCanvas chipInp1b, chipInp2b;

    /*
      values
    */
    private int[] result1 = new int[0], result2 = new int[0];

    /*
      UI
    */
    private signalCanvas res1, res2;

    /*
      value
    */
    private float[] resultSend;

    /*
      UI
    */
    private signalCanvas send;

    /*
      UI
    */
    private operatorCanvas op1, op2, op12;
    private operatorCanvas op1b, op2b, op12b;
    private operatorCanvas op11, op21;
    private operatorCanvas op22, op31, op32, op22b;

    /*
      ******** PRIVATE CONSTANTS ********
    */
    private static final int maxInp = 4;
    /**
     * maxInp caps the bits per field, and maxInp*chipLen (4*8 = 32) bounds every spread signal and
     * the noise array.
     */
    private static final int chipLen    = 8;

    /** 
     * Returns information about this Applet.
     *
     * @return a String containing information 
     * about this Applet.
     */
    
    public String getAppletInfo(){
        return appInfoStr;
    }

    /**
     * Initializes this Applet, called by the Browser
     */
    public void init(){

	// constructUI runs first because the handlers dereference the canvases and fields it assigns.
	constructUI();
	constructData();
    }

    /** 
     * The Applets start() function
     */

    public void start(){
    }

    /**
     * Is called when the Applet stops,
     * no action
     */

    public void stop(){
    }


    private void constructUI(){
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	setLayout(layout);
	// The same constraints object is reused for every component; GridBagLayout.setConstraints
	// stores a copy, so changing gridx/gridy afterwards does not move components already added.
	constraints.fill = GridBagConstraints.BOTH;

	/* Labels */

	label1 = new Label(inputLabel1);
	constraints.gridx = 1;
	constraints.gridy = 0;
	layout.setConstraints(label1, constraints);
	add(label1);

	label2 = new Label(inputLabel2);
	constraints.gridx = 3;
	constraints.gridy = 0;
	layout.setConstraints(label2, constraints);
	add(label2);

	/* Text fields to input the Bits */

	field1 = new TextField();
        constraints.gridx = 1;
        constraints.gridy = 1;
        layout.setConstraints(field1, constraints);
        add(field1);
	field1.setText("");
	// The listener is registered after the initial setText, so the initial setText does not reach
	// textValueChanged.
	field1.addTextListener(this);

	field2 = new TextField();
        constraints.gridx = 3;
        constraints.gridy = 1;
        layout.setConstraints(field2, constraints);
        add(field2);
	field2.setText("");
	field2.addTextListener(this);

	/* Canvases to display the Bits */

	inp1 = new signalCanvas(this, maxInp, 1,  chipLen, 5, 5, 5, 0);
	constraints.gridx = 1;
	constraints.gridy = 2;
	layout.setConstraints(inp1, constraints);
	add(inp1);

	inp2 = new signalCanvas(this, maxInp, 1,  chipLen, 5, 5, 5, 0);
	constraints.gridx = 3;
	constraints.gridy = 2;
	layout.setConstraints(inp2, constraints);
	add(inp2);

	chipInp1 = new signalCanvas(this, chipLen, 1,  1 , 5, 5, 0, 5);
	constraints.gridx = 0;
	constraints.gridy = 3;
	layout.setConstraints(chipInp1, constraints);
	add(chipInp1);
	// The chip canvases are filled once here and never updated, because the chip sequences are
	// fixed.
	chipInp1.setBits(chip1);

	chipInp2 = new signalCanvas(this, chipLen, 1, 1 , 5, 5, 0, 5);
	constraints.gridx = 2;
	constraints.gridy = 3;
	layout.setConstraints(chipInp2, constraints);
	add(chipInp2);
	chipInp2.setBits(chip2);

	op1 = new operatorCanvas(0, inp1.getSize().width, chipInp1.getSize().height);
	constraints.gridx = 1;
	constraints.gridy = 3;
	layout.setConstraints(op1, constraints);
	add(op1);


	op2 = new operatorCanvas(0, inp1.getSize().width, chipInp2.getSize().height);
	constraints.gridx = 3;
	constraints.gridy = 3;
	layout.setConstraints(op2, constraints);
	add(op2);

	res1 = new signalCanvas(this, maxInp*chipLen, 1,  1, 5, 0, 5, 0);
	constraints.gridx = 1;
	constraints.gridy = 4;
	layout.setConstraints(res1, constraints);
	add(res1);

	res2 = new signalCanvas(this, maxInp*chipLen, 1,  1, 5, 0, 5, 0);
	constraints.gridx = 3;
	constraints.gridy = 4;
	layout.setConstraints(res2, constraints);
	add(res2);

	op11 = new operatorCanvas(1, inp1.getSize().width, 30);
	constraints.gridx = 1;
	constraints.gridy = 5;
	layout.setConstraints(op11, constraints);
	add(op11);

	op12 = new operatorCanvas(3, inp2.getSize().width, 30);
	constraints.gridx = 3;
	constraints.gridy = 5;
	layout.setConstraints(op12, constraints);
	add(op12);

	op12b = new operatorCanvas(4, chipInp2.getSize().width, 30);
	constraints.gridx = 2;
	constraints.gridy = 5;
	layout.setConstraints(op12b, constraints);
	add(op12b);

	send = new signalCanvas(this, maxInp*chipLen, 2, 1, 5, 0, 5, 0);
	constraints.gridx = 1;
	constraints.gridy = 6;
	layout.setConstraints(send, constraints);
	add(send);

	
	errorCheck = new Checkbox(errorLabel);
	// Starting unchecked matches the empty initial noise array.
	errorCheck.setState(false);
	constraints.gridx = 3;
	constraints.gridy = 6;
	layout.setConstraints(errorCheck, constraints);
	add(errorCheck);
	errorCheck.addItemListener(this);

	op21 = new operatorCanvas(5, inp1.getSize().width, 30);
	constraints.gridx = 1;
	constraints.gridy = 7;
	layout.setConstraints(op21, constraints);
	add(op21);

	op22 = new operatorCanvas(7, inp2.getSize().width, 30);
	constraints.gridx = 3;
	constraints.gridy = 7;
	layout.setConstraints(op22, constraints);
	add(op22);

	op22b = new operatorCanvas(4, chipInp2.getSize().width, 30);
	constraints.gridx = 2;
	constraints.gridy = 7;
	layout.setConstraints(op22b, constraints);
	add(op22b);

	chipInp1b = new signalCanvas(this, chipLen, 1,  1 , 5, 5, 0, 5);
	constraints.gridx = 0;
	constraints.gridy = 8;
	layout.setConstraints(chipInp1b, constraints);
	add(chipInp1b);
	chipInp1b.setBits(chip1);

	chipInp2b = new signalCanvas(this, chipLen, 1, 1 , 5, 5, 0, 5);
	constraints.gridx = 2;
	constraints.gridy = 8;
	layout.setConstraints(chipInp2b, constraints);
	add(chipInp2b);
	chipInp2b.setBits(chip2);

	op1b = new operatorCanvas(8, inp1.getSize().width, chipInp1.getSize().height);
	constraints.gridx = 1;
	constraints.gridy = 8;
	layout.setConstraints(op1b, constraints);
	add(op1b);


	op2b = new operatorCanvas(8, inp1.getSize().width, chipInp2.getSize().height);
	constraints.gridx = 3;
	constraints.gridy = 8;
	layout.setConstraints(op2b, constraints);
	add(op2b);

	out1 = new signalCanvas(this, maxInp*chipLen, 2, 1, 5, 0, 5, 0);
	constraints.gridx = 1;
	constraints.gridy = 9;
	layout.setConstraints(out1, constraints);
	add(out1);

	out2 = new signalCanvas(this, maxInp*chipLen, 2, 1, 5, 0, 5, 0);
	constraints.gridx = 3;
	constraints.gridy = 9;
	layout.setConstraints(out2, constraints);
	add(out2);

	op31 = new operatorCanvas(9, inp1.getSize().width, chipInp1.getSize().height);
	constraints.gridx = 1;
	constraints.gridy = 10;
	layout.setConstraints(op31, constraints);
	add(op31);

	op32 = new operatorCanvas(9, inp1.getSize().width, chipInp2.getSize().height);
	constraints.gridx = 3;
	constraints.gridy = 10;
	layout.setConstraints(op32, constraints);
	add(op32);



	finout1 = new signalCanvas(this, maxInp, 1, chipLen, 5, 0, 5, 0);
	constraints.gridx = 1;
	constraints.gridy = 11;
	layout.setConstraints(finout1, constraints);
	add(finout1);

	finout2 = new signalCanvas(this, maxInp, 1, chipLen, 5, 0, 5, 0);
	constraints.gridx = 3;
	constraints.gridy = 11;
	layout.setConstraints(finout2, constraints);
	add(finout2);



    }

    private void constructData(){
    }


    public void itemStateChanged(ItemEvent e){
	if (e.getSource() == errorCheck){   
 	    if (errorCheck.getState()){
		// A fresh noise vector is drawn on every check. Each value is Math.random()*2-1, so it
		// lies in [-1, 1).
		error = new float[maxInp*chipLen];
		for (int i = 0; i < error.length; i++){
		    error[i] = (float)Math.random()*2-1;
		}
	    } else {
		error = new float[0];
	    }
	    // Rebuilds the shared signal and the filter stages so the display reflects the new noise
	    // immediately.
	    recalc();
	}
    }
 
    public void actionPerformed(ActionEvent e){
    }

    public void textValueChanged(TextEvent e){
	if (e.getSource() == field1){
	    // Validation runs before bits1Str is overwritten, so prev is still the last accepted text;
	    // the field is re-read afterwards because checkBits may have restored it.
	    checkBits(field1, bits1Str);
	    bits1Str = field1.getText();
	    bits1 = str2Bits(bits1Str);
   	    inp1.setBits(bits1);
	    // Spreads the data, e.g. bits "10" become chip1 followed by -chip1, 16 values in all.
	    result1 = calcResult1(bits1, chip1);
	    res1.setBits(result1);
	} else if (e.getSource() == field2){
	    checkBits(field2, bits2Str);
	    bits2Str = field2.getText();
	    bits2 = str2Bits(bits2Str);
	    inp2.setBits(bits2);
	    result2 = calcResult1(bits2, chip2);
	    res2.setBits(result2);
	}
	recalc();
    }

    private void recalc(){
	// The steps are ordered because each one consumes the previous result: sum, then despread,
	// then average.
	resultSend = addBits(result1, result2, error);
	send.setBits(resultSend);
	filter1 = filter(resultSend, chip1);
	filter2 = filter(resultSend, chip2);
	out1.setBits(filter1);
	out2.setBits(filter2);
	finfilter1 = finfilter(filter1);
	finfilter2 = finfilter(filter2);
	finout1.setBits(finfilter1);
	finout2.setBits(finfilter2);
    }

    /*
      helper: Parse a string with bits into an array
      with 1 and -1 values.
    */
    private int[] str2Bits(String s){
        // '1' maps to (1)*2-1 = 1 and '0' to (0)*2-1 = -1. Only checked field text and the chip
        // constants are passed in.
        int[] out = new int[s.length()];
        for (int i = 0; i < s.length(); i++){
            out[i] = (s.charAt(i) - '0')*2 - 1;
        }
        return out;
    }

    private int[] calcResult1(int[] in1, int[] in2){
        // The output has in1.length*in2.length values; bit i occupies indices i*in2.length to
        // i*in2.length+in2.length-1. Empty input yields an empty array.
        int[] out = new int[in1.length*in2.length];
        for (int i = 0; i < in1.length; i++){
            for (int j = 0; j < in2.length; j++){
                if (in1[i] == 1){
                    out[i*in2.length+j] = in2[j];
                } else {
                    out[i*in2.length+j] = -in2[j];
                }
            }
        }
        return out;
    }

    private float[] addBits(int[] res1, int[] res2, float[] err){
	// maxInp * chipLen is the longest spread signal, and matches the noise array length.
	float[] out = new float[maxInp*chipLen];
	// Once set, a flag stays true, so the method returns as soon as i passes the longer of the two
	// spread signals.
	boolean brk1 = false, brk2 = false;
	for (int i = 0; i < out.length; i++){
	    int r1, r2;
	    float e;

	    if (i >= res1.length){
		r1 = 0;
		brk1 = true;
	    } else {
		r1 = res1[i];
	    }

	    if (i >= res2.length){
		r2 = 0;
		brk2 = true;
	    } else {
		r2 = res2[i];
	    }

	    if (i >= err.length){
		e = 0;
	    } else {
		e = err[i];
	    }
	    
	    // Truncates to the first i values. For example, with lengths 16 and 8 it returns at i =
	    // 16, and positions 8..15 hold only r1 plus noise. Two empty inputs return an empty array
	    // at i = 0, and noise beyond the longer signal is dropped.
	    if (brk1 && brk2){
		float[] out2 = new float[i];
		for (int j = 0; j < out2.length; j++){
		    out2[j] = out[j];
		}
		return out2;
	    }

	    // The value per position lies in -2..2 without noise; with noise it lies in [-3, 3).
	    out[i] = r1 + r2 + e;
	}
	return out;
    }

    private float[] filter(float[] send, int[] chip){
        float[] out = new float[send.length];
        for (int i = 0; i < send.length; i++){
            // Multiplying again by the repeating chip undoes the spreading, since each chip value
            // squared is 1. The index wraps every chip.length positions, so bit k lines up with a
            // full chip copy.
            out[i] = send[i] * chip[i % chip.length];
        }
        return out;
    }

    private float[] finfilter(float[] f){
	// Signal lengths are multiples of chipLen here, so each output slot covers exactly one bit.
	float[] out = new float[f.length/chipLen];
	for (int i = 0; i < out.length; i++){
	    out[i] = 0;
	}
	for (int i = 0; i < f.length; i++){
	    // Sums each 8-value block. For example, if both channels send bit 1, block k of filter1 is
	    // 1 + chip1·chip2 per position, totalling 8 + 0 = 8.
	    out[i/chipLen] += f[i];
	}
	for (int i = 0; i < out.length; i++){
	    // Dividing by chipLen turns that 8 into 1, recovering the bit value; noise shifts the
	    // result away from ±1.
	    out[i] /= chipLen;
	}
	return out;
    }

    
    /**
     * Accepts an empty string. Rejects text longer than maxInp characters, or containing anything
     * other than '0' or '1', by restoring prev.
     */
    private void checkBits(TextField f, String prev){
        String s = f.getText();

        /* maximum 4 bits */

        if (s.length() > maxInp){
	    resetBits(f, prev);
            return;
        }

        /* bits can only be 1 or 0 */

        for (int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            if ((c != '0') && (c != '1')){
		resetBits(f, prev);
                return;
            }
        }
    }

    /* f is the text field to reset,
       prev is the previously valid string
    */

    private void resetBits(TextField f, String prev){
	// The caret is moved back one place so it sits where it was before the rejected keystroke
	// inserted a character; the beep signals the rejection.
	int pos = f.getCaretPosition();
	f.setText(prev);
	f.setCaretPosition(pos-1);
	getToolkit().beep();
    }

}
