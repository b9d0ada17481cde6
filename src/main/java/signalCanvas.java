import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Draws a step curve of integer or float values over a grid: each value is a horizontal segment
 * bitLen bits wide at a height proportional to the value.
 */
class signalCanvas extends Canvas implements MouseListener, MouseMotionListener {

  /** Constant for width of a single bit */
  private final static int BitWidth  = 7;
  /** Constant for height of a single bit step */
  private final static int BitHeight = 10;

  private int CWidth;
  private int CHeight;
  private int CHeightHalf;
  
  
  protected   Applet app;
  protected   Font   font;

  private int[]   bits  = new int[0];
  private float[] bitsF;
  
  int cntBits;
  int cntVal;
  int bitLen;
  int inx1, inx2;
  int iny1, iny2;


  signalCanvas (Applet app, int cntBits, int cntVal, int bitLen, int inx1, int iny1, int inx2, int iny2) {
	this.app     = app;
	this.cntBits = cntBits;
	this.cntVal  = cntVal;
	this.inx1    = inx1;
	this.inx2    = inx2;
	this.iny1    = iny1;
	this.iny2    = iny2;
	this.bitLen  = bitLen;
    
    addMouseListener (this);
    addMouseMotionListener (this);

    // Create a font object
    font = new Font ("Serif", Font.PLAIN, 12);

    // Compute the overall display width and height
    CWidth = BitWidth * cntBits * bitLen;
    // The height leaves room for cntVal levels above and below the middle line at 10 pixels per
    // level. For example, cntVal = 4 gives 20*4*10/8 = 100, so the middle is at 50 and levels span
    // 10 to 90.
    CHeight = 20*cntVal*BitHeight/8;
    CHeightHalf = CHeight / 2;

    // One pixel is added so the closing right and bottom grid lines fall inside the component.
    this.setSize (CWidth + inx1 + inx2 + 1,
                  CHeight + iny1 + iny2 + 1);
  } // signalCanvas


  /** Paints the grid and the signal curve for the current bit values
   * @param g Graphics object
   */
  @Override
  public void paint (Graphics g) {
	int px = 0;
	float py = 0;
    int i, length;

    g.setFont (font);
    
    g.setColor (Color.lightGray);
    // One horizontal line per level from -cntVal to cntVal, BitHeight pixels apart around the
    // middle line.
    for (i=-cntVal; i<=cntVal; i++) {
      g.drawLine (inx1, iny1+CHeightHalf-i*BitHeight, inx1+CWidth-1, iny1+CHeightHalf-i*BitHeight);
    } // for
    
    // The outer edges are black and every fourth column is darker to group the bits. For example,
    // cntBits = 8 and bitLen = 2 gives 16 columns of 7 pixels, 112 pixels wide.
    for (i=0; i<=cntBits*bitLen; i++) {
       if ((i == 0 || i == cntBits*bitLen)) g.setColor (Color.black); else 
       if (i%4 == 0) g.setColor (Color.darkGray); else g.setColor (Color.lightGray);
       g.drawLine (inx1+i*BitWidth, iny1, inx1+i*BitWidth, iny1+CHeight-1);
    } // for
    
    g.setColor (Color.black);
    g.drawLine (inx1, iny1, inx1+CWidth-1, iny1);
    g.drawLine (inx1, iny1+CHeightHalf, inx1+CWidth-1, iny1+CHeightHalf);
    g.drawLine (inx1, iny1+CHeight, inx1+CWidth-1, iny1+CHeight);
    
    g.setColor (Color.red);
    
    // The curve starts at the middle line, so a first nonzero value draws a rising or falling edge
    // at x = 0.
    float pyF = CHeightHalf;
    int pxI = 0;
    // Exactly one of bits and bitsF is non-null after a setBits call. Initially bits is an empty
    // array, so nothing is drawn.
    if (bits == null) length = bitsF.length;
    else length = bits.length;
    
    for (i=0; i<length; i++) {
       // Higher values are drawn higher because screen y grows downwards.
       if (bits == null) py = CHeightHalf-BitHeight*bitsF[i];
       else py = CHeightHalf-BitHeight*bits[i];
       px = pxI+bitLen*BitWidth;
       // The vertical edge from the previous level comes first, then the horizontal run for this
       // value; together they give the step shape.
       g.drawLine (inx1+pxI, iny1+Math.round(pyF), inx1+pxI, iny1+Math.round(py));
       g.drawLine (inx1+pxI, iny1+Math.round(py), inx1+px, iny1+Math.round(py));
       pyF = py;
       pxI = px;
    } // for i
  } // paint
  
  
  public void setBits (int[] b) {
	bits = b;
	// Clearing the other array decides which one paint reads.
	bitsF = null;
	repaint ();
  } // setBits
  

  public void setBits (float[] b) {
	bits = null;
	// Clearing the other array decides which one paint reads.
	bitsF = b;
	repaint ();
  } // setBits
  



  /** Called when the mouse was clicked. Empty method.
   * @param e Event object */
  public void mouseClicked (MouseEvent e) {
  } // mouseClicked

  /** Called when the mouse was pressed. Empty method.
   * @param e Event object */
  public void mousePressed (MouseEvent e) {
  } // mousePressed

  /** Called when the mouse was released. Empty method.
   * @param e Event object */
  public void mouseReleased (MouseEvent e) {
  } // mouseReleased

  /** Called when the mouse entered the component. Empty method.
   * @param e Event object */
  public void mouseEntered (MouseEvent e) {
  } // mouseEntered

  /** Called when the mouse exited the component. Empty method.
   * @param e Event object */
   public void mouseExited (MouseEvent e) {
  } // mouseExited




  /** Called when the mouse was dragged. Empty method.
   * @param e Event object */
  public void mouseDragged (MouseEvent e) {
  } // mouseDragged




  /** Called when the mouse was moved. Empty method.
   * @param e Event object */
  public void mouseMoved (MouseEvent e) {
  } // mouseMoved


} // signalCanvas
