import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.util.Hashtable;
import java.util.Vector;

/**
 * [olsr.java], Applet fuer OLSR.
 *
 * Simuliert:
 * -Rechnet N2-Nachbarschaften aus
 * -Rechnet MPR- und MPR-Selektor-Mengen aus
 */
public class olsr extends adhoc
{

  // Applet-Informations-String
  private static final String appInfoStr =
    "OLSR Applet by Hans Muster, (C) 2001";
  private static final String tableLabel = "Knoteninformationen";

  // Sonstige Konstanten
  private static final long INFINITE = Long.MAX_VALUE - 1;

  // Strings fuer Legende
  private static final String legende1Str = "Knoten";
  private static final String legende2Str = "MPR";
  private static final String legende3Str = "N\\MPR";
  private static final String legende4Str = "N2";
  private static final String legende5Str = "Verbindung";

  // Label
  private Label labelBlank;
  private Label labelTable;
  private List listTable;

  // Knoten fuer Legende
  private adhocNode legende1Node;
  private adhocNode legende2Node;
  private adhocNode legende3Node;
  private adhocNode legende4Node;
  private adhocNode legende5Node;
  private adhocNode legende6Node;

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
    labelBlank = new Label("  ");
    constraints.gridx = 3;
    constraints.gridy = 4;
    layout.setConstraints(labelBlank, constraints);
    uiPanel.add(labelBlank);

    // Label fuer Printfeld
    labelTable = new Label(tableLabel);
    constraints.gridx = 4;
    constraints.gridy = 0;
    layout.setConstraints(labelTable, constraints);
    uiPanel.add(labelTable);

    // Printfeld
    listTable = new List(5);
    constraints.gridx = 4;
    constraints.gridy = 1;
    constraints.gridheight = 10;
    constraints.weightx = 1.0;
    layout.setConstraints(listTable, constraints);
    uiPanel.add(listTable);

    // Zuruecksetzen
    constraints.gridheight = 1;
    constraints.weightx = 0.0;
  }

  /**
   * Faerbt die Knoten je nach Beziehung zum ausgewaehlten Knoten ein
   * und gibt dessen Knoteninformationen aus. Public wegen Schnittstelle.
   *
   * @param selected ausgewaehlter Knoten (null falls keiner)
   */
  public void selectNode(adhocNode selected)
  {
    super.selectNode(selected);

    // Knoten einfaerben
    if (selectNode == null)
    {
      for (int i = 0; i < nodes.size(); i++)
      {
        adhocNode p = (adhocNode) nodes.elementAt(i);
        p.type = 0;
      }
    }
    else
    {
      for (int i = 0; i < nodes.size(); i++)
      {
        adhocNode p = (adhocNode) nodes.elementAt(i);
        // MPRs are checked first because every MPR is also a neighbour. The order gives MPR (2),
        // other neighbour (1), N2 (4) and all other nodes (0).
        if (selectNode.olsr_mpr.contains(p) == true)
        {
          p.type = 2;
        }
        else if (selectNode.connectedTo.contains(p) == true)
        {
          p.type = 1;
        }
        else if (selectNode.olsr_n2.contains(p) == true)
        {
          p.type = 4;
        }
        else
        {
          p.type = 0;
        }
      }
    }
    canvas.repaint();

    // Knoteninformationen ausgeben
    printNodeInfo();
  }

  /**
   * Gibt Knoteninformationen im List-Ausgabefeld aus
   */
  private void printNodeInfo()
  {
    if (selectNode == null)
    {
      labelTable.setText(tableLabel);
      listTable.removeAll();
      return;
    }
    labelTable.setText(tableLabel + " " + selectNode.name);
    listTable.removeAll();

    // Each set is printed as a comma-separated line with the set name as prefix, for example
    // "N=N1,N3".
    String s = "N=";
    for (int i = 0; i < selectNode.connectedTo.size(); i++)
    {
      adhocNode p = (adhocNode) selectNode.connectedTo.elementAt(i);
      s = s + p.name;
      if (i < selectNode.connectedTo.size() - 1)
      {
        s += ",";
      }
    }
    listTable.add(s);

    s = "N2=";
    for (int i = 0; i < selectNode.olsr_n2.size(); i++)
    {
      adhocNode p = (adhocNode) selectNode.olsr_n2.elementAt(i);
      s = s + p.name;
      if (i < selectNode.olsr_n2.size() - 1)
      {
        s += ",";
      }
    }
    listTable.add(s);

    s = "MPR=";
    for (int i = 0; i < selectNode.olsr_mpr.size(); i++)
    {
      adhocNode p = (adhocNode) selectNode.olsr_mpr.elementAt(i);
      s = s + p.name;
      if (i < selectNode.olsr_mpr.size() - 1)
      {
        s += ",";
      }
    }
    listTable.add(s);

    s = "MPRsel=";
    for (int i = 0; i < selectNode.olsr_mprsel.size(); i++)
    {
      adhocNode p = (adhocNode) selectNode.olsr_mprsel.elementAt(i);
      s = s + p.name;
      if (i < selectNode.olsr_mprsel.size() - 1)
      {
        s += ",";
      }
    }
    listTable.add(s);
  }

  /**
   * Startknotentyp festlegen: OLSR-Knoten
   */
  protected void addNode()
  {
    addNode(0, false);
  }

  /**
   * Aufruf bei neuer Verbindung.
   * ueberschreibt Methode aus adhoc.java
   *
   * @param p1 erster Knoten
   * @param n1 zweiter Knoten
   */
  public void linkAdded(adhocNode p1, adhocNode n1)
  {
    // All OLSR sets are rebuilt for every node on each change in the links, and then the selection
    // is cleared so the colours are redrawn.
    super.linkAdded(p1, n1);

    // OLSR-Mengen updaten
    constructOLSRsets();

    // Auswahl zuruecksetzen und Knoten neu zeichnen
    selectNode(null);
  }

  /**
   * Aufruf bei Verbindungsverlust.
   * ueberschreibt Methode aus adhoc.java
   *
   * @param p1 erster Knoten
   * @param n1 zweiter Knoten
   */
  public void linkRemoved(adhocNode p1, adhocNode n1)
  {
    super.linkRemoved(p1, n1);

    // OLSR-Mengen updaten
    constructOLSRsets();

    // Auswahl zuruecksetzen und Knoten neu zeichnen
    selectNode(null);
  }

  /**
   * Erzeugt OLSR-spezifische Mengen fuer alle Knoten:
   * -N2 ist die Menge der Knoten in 2-Hop-Nachbarschaft
   * -MPR ist die MultiPoint-Relay-Menge
   * -MPRSel ist die MultiPoint-Relay-Selector-Menge
   */
  private void constructOLSRsets()
  {
    // 2-Hop-Nachbarschaften aufbauen
    for (int i = 0; i < nodes.size(); i++)
    {
      adhocNode p = (adhocNode) nodes.elementAt(i);
      p.olsr_n2 = new Vector();
      for (int j = 0; j < p.connectedTo.size(); j++)
      {
        adhocNode n1 = (adhocNode) p.connectedTo.elementAt(j);
        for (int k = 0; k < n1.connectedTo.size(); k++)
        {
          adhocNode n2 = (adhocNode) n1.connectedTo.elementAt(k);
          // N2 holds nodes two hops away that are not direct neighbours, not p itself and not
          // already listed. For example, with p-A, A-B and p-B, node B is not in N2.
          if ((p.connectedTo.contains(n2) == false) &&
              (p.olsr_n2.contains(n2) == false) &&
              (n2 != p))
          {
            p.olsr_n2.addElement(n2);
          }
        }
      }
      // Grad D(y) jedes Nachbarn bestimmen
      p.olsr_dy = new Hashtable();
      for (int j = 0; j < p.connectedTo.size(); j++)
      {
        adhocNode n1 = (adhocNode) p.connectedTo.elementAt(j);
        int y = 0;
        for (int k = 0; k < n1.connectedTo.size(); k++)
        {
          adhocNode n2 = (adhocNode) n1.connectedTo.elementAt(k);
          if ((p.connectedTo.contains(n2) == false) &&
              (n2 != p))
          {
            y++;
          }
        }
        p.olsr_dy.put(n1, new Integer(y));
      }
    }

    // MPRs für jeden Knoten bestimmen
    for (int i = 0; i < nodes.size(); i++)
    {
      adhocNode p = (adhocNode) nodes.elementAt(i);
      p.olsr_mpr = new Vector();

      // Schritt 1: Nachbarn nehmen, die als einzige einen N2-Knoten erreichen
      for (int j = 0; j < p.olsr_n2.size(); j++)
      {
        adhocNode n1 = (adhocNode) p.olsr_n2.elementAt(j);
        int ngefunden = 0;
        adhocNode ngefunden_node = null;
        for (int k = 0; k < p.connectedTo.size(); k++)
        {
          adhocNode n2 = (adhocNode) p.connectedTo.elementAt(k);
          if (n2.connectedTo.contains(n1) == true)
          {
            ngefunden++;
            ngefunden_node = n2;
          }
        }
        // The containment check keeps a neighbour that is the only route to several N2 nodes from
        // being added twice.
        if ((ngefunden == 1) &&
            (p.olsr_mpr.contains(ngefunden_node) == false))
        {
          p.olsr_mpr.addElement(ngefunden_node);
        }
      }

      // Schritt 2: Setzen so lange MPR bis alles abgedeckt
      while (isCovered(p.olsr_n2, p.olsr_mpr) == false)
      {
        // Welcher N-Knoten deckt maximal neue Komponenten ab?
        Vector cov = coveredArea(p.olsr_mpr);
        int nj = 0;
        adhocNode nj_node = null;
        int dj = 0;
        for (int j = 0; j < p.connectedTo.size(); j++)
        {
          adhocNode n1 = (adhocNode) p.connectedTo.elementAt(j);
          int neurj = 0;
          for (int k = 0; k < n1.connectedTo.size(); k++)
          {
            adhocNode n2 = (adhocNode) n1.connectedTo.elementAt(k);
            // This counts the uncovered neighbours of n1 in N2, leaving out p and p's one-hop
            // neighbours, as D(y) does.
            if ((cov.contains(n2) == false) &&
                (p.connectedTo.contains(n2) == false) &&
                (n2 != p))
            {
              neurj++;
            }
          }
          // On equal coverage the higher degree D(y) wins. On equal degree the neighbour seen
          // first is kept.
          if (neurj > nj)
          {
            nj = neurj;
            nj_node = n1;
            dj = ((Integer) p.olsr_dy.get(n1)).intValue();
          }
          else if (neurj == nj)
          {
            int deg = ((Integer) p.olsr_dy.get(n1)).intValue();
            if (deg > dj)
            {
              nj = neurj;
              nj_node = n1;
              dj = deg;
            }
          }
        }
        p.olsr_mpr.addElement(nj_node);
      }

      // Schritt 3: ueberfluessige MPRs entfernen
      int ncmp = p.olsr_mpr.size();
      for (int j = 0; j < ncmp; j++)
      {
        adhocNode mod = (adhocNode) p.olsr_mpr.elementAt(0);
        p.olsr_mpr.removeElementAt(0);
        if (isCovered(p.olsr_n2, p.olsr_mpr) == false)
        {
          p.olsr_mpr.addElement(mod);
        }
      }
    }

    // MPR-Selektoren finden
    for (int i = 0; i < nodes.size(); i++)
    {
      adhocNode p = (adhocNode) nodes.elementAt(i);
      p.olsr_mprsel = new Vector();
      for (int j = 0; j < p.connectedTo.size(); j++)
      {
        adhocNode n = (adhocNode) p.connectedTo.elementAt(j);
        // The MPR selectors of p are the neighbours that chose p as one of their MPRs, so this is
        // the inverse of the MPR sets.
        if (n.olsr_mpr.contains(p) == true)
        {
          p.olsr_mprsel.addElement(n);
        }
      }
    }
  }

  /**
   * Ueberprueft ob eine Menge N2-Knoten komplett durch die Nachbarn
   * einer Menge N1-Knoten abgedeckt wird.
   *
   * @param n2 N2-Menge
   * @param n1 N1-Menge
   * @return true, falls alle N2-Knoten abgedeckt sind
   */
  private boolean isCovered(Vector n2, Vector n1)
  {
    // An empty N2 set counts as covered, so a node without two-hop neighbours skips step 2.
    Vector cov = coveredArea(n1);
    for (int i = 0; i < n2.size(); i++)
    {
      adhocNode p = (adhocNode) n2.elementAt(i);
      if (cov.contains(p) == false)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Liefert Menge an Knoten, die durch einen der Knoten in einer Menge abgedeckt wird
   *
   * @param s Menge von Knoten
   * @return Knoten
   */
  private Vector coveredArea(Vector s)
  {
    // This is the union of the neighbours of all nodes in s, without duplicates. The nodes of s
    // are included only if they neighbour each other.
    Vector cov = new Vector();
    for (int i = 0; i < s.size(); i++)
    {
      adhocNode p = (adhocNode) s.elementAt(i);
      for (int j = 0; j < p.connectedTo.size(); j++)
      {
        adhocNode n = (adhocNode) p.connectedTo.elementAt(j);
        if (cov.contains(n) == false)
        {
          cov.addElement(n);
        }
      }
    }
    return cov;
  }

  /**
   * Zeichnet alle Verbindungen und Knoten neu
   *
   * @param g Graphics-Objekt des Canvas
   * @param drag true, solange ein Knoten gezogen wird
   */
  public void paintData(Graphics g, boolean drag)
  {
    super.paintData(g, drag);
  }

  /**
   * Zeichnet Legende
   *
   * @param g Grafikobjekt des Canvas
   */
  protected void paintLegende(Graphics g)
  {
    g.setColor(Color.white);
    g.fillRect(0, 0, 140, 250);
    g.setColor(Color.black);
    g.drawRect(0, 0, 140, 250);
    if (legende1Node == null)
    {
      legende1Node = new adhocNode("Ni",
                                 0, 30, 30, 0, 150, false);
      legende2Node = new adhocNode("Ni",
                                 1, 30, 80, 2, 150, false);
      legende3Node = new adhocNode("Ni",
                                 2, 30, 130, 1, 150, false);
      legende4Node = new adhocNode("Ni",
                                 3, 30, 180, 4, 150, false);
      legende5Node = new adhocNode("N1",
                                 4, 70, 230, 0, 150, false);
      legende6Node = new adhocNode("N2",
                                 5, -10, 230, 0, 150,
                                 false);
    }
    legende1Node.paint(g, false, false);
    g.setColor(Color.black);
    g.drawString(legende1Str, 60, 30);
    legende2Node.paint(g, false, false);
    g.setColor(Color.black);
    g.drawString(legende2Str, 60, 80);
    legende3Node.paint(g, false, false);
    g.setColor(Color.black);
    g.drawString(legende3Str, 60, 130);
    legende4Node.paint(g, false, false);
    g.setColor(Color.black);
    g.drawString(legende4Str, 60, 180);
    legende5Node.paintConnection(g, legende6Node, false, true);
    g.setColor(Color.black);
    g.drawString(legende5Str, 60, 230);
  }
}
