import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * [irda.java], Applet fuer IrDA.
 *
 * Simuliert folgende IrLAP-Befehle:
 * -IrLAP DISCOVERY: Gibt alle Knoten in Reichweite aus
 * -IrLAP CONNECT: Erstellt Primary/Secondary-Verbindung
 * -IrLAP DISCONNECT: Loest eine Primary/Secondary-Verbindung
 */
public class irda extends adhoc
{
  // Applet-Informations-String
  private static final String appInfoStr =
    "IRDA Applet by Hans Muster, (C) 2001";

  // Strings fuer Legende
  private static final String legende1Str = "Primary (NRM(P))";
  private static final String legende2Str = "Secondary (NRM(S))";
  private static final String legende3StrA = "Normal Disconnect";
  private static final String legende3StrB = "Mode (NDM)";
  private static final String legende4Str = "Verbindung";

  // Strings fuer Ausgaben in Eventliste
  private static final String connectStr = " f\u00fchrt CONNECT durch und wird Primary";
  private static final String secondaryStr = " wird Secondary von ";
  private static final String discoveryStr = " f\u00fchrt DISCOVERY durch: ";
  private static final String disconnectStr = " f\u00fchrt DISCONNECT durch mit ";
  private static final String discoveryerrorStr = " st\u00f6rende Ger\u00e4te in Reichweite ";

  // Knoten fuer Legende
  private adhocNode legende1Node;
  private adhocNode legende2Node;
  private adhocNode legende3Node;
  private adhocNode legende4Node;
  private adhocNode legende5Node;
  private adhocNode legende6Node;

  // Label und Buttons
  private static final String discoveryLabel = "IrLAP DISCOVERY";
  private static final String connectLabel = "IrLAP CONNECT";
  private static final String disconnectLabel = "IrLAP DISCONNECT";
  private static final String blanks = "       ";
  private Label labelBlank1;
  private Button buttonDiscovery;
  private Button buttonConnect;
  private Button buttonDisconnect;

  // ausgewaehlte Knoten
  private adhocNode selectNode1;
  private adhocNode selectNode2;

  /**
   * Applet-Informations-String abfragen
   *
   * @return Applet-Informations-String
   */
  public String getAppletInfo()
  {
    return appInfoStr;
  }

  /**
   * Startknotentyp festlegen: Knoten im NDM-Zustand
   */
  protected void addNode()
  {
    addNode(adhocNode.typeIsolated, true);
  }

  /**
   * Erzeugt zusaetzliche UI-Komponenten
   *
   * @param uiPanel Panel fuer die UI-Komponenten
   * @param layout GridBagLayout fuer uiPanel
   * @param constraints GridBagConstraints fuer uiPanel
   */
  protected void additionalUI(Panel uiPanel, GridBagLayout layout,
                              GridBagConstraints constraints)
  {
    // Label fuer Abstand
    labelBlank1 = new Label("  ");
    constraints.gridx = 3;
    constraints.gridy = 4;
    layout.setConstraints(labelBlank1, constraints);
    uiPanel.add(labelBlank1);

    // Button fuer DISCOVERY
    buttonDiscovery = new Button(discoveryLabel);
    buttonDiscovery.setEnabled(true);
    buttonDiscovery.addActionListener(this);
    constraints.gridx = 4;
    constraints.gridy = 1;
    layout.setConstraints(buttonDiscovery, constraints);
    uiPanel.add(buttonDiscovery);

    // Button fuer CONNECT
    buttonConnect = new Button(blanks + connectLabel + blanks);
    buttonConnect.setEnabled(false);
    buttonConnect.addActionListener(this);
    constraints.gridx = 4;
    constraints.gridy = 2;
    layout.setConstraints(buttonConnect, constraints);
    uiPanel.add(buttonConnect);

    // Button fuer DISCONNECT
    buttonDisconnect = new Button(blanks + disconnectLabel + blanks);
    buttonDisconnect.setEnabled(false);
    buttonDisconnect.addActionListener(this);
    constraints.gridx = 4;
    constraints.gridy = 3;
    layout.setConstraints(buttonDisconnect, constraints);
    uiPanel.add(buttonDisconnect);
  }

  /**
   * Zeichnet Legende
   *
   * @param g Grafikobjekt des Canvas
   */
  protected void paintLegende(Graphics g)
  {
    g.setColor(Color.white);
    g.fillRect(0, 0, 180, 200);
    g.setColor(Color.black);
    g.drawRect(0, 0, 180, 200);
    if (legende1Node == null)
    {
      // The legend nodes are built once, on the first paint, and reused afterwards.
      legende1Node = new adhocNode("Ni",
                                 0, 30, 30, adhocNode.typeMaster, 150, false);
      legende2Node = new adhocNode("Ni",
                                 1, 30, 80, adhocNode.typeSlave, 150, false);
      legende3Node = new adhocNode("Ni",
                                 3, 30, 130, adhocNode.typeIsolated, 150, false);
      legende4Node = new adhocNode("N1",
                                 4, 70, 180, adhocNode.typeNormal, 150,
                                 false);
      legende5Node = new adhocNode("N2",
                                 5, 0, 180, adhocNode.typeNormal, 150, false);
    }
    legende1Node.paint(g, false, false);
    g.setColor(Color.black);
    g.drawString(legende1Str, 60, 30);
    legende2Node.paint(g, false, false);
    g.setColor(Color.black);
    g.drawString(legende2Str, 60, 80);
    legende3Node.paint(g, false, false);
    g.setColor(Color.black);
    g.drawString(legende3StrA, 60, 130);
    g.drawString(legende3StrB, 60, 145);
    legende4Node.paintConnection(g, legende5Node, true, true);
    g.setColor(Color.black);
    // "P" and "S" mark the two ends of the legend connection.
    g.drawString("P", 10, 185);
    g.drawString("S", 50, 185);
    g.drawString(legende4Str, 60, 180);
  }

  /**
   * Zeichnet IrDA-Verbindung zwischen zwei Knoten, falls der zweite
   * Knoten Secondary des ersten ist.
   *
   * @param g Grafikobjekt des Canvas
   * @param p erster Knoten
   * @param n zweiter Knoten
   * @param slow true, solange Knoten gezogen oder bewegt werden
   */
  protected void paintConnection(Graphics g, adhocNode p, adhocNode n,
                                 boolean slow)
  {
    // The line is drawn only from a Primary to its own Secondary, so each connection appears once.
    // It runs from n with its arrow at p, left out while nodes are dragged or moved.
    if (p.slaves.contains(n) == true)
    {
      n.paintConnection(g, p, !slow, true);
    }
    return;
  }

  /**
   * ueberprueft ob Buttons DISCOVERY, CONNECT und DISCONNECT
   * betaetigt werden duerfen. Public wegen Schnittstelle.
   *
   * @param selected ausgewaehlter Knoten (null falls keiner)
   */
  public void selectNode(adhocNode selected)
  {
    super.selectNode(selected);

    // bisheriger zweiter Knoten wird erster Knoten
    selectNode1 = selectNode2;
    selectNode2 = selected;

    // Button DISCOVERY nur bei Knoten im NDM-Zustand aktiv
    if ((selectNode2 != null) && (selectNode2.type == adhocNode.typeIsolated))
    {
      buttonDiscovery.setEnabled(true);
    }
    else
    {
      buttonDiscovery.setEnabled(false);
    }

    // Button DISCONNECT muss nun beschriftet werden
    if ((selectNode2 != null) && (selectNode2.type != adhocNode.typeIsolated))
    {
      // A selected node that is not in NDM has exactly one partner, because connect stores one
      // element on each side. A Primary finds it at slaves index 0 and a Secondary at masters
      // index 0.
      adhocNode n;
      if (selectNode2.type == adhocNode.typeMaster)
      {
        n = (adhocNode) selectNode2.slaves.elementAt(0);
      }
      else
      {
        n = (adhocNode) selectNode2.masters.elementAt(0);
      }
      buttonDisconnect.setEnabled(true);
      buttonDisconnect.setLabel(disconnectLabel + " " + selectNode2.name +
                                "->" + n.name);
    }
    else
    {
      buttonDisconnect.setEnabled(false);
      buttonDisconnect.setLabel(blanks + disconnectLabel + blanks);
    }

    // Button CONNECT muss nun beschriftet werden
    if ((selectNode1 != null) && (selectNode2 != null) &&
        (selectNode1.type == adhocNode.typeIsolated) &&
        (selectNode2.type == adhocNode.typeIsolated) &&
        (selectNode1 != selectNode2))
    {
      if (selectNode1.connectedTo.contains(selectNode2) == true)
      {
        buttonConnect.setEnabled(true);
        buttonConnect.setLabel(connectLabel + " " + selectNode1.name +
                               "->" + selectNode2.name);
        // Returning here keeps the labelled, enabled button; otherwise the reset below would undo
        // it.
        return;
      }
    }
    buttonConnect.setEnabled(false);
    buttonConnect.setLabel(blanks + connectLabel + blanks);
  }

  /**
   * Aktionen
   *
   * @param e Action-Event.
   */
  public void actionPerformed(ActionEvent e)
  {
    super.actionPerformed(e);

    if (e.getSource() == buttonDiscovery)
    {
      discovery();
    }
    else if (e.getSource() == buttonConnect)
    {
      connect();
    }
    else if (e.getSource() == buttonDisconnect)
    {
      disconnect();
    }
  }

  /**
   * Fuehrt DISCOVERY-Befehl aus.
   * Gibt die Knoten in Reichweite aus; meldet stoerende Geraete,
   * falls ein Knoten in Reichweite nicht im NDM-Zustand ist.
   */
  private void discovery()
  {
    if (selectNode2 == null)
    {
      return;
    }
    String s = selectNode2.name + discoveryStr;
    int n = selectNode2.connectedTo.size();
    // With no nodes in range the event shows "---" after the prefix.
    if (n != 0)
    {
      for (int i = 0; i < n; i++)
      {
        adhocNode p = (adhocNode) selectNode2.connectedTo.elementAt(i);
        // Any node in range that is not in NDM stops the listing, and only the disturbing-devices
        // message is logged. Names gathered so far are dropped.
        if (p.type != adhocNode.typeIsolated)
        {
          addEvent(selectNode2.name + discoveryStr + discoveryerrorStr);
          return;
        }
        s = s + p.name;
        // Names are joined with commas and nothing trails the last one; for example three nodes
        // give "N1,N2,N3".
        if (i < n - 1)
        {
          s = s + ",";
        }
      }
    }
    else
    {
      s = s + "---";
    }
    addEvent(s);
  }

  /**
   * Fuehrt CONNECT-Befehl aus.
   * Erzeugt zwischen selektiertem Knoten selectNode1 (Primary) und
   * selektiertem Knoten selectNode2 (Secondary) eine Verbindung
   */
  private void connect()
  {
    if ((selectNode1 == null) || (selectNode2 == null))
    {
      return;
    }
    selectNode1.type = adhocNode.typeMaster;
    selectNode2.type = adhocNode.typeSlave;

    // Fresh vectors drop all earlier relations, so after CONNECT each node has exactly one
    // partner. The elementAt(0) lookups rely on this.
    selectNode1.slaves = new Vector();
    selectNode2.slaves = new Vector();
    selectNode1.masters = new Vector();
    selectNode2.masters = new Vector();

    selectNode1.slaves.addElement(selectNode2);
    selectNode2.masters.addElement(selectNode1);

    addEvent(selectNode1.name + connectStr);
    addEvent(selectNode2.name + secondaryStr + selectNode1.name);

    canvas.repaint();
    // Clearing the selection disables the buttons. Because of the shift it also moves the old
    // second node into selectNode1.
    selectNode(null);
  }

  /**
   * Fuehrt DISCONNECT-Befehl aus.
   * Loest selektierte Verbindung.
   */
  private void disconnect()
  {
    if (selectNode2 == null)
    {
      return;
    }

    adhocNode p;
    // The partner is found the same way as for the DISCONNECT label in selectNode.
    if (selectNode2.type == adhocNode.typeMaster)
    {
      p = (adhocNode) selectNode2.slaves.elementAt(0);
    }
    else
    {
      p = (adhocNode) selectNode2.masters.elementAt(0);
    }
    disconnect(selectNode2, p);
    canvas.repaint();
    selectNode(null);
  }

  /**
   * Loest Verbindung zwischen Knoten p und n
   *
   * @param p Knoten 1
   * @param n Knoten 2
   */
  private void disconnect(adhocNode p, adhocNode n)
  {
    // Both nodes are reset completely and set back to NDM. This works whichever of p and n is the
    // Primary.
    p.slaves = new Vector();
    n.slaves = new Vector();
    p.masters = new Vector();
    n.masters = new Vector();

    p.type = adhocNode.typeIsolated;
    n.type = adhocNode.typeIsolated;

    addEvent(p.name + disconnectStr + n.name);
  }

  /**
   * Aufruf bei neuer Verbindung. Leere Methode.
   *
   * @param p1 erster Knoten
   * @param n1 zweiter Knoten
   */
  public void linkAdded(adhocNode p1, adhocNode n1)
  {
  }

  /**
   * Aufruf bei Verbindungsverlust. Loest Verbindung bei Reichweitenverlassen.
   *
   * @param p1 erster Knoten
   * @param n1 zweiter Knoten
   */
  public void linkRemoved(adhocNode p1, adhocNode n1)
  {
    // Only the loss of a Primary/Secondary pair ends a connection. Other nodes leaving range
    // change nothing here.
    if ((p1.slaves.contains(n1) == true) ||
        (p1.masters.contains(n1) == true))
    {
      disconnect(p1, n1);
      canvas.repaint();
      selectNode(null);
    }
  }
}
