/*
 * Adds a link-reversal view to the ad hoc network demo. Node 0 is the destination. After every
 * link is added or removed, recalcHeight works out which nodes can reach it, along with each
 * reachable node's refLevel, deltaLevel and a height rank; the view is then repainted and the
 * selection cleared. The 2D paint draws routes along links ordered by lowerLRRlevel. The optional
 * 3D view raises each node by its height above a checkerboard floor and depth-sorts every element
 * before drawing. Selecting a node lists its levels in a table, and the destination cannot be
 * removed.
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

// Demo Applet: Link Reversal
//----------------------------------------

public class reversal extends adhoc{

    private final static String appInfoStr = "Link Reversal Applet by Max Mustermann, (C) 2001";

    private final static String tridLabel  = "3D Modus";
    private final static String tableLabel = "Knoteninformationen";

    private final static String levelModifiedStr  = "";
    private final static String levelModifiedStrB = ":";
    private final static String partitionedStr    = "Netzwerk partitioniert!";

    private final static long INFINITE    = Long.MAX_VALUE - 1;

    /**
     * Half the side length of the square floor in 3D model units, so the floor spans -400 to 400
     * on both horizontal axes.
     */
    private final static int grid3D      = 400;
    /**
     * Floor cell size: with grid3D this gives 10 cells per row in the solid view and 11 lines per
     * axis in the wireframe view.
     */
    private final static int grid3Ddelta = 80;
    /**
     * The floor lies at y = -base3D, and a node of height h is placed at (h+1)*height3D - base3D,
     * so height 0 sits at -70, 30 units above the floor.
     */
    private final static int base3D      = 100;
    /**
     * Node radius in model units. Discs are 2*rad3D wide before projection, and route arrows are
     * shortened by rad3D at each end so they stop at the rim.
     */
    private final static int rad3D       = 20;
    private final static int height3D    = 30;
    /**
     * Distance from the arrow tip back to the two arrowhead corners.
     */
    private final static int arrow3D     = 20;

    private final static String legende1Str = "Knoten";
    private final static String legende2Str = "Verbindung";
    private final static String legende3Str = "Route";

    private Label     labelBlank;         // Dekoration
    private Label     labelBlank2;        // Dekoration
    /**
     * Heading of the node table; it gains the selected node's name while a node is selected.
     */
    private Label     labelTable;
    private List      listTable;
    private Checkbox  checkbox3D;

    /**
     * Legend nodes are built lazily by paintLegende and only painted; they are never added to
     * nodes.
     */
    private adhocNode legende1Node;
    private adhocNode legende2Node;
    private adhocNode legende3Node;
    private adhocNode legende4Node;
    private adhocNode legende5Node;

    //----------------------------------------------------------------------
    // getAppletInfo()
    //----------------------------------------------------------------------
    public String getAppletInfo()
    {
        return appInfoStr;
    }

    /**
     * itemStateChanged casts canvas to adhoc3DCanvas to toggle mode3D, so the canvas created here
     * must stay of that type.
     */
    protected void generateCanvas()
    {
        canvas = new adhoc3DCanvas(this);
    }

    /**
     * Places extra controls in the caller's grid: spacer labels in columns 3 and 5, the 3D
     * checkbox in column 4, and the node table in column 6.
     */
    protected void additionalUI(Panel p, GridBagLayout g, GridBagConstraints c)
    {
        // Blankzeile: zu Dekozwecken zwischen den Zeichenelementen
        labelBlank = new Label("  ");             // Blanks
        c.gridx = 3;
        c.gridy = 4;
        g.setConstraints(labelBlank, c);
        p.add(labelBlank);

        // 3D Modus ein/aus
        checkbox3D = new Checkbox(tridLabel);
        checkbox3D.setState(false);
        // The applet itself handles the toggle, and itemStateChanged recognises this checkbox by
        // its event source.
        checkbox3D.addItemListener(this);
        c.gridx = 4;
        c.gridy = 1;
        g.setConstraints(checkbox3D, c);
        p.add(checkbox3D);

        // Blankzeile: zu Dekozwecken zwischen den Zeichenelementen
        labelBlank2 = new Label("  ");             // Blanks
        c.gridx = 5;
        c.gridy = 4;
        g.setConstraints(labelBlank2, c);
        p.add(labelBlank2);

        // Füge Tabelle hinzu
        labelTable = new Label(tableLabel);
        c.gridx = 6;
        c.gridy = 0;
        g.setConstraints(labelTable, c);
        p.add(labelTable);

        // The list shows five rows, enough for the three entries printRoutingTable writes.
        listTable = new List(5);
        c.gridx = 6;
        c.gridy = 1;
        // The table spans rows 1 to 10 and takes all spare horizontal width.
        c.gridheight = 10;
        c.weightx = 1;
        g.setConstraints(listTable, c);
        p.add(listTable);

        // The constraints object c is shared with the caller's layout code, so gridheight and
        // weightx are put back so that later components are not stretched.
        c.gridheight = 1;
        c.weightx = 0;
    }

    //----------------------------------------------------------------------
    // selectNode()
    //
    // Diese Methode wird aufgerufen, wenn ein Knoten ausgewählt wird.
    //----------------------------------------------------------------------
    public void selectNode(adhocNode n)
    {
        // printRoutingTable reads the selectNode field, so the base selection handling must run
        // first.
        super.selectNode(n);
        printRoutingTable();
    }

    //----------------------------------------------------------------------
    // printRoutingTable()
    //
    // gebe die Routingtabelle des aktuellen Knotens aus
    //----------------------------------------------------------------------
    private void printRoutingTable()
    {
        String s;

        // With no selection the heading loses the node name and the list is emptied; linkAdded and
        // linkRemoved reach this case through selectNode(null).
        if (selectNode == null) {
            labelTable.setText(tableLabel);
            listTable.removeAll();
            return;
        }
        labelTable.setText(tableLabel + " " + selectNode.name);

        // The list is rebuilt rather than updated, and always holds three rows: refLevel,
        // deltaLevel, and refNr shown as ID.
        listTable.removeAll();             // vorige Informationen löschen
        s = "refLevel="   + selectNode.refLevel;
        listTable.add(s);
        s = "deltaLevel=" + selectNode.deltaLevel;
        listTable.add(s);
        s = "ID="         + selectNode.refNr;
        listTable.add(s);
    }

    //----------------------------------------------------------------------
    // addNode()
    //
    // Füge einen neuen Knoten mit dem normalen Typ ein. Setzte im Fal
    // dass es sich um die erste Knoten handelt, als Name "Dest".
    //----------------------------------------------------------------------
    protected void addNode()
    {
        // The node is added with the normal type; the very first node becomes "Dest", and the
        // rest of the class treats index 0 as the destination.
        addNode(adhocNode.typeNormal, false);
        // The size is 1 only right after the first insertion, so later nodes are never renamed.
        if (nodes.size() == 1)             // Erster Knoten => DEST
           ((adhocNode) nodes.elementAt(0)).name = "Dest";
    }

    //----------------------------------------------------------------------
    // linkAdded()
    //----------------------------------------------------------------------
    public void linkAdded(adhocNode from, adhocNode to)
    {

        // The base class updates the link lists first, so recalcHeight sees the new connectedTo
        // contents. The selection is cleared afterwards so the table cannot show stale levels.
        super.linkAdded(from, to);

        recalcHeight();
        canvas.repaint();
        selectNode(null);
    }

    //----------------------------------------------------------------------
    // linkRemoved()
    //----------------------------------------------------------------------
    public void linkRemoved(adhocNode from, adhocNode to)
    {
        super.linkRemoved(from, to);

        // Same sequence as linkAdded; removing a link can cut nodes off, which recalcHeight
        // reports as an event.
        recalcHeight();
        canvas.repaint();
        selectNode(null);
    }

    //----------------------------------------------------------------------
    // recalcHeight()
    //
    // Berechne die Level und die Höhe der Knoten (für 3D Modus, Link reversal).
    // Diese Methode wird aufgerufen falls sich ein Verbindungsgraph
    // ändert.
    //----------------------------------------------------------------------
    private void recalcHeight()
    {
        Vector    v;
        int       k, i, minLevel, minDelta;
        adhocNode n, n2;
        boolean   neighborLow;

        // v collects the nodes reachable from the destination in discovery order, with the
        // destination at index 0. Later phases skip index 0, so the destination's levels and
        // height are never changed here. The method needs at least one node, because with an empty
        // nodes list elementAt(0) throws ArrayIndexOutOfBoundsException.
        v     = new Vector();              // vom Ziel erreichbare Knoten

        // Beginne mit dem Ziel
        v.addElement(nodes.elementAt(0));

        // Sammle alle erreichbaren Knoten
        do
        {
            // Breadth-first fill. The inner loop rereads v.size(), so nodes appended in a pass are
            // expanded in that same pass, and the outer loop repeats until a pass adds nothing.
            // For a chain Dest-A-B, the first pass collects [Dest, A, B] and the second only
            // confirms it.
            k = 0;
            for (i=0; i<v.size(); i++) { // Neue Knoten dem Baum beifügen
               n  = (adhocNode) v.elementAt(i);
               for (int l=0; l<n.connectedTo.size(); l++) {
                  n2 = (adhocNode) n.connectedTo.elementAt(l);
                  // The contains check keeps each node once, so cycles among links cannot grow v
                  // forever.
                  if (!v.contains(n2))   { // dann füge hinzu
                     v.addElement(n2);
                     k=1;                // Verbindung gefunden
                  }
               }
            }
        } while (k != 0);               // weitere Verbindung gefunden

        // Konnte das gesamte Netz erreicht werden ?
        if (v.size() != nodes.size())
            addEvent(partitionedStr);

        // Vergleiche die Knoten mit der Liste der erreichbaren Knoten
        for (int j=1; j<nodes.size(); j++)	// 0 = Dest
        {
            // connectedToDest is refreshed for every node except the destination. Unreachable
            // nodes become false and are left out of route drawing in both views.
            n = (adhocNode) nodes.elementAt(j);
            n.connectedToDest = v.contains(n);
        }

        // Berechne die Level der Knoten: Vererbe das kleinste Level des Nachbarn
        // an alle Knoten ohne Nachbarn mit kleinerem Level, solange sich etwas ändert
        do
        {
           // Level phase. Each pass visits the reachable nodes after the destination and
           // recomputes the levels of any node with no neighbour ranked below it. The phase
           // repeats while any node changed in the previous pass.
           k = 0;
           for (i=1; i<v.size(); i++)         // erreichbare Knoten sind in v
           {
              n = (adhocNode) v.elementAt(i);
              neighborLow = false;
              for (int l=0; l<n.connectedTo.size(); l++)
              {
                  n2 = (adhocNode) n.connectedTo.elementAt(l);
                  // The test is made on the neighbour, n2.lowerLRRlevel(n); one such neighbour is
                  // enough, so the scan stops at the first.
                  if (n2.lowerLRRlevel(n)) { // ein Nachbar hat kleineres Level, dann
                     neighborLow = true;                   // korreliere Level nicht
                     break;
                  }
              }
              if (!neighborLow)      // dann korreliere Level
              {
                  // Every node in v after index 0 was reached through a link, so it has a
                  // neighbour and minLevel is always replaced. For example, neighbours at refLevel
                  // 3 and 5 give refLevel 4.
                  minLevel = Integer.MAX_VALUE;
                  for (int l=0; l<n.connectedTo.size(); l++)
                  {
                      n2 = (adhocNode) n.connectedTo.elementAt(l);
                      if (n2.refLevel < minLevel) minLevel = n2.refLevel;
                  }
                  n.refLevel = minLevel+1;
                  // deltaLevel becomes one below the smallest deltaLevel among neighbours that now
                  // share the new refLevel. With no such neighbour, minDelta stays at
                  // Integer.MAX_VALUE and deltaLevel keeps its old value. Example: new refLevel 4,
                  // with a neighbour at refLevel 4 and deltaLevel 2, gives deltaLevel 1.
                  minDelta = Integer.MAX_VALUE;
                  for (int l=0; l<n.connectedTo.size(); l++)
                  {
                      n2 = (adhocNode) n.connectedTo.elementAt(l);
                      if ((n2.refLevel == n.refLevel) && (n2.deltaLevel < minDelta))
                         minDelta = n2.deltaLevel;
                  }
                  if (minDelta < Integer.MAX_VALUE)
                     n.deltaLevel = minDelta-1;
                  // Each adjustment is logged with the node's name and new values, so a node
                  // adjusted in several passes appears several times.
                  addEvent(n.name + levelModifiedStrB
                           + "refLevel="    + n.refLevel
                           + " deltaLevel=" + n.deltaLevel);
                  // Another full pass is forced because this node's new level can change the
                  // outcome for nodes already visited in this pass.
                  k = 1;                   // Level wurde geändert
              }
           }
        } while (k != 0);

        // Teile die Knoten ihrer Höhe nach ein
        for (int j=1; j<nodes.size(); j++)
          ((adhocNode) nodes.elementAt(j)).height = 0;
        // Height phase. Heights of all nodes except the destination were just cleared to 0, so
        // unreachable nodes keep 0. Each of the v.size()-1 passes gives height j to the unassigned
        // reachable node ranked lowest by lowerLRRlevel. With v = [Dest, A, B] and A ranked below
        // B, A gets height 1 and B gets height 2.
        for (int j=1; j<v.size(); j++) {
           n2  = null;
           for (int l=1; l<v.size(); l++)
           {
               n = (adhocNode) v.elementAt(l);
               // Height 0 marks an unassigned node. Each pass assigns exactly one of the
               // v.size()-1 candidates a height of at least 1, so one is always left and n2 is set
               // before the assignment.
               if ((n.height == 0) && ((n2==null) || (n.lowerLRRlevel(n2))))
                   n2 = n;
           }
           n2.height = j;
        }

    }

    //----------------------------------------------------------------------
    // paintData3D()
    //
    // Zeichne 3-D spezifische Elemente.
    //----------------------------------------------------------------------
    public void paintData3D(Graphics g, boolean drag, double phi, double theta,
            double psi)
    {
        Vector      v;
        int         x0, y0, i;
        double      ss, sc, ts, tc, ps, pc;
        int         r;
        // Route arrows in the solid view and link lines in the wireframe are drawn only while the
        // base class's connections checkbox is set.
        boolean     displayConnections = checkboxConnections.getState();

        // Model x and z are node screen positions relative to the canvas centre, with screen y
        // flipped into model z via y0 - node.y. Projected points are shifted back by x0 and y0
        // before drawing.
        x0 = canvas.getSize().width/2;
        y0 = canvas.getSize().height/2;

        // Berechne WinkelFunktionen
        ss = Math.sin(phi);      sc = Math.cos(phi);
        ts = Math.sin(theta);    tc = Math.cos(theta);
        ps = Math.sin(psi);      pc = Math.cos(psi);

        // Zeichne Grundnetz ?
        if (!drag && !moveThreadRun) {

            // Grundnetz als Schachbrett aus gefüllten Vierecken
            // Erzeuge zunächst alle Elemente ...

            v = new Vector();
            r = grid3Ddelta;

            // Checkerboard pattern: b1 flips once per column, and each column's b2 starts from the
            // previous b1 and flips every row. tx and ty run from -400 to 320 in steps of 80,
            // giving 10 by 10 cells, of which 50 are filled.
            boolean b1 = false;
            for (int tx = -grid3D; tx <= grid3D-grid3Ddelta; tx += r)
            {
                boolean b2 = b1;
                b1 = !b1;
                for (int ty = -grid3D; ty <= grid3D-grid3Ddelta; ty += r)
                {
                    b2 = !b2;
                    if (b2) {
                            Vector w = new Vector();
                            w.addElement(new Integer(4));       // Viereck


                            // The cell centre on the floor is the sort key; the four corners are
                            // added in order around the cell so they form the polygon outline.
                            TridPoint p = new TridPoint(tx+r/2,-base3D,ty+r/2);
                            p.turn0(ss,sc,ts,tc,ps,pc);

                            // Ecken des Grundnetzes

                            TridPoint n = new TridPoint(tx,-base3D,ty);
                            n.turn0(ss,sc,ts,tc,ps,pc);
                            w.addElement(n.centralProjection());

                            n = new TridPoint(tx+r,-base3D,ty);
                            n.turn0(ss,sc,ts,tc,ps,pc);
                            w.addElement(n.centralProjection());

                            n = new TridPoint(tx+r,-base3D,ty+r);
                            n.turn0(ss,sc,ts,tc,ps,pc);
                            w.addElement(n.centralProjection());

                            n = new TridPoint(tx,-base3D,ty+r);
                            n.turn0(ss,sc,ts,tc,ps,pc);
                            w.addElement(n.centralProjection());

                            p.attachedObject = w;
                            v.addElement(p);
                    }
                }
            }

            // ... die Knoten mit ihren Linien zum Grundnetz ...
            for (i=0; i<nodes.size(); i++) {
                Vector  w = new Vector();
                w.addElement(new Integer(1));           // Knoten

                adhocNode node = (adhocNode) nodes.elementAt(i);
                // The node centre sits at (height+1)*height3D - base3D, so height 2 gives -10. The
                // projected width of a 2*rad3D disc and the node itself are stored so the switch
                // can size and label it.
                TridPoint p = new TridPoint(node.x-x0, (node.height+1)*height3D-base3D, y0-node.y);
                p.turn0(ss,sc,ts,tc,ps,pc);
                w.addElement(p.centralProjection());
                w.addElement(new Integer(p.centralWidth(2*rad3D)));
                w.addElement(node);
                p.attachedObject = w;
                v.addElement(p);

                Vector  w2 = new Vector();
                w2.addElement(new Integer(2));          // Linie

                // The line's sort key lies halfway between node centre and floor; height 0 gives
                // (-70 - 100)/2 = -85. The line itself runs from the disc's lower rim, centre
                // minus rad3D, down to the floor.
                TridPoint p1 = new TridPoint(node.x-x0, ((node.height+1)*height3D-base3D - base3D)/2, y0-node.y);
                p1.turn0(ss,sc,ts,tc,ps,pc);

                TridPoint p2 = new TridPoint(node.x-x0, (node.height+1)*height3D-base3D - rad3D, y0-node.y);
                p2.turn0(ss,sc,ts,tc,ps,pc);
                w2.addElement(p2.centralProjection());
                p2 = new TridPoint(node.x-x0, -base3D, y0-node.y);
                p2.turn0(ss,sc,ts,tc,ps,pc);
                w2.addElement(p2.centralProjection());

                p1.attachedObject = w2;
                v.addElement(p1);
            }

            // ... sowie zu den Verbindungsgraph-Verbindung einen Pfeil dazu ....
            if (displayConnections) {

                for (i=0; i<nodes.size(); i++) {
                    adhocNode n1 = (adhocNode) nodes.elementAt(i);
                    for (int j=0; j<n1.connectedTo.size(); j++) {
                        adhocNode n2 = (adhocNode) n1.connectedTo.elementAt(j);
                        // Arrows are drawn only between two nodes that both reach the destination,
                        // and only where n1.lowerLRRlevel(n2) is false.
                        if (n1.connectedToDest && n2.connectedToDest && !n1.lowerLRRlevel(n2)) {
                            // Verbindung gefunden
                            TridPoint p2 = new TridPoint(n1.x-x0, (n1.height+1)*height3D-base3D, y0-n1.y);
                            p2.turn0(ss,sc,ts,tc,ps,pc);

                            TridPoint p3 = new TridPoint(n2.x-x0, (n2.height+1)*height3D-base3D, y0-n2.y);
                            p3.turn0(ss,sc,ts,tc,ps,pc);

                            // d is the difference of the two rotated node centres and sets the
                            // arrow's direction.
                            TridPoint d = TridPoint.diff(p2, p3);

                            // falls beide Punkte nahe beisammen liegen dann zeichne keine Richtungspfeile
                            if (!(d.x*d.x + d.y*d.y + d.z*d.z < rad3D*rad3D*4))
                            {
                                // Linie endet am Rand der Knoten
                                d.normalize();
                                // p2 and p3 move one radius in opposite directions along the unit
                                // vector d, which shortens the line symmetrically.
                                p2.x += d.x*rad3D;
                                p2.y += d.y*rad3D;
                                p2.z += d.z*rad3D;
                                p3.x -= d.x*rad3D;
                                p3.y -= d.y*rad3D;
                                p3.z -= d.z*rad3D;
                                int[] pp1 = p2.centralProjection();
                                int[] pp2 = p3.centralProjection();

                                // Mittelpunkt der Verbindung dient zur Sortierung
                                TridPoint m1 = new TridPoint((p2.x + p3.x)/2,
                                                             (p2.y + p3.y)/2,
                                                             (p2.z + p3.z)/2);

                                Vector  w1 = new Vector();
                                w1.addElement(new Integer(3));  // Dreieck

                                // Verbindung
                                w1.addElement(pp1);
                                w1.addElement(pp2);

                                // Dreieckform als Pfeil für Verbindung
                                d.turn0(0,0,0.35);
                                w1.addElement(new TridPoint(p3.x - d.x*arrow3D,
                                                            p3.y - d.y*arrow3D,
                                                            p3.z - d.z*arrow3D).centralProjection());
                                d.turn0(0,0,-0.7);
                                w1.addElement(new TridPoint(p3.x - d.x*arrow3D,
                                                            p3.y - d.y*arrow3D,
                                                            p3.z - d.z*arrow3D).centralProjection());

                                m1.attachedObject = w1;
                                v.addElement(m1);

                            }
                        }
                    }
                }
            }
            
            // sortiere Vektor
            Comparable a[] = new Comparable[v.size()];
            for (i=0; i<v.size(); i++) a[i] = (Comparable) v.elementAt(i);
            Sort.quicksort(a);
            for (i=a.length-1; i>=0; i--) {
                    Vector w = (Vector) ((TridPoint) a[i]).attachedObject;

                    // zeichne ...
                    switch (((Integer) w.elementAt(0)).intValue())
                    {
                        // The green vertical line from a node down to the floor.
                        case 2:                         // Linie
                            int pp1[] = (int []) w.elementAt(1);
                            int pp2[] = (int []) w.elementAt(2);

                            g.setColor(Color.green);
                            g.drawLine(pp1[0] + x0, pp1[1] + y0, pp2[0] + x0, pp2[1] + y0);

                            break;
                        // A red disc with a white highlight a quarter of its width across, placed
                        // up and left of the centre. For grad 40 the highlight is 10 pixels wide
                        // and ends at the centre.
                        case 1:                         // Knoten
                            pp1 = (int []) w.elementAt(1);
                            int grad = ((Integer) w.elementAt(2)).intValue();

                            g.setColor(Color.red);
                            g.fillOval(pp1[0] + x0 - grad/2, pp1[1] + y0 - grad/2, grad, grad);
                            g.setColor(Color.white);
                            g.fillOval(pp1[0] + x0 - grad/4, pp1[1] + y0 - grad/4, grad/4, grad/4);

                            // Ausgabe des Knotennamens
                            adhocNode node = (adhocNode) w.elementAt(3);
                            g.setColor(Color.black);
                            // Font metrics and the name's size are measured once per node and
                            // cached on it, with strWidth 0 meaning not yet measured; the name is
                            // then centred on the disc.
                            if (node.strWidth == 0)
                            {
                                node.fontMet    = g.getFontMetrics(g.getFont());
                                node.strWidth   = node.fontMet.stringWidth(node.name);
                                node.strHeight  = node.fontMet.getAscent();
                            }
                            g.drawString(node.name, pp1[0] + x0 - node.strWidth/2, pp1[1] + y0 + node.strHeight/2);
                            break;
                        // Floor square: elements 1 to 4 are the corners, filled black.
                        case 4:                         // Viereck
                            Polygon p = new Polygon();
                            for (int k = 1; k<5; k++) {
                                int[] pp = (int[]) w.elementAt(k);
                                p.addPoint(pp[0]+x0,pp[1]+y0);
                            }
                            g.setColor(Color.black);
                            g.fillPolygon(p);
                            break;
                        // Route arrow: elements 1 and 2 are the shortened line ends, and elements
                        // 2 to 4 form the filled triangle, with its tip at element 2.
                        case 3:                         // Dreieck
                            p = new Polygon();
                            pp1 = (int []) w.elementAt(1);
                            pp2 = (int []) w.elementAt(2);

                            g.setColor(Color.blue);
                            g.drawLine(pp1[0] + x0, pp1[1] + y0, pp2[0] + x0, pp2[1] + y0);

                            for (int k = 2; k<5; k++) {
                                int[] pp = (int[]) w.elementAt(k);
                                p.addPoint(pp[0]+x0,pp[1]+y0);
                            }
                            g.fillPolygon(p);
                            break;
                        default: // nichts
                            break;
                    }
            }

        } else {            // ja, dann zeichne Grundnetz
            // Wireframe floor: lines every 80 units from -400 to 400 inclusive, 11 in each
            // direction, projected as in the solid view.
            g.setColor(Color.black);
            r = grid3Ddelta;
            for (int ty = -grid3D; ty <= grid3D; ty += r)
            {
                TridPoint p = new TridPoint(-grid3D,-base3D,ty);
                p.turn0(ss,sc,ts,tc,ps,pc);
                int[] p1 = p.centralProjection();
                p = new TridPoint(grid3D,-base3D,ty);
                p.turn0(ss,sc,ts,tc,ps,pc);
                int[] p2 = p.centralProjection();

                // zeichne Linie
                g.drawLine(p1[0]+x0, p1[1]+y0, p2[0]+x0, p2[1]+y0);
            }
            for (int tx = -grid3D; tx <= grid3D; tx += r)
            {
                TridPoint p = new TridPoint(tx,-base3D,-grid3D);
                p.turn0(ss,sc,ts,tc,ps,pc);
                int[] p1 = p.centralProjection();
                p = new TridPoint(tx,-base3D,grid3D);
                p.turn0(ss,sc,ts,tc,ps,pc);
                int[] p2 = p.centralProjection();

                // Zeichne Linie
                g.drawLine(p1[0]+x0,p1[1]+y0, p2[0]+x0,p2[1]+y0);
            }

            // nun die Knoten

            g.setColor(Color.black);
            // Nodes are drawn as outline circles at their height, each with a line down to the
            // floor.
            for (i=0; i<nodes.size(); i++) {
                // Kreis
                adhocNode node = (adhocNode) nodes.elementAt(i);
                TridPoint p = new TridPoint(node.x-x0, (node.height+1)*height3D-base3D, y0-node.y);
                p.turn0(ss,sc,ts,tc,ps,pc);
                int[] p1 = p.centralProjection();
                r = p.centralWidth(2*rad3D);
                g.drawOval(p1[0] + x0 - r/2, p1[1] + y0 - r/2, r,r);

                // Linie
                p = new TridPoint(node.x-x0, -base3D, y0-node.y);
                p.turn0(ss,sc,ts,tc,ps,pc);
                int[] p2 = p.centralProjection();
                g.drawLine(p1[0] + x0, p1[1] + y0, p2[0] + x0, p2[1] + y0);
            }

            // Verbindungslinien ?

            if (displayConnections) {
                // In the wireframe every entry of connectedTo is drawn as a plain line between
                // centres, without the reachability and level filter used for arrows.
                for (i=0; i<nodes.size(); i++) {
                    adhocNode n1 = (adhocNode) nodes.elementAt(i);
                    TridPoint p = new TridPoint(n1.x-x0, (n1.height+1)*height3D-base3D, y0-n1.y);
                    p.turn0(ss,sc,ts,tc,ps,pc);
                    int[] p1 = p.centralProjection();

                    for (int j=0; j<n1.connectedTo.size(); j++) {
                        // Verbindung
                        adhocNode n2 = (adhocNode) n1.connectedTo.elementAt(j);

                        // Zeichne 3-D Verbindungslinie
                        p = new TridPoint(n2.x-x0, (n2.height+1)*height3D-base3D, y0-n2.y);
                        p.turn0(ss,sc,ts,tc,ps,pc);
                        int[] p2 = p.centralProjection();
                        g.drawLine(p1[0] + x0, p1[1] + y0, p2[0] + x0, p2[1] + y0);
                    }
                }
            }        
        }
    }

    //----------------------------------------------------------------------
    // paintData()
    //
    // Diese Methode wird zum Zeichnen des Netzes benutzt.
    //----------------------------------------------------------------------
    public void paintData(Graphics g, boolean drag)
    {
        // The base 2D drawing comes first, so route arrows are painted over it.
        super.paintData(g, drag);

        // Routen zeichnen ?
        if (checkboxConnections.getState()) {
            for(int j=0; j<nodes.size(); j++) {
                adhocNode n = (adhocNode) nodes.elementAt(j);
                // alle Verbindungen
                for (int l=0; l<n.connectedTo.size(); l++)
                {
                    // A route is drawn only when both ends reach the destination and
                    // n.lowerLRRlevel(n2) holds. n2 paints it toward n with the flags true,false,
                    // the same pair the legend uses for its Route sample.
                    adhocNode n2 = (adhocNode) n.connectedTo.elementAt(l);
                    // zeichne 2-D Verbindungslinie
                    if (n.connectedToDest && n2.connectedToDest && n.lowerLRRlevel(n2)) // dann zeichne Verbindung
                        n2.paintConnection(g, n, true, false);
                }
            }
        }
    }

    /**
     * Clears and frames a 140 by 150 box at the canvas origin, then shows three samples (a node, a
     * plain connection and a route), each labelled at x = 60 on its own row.
     */
    protected void paintLegende(Graphics g)
    {
        // lösche bereich der Legende
        g.setColor(Color.white);
        g.fillRect(0, 0, 140, 150);
        g.setColor(Color.black);
        g.drawRect(0, 0, 140, 150);

        // Only legende1Node is tested, since all five legend nodes are created together on the
        // first paint and reused afterwards.
        if (legende1Node == null) {
            // Legende erstellen
            legende1Node = new adhocNode("Ni", 0, 30, 30,  adhocNode.typeNormal,150,false);
            legende2Node = new adhocNode("N2", 1,-10, 80,  adhocNode.typeNormal,150,false);
            legende3Node = new adhocNode("N3", 2, 70, 80,  adhocNode.typeNormal,150,false);
            legende4Node = new adhocNode("N2", 3,-10,130,  adhocNode.typeNormal,150,false);
            legende5Node = new adhocNode("N3", 4, 70,130,  adhocNode.typeNormal,150,false);
        }

        // Knoten
        legende1Node.paint(g,false,false);
        g.setColor(Color.black);
        g.drawString(legende1Str, 60, 30);

        // Verbindung
        legende2Node.paintConnection(g, legende3Node, false, true);
        g.setColor(Color.black);
        g.drawString(legende2Str, 60, 80);

        // Pfeil
        legende4Node.paintConnection(g, legende5Node, true, false);
        g.setColor(Color.black);
        g.drawString(legende3Str, 60, 130);
    }

    //----------------------------------------------------------------------
    // itemStateChanged()
    //----------------------------------------------------------------------
    public void itemStateChanged(ItemEvent e)
    {
        // für die einzelnen Elemente rufe die Prozedur der bisonderen Mutter
        // auf

        if (e.getSource() == checkbox3D) {
           ((adhoc3DCanvas) canvas).mode3D = checkbox3D.getState();
           // The cast holds because generateCanvas creates an adhoc3DCanvas; repaint switches the
           // view at once. Item events from other controls go to the base class.
           canvas.repaint();
        } else
           super.itemStateChanged(e);
    }

    //----------------------------------------------------------------------
    // actionPerformed()
    //
    // Der Zielknoten (Dest) kann nicht entfernt werden.
    //----------------------------------------------------------------------
    public void actionPerformed(ActionEvent e)
    {
        // Remove is ignored while the destination at index 0 is selected, because addNode and
        // recalcHeight rely on index 0 being the destination. All other actions go to the base
        // class, and && means the index-0 check runs only for the remove button.
        if ((e.getSource() == buttonRemove)
              && (selectNode == nodes.elementAt(0)))
             return;
        else
             super.actionPerformed(e);

    }
    

}
