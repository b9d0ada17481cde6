/*
 * Runs the test module of a link-reversal routing applet: it lays out eight starting nodes with
 * fixed positions and levels, recomputes every reachable node's reference and delta levels
 * whenever a link is added or removed, and draws the network either flat or as a rotated 3D scene.
 * recalcHeight is the core, and it treats element 0 of nodes as the destination throughout. The
 * link callbacks recompute the levels, repaint and clear the selection, and each selection refills
 * the side list with that node's levels. The 3D painter collects projected drawing objects keyed
 * by TridPoint, sorts the keys with Sort.quicksort and paints them from the end of the sorted
 * array backwards.
 */
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

/**
 * Diese Klasse macht das eigentliche Testprogramm aus.
 * 
 * In Testmoduls wird der Routing-Algorithmus ausgeführt.
 * Dazu gehört das Hinzufügen und Löschen von Knoten
 * und das Ändern der Verbindungen zwischen den Knoten.
 * Auch die Darstellung der Routing-Tabellen gehört hierher.
 */

public class test extends adhoc {
    private final static String appInfoStr="Link Reversal Applet by Erika Muster, (C) 2001";
    private final static String tridLabel="3D Modus";
    private final static String tableLabel="Knoteninformationen";
    private final static String levelModifiedStr="";
    private final static String levelModifiedStrB=":";
    private final static String partitionedStr="Netzwerk partitioniert!";
    private final static long INFINITE=Long.MAX_VALUE-1;

    /**
     * Geometry of the 3D scene in model units: the floor lies at y = -base3D and spans
     * -grid3D..grid3D in x and z in steps of grid3Ddelta, which gives 10 by 10 cells. A node at
     * height h sits at y = (h+1)*height3D - base3D, so height 0 gives -70, which is 30 units above
     * the floor.
     */
    private final static int grid3D=400;
    private final static int grid3Ddelta=80;
    private final static int base3D=100;
    private final static int rad3D=20;
    private final static int height3D=30;
    private final static int arrow3D=20;
    private final static String legende1Str="Knoten";
    private final static String legende2Str="Verbindung";
    private final static String legende3Str="Route";
    private Label labelBlank;
    private Label labelBlank2;
    private Label labelTable;
    private List listTable;
    private Checkbox checkbox3D;
    /**
     * Sample nodes for the legend, created on the first call of paintLegende and reused
     * afterwards.
     */
    private adhocNode legende1Node;
    private adhocNode legende2Node;
    private adhocNode legende3Node;
    private adhocNode legende4Node;
    private adhocNode legende5Node;
        
    /**
     * Anzahl der initialen Knoten
     */
    
    protected int getInitialNodesCnt()
    {
        // Must stay equal to the count of 8 that addNode waits for before it places the starting
        // network.
        return 8;
    }

    /**
     * Information über das Applet
     */
    
    public String getAppletInfo() {
        return appInfoStr;
    }

    /**
     * Diese Methode wird überladen, da wir statt der einfachen
     * adhocCanvas eine adhoc3DCanvas verwenden.
     */
    
    protected void generateCanvas()
    {
        // itemStateChanged casts canvas to adhoc3DCanvas, so that cast depends on this override.
        canvas = new adhoc3DCanvas(this);
    }

    /**
     * Dies Methode wird überladen, um zusätzliche Komponenten für das Testmodul
     * darzustellen
     */
    
    protected void additionalUI(Panel up, GridBagLayout gbl, GridBagConstraints c)
    {
        labelBlank=new Label("  ");
        c.gridx=3;
        c.gridy=4;
        gbl.setConstraints(labelBlank,c);
        up.add(labelBlank);
        
        checkbox3D=new Checkbox(tridLabel);
        checkbox3D.setState(false);
        // Toggles of this box reach itemStateChanged below, which switches the canvas between flat
        // and 3D drawing.
        checkbox3D.addItemListener(this);
        c.gridx=4;
        c.gridy=1;
        gbl.setConstraints(checkbox3D,c);
        up.add(checkbox3D);
        
        labelBlank2=new Label("  ");
        c.gridx=5;
        c.gridy=4;
        gbl.setConstraints(labelBlank2,c);
        up.add(labelBlank2);
        
        labelTable=new Label(tableLabel);
        c.gridx=6;
        c.gridy=0;
        gbl.setConstraints(labelTable,c);
        up.add(labelTable);
        
        // The list spans ten grid rows and takes all spare width. The constraints object c is
        // shared with the caller, so gridheight and weightx are set back to 1 and 0 afterwards to
        // keep later components from being stretched.
        listTable=new List(5);
        c.gridx=6;
        c.gridy=1;
        c.gridheight=10;
        c.weightx=1.0;
        gbl.setConstraints(listTable,c);
        up.add(listTable);
        c.gridheight=1;
        c.weightx=0.0;
    }

    /**
     * Refreshes the details list after every selection change, including the selectNode(null)
     * calls from the link callbacks, which empty it.
     */
    public void selectNode(adhocNode selNode)
    {
        super.selectNode(selNode);
        printRoutingTable();
    }

    private void printRoutingTable()
    {
        // With no selection the header goes back to its plain text and the list is emptied.
        if (selectNode==null) {
            labelTable.setText(tableLabel);
            listTable.removeAll();
            return;
        }
        labelTable.setText(tableLabel+" "+selectNode.name);
        listTable.removeAll();
        
        listTable.add("refLevel="+selectNode.refLevel);
        listTable.add("deltaLevel="+selectNode.deltaLevel);
        listTable.add("ID="+selectNode.refNr);
    }
    
    /**
     * Diese Methode wird vom Superobjekt aufgerufen. Sie fügt die 
     * initialen Knoten ein.
     */
    
    protected void addNode()
    {
        // Called once for each initial node. The first seven calls return at the size check, and
        // only the eighth call overwrites the positions and levels of all eight nodes.
        addNode(adhocNode.typeNormal, false);

        if (nodes.size()!=8)
            return;

        adhocNode ref;

        // Element 0 becomes the destination with both levels 0; recalcHeight and actionPerformed
        // rely on it staying at index 0.
        ref=(adhocNode)nodes.elementAt(0);
        ref.name="Dest";
        ref.x=350; ref.y=200;
        ref.refLevel=0; ref.deltaLevel=0;
        
        ref=(adhocNode)nodes.elementAt(1);
        ref.x=60; ref.y=380;
        ref.refLevel=2; ref.deltaLevel=1;
        
        ref=(adhocNode)nodes.elementAt(2);
        ref.x=50; ref.y=200;
        ref.refLevel=0; ref.deltaLevel=3;
        
        ref=(adhocNode)nodes.elementAt(3);
        ref.x=60; ref.y=20;
        ref.refLevel=0; ref.deltaLevel=1;

        ref=(adhocNode)nodes.elementAt(4);
        ref.x=250; ref.y=350;
        ref.refLevel=1; ref.deltaLevel=3;

        ref=(adhocNode)nodes.elementAt(5);
        ref.x=150; ref.y=200;
        ref.refLevel=0; ref.deltaLevel=1;
        
        ref=(adhocNode)nodes.elementAt(6);
        ref.x=250; ref.y=50;
        ref.refLevel=0; ref.deltaLevel=0;
        
        ref=(adhocNode)nodes.elementAt(7);
        ref.x=120; ref.y=80;
        ref.refLevel=0; ref.deltaLevel=2;

        // Links must exist before recalcHeight runs, because recalcHeight walks each node's
        // connectedTo list.
        constructLinks(false);
        recalcHeight();
    }

    /**
     * Diese Methode wird aufgerufen, wenn eine Verbindung hinzugefügt wurde. Hier werden
     * die LRR-Level der Knoten neu berechnet (Aufruf der privaten Methode
     * recalcHeight()).
     */
    
    public void linkAdded(adhocNode p, adhocNode q)
    {
        // Levels are recomputed before the repaint so the drawing shows the new heights; the
        // selection is cleared because the listed levels may now be out of date.
        super.linkAdded(p,q);
        recalcHeight();
        canvas.repaint();
        selectNode(null);
    }

    /**
     * Diese Methode wird aufgerufen, wenn eine Verbindung entfernt wurde. Hier werden
     * die LRR-Level der Knoten neu berechnet (Aufruf der privaten Methode
     * recalcHeight()).
     */
    
    public void linkRemoved(adhocNode p, adhocNode q)
    {
        // Same order as linkAdded: recompute the levels, repaint, then clear the shown node
        // details.
        super.linkRemoved(p,q);
        recalcHeight();
        canvas.repaint();
        selectNode(null);
    }
    
    /**
     * Works in three phases: a flood fill from the destination, a pass that keeps giving new
     * levels to reachable nodes until each has a neighbour comparing lower, and a ranking that
     * turns those levels into integer heights for the 3D view.
     */
    private void recalcHeight()
    {
// finde alle Knoten, die mit der Destination verbunden sind

        Vector connected=new Vector();
        // connected keeps discovery order with the destination at index 0, which is why the later
        // loops start at 1. Full passes repeat until one adds no node.
        connected.addElement(nodes.elementAt(0));
        boolean dirty;
        do {
            dirty=false;
            for (int i=0; i<connected.size(); i++) {
                adhocNode actNode=(adhocNode)connected.elementAt(i);
                for (int j=0; j<actNode.connectedTo.size(); j++) {
                    adhocNode actConnected=(adhocNode)actNode.connectedTo.elementAt(j);
                    if (!connected.contains(actConnected)) {
                        connected.addElement(actConnected);
                        dirty=true;
                    }
                }
            }
        } while (dirty);
        // Any node left out of the flood fill means the network is split, and an event is logged.
        if (connected.size()!=nodes.size())
            addEvent(partitionedStr);
        // Index 0 is skipped, so the destination's own connectedToDest flag is not set here.
        for (int i=1; i<nodes.size(); i++) {
            adhocNode actNode=(adhocNode)nodes.elementAt(i);
            actNode.connectedToDest=connected.contains(actNode);
        }

// weise alle nicht partitionierten Knoten beginnend bei der Destination aufsteigend
// jeweils einen eindeutigen LRR-Level zu

        do {
            dirty=false;
            // A reachable node other than the destination needs new levels only when no neighbour
            // satisfies lowerLRRlevel against it. Every change sets dirty, so passes repeat until
            // one full pass changes nothing.
            for (int i=1; i<connected.size(); i++) {
                adhocNode actNode=(adhocNode)connected.elementAt(i);
                boolean hasLRRlevel=false;
                for (int j=0; j<actNode.connectedTo.size(); j++) {
                    adhocNode actConnected=(adhocNode)actNode.connectedTo.elementAt(j);
                    if (actConnected.lowerLRRlevel(actNode)) {
                        hasLRRlevel=true;
                        break;
                    }
                }
                if (!hasLRRlevel) {

// erzeuge einen neuen eindeutigen LRR-Level fuer einen Knoten
// Ein direkt mit der Destination verbundener Knoten bekommt automatisch
// einen hoeheren LRR-Level als die Destination.

                    int minRefLevel=Integer.MAX_VALUE;
                    // The new refLevel is one above the lowest neighbour refLevel. For neighbours
                    // at 0 and 2 the node gets 1, so any direct neighbour of the destination,
                    // which has refLevel 0, ends at 1.
                    for (int j=0; j<actNode.connectedTo.size(); j++) {
                        adhocNode actConnected=(adhocNode)actNode.connectedTo.elementAt(j);
                        if (actConnected.refLevel<minRefLevel)
                            minRefLevel=actConnected.refLevel;
                    }
                    actNode.refLevel=minRefLevel+1;             // Destination has refLevel 0
                    int minDeltaLevel=Integer.MAX_VALUE;
                    // Only neighbours now on the same refLevel count. For such neighbours with
                    // deltaLevel 3 and 1 the node gets 0. If none share the level, the old
                    // deltaLevel is kept.
                    for (int j=0; j<actNode.connectedTo.size(); j++) {
                        adhocNode actConnected=(adhocNode)actNode.connectedTo.elementAt(j);
                        if (actConnected.refLevel==actNode.refLevel && actConnected.deltaLevel<minDeltaLevel)
                            minDeltaLevel=actConnected.deltaLevel;
                    }
                    if (minDeltaLevel<Integer.MAX_VALUE)
                        actNode.deltaLevel=minDeltaLevel-1;
                    
                    // Each reassignment is reported in the event log as name, colon and both
                    // levels.
                    addEvent(actNode.name+levelModifiedStrB+
                             "refLevel="+actNode.refLevel+" deltaLevel="+actNode.deltaLevel);
                    dirty=true;
                }
            }
        } while (dirty);

// sortiere die Knoten in ihrer Lage (Hoehe) entsprechend der LRR-Level

        for (int i=1; i<nodes.size(); i++)
            ((adhocNode)nodes.elementAt(i)).height=0;
        
        // Height 0 marks a node as not yet ranked. Each pass picks the unranked reachable node
        // that compares lowest by lowerLRRlevel and gives it the pass number, so three reachable
        // nodes besides the destination get heights 1, 2 and 3 in level order. Unreachable nodes
        // keep height 0.
        for (int i=1; i<connected.size(); i++) {
            adhocNode minNode=null;
            for (int j=1; j<connected.size(); j++) {
                adhocNode actNode=(adhocNode)connected.elementAt(j);
                if (actNode.height==0 && (minNode==null || actNode.lowerLRRlevel(minNode)))
                    minNode=actNode;
            }
            minNode.height=i;
        }    
    }

    /**
     * The sines and cosines of the three rotation angles are computed once and passed to every
     * turn0 call. While fast is set or moveThreadRun is true, only a wireframe is drawn and
     * nothing is sorted.
     */
    public void paintData3D(Graphics g, boolean fast, double xrot, double yrot, double zrot)
    {
        int centerX=canvas.getSize().width/2;
        int centerY=canvas.getSize().height/2;
        boolean connections=checkboxConnections.getState();
        double sinXrot=Math.sin(xrot); double cosXrot=Math.cos(xrot);
        double sinYrot=Math.sin(yrot); double cosYrot=Math.cos(yrot);
        double sinZrot=Math.sin(zrot); double cosZrot=Math.cos(zrot);

        // schnelle Darstellung als Drahtgitter

        if (fast || moveThreadRun) {
            g.setColor(Color.black);
            // x runs from -400 to 400 in steps of 80, so the wireframe floor has 11 lines in each
            // direction.
            for (int x=-grid3D; x<=grid3D; x+=grid3Ddelta) {
                TridPoint p1=new TridPoint(x,-base3D,-grid3D);
                p1.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                int[] p1Pt=p1.centralProjection();
                TridPoint p2=new TridPoint(x,-base3D,grid3D);
                p2.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                int[] p2Pt=p2.centralProjection();
                g.drawLine(p1Pt[0]+centerX,p1Pt[1]+centerY,p2Pt[0]+centerX,p2Pt[1]+centerY);

                   p1=new TridPoint(-grid3D,-base3D,x);
                   p1.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                p1Pt=p1.centralProjection();
                   p2=new TridPoint(grid3D,-base3D,x);
                   p2.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                p2Pt=p2.centralProjection();
               g.drawLine(p1Pt[0]+centerX,p1Pt[1]+centerY,p2Pt[0]+centerX,p2Pt[1]+centerY);
            }

            g.setColor(Color.black);
            for (int i=0; i<nodes.size(); i++) {
                adhocNode actI=(adhocNode)nodes.elementAt(i);
                // Screen x relative to the canvas centre becomes model x, the height becomes model
                // y, and centerY minus screen y becomes model z. For example, on a 700 by 400
                // canvas the destination at (350,200) with height 0 maps to (0,-70,0).
                TridPoint pt=new TridPoint(actI.x-centerX,(actI.height+1)*height3D-base3D,centerY-actI.y);
                pt.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                int[] ptInt=pt.centralProjection();
                // centralWidth scales the 40-unit sphere diameter for the node's depth.
                int ptWidth=pt.centralWidth(2*rad3D);

                TridPoint pt2=new TridPoint(actI.x-centerX,-base3D,centerY-actI.y);
                pt2.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                int[] pt2Int=pt2.centralProjection();

                g.drawOval(ptInt[0]+centerX-ptWidth/2,ptInt[1]+centerY-ptWidth/2,ptWidth,ptWidth);
                // A vertical line joins each node circle to its foot point on the floor.
                g.drawLine(ptInt[0]+centerX,ptInt[1]+centerY,pt2Int[0]+centerX,pt2Int[1]+centerY); 

            }

            // In wireframe mode every link is drawn, once from each end's list, with no direction
            // and no level test.
            if (connections) {
                for (int i=0; i<nodes.size(); i++) {
                    adhocNode actI=(adhocNode)nodes.elementAt(i);
                    TridPoint pt=new TridPoint(actI.x-centerX,(actI.height+1)*height3D-base3D,centerY-actI.y);
                    pt.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                    int[] ptInt=pt.centralProjection();
                    for (int j=0; j<actI.connectedTo.size(); j++) {
                        adhocNode actJ=(adhocNode)actI.connectedTo.elementAt(j);
                        TridPoint pt2=new TridPoint(actJ.x-centerX,(actJ.height+1)*height3D-base3D,centerY-actJ.y);
                        pt2.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                        int[] pt2Int=pt2.centralProjection();
                        g.drawLine(ptInt[0]+centerX,ptInt[1]+centerY,pt2Int[0]+centerX,pt2Int[1]+centerY);
                    }               
                }
            }
            return;
        }

        // Each entry is a TridPoint used as the sort key, and its attachedObject is a Vector whose
        // first element is a type code: 1 for a node, 2 for a level stem, 3 for a route arrow and
        // 4 for a floor cell. Projected points and extra data follow the code.
        Vector paintObjects=new Vector();

        // Grundschicht
        
        boolean rowToggle=false;
        for (int x=-grid3D; x<=grid3D-grid3Ddelta; x+=grid3Ddelta)  {
            // toggle flips for every cell and its starting value flips for every row, which gives
            // a checkerboard. Only the cells where it is true, 50 of the 100, become filled
            // objects.
            boolean toggle=rowToggle;
            rowToggle=!rowToggle;
            for (int z=-grid3D; z<=grid3D-grid3Ddelta; z+=grid3Ddelta) {
                toggle=!toggle;
                if (toggle) {
                    Vector obj=new Vector();
                    obj.addElement(new Integer(4));

                    // The cell centre serves only as the sort key; the four projected corners are
                    // what gets drawn.
                    TridPoint ctrPt=new TridPoint(x+grid3Ddelta/2,-base3D,z+grid3Ddelta/2);
                    ctrPt.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);

                    TridPoint pt11=new TridPoint(x,-base3D,z);
                    pt11.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                    obj.addElement(pt11.centralProjection());
                    TridPoint pt12=new TridPoint(x+grid3Ddelta,-base3D,z);
                    pt12.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                    obj.addElement(pt12.centralProjection());
                    TridPoint pt22=new TridPoint(x+grid3Ddelta,-base3D,z+grid3Ddelta);
                    pt22.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                    obj.addElement(pt22.centralProjection());
                    TridPoint pt21=new TridPoint(x,-base3D,z+grid3Ddelta);
                    pt21.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                    obj.addElement(pt21.centralProjection());

                    ctrPt.attachedObject=obj;
                    paintObjects.addElement(ctrPt);
                }
            }
        }
        
        // Knoten

        for (int i=0; i<nodes.size(); i++) {
            Vector obj=new Vector();
            obj.addElement(new Integer(1));
            
            adhocNode actI=(adhocNode)nodes.elementAt(i);
            TridPoint pt=new TridPoint(actI.x-centerX,(actI.height+1)*height3D-base3D,centerY-actI.y);
            pt.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
            obj.addElement(pt.centralProjection());
            obj.addElement(new Integer(pt.centralWidth(2*rad3D)));
            obj.addElement(actI);
            
            pt.attachedObject=obj;
            paintObjects.addElement(pt); 
            
            Vector obj2=new Vector();
            obj2.addElement(new Integer(2));
            
            // The stem's key lies halfway between the node's y and the floor. For height 2 this is
            // (90 - 200) / 2 = -55. The stem itself runs from arrow3D below the node centre down
            // to the floor.
            TridPoint pt2=new TridPoint(actI.x-centerX,((actI.height+1)*height3D-base3D-base3D)/2,centerY-actI.y);
            pt2.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);

            TridPoint pt3=new TridPoint(actI.x-centerX,(actI.height+1)*height3D-base3D-arrow3D,centerY-actI.y);
            pt3.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
            obj2.addElement(pt3.centralProjection());

            TridPoint pt4=new TridPoint(actI.x-centerX,-base3D,centerY-actI.y);
            pt4.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
            obj2.addElement(pt4.centralProjection());

            pt2.attachedObject=obj2;
            paintObjects.addElement(pt2);            
        }

        // Routen

        if (connections) {
            for (int i=0; i<nodes.size(); i++) {
                adhocNode actI=(adhocNode)nodes.elementAt(i);
                for (int j=0; j<actI.connectedTo.size(); j++) {
                    adhocNode actJ=(adhocNode)actI.connectedTo.elementAt(j);
                    // A route is drawn only when both ends reach the destination and actI does not
                    // satisfy lowerLRRlevel against actJ. Its arrowhead sits at the actJ end.
                    if (actI.connectedToDest && actJ.connectedToDest && !actI.lowerLRRlevel(actJ)) {
                        TridPoint pt=new TridPoint(actI.x-centerX,(actI.height+1)*height3D-base3D,centerY-actI.y);
                        pt.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                        TridPoint pt2=new TridPoint(actJ.x-centerX,(actJ.height+1)*height3D-base3D,centerY-actJ.y);
                        pt2.turn0(sinXrot,cosXrot,sinYrot,cosYrot,sinZrot,cosZrot);
                        TridPoint dir=TridPoint.diff(pt,pt2);

                        // nur zeichnen, wenn sich die Knotenkugeln nicht ueberlappen
                        if (!(dir.x*dir.x+dir.y*dir.y+dir.z*dir.z<rad3D*rad3D*4)) {
                            // Each endpoint moves rad3D along the normalized difference, in
                            // opposite directions, so the line meets the sphere surfaces rather
                            // than their centres.
                            dir.normalize();
                            pt.x+=dir.x*rad3D;
                            pt.y+=dir.y*rad3D;
                            pt.z+=dir.z*rad3D;
                            pt2.x-=dir.x*rad3D;
                            pt2.y-=dir.y*rad3D;
                            pt2.z-=dir.z*rad3D;
                            int[] ptInt=pt.centralProjection();
                            int[] pt2Int=pt2.centralProjection();
                            TridPoint ctrPt=new TridPoint((pt.x+pt2.x)/2.0,(pt.y+pt2.y)/2.0,(pt.z+pt2.z)/2.0);

                            Vector obj=new Vector();
                            obj.addElement(new Integer(3));
                            obj.addElement(ptInt);
                            obj.addElement(pt2Int);

                            // Pfeilspitze
                            dir.turn0(0.0,0.0,0.35);
                            obj.addElement(new TridPoint(pt2.x-dir.x*arrow3D,pt2.y-dir.y*arrow3D,
                                    pt2.z-dir.z*arrow3D).centralProjection());
                            dir.turn0(0.0,0.0,-0.7);
                            obj.addElement(new TridPoint(pt2.x-dir.x*arrow3D,pt2.y-dir.y*arrow3D,
                                    pt2.z-dir.z*arrow3D).centralProjection());

                            ctrPt.attachedObject=obj;
                            paintObjects.addElement(ctrPt);
                        }
                    }
                }
            }
        }
        
        // sortieren und Ausgabe
        
        Comparable sortArray[]=new Comparable[paintObjects.size()];
        for (int i=0; i<paintObjects.size(); i++)
            sortArray[i]=(Comparable)paintObjects.elementAt(i);
        // Drawing runs from the last sorted element to the first, so later-drawn objects near
        // index 0 cover those painted before them.
        Sort.quicksort(sortArray);

        for (int i=sortArray.length-1; i>=0; i--) {
            Vector obj=(Vector)((TridPoint)sortArray[i]).attachedObject;
            switch ((Integer)obj.elementAt(0)) {
                
                case 1: {       // Node
                    int[] pt=(int[])obj.elementAt(1);
                    int r=((Integer)obj.elementAt(2)).intValue();
                    g.setColor(Color.red);
                    // Each node is drawn as a red disc with a small white disc in its upper-left
                    // quarter.
                    g.fillOval(pt[0]+centerX-r/2,pt[1]+centerY-r/2,r,r);
                    g.setColor(Color.white);
                    g.fillOval(pt[0]+centerX-r/4,pt[1]+centerY-r/4,r/4,r/4);
                    adhocNode actNode=(adhocNode)obj.elementAt(3);
                    g.setColor(Color.black);
                    // A strWidth of 0 means the metrics are not cached yet, so they are measured
                    // once with the current font and stored on the node.
                    if (actNode.strWidth==0) {
                        actNode.fontMet=g.getFontMetrics(g.getFont()); 
                       	actNode.strWidth=actNode.fontMet.stringWidth(actNode.name);
                       	actNode.strHeight=actNode.fontMet.getAscent();
                    }
                    g.drawString(actNode.name,pt[0]+centerX-actNode.strWidth/2,
                                pt[1]+centerY+actNode.strHeight/2);
                    break;
                }
                    
                case 2: {       // LRR-Level
                    int[] p1Pt=(int[])obj.elementAt(1);
                    int[] p2Pt=(int[])obj.elementAt(2);
                    g.setColor(Color.green);
                    g.drawLine(p1Pt[0]+centerX,p1Pt[1]+centerY,p2Pt[0]+centerX,p2Pt[1]+centerY);
                    break;
                }
                
                case 3: {       // Route-Level
                    Polygon p=new Polygon();
                    int[] p1Pt=(int[])obj.elementAt(1);
                    int[] p2Pt=(int[])obj.elementAt(2);
                    g.setColor(Color.blue);
                    g.drawLine(p1Pt[0]+centerX,p1Pt[1]+centerY,p2Pt[0]+centerX,p2Pt[1]+centerY);

                    // Elements 2 to 4, the arrow tip and its two barbs, form the filled triangle.
                    for (int j=2; j<5; j++) {
                        int[] ptInt=(int[])obj.elementAt(j);
                        p.addPoint(ptInt[0]+centerX,ptInt[1]+centerY);
                    }
                    g.fillPolygon(p);
                    break;
                }
                
                case 4: {       // Fläche
                    Polygon p=new Polygon();
                    // The four projected corners form the filled floor cell.
                    for (int j=1; j<5; j++) {
                        int[] ptInt=(int[])obj.elementAt(j);
                        p.addPoint(ptInt[0]+centerX,ptInt[1]+centerY);
                    }
                    g.setColor(Color.black);
                    g.fillPolygon(p);
                    break;
                }
            }
        }
    }

    /**
     * Adds the route arrows to the superclass drawing, using the opposite lowerLRRlevel test to
     * the 3D view and drawing from actJ toward actI. The flags true,false are the ones the
     * legend's route sample uses.
     */
    public void paintData(Graphics g, boolean fast)
    {
        super.paintData(g,fast);
        if (!checkboxConnections.getState())
            return;
        for (int i=0; i<nodes.size(); i++) {
            adhocNode actI=(adhocNode)nodes.elementAt(i);
            for (int j=0; j<actI.connectedTo.size(); j++) {
                adhocNode actJ=(adhocNode)actI.connectedTo.elementAt(j);
                if (actI.connectedToDest && actJ.connectedToDest &&
                         actI.lowerLRRlevel(actJ))
                    actJ.paintConnection(g,actI,true,false);
            }
        }
    }

    protected void paintLegende(Graphics g)
    {
        g.setColor(Color.white);
        // The legend box is 140 by 150 pixels, with one row for a node, one for a plain link and
        // one for a route.
        g.fillRect(0,0,140,150);
        g.setColor(Color.black);
        g.drawRect(0,0,140,150);
        
        if (legende1Node==null) {
            // The repeated names N2 and N3 belong to two separate pairs: one pair shows a plain
            // link (false,true) and the other a route (true,false).
            legende1Node=new adhocNode("Ni",0,30,30,adhocNode.typeNormal,150,false);
            legende2Node=new adhocNode("N2",1,-10,80,adhocNode.typeNormal,150,false);
            legende3Node=new adhocNode("N3",2,70,80,adhocNode.typeNormal,150,false);
            legende4Node=new adhocNode("N2",3,-10,130,adhocNode.typeNormal,150,false);
            legende5Node=new adhocNode("N3",4,70,130,adhocNode.typeNormal,150,false);   
        }
        legende1Node.paint(g,false,false);
        g.setColor(Color.black);
        g.drawString(legende1Str,60,30);
        legende2Node.paintConnection(g,legende3Node,false,true);
        g.setColor(Color.black);
        g.drawString(legende2Str,60,80);
        legende4Node.paintConnection(g,legende5Node,true,false);
        g.setColor(Color.black);
        g.drawString(legende3Str,60,130);   
    }

    public void itemStateChanged(ItemEvent ie)
    {
        // The 3D box only switches the canvas mode and repaints; every other item event goes to
        // the superclass.
        if (ie.getSource()==checkbox3D) {
            ((adhoc3DCanvas)canvas).mode3D=checkbox3D.getState();
            canvas.repaint();
            return;
        }
        super.itemStateChanged(ie);
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource()==buttonRemove) {
            // Removal is ignored while the destination is selected, because recalcHeight assumes
            // element 0 of nodes is the destination.
            if (selectNode==nodes.elementAt(0))
                return;
        }
        super.actionPerformed(ae);
    }
}
