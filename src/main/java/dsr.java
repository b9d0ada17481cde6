/*
 * Simulates Dynamic Source Routing on the node graph inherited from adhoc. Selecting a node shifts
 * the previous choice into selectNode1 and the new one into selectNode2, which become source and
 * destination for the discovery and send buttons. discovery floods a breadth-first search that
 * fills each node's routingTable. send walks the cached source route and sends errors back when a
 * hop's link is gone, with brokenLink pruning affected cache entries. discovery, send and
 * clearcache rebuild msgVec, the hop messages paintData draws, then repaint and refresh the list
 * showing selectNode2's cache.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

public class dsr extends adhoc
{
/* Dynamic Source Routing
 * - Route Discovery
 * - Source Routing (Liste von Knoten der Dest.)
 * - Route Caches
 */

  private static final String appInfoStr = "DSR Applet by Max Beispiel, (C) 2001";


  private static final String tableLabel    = "Cache";

  private static final long INFINITE = Long.MAX_VALUE - 1;

  /**
   * Captions drawn beside the sample items in paintLegende, one per legend row.
   */
  private static final String legende1Str      = "Knoten";
  private static final String legende2Str      = "Verbindung";
  private static final String legende3Str      = "Route";
  private static final String legende4Str      = "Request/Send";
  private static final String legende5Str      = "Reply/Error";

  private static final String discoveryLabel   = "ROUTE DISCOVERY";
  private static final String sendLabel        = "Sende Paket";
  private static final String clearcacheLabel  = "Lösche Caches";

  /**
   * Prefixes for the texts passed to addEvent when a route is missing, a link fails or a cache
   * entry is removed or added.
   */
  private static final String unknownRouteStr = "Unbekannte Route";
  private static final String brokenLinkStr   = "Unterbrochene Verbindung entdeckt";
  private static final String removesCacheStr = "löscht Cache-Eintrag für";
  private static final String addCacheStr     = "trägt Cache-Eintrag ein für";

  // References to UI elements
  private Button buttonDiscovery;
  private Button buttonSend;
  private Button buttonClearcache;
  private Label labelBlank1, labelBlank2;
  private Label labelTable;
  private List listTable;

  /**
   * selectNode1 is the previously selected node and selectNode2 the latest; together they are the
   * route source and destination.
   */
  private adhocNode selectNode1, selectNode2;

  /**
   * Each element is an Object[5] of sender node, receiver node, message type, info text and a
   * Boolean that is true for REQUEST and SEND and false for REPLY and ERROR.
   */
  private Vector msgVec = new Vector ();

  private adhocNode legende1Node;
  private adhocNode legende2Node;
  private adhocNode legende3Node;
  private adhocNode legende4Node;
  private adhocNode legende5Node;
  private adhocNode legende6Node;
  private adhocNode legende7Node;
  private adhocNode legende8Node;
  private adhocNode legende9Node;


  //-------------------------------------------------

  public String getAppletInfo ()
  {
    return appInfoStr;
  } // getAppletInfo


  // called during UI construction
  protected void additionalUI (Panel panel, GridBagLayout layout,
                                     GridBagConstraints constraints)
  {
    // blank label
    labelBlank1 = new Label ("  ");
    constraints.gridx       = 3;
    constraints.gridy       = 4;
    layout.setConstraints (labelBlank1, constraints);
    panel.add (labelBlank1);

    // discovery buttons
    buttonDiscovery = new Button ("       "+discoveryLabel+"       ");
    // Disabled until selectNode sees two distinct selected nodes.
    buttonDiscovery.setEnabled (false);
    buttonDiscovery.addActionListener (this);
    constraints.gridx       = 4;
    constraints.gridy       = 1;
    layout.setConstraints (buttonDiscovery, constraints);
    panel.add (buttonDiscovery);

    buttonSend = new Button ("       "+sendLabel+"       ");
    buttonSend.setEnabled (false);
    buttonSend.addActionListener (this);
    constraints.gridx       = 4;
    constraints.gridy       = 2;
    layout.setConstraints (buttonSend, constraints);
    panel.add (buttonSend);
    
    buttonClearcache = new Button (clearcacheLabel);
    buttonClearcache.setEnabled (true);
    buttonClearcache.addActionListener (this);
    constraints.gridx       = 4;
    constraints.gridy       = 3;
    layout.setConstraints (buttonClearcache, constraints);
    panel.add (buttonClearcache);

    // blank label
    labelBlank2 = new Label ("  ");
    constraints.gridx       = 5;
    constraints.gridy       = 4;
    layout.setConstraints (labelBlank2, constraints);
    panel.add (labelBlank2);

    labelTable = new Label (tableLabel);
    constraints.gridx       = 6;
    constraints.gridy       = 0;
    layout.setConstraints (labelTable, constraints);
    panel.add (labelTable);
    listTable = new List(5);
    constraints.gridx       = 6;
    constraints.gridy       = 1;
    // The cache list spans ten rows and takes all extra width; both settings are reset afterwards
    // so later use of the same constraints object gets a normal one-row, non-stretching cell.
    constraints.gridheight  = 10;
    constraints.weightx     = 1;
    layout.setConstraints (listTable, constraints);
    panel.add (listTable);
    constraints.gridheight  = 1;
    constraints.weightx     = 0;
    doLayout ();
  } // additionalUI

  public void selectNode (adhocNode selectNode)
  {
    super.selectNode (selectNode);
  
    // Shifting means selecting the same node twice makes both fields equal, which disables the
    // buttons below.
    selectNode1 = selectNode2;
    selectNode2 = selectNode;

    if ((selectNode1!=null)&&(selectNode2!=null)&&(selectNode1!=selectNode2))
    {
      buttonDiscovery.setEnabled (true);
      buttonDiscovery.setLabel (discoveryLabel+" "+selectNode1.name+"->"+selectNode2.name);
      buttonSend.setEnabled (true);
      buttonSend.setLabel (sendLabel+" "+selectNode1.name+"->"+selectNode2.name);
    }
    else
    {
      buttonDiscovery.setEnabled (false);
      buttonDiscovery.setLabel ("         "+discoveryLabel+"         ");
      buttonSend.setEnabled (false);
      buttonSend.setLabel ("         "+sendLabel+"         ");
    }

    // Messages from an earlier run no longer match the new pair, so they are dropped.
    msgVec = new Vector ();
    printRoutingTable ();
  } // selectNode

  // Prints the route cache of the selected node to the list
  private void printRoutingTable ()
  {
    if (selectNode2==null)
    {
      labelTable.setText (tableLabel);
      listTable.removeAll ();
      return;
    }
    else
      labelTable.setText (tableLabel+" "+selectNode2.name);

    listTable.removeAll ();
    for (int i=0; i<nodes.size (); i++)
    {
      adhocNode node = (adhocNode)nodes.elementAt (i);
      String entry = node.name;
      // Cached paths leave out the owning node and end at the destination, so a route A->B->C
      // cached at A prints as "C->B,C".
      Vector path = (Vector)selectNode2.routingTable.get (node);
      if (node==selectNode2)
        entry += " -";
      else
      if (path!=null)
      {
        entry += "->";
        for (int j=0; j<path.size (); j++)
        {
          adhocNode target = (adhocNode)path.elementAt (j);
          entry += target.name;
          if (j<path.size ()-1)
            entry += ",";
        } // for j
      }
      else
        entry += " ???";

      listTable.add (entry);
    } // for i
  } // printRoutingTable


  protected void addNode ()
  {
    addNode (adhocNode.typeNormal, false);
  }

  public void paintData (Graphics g, boolean animation)
  {
    super.paintData (g, animation);
    // Highlights the cached route hop by hop; a hop whose link no longer exists is skipped, but
    // drawing still continues from that hop's node.
    if ((selectNode1!=null)&&(selectNode2!=null)&&(selectNode1!=selectNode2))
    {
      adhocNode n1 = selectNode1;
      Vector path = (Vector)n1.routingTable.get (selectNode2);
      if (path!=null)
      {
        for (int i=0; i<path.size (); i++)
        {
          adhocNode n2 = (adhocNode)path.elementAt (i);
          if (n1.connectedTo.contains (n2))
            n1.paintConnection   (g, n2, true, false);
          n1 = n2;
        }  // for i
      } // if
    }

    for (int i=0; i<msgVec.size (); i++)
    {
      Object[] data = (Object[])msgVec.elementAt (i);
      adhocNode n1 = (adhocNode)data[0];
      adhocNode n2 = (adhocNode)data[1];
      String type = (String)data[2];
      String info = (String)data[3];
      boolean forward = ((Boolean)data[4]).booleanValue ();
      n1.paintMessage (g, n2, type, info, forward);
    } // for i

  } // paintData

  protected void paintLegende (Graphics g)
  {
    g.setColor (Color.white);
    g.fillRect (0, 0, 140, 250);
    g.setColor (Color.black);
    g.drawRect (0, 0, 140, 250);

    // The sample nodes are created once, on the first legend paint, and reused afterwards.
    if (legende1Node==null)
    {
      legende1Node = new adhocNode ("Ni", 0 , 0+30, 30, adhocNode.typeNormal, 150, false);
      legende2Node = new adhocNode ("N2", 1, -10, 80, adhocNode.typeNormal, 150, false);
      legende3Node = new adhocNode ("N3", 2, 70, 80, adhocNode.typeNormal, 150, false);
      legende4Node = new adhocNode ("N2", 3, -10, 130, adhocNode.typeNormal, 150, false);
      legende5Node = new adhocNode ("N3", 4, 70, 130, adhocNode.typeNormal, 150, false);
      legende6Node = new adhocNode ("N2", 5, 0, 180, adhocNode.typeNormal, 150, false);
      legende7Node = new adhocNode ("N2", 6, 110, 180, adhocNode.typeNormal, 150, false);
      legende8Node = new adhocNode ("N2", 7, 0, 230, adhocNode.typeNormal, 150, false);
      legende9Node = new adhocNode ("N2", 8, 110, 230, adhocNode.typeNormal, 150, false);
    }

    legende1Node.paint (g, false, false);
    g.setColor (Color.black);
    g.drawString (legende1Str, 60, 30);

    legende2Node.paintConnection (g, legende3Node, false, true);
    g.setColor (Color.black);
    g.drawString (legende2Str, 60, 80);

    legende4Node.paintConnection (g, legende5Node, true, false);
    g.setColor (Color.black);
    g.drawString (legende3Str, 60, 130);

    legende6Node.paintMessage (g, legende7Node, "REQUEST", "Ni,Nj,Nk", true);
    g.setColor (Color.black);
    g.drawString (legende4Str, 60, 180);

    legende8Node.paintMessage (g, legende9Node, "REPLY", "Ni,Nj,Nk", false);
    g.setColor (Color.black);
    g.drawString (legende5Str, 60, 230);

  } // paintLegende


  //-------------------------------------------------

  public void actionPerformed (ActionEvent ae)
  {
    // The superclass handles its own controls first; the checks below react only to this class's
    // three buttons.
    super.actionPerformed (ae);
    // Discovery
    if (ae.getSource()==buttonDiscovery)
      discovery ();
    else
    // Clear
    if (ae.getSource()==buttonClearcache)
      clearcache ();
    else
    // Send
    if (ae.getSource()==buttonSend)
      send ();

  } // actionPerformed

  private void clearcache ()
  {
    for (int i=0; i<nodes.size (); i++)
    {
      adhocNode n = (adhocNode)nodes.elementAt (i);
      // Each node gets an empty table, so every route must be found again by discovery.
      n.routingTable = new Hashtable ();
    }

    msgVec = new Vector ();
    canvas.repaint ();
    printRoutingTable ();
  } // clearcache

  private void send ()
  {
    msgVec = new Vector ();
    if ((selectNode1==null)&&(selectNode2==null)&&(selectNode1==selectNode2))
      return;

    adhocNode n1 = selectNode1;

    // Uses only selectNode1's cache; no discovery is started when the route is missing.
    Vector path = (Vector)n1.routingTable.get (selectNode2);
    if (path!=null)
    {
      for (int i=0; i<path.size (); i++)
      {
        adhocNode n2 = (adhocNode)path.elementAt (i);
        // A hop is sent only while the link still exists; n1 then moves on, so at index i it is
        // path[i-1], or selectNode1 when i is 0.
        if (n1.connectedTo.contains (n2))
        {
          // Sende Paket von n1 nach n2
          Object[] msg = new Object[5];
          msg[0] = n1;
          msg[1] = n2;
          msg[2] = "SEND";
          msg[3] = "";
          msg[4] = new Boolean (true);
          msgVec.addElement (msg);
          n1 = n2;
        } // if
        else
        {
          // Verbindung besteht nicht
          addEvent (brokenLinkStr+" "+
                      n1.name+"->"+n2.name);

          // Sende ERROR zurueck bis selectNode1+1
          adhocNode lastNode = n1;
          // The node that found the break prunes its own cache first. Then ERROR travels back
          // through path[i-2] down to path[0], and each node prunes its cache. Example: path
          // [B,C,D] from A with C-D broken gives i=2 and n1=C; C prunes, an ERROR goes C->B and B
          // prunes, then B->A and A prunes.
          brokenLink (n1, n1, n2);
          for (int j=i-2; j>=0; j--)
          {
            adhocNode pathNode = (adhocNode)path.elementAt (j);
            Object[] msg = new Object[5];
            msg[0] = lastNode;
            msg[1] = pathNode;
            msg[2] = "ERROR";
            msg[3] = "";
            msg[4] = new Boolean (false);
            msgVec.addElement (msg);
            lastNode = pathNode;
            brokenLink (pathNode, n1, n2);
          } // for j
          // Bis zum Startknoten?
          if (lastNode!=selectNode1)
          {
            Object[] msg = new Object[5];
            msg[0] = lastNode;
            msg[1] = selectNode1;
            msg[2] = "ERROR";
            msg[3] = "";
            msg[4] = new Boolean (false);
            msgVec.addElement (msg);
          } // if
          brokenLink (selectNode1, n1, n2);
          break;
        } // else
      }  // for i
    } // if
    else
      addEvent (unknownRouteStr+" "+selectNode1.name+"->"+selectNode2.name);

    canvas.repaint ();
    printRoutingTable ();

  } // send

  // Eine gebrochene Verbindung wurde entdeckt, loesche den
  // Cache bei allen betreffenden Knoten
  private void brokenLink (adhocNode n, adhocNode broken1, adhocNode broken2)
  {
    for (int i=0; i<nodes.size (); i++)
    {
      adhocNode foreignNode = (adhocNode)nodes.elementAt (i);
      // The link n->first element is not inside the cached path, so it is checked separately
      // against n itself. Only the direction broken1 followed by broken2 matches.
      Vector cachedPath = (Vector)n.routingTable.get (foreignNode);
      if (cachedPath!=null)
      {
        boolean brokenLink = false;

        // Paths built by discovery always hold at least one node, so element 0 exists.
        if ((cachedPath.elementAt (0)==broken2)&&
             (n==broken1))
        {
          brokenLink = true;
        }
        else
        {
          for (int j=0; j<cachedPath.size ()-1; j++)
          {
            adhocNode node1 = (adhocNode)cachedPath.elementAt (j);
            adhocNode node2 = (adhocNode)cachedPath.elementAt (j+1);
            if (((node1==broken1) && (node2==broken2))||
                ((j==0) && (node1==broken2)&&(n==broken1)))
            {
              brokenLink = true;
              break;
            }  // if
          } // for j
        }

        if (brokenLink)
        {
          // Removes only the entry for this destination; entries that avoid the failed link stay.
          n.routingTable.remove (foreignNode);
          addEvent (n.name+" "+removesCacheStr+" "+foreignNode.name);
        }
      } // if
    } // for i
  } // brokenLink


  // Starte Route Discovery selectNode1->selectNode2
  private void discovery ()
  {
    if ((selectNode1==null)&&(selectNode2==null)&&(selectNode1==selectNode2))
      return;

    msgVec = new Vector ();

    // mögliche Pfadknoten
    Vector paths = new Vector ();
    Object[] startObj = new Object[2]; // lastNode,path
    Vector startPath = new Vector ();
    startPath.addElement (selectNode1);
    startObj[0] = selectNode1;
    startObj[1] = startPath;
    paths.addElement (startObj);

    // schon besuchte Knoten
    Vector visited = new Vector ();
    // A node is marked visited when first reached, not when taken off the queue. So each node, the
    // target included, is reached once, along a path with the fewest hops.
    visited.addElement (selectNode1);

    while (paths.size ()>0)
    {
      // from Path
      Object[] pathObj = (Object[])paths.elementAt (0);
      paths.removeElementAt (0);

      adhocNode node = (adhocNode)pathObj[0];
      Vector path    = (Vector)pathObj[1];

      // Nachbarknoten
      for (int i=0; i<node.connectedTo.size (); i++)
      {
        adhocNode nextNode = (adhocNode)node.connectedTo.elementAt (i);

        // schon besucht?
        if (visited.contains (nextNode))
          continue;

        // neuer Pfad
        Vector newPath = new Vector ();
        for (int j=0; j<path.size (); j++)
          newPath.addElement (path.elementAt (j));
        newPath.addElement (nextNode);

        // Ziel gefunden?
        if (nextNode==selectNode2)
        {
          // zurueck
          String info = "";
          for (int j=0; j<newPath.size (); j++)
          {
            adhocNode pathNode = (adhocNode)newPath.elementAt (j);
            info += pathNode.name;
            if (j<newPath.size ()-1)
              info += ",";
          }
          // Walks the found path backwards, adding REPLY messages from the target toward the
          // source. Each sender's predecessor caches a route to every later node. Example: for
          // [A,B,C,D], C caches D:[D]; B caches C:[C] and D:[C,D]; A caches B:[B], C:[B,C] and
          // D:[B,C,D]. The target caches nothing, and put overwrites older entries.
          for (int j=newPath.size ()-1; j>0; j--)
          {
            Object[] msg = new Object[5];
            msg[0] = newPath.elementAt (j);
            msg[1] = newPath.elementAt (j-1);
            msg[2] = "REPLY";
            msg[3] = info;
            msg[4] = new Boolean (false);
            msgVec.addElement (msg);

            // Eintrag im RouteCache vornehmen
            adhocNode source = (adhocNode)newPath.elementAt (j-1);
            for (int k=j; k<newPath.size (); k++)
            {
              adhocNode dest = (adhocNode)newPath.elementAt (k);
              Vector sourcePath = new Vector ();
              for (int m=j; m<=k; m++)
                sourcePath.addElement (newPath.elementAt (m));
              source.routingTable.put (dest, sourcePath);
              addEvent (source.name+" "+addCacheStr+" "+dest.name);
            }
          } // for j

        } // if

        // Neuen Knoten anreihen
        Object[] newPathObj = new Object[2]; // lastNode,path
        newPathObj[0] = nextNode;
        newPathObj[1] = newPath;
        paths.addElement (newPathObj);

        // Message eintragen
        Object[] msg = new Object[5];
        msg[0] = node;
        msg[1] = nextNode;
        msg[2] = "REQUEST";
        // The REQUEST carries the path up to the sending node, without nextNode; a REPLY carries
        // the full path including the target.
        String info = "";
        for (int j=0; j<path.size (); j++)
        {
          adhocNode pathNode = (adhocNode)path.elementAt (j);
          info += pathNode.name;
          if (j<path.size ()-1)
            info += ",";
        }
        msg[3] = info;
        msg[4] = new Boolean (true);
        msgVec.addElement (msg);

        // Knoten als besucht eintragen
        visited.addElement (nextNode);

      }  // for i
    } // while paths.size

    // Repaint shows the new messages and highlighted route; the list shows the refreshed cache of
    // selectNode2.
    canvas.repaint ();
    printRoutingTable ();
  } // discovery


} // class dsr
