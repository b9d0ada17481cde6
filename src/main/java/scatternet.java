import java.awt.Color;
import java.awt.Graphics;

/**
 * On screen display for networks with meshed topology (Bluetooth scatternets).
 */
public class scatternet extends adhoc {
  /** Constant. Text for application info message */
  private static final String appInfoStr   = "Scatternet Applet by Max Mustermann, (C) 2001";

  /** Constant. String for legend of node type "Master" */
  private static final String legende1Str  = "Master";
  /** Constant. String for legend of node type "Slave" */
  private static final String legende2Str  = "Slave";
  /** Constant. String for legend of node type "Master/Slave" */
  private static final String legende3Str  = "Master/Slave";
  /** Constant. String for legend of node type "Isolated" */
  private static final String legende4Str  = "isoliert";
  /** Constant. String for legend of connection */
  private static final String legende5Str  = "Verbindung";

  /** Constant. Text for event log. Describes the event that a node is not connected to any other node */
  private static final String isolatedStr    = " verliert jede Verbindung";
  /** Constant. Text for event log. Describes the event that a node becomes a Master */
  private static final String masterStr      = " wird Master";
  /** Constant. Text for event log. Describes the event that a node becomes a Master/Slave */
  private static final String masterSlaveStr = " wird Master/Slave";
  /** Constant. Text for event log. Describes the event that a node becomes a Slave */
  private static final String slaveStr       = " wird Slave von";

  /** Internal node for the legend */
  private adhocNode legende1Node;
  /** Internal node for the legend */
  private adhocNode legende2Node;
  /** Internal node for the legend */
  private adhocNode legende3Node;
  /** Internal node for the legend */
  private adhocNode legende4Node;
  /** Internal node for the legend */
  private adhocNode legende5Node;
  /** Internal node for the legend */
  private adhocNode legende6Node;


  /** Returns application info string (author, copyright, etc..)
   * @return The applet info string
   */
  public String getAppletInfo () {
    return appInfoStr;
  } // getAppletInfo


  /** Adds a new node to the network. */
  protected void addNode () {
    // New nodes start as type 4, isolated, so the first link decides their role through linkAdded.
    addNode (adhocNode.typeIsolated, false);
  } // addNode


  /** Paints the legend for this applet into its display rectangle
   * @param g Graphics object to paint into
   */
  protected void paintLegende (Graphics g) {
    g.setColor (Color.white);
    g.fillRect (0, 0, 140, 250);

    g.setColor (Color.black);
    g.drawRect (0, 0, 140, 250);

    // Only the first node is tested because all six legend nodes are created together; after the
    // first paint none is null.
    if ((legende1Node == null)) {
      // Create the nodes for the legend
      legende1Node = new adhocNode ("Ni", 0,  30,  30, adhocNode.typeMaster, 150,      false);
      // The fifth argument is the node type from the table at linkAdded, so each legend entry
      // shows the colour of the type named next to it.
      legende2Node = new adhocNode ("Ni", 1, 30,  80, adhocNode.typeSlave, 150,      false);
      legende3Node = new adhocNode ("Ni", 2, 30, 130, adhocNode.typeMasterSlave, 150,   false);
      legende4Node = new adhocNode ("Ni", 3, 30, 180, adhocNode.typeIsolated, 150, false);

      // These two nodes only carry the sample connection line; type 0 is outside the table.
      legende5Node = new adhocNode ("N1", 4,  70, 230, adhocNode.typeNormal, 150, false);
      legende6Node = new adhocNode ("N2", 5,             0, 230, adhocNode.typeNormal, 150, false);
    } // if

    legende1Node.paint (g, false, false);
    g.setColor (Color.black);
    g.drawString (legende1Str, 60,  30);
    legende2Node.paint (g, false, false);
    g.setColor (Color.black);
    g.drawString (legende2Str, 60,  80);
    legende3Node.paint (g, false, false);
    g.setColor (Color.black);
    g.drawString (legende3Str, 60, 130);
    legende4Node.paint (g, false, false);
    g.setColor (Color.black);
    g.drawString (legende4Str, 60, 180);
    // Drawn like a connection in the network, with its arrow at the master "M" and not at the
    // slave "S" labelled below it.
    legende5Node.paintConnection (g, legende6Node, true, true);
    g.setColor (Color.black);
    g.drawString ("M", 10,235);
    g.drawString ("S", 50,235);
    g.drawString (legende5Str, 60,230);
  } // paintLegende


  /** Determines a new network topology when two nodes have to be connected
   *  @param masterNode Node which becomes a master
   *  @param slaveNode Node which becomes a slave
   */
  private void masterSlave (adhocNode masterNode, adhocNode slaveNode) {
     // Remove connection
     slaveNode.slaves.removeElement (masterNode);
     // Both directions are cleared first so a pair never holds a reversed or duplicate link, even
     // if the roles were previously the other way round.
     masterNode.slaves.removeElement (slaveNode);
     // Remove connection
     slaveNode.masters.removeElement (masterNode);
     masterNode.masters.removeElement (slaveNode);
     // Add new connection
     masterNode.slaves.addElement (slaveNode);
     // The link is stored on both sides; linkRemoved and paintConnection rely on this symmetry.
     slaveNode.masters.addElement (masterNode);
     // Check for possible new node types
     recomputeType (masterNode);
     // Both ends are rechecked because adding one link can change the type of each node.
     recomputeType (slaveNode);
  } // masterSlave


  /** Determines a new network topology when two nodes have to be connected
   * 
   *  TYPE  MASTER    SLAVE
   *  4     empty     empty      Node is not connected
   *  2     empty     non-empty  Node is a master
   *  1     non-empty empty      Node is a slave
   *  3     non-empty non-empty  Node is a master and slave
   *  
   * @param n1 first node 
   * @param n2 second node
   */
  public void linkAdded (adhocNode n1, adhocNode n2) {
    // The order of the tests sets the priority for choosing the master: a pure master (2) wins
    // over a master/slave (3), and n1 wins ties. A pure slave (1) becomes master only in the last
    // branch. For example, n1 of type 4 and n2 of type 1 makes n2 the master of n1, so n2 turns
    // into type 3.
    if ((n1.type == adhocNode.typeIsolated) && (n2.type == adhocNode.typeIsolated)) {
      // Currently not connected at all -> make the N1 node the master
      masterSlave (n1, n2);
    } else if (n1.type == adhocNode.typeMaster) {
      // N1 is a master only -> n1 becomes the master
      masterSlave (n1, n2);
    } else if (n2.type == adhocNode.typeMaster) {
      // N2 is a master only -> n2 becomes the master
      masterSlave (n2, n1);
    } else if (n1.type == adhocNode.typeMasterSlave) {
      // N1 is master and slave -> n1 becomes the master
      masterSlave (n1, n2);
    } else if (n2.type == adhocNode.typeMasterSlave) {
      // N2 is master and slave -> n2 becomes the master
      masterSlave (n2, n1);
    } else {
      // Otherwise we make the n2 node the master
      // of n1
      masterSlave (n2, n1);
    } // if
  } // linkAdded


  /** Determines a new network topology when a link was removed
   *  @param n1 first node
   *  @param n2 second node
   */
  public void linkRemoved (adhocNode n1, adhocNode n2) {
    // Remove the corresponding connection between this nodes
    n1.masters.removeElement (n2);
    // All four removals are done because the link may have been stored in either direction.
    n1.slaves.removeElement (n2);
    n2.masters.removeElement (n1);
    n2.slaves.removeElement (n1);
    // Check for possible new node types
    recomputeType (n1);
    // A node that loses its last link drops back to type 4 and logs an isolation event.
    recomputeType (n2);
  } // linkRemoved


  /** Re-computes the type of a node
   * 
   *  TYPE  MASTER    SLAVE
   *  4     empty     empty      Node is not connected
   *  2     empty     non-empty  Node is a master
   *  1     non-empty empty      Node is a slave
   *  3     non-empty non-empty  Node is a master and slave
   * @param n Node which type has to be re-computed
   */
  private void recomputeType (adhocNode n) {
    // Events fire only when the type actually changes, so repeated links of the same kind add no
    // log entries.
    if (n.masters.size () == 0) {
      // No master
      if (n.slaves.size () == 0) {
        if (n.type != adhocNode.typeIsolated) {
          n.type = adhocNode.typeIsolated;
          eventIsolated (n);
        } // if
      } else {
        if (n.type != adhocNode.typeMaster) {
          // -> Node is a master
          n.type = adhocNode.typeMaster;
          eventMaster (n);
        } // if
      } // if
    } else {
      // A master exists
      if (n.slaves.size () == 0) {
        if (n.type != adhocNode.typeSlave) {
          // -> Node is a slave
          n.type = adhocNode.typeSlave;
          // Only the first master is named in the log, even if the node has several.
          eventSlave (n, (adhocNode)(n.masters.elementAt (0)));
        } // if
      } else {
        if (n.type != adhocNode.typeMasterSlave) {
          // -> Node is a master and slave
          n.type = adhocNode.typeMasterSlave;
          eventMasterSlave (n);
        } // if
      } // if
    } // if
  } // recomputeType


  /** Called when a node is isolated 
   * @param n The node that got isolated
   */
  private void eventIsolated (adhocNode n) {
    // The text constants already start with a space, so the message holds two spaces after the
    // name.
    addEvent (n.name + " " + isolatedStr);
  } // eventIsolated



  /** Called when a node becomes a Master
   * @param n The node that became a master */
  private void eventMaster (adhocNode n) {
    addEvent (n.name + " " + masterStr);
  } // eventMaster




  /** Called when a node becomes a Master/Slave
   * @param n The node that became a Master/Slave 
   */
  private void eventMasterSlave (adhocNode n) {
    addEvent (n.name + " " + masterSlaveStr);
  } // eventMasterSlave


  /** Called when a node becomes a Slave
   * @param n The node that became a slave 
   * @param master The master node of the slave 
   */
  private void eventSlave (adhocNode n, adhocNode master) {
    addEvent (n.name + " " + slaveStr
                     + " " + master.name);
  } // eventSlave


  /** Paints a connection line between two nodes
   * @param g Graphics object
   * @param n1 First node of the connection
   * @param n2 Second node of the connection
   * @param slow True while nodes are dragged or moved; the arrow is drawn only when false
   */
  protected void paintConnection (Graphics g, adhocNode n1, adhocNode n2, boolean slow) {
    // Draw each connection only once, from the slave to its master
    if (n1.slaves.contains (n2)) n2.paintConnection (g, n1, !slow, true);

  } // paintConnection

} // scatternet
