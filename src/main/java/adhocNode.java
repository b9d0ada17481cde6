/*
 * Holds one simulated network node's position, range, directional beam, node type and routing
 * state, and draws it with AWT. paint draws either the range outline (circle, or wedge for a beam)
 * or the node disk coloured by type, while paintConnection and paintMessage draw links and message
 * labels toward another node, both finishing with drawArrow. inDragPosition, inBeamPosition and
 * isInRangeTo answer geometry questions, and lowerLRRlevel orders nodes for link reversal routing.
 * The beam direction is set through setAngle, which keeps angle (read by inBeamPosition) and
 * beamX/beamY (read by paint) in step.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

  // A class used to keep track of a network node.

public class adhocNode {
  
  /**
   * Values for type; paint picks the fill colour from them, and an unlisted value gets no fill.
   */
  public final static int typeNormal = 0;
  public final static int typeSlave = 1;
  public final static int typeMaster = 2;
  public final static int typeMasterSlave = 3;
 	public final static int typeIsolated = 4;
  
  private static final double arrowAngle = 0.4; // angle of arrow stripes
  private static final double sina = Math.sin(arrowAngle);
  private static final double cosa = Math.cos(arrowAngle);

  /**
   * The beam covers directions within plus or minus iAngle of the beam direction, both when drawn
   * and when tested.
   */
  private static final double iAngle = 0.4; // half angle of directional antenna beam
  private static final double sini = Math.sin(iAngle);
  private static final double cosi = Math.cos(iAngle);

  private static final int iStep = 3;       // to make directional antenna beam
  /**
   * 0.4/3 per step, so 2*iStep steps sweep the full 0.8 radian beam width.
   */
  private static final double iAngleStep = iAngle/iStep;
  private static final double sinis = Math.sin(iAngleStep);
  private static final double cosis = Math.cos(iAngleStep);
  
  /**
   * refLevel and deltaLevel are compared in that order by lowerLRRlevel.
   */
  public int x,y, height, refLevel, deltaLevel;    // position, height and levels for link reversal routing (LRR)
  public boolean connectedToDest = true;           // used by link reversal routing
  public boolean beam;                             // flag indicating directed beam
  public double angle;                             // direction of the beam
  /**
   * Defaults point the beam along +x, matching angle 0, until setAngle is called.
   */
  public double beamX = 1; public double beamY;    // direction of the beam as unit vector
  public int moveX, moveY;                         // movement step

  /**
   * range is a pixel radius, compared against squared distances.
   */
  public int refNr, range;
    
  public String name;
  public int type;
  
  public Vector connectedTo = new Vector();
  public Vector connectedOld = new Vector();
  
  public Vector masters = new Vector();
  public Vector slaves = new Vector();
  
  public int seqNr;
    
  public Hashtable routingTable = new Hashtable(); // reference to Hashtable with routing table
  public Vector olsr_n2 = new Vector();            // used by OLSR only
  public Hashtable olsr_dy = new Hashtable();      // used by OLSR only
  public Vector olsr_mpr = new Vector();           // used by OLSR only
  public Vector olsr_mprsel = new Vector();        // used by OLSR only

  /**
   * strWidth doubles as a flag: zero means the name metrics are not measured yet, so they are
   * taken once, from the font active at the first node paint.
   */
  public int strWidth, strHeight;
  public FontMetrics fontMet, fontMetSm;

  /**
   * rad is the node disk radius; radSm is the inner disk drawn for typeMasterSlave.
   */
  public static final int rad = 20; 
  public static final int radSqr = rad*rad;  
  public static final int radSm = 13;

  public adhocNode(String aName, int aRefNr, int aX, int aY, int aType, int aRange, boolean aBeam) {
    name=aName;
    refNr=aRefNr;
    x=aX;
    y=aY;
    type=aType;
    range=aRange;
    // Random movement step in each axis, rounded into -10 to 10.
    moveX=(int)Math.round(Math.random()*20-10);
    moveY=(int)Math.round(Math.random()*20-10);
    beam=aBeam;
  }

  /**
   * angle is kept in [0,2π] for inBeamPosition. Normalizing does not change cos/sin, so using
   * aAngle for beamX/beamY is equivalent.
   */
  public void setAngle(double aAngle) {
    angle=aAngle;
    // For example -π/2 becomes 3π/2.
    while (angle<0)
      angle+=2*Math.PI;
    while (angle>2*Math.PI)
      angle-=2*Math.PI;
    beamX=Math.cos(aAngle);
    beamY=Math.sin(aAngle);
  }

  public void paint(Graphics g, boolean dropRange, boolean paintMove) {
    // With dropRange only the range outline is drawn, not the node itself.
    if (dropRange) {
      g.setColor(Color.black);
      if (beam) {
        int xa,ya,xb,yb; double b,c,bn;
        xa=0; ya=0;
        // Start edge of the wedge: the beam direction (beamX,beamY) rotated by -iAngle. The loop then
        // turns it 2*iStep times by iAngleStep, ending at +iAngle, so the far edge is drawn as 6
        // chords.
        b=beamX*cosi+beamY*sini;
        c=-beamX*sini+beamY*cosi;
        xb=(int)Math.round(x+range*b);
        yb=(int)Math.round(y+range*c);
        g.drawLine(x,y,xb,yb);
        for (int i=0; i<2*iStep; i++) {
          bn=b*cosis-c*sinis;
          c=b*sinis+c*cosis;
          b=bn;
          xa=xb; ya=yb;
          xb=(int)Math.round(x+range*b);
          yb=(int)Math.round(y+range*c);
          g.drawLine(xa,ya,xb,yb);
        }
        // Closes the wedge with the second radial edge.
        g.drawLine(x,y,xb,yb);
      } else
        g.drawOval(x-range, y-range, 2*range, 2*range);
    } else {
      if (strWidth==0) {
        fontMet = g.getFontMetrics(g.getFont());
        strWidth=fontMet.stringWidth(name);
        strHeight=fontMet.getAscent();
      }
      // With paintMove only the outline ring is drawn, without fill or name.
      if (!paintMove) {
        switch (type) {
          case typeNormal:
            g.setColor(Color.red);
            g.fillOval(x-rad, y-rad, 2*rad, 2*rad);
            g.setColor(Color.black);
          break;
          case typeSlave:
            g.setColor(Color.black);
            g.fillOval(x-rad, y-rad, 2*rad, 2*rad);
            g.setColor(Color.white);
          break;
          case typeMaster:
            g.setColor(Color.lightGray);
            g.fillOval(x-rad, y-rad, 2*rad, 2*rad);
            g.setColor(Color.black);
          break;
          case typeMasterSlave:
            g.setColor(Color.lightGray);
            g.fillOval(x-rad, y-rad, 2*rad, 2*rad);
            g.setColor(Color.black);
            g.fillOval(x-radSm, y-radSm, 2*radSm, 2*radSm);
            g.setColor(Color.white);
          break;
          case typeIsolated:
          	g.setColor(Color.yellow);
            g.fillOval(x-rad, y-rad, 2*rad, 2*rad);
            g.setColor(Color.black);
          break;
        }
        // Centres the name: half its width left of x, baseline half the ascent below y.
        g.drawString(name, x-strWidth/2, y+strHeight/2);
      }
      g.setColor(Color.black);
      g.drawOval(x-rad, y-rad, 2*rad, 2*rad);
    }
  }

  public void paintConnection(Graphics g, adhocNode anotherNode, boolean doArrow, boolean paintMove) {
    int x1,y1,x2,y2;
    x1=anotherNode.x-x; y1=anotherNode.y-y;
    int distSqr=x1*x1+y1*y1;
    // Centres closer than 2*rad mean the disks overlap, so no line is drawn.
    if (distSqr<4*radSqr)
      return;
    // r is rad/distance, so (x2,y2) is a rad-long offset along the link; with the other node 100
    // pixels to the right, r=0.2 and the offset is (20,0), so the line runs edge to edge.
    double r=Math.sqrt((float)radSqr/distSqr);
    x2=(int)Math.round(r*x1); y2=(int)Math.round(r*y1);
    if (paintMove)
  		g.setColor(Color.green);
		else
  		g.setColor(Color.blue);
	 	g.drawLine(x+x2, y+y2, anotherNode.x-x2, anotherNode.y-y2);
    // The arrowhead sits at the other node's end.
    if (doArrow)
	 		drawArrow(g,x+x2, y+y2, anotherNode.x-x2, anotherNode.y-y2);
  }



  public void paintMessage(Graphics g, adhocNode anotherNode, String msgA, boolean isLRR) {
    paintMessage(g,anotherNode,msgA,"",isLRR);
  }


  public void paintMessage(Graphics g, adhocNode anotherNode, String msgA, String msgB, boolean isLRR) {
  	Font font=g.getFont();
  	g.setFont(new Font("Serif",Font.PLAIN,9));
    if (fontMetSm==null)
      fontMetSm=g.getFontMetrics(g.getFont());
    // Quarter of the vector, truncated toward zero; the arrow runs from the quarter to the half
    // point and the label box is centred on the quarter point.
    int px=(anotherNode.x-x)/4,py=(anotherNode.y-y)/4;
    g.setColor(Color.black);
    g.drawLine(x+px, y+py, x+px+px, y+py+py);
    drawArrow(g,x+px, y+py, x+px+px, y+py+py);
  	int a=fontMetSm.stringWidth(msgA),b=fontMetSm.stringWidth(msgB);
  	// The box is as wide as the wider of the two strings.
  	int w=a; if (b>w) w=b;
    int h=fontMetSm.getHeight();
    int h2=fontMetSm.getDescent();
    if (isLRR) 
    	g.setColor(Color.green);
    else
    	g.setColor(Color.yellow);
    // An empty msgB gives a one-line box of height h; otherwise a 2h box holds both lines, each
    // baseline lifted by the descent.
    if (msgB.equals("")) {
      g.fillRect(x+px-w/2, y+py-h/2, w, h);
      g.setColor(Color.black);
      g.drawRect(x+px-w/2, y+py-h/2, w, h);
      g.drawString(msgA,x+px-a/2,y+py-h2+h/2);
    } else {
      g.fillRect(x+px-w/2, y+py-h, w, 2*h);
      g.setColor(Color.black);
      g.drawRect(x+px-w/2, y+py-h, w, 2*h);
      g.drawString(msgA,x+px-a/2,y+py-h2);
      g.drawString(msgB,x+px-b/2,y+py+h-h2);
    }
  	// Puts back the caller's font after the small label font.
  	g.setFont(font);
  }




  /**
   * Returns the tip (x2,y2) followed by two back corners, each l pixels from the tip along the
   * reversed direction turned by plus or minus arrowAngle.
   */
  private int[] arrowPoints(int x1, int y1, int x2, int y2, double l) {
		double xa,ya,xb,yb,xc,yc;
		xa=x2-x1; ya=y2-y1;
		double L=Math.sqrt(xa*xa+ya*ya);
		// Avoids dividing by zero for coincident points; vectors of length 1 or less are left
		// unscaled.
		if (Math.abs(L)>1) {
			xa=xa/L*l; ya=ya/L*l;
		}
		// the two arrow stripes, rotated by +/- arrowAngle
		xb=xa*cosa-ya*sina;
		yb=xa*sina+ya*cosa;
		xc=xa*cosa+ya*sina;
		yc=-xa*sina+ya*cosa;
		int[] points= new int[6];
    points[0]=x2; points[1]=y2;
    points[2]=x2-(int)Math.round(xb); points[3]=y2-(int)Math.round(yb);
    points[4]=x2-(int)Math.round(xc); points[5]=y2-(int)Math.round(yc);
    return points;
	}

	private void drawArrow(Graphics g, int x1, int y1, int x2, int y2) {
		int xs[] = new int[3]; int ys[] = new int[3]; int pts[] = arrowPoints(x1,y1,x2,y2,10);
		xs[0] = pts[0]; xs[1] = pts[2]; xs[2] = pts[4];
		ys[0] = pts[1]; ys[1] = pts[3]; ys[2] = pts[5];
		g.fillPolygon(xs,ys,3);
	}

  public boolean inDragPosition(int xa, int ya) {
    xa=xa-x;
    ya=ya-y;
    // Points exactly on the disk edge count as outside.
    if (xa*xa+ya*ya>=radSqr)
      return false;
    return true;
  }

  public boolean inBeamPosition(int xa, int ya) {
    if (!beam)
      return false;
    xa=xa-x;
    ya=ya-y;
    double distSqr=xa*xa+ya*ya;
    // Points beyond range or inside the node's own disk are not in the beam.
    if (distSqr>range*range)
      return false;
    if (distSqr<radSqr)
      return false;
    // is point enclosed by angle of beam?
    double a=angle-Math.atan2(ya,xa);
    while (a<0) a+=2*Math.PI;
    while (a>2*Math.PI) a-=2*Math.PI;
    // a is the beam angle minus the point's angle, taken into 0..2π; the point is inside when a is
    // below iAngle or above 2π-iAngle. Example: angle 0 and point angle 0.3 give a = 2π-0.3 ≈
    // 5.98, above 5.88, so inside.
    if ((a>=iAngle)&&(a<=2*Math.PI-iAngle))
      return false;
    return true;
  }


  public boolean isInRangeTo(adhocNode a) {
    // Uses the smaller of the two ranges, with distance strictly less than it.
    int r = range;
    if (a.range<r) r = a.range;
    int xa=x-a.x;
    int ya=y-a.y;
    if (xa*xa+ya*ya>=r*r)
   		return false;
    // Without a beam, the pair connects only if the other has none either, so a beamed and an
    // unbeamed node never connect; two beamed nodes must each lie in the other's wedge.
    if (!beam) 
    	return !a.beam;
    if (inBeamPosition(a.x,a.y)&&a.inBeamPosition(x,y)) 
    	return true;
    return false;
  }
  
  public boolean lowerLRRlevel(adhocNode a) {
    // Compares refLevel, then deltaLevel, then refNr; true only when this node is strictly lower,
    // so all-equal gives false.
    if (refLevel<a.refLevel) 			return true; 
    if (refLevel>a.refLevel) 			return false; 
    if (deltaLevel<a.deltaLevel) 	return true; 
    if (deltaLevel>a.deltaLevel)	return false; 
    if (refNr<a.refNr) return true; 
    return false;
  }

}
