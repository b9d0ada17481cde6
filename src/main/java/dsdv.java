/*
 * Simulates distance-vector routing with sequence numbers over the node graph kept by the adhoc
 * base class, and shows the result in the applet. Each node's routingTable maps a destination node
 * to an Object[3]: next hop (null when unreachable), hop count (INFINITE when broken) and sequence
 * number. linkAdded and linkRemoved change sequence numbers and entries, then flooding() exchanges
 * entries over every link until nothing changes and finally clears the selection. selectNode keeps
 * the last two selected nodes: the newer one's table fills the list, and paintData draws the route
 * from the older to the newer.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;

public class dsdv extends adhoc{
    private static final String appInfoStr="DSDV Applet by Alex Sample, (C) 2001";
    private static final String tableLabel="Routing Tabelle";
    /**
     * Marks an unreachable route; flooding checks for it before adding a hop, so it is passed on
     * unchanged and never grows past Long.MAX_VALUE.
     */
    private static final long INFINITE=Long.MAX_VALUE-1;
    private Label labelBlank;
    private Label labelTable;
    private List listTable;
    private static final String legende1Str="Knoten";
    private static final String legende2Str="Verbindung";
    private static final String legende3Str="Route";
    /**
     * selectNode1 is the previous selection and selectNode2 the latest; the drawn route runs from
     * selectNode1 to selectNode2.
     */
    private adhocNode selectNode1,selectNode2;
    /**
     * Built on the first paintLegende call and reused afterwards.
     */
    private adhocNode legende1Node,legende2Node,legende3Node,legende4Node,legende5Node;
    
    public String getAppletInfo(){
        return appInfoStr;
    }
    /**
     * The spacer goes in column 3 and the table in column 4, with the list spanning 10 rows and
     * taking extra width; gridheight and weightx are reset at the end because the same constraints
     * object is changed in place.
     */
    protected void additionalUI(Panel panel,GridBagLayout gridBag,GridBagConstraints constraints){
        // Platzhalter
        labelBlank=new Label("  ");
        constraints.gridx=3;constraints.gridy=4;
        gridBag.setConstraints(labelBlank,constraints);
        panel.add(labelBlank);
        // Routing Tabelle
        labelTable=new Label(tableLabel);
        constraints.gridx=4;constraints.gridy=0;
        gridBag.setConstraints(labelTable,constraints);
        panel.add(labelTable);
        listTable=new List(5);
        constraints.gridx=4;constraints.gridy=1;
        constraints.gridheight=10;
        constraints.weightx=1.0;
        gridBag.setConstraints(listTable,constraints);
        panel.add(listTable);
        constraints.gridheight=1;
        constraints.weightx=0.0;
    }
    /**
     * Shifts the selection, e.g. selecting A then B gives selectNode1=A, selectNode2=B;
     * selectNode(null) then gives selectNode1=B, selectNode2=null, which empties the table and
     * stops the route drawing.
     */
    public void selectNode(adhocNode s){
        super.selectNode(s);
        selectNode1=selectNode2;
        selectNode2=s;
        printRoutingTable();
    }
    /**
     * Lists one row per node in nodes order: "name ???" when selectNode2 has no entry, else the
     * next hop (X when null), hop count and sequence number, e.g. entry {B,2,4} for C gives "C->B
     * (2 Hops seq#4)".
     */
    private void printRoutingTable(){
        if (selectNode2==null){
            labelTable.setText(tableLabel);
            listTable.removeAll();
            return;
        }
        labelTable.setText(tableLabel+" "+selectNode2.name);
        listTable.removeAll();
        for (int i=0;i<nodes.size();i++){
            adhocNode s=(adhocNode)nodes.elementAt(i);
            String str=s.name;
            Object[] o=(Object[])selectNode2.routingTable.get(s);
            if (o==null){
                str=str+" ???";
                listTable.add(str);continue;
            }
            if (o[0]==null) str=str+"->X (";else str=str+"->"+((adhocNode)o[0]).name+" (";
            if (((Long)o[1]).longValue()==INFINITE) str=str+"infinite";
                                              else str=str+o[1];
            str=str+" Hops seq#"+o[2]+")";           
            listTable.add(str);
        }
    }
    protected void addNode(){
        addNode(adhocNode.typeNormal,false);
    }
    /**
     * Past the base call, work is done only when s1's refNr is not greater than s2's. Each
     * endpoint raises its own seqNr by 2 and records itself at 0 hops, so the new self entry
     * outranks any older entry for it in flooding.
     */
    public void linkAdded(adhocNode s1,adhocNode s2){
        super.linkAdded(s1,s2);
        if (s2.refNr<s1.refNr) return;
        s1.seqNr+=2;
        Object[] o=new Object[3];
        o[0]=s1;o[1]=new Long(0);o[2]=new Long(s1.seqNr);
        s1.routingTable.put(s1,o);
        s2.seqNr+=2;
        o=new Object[3];
        o[0]=s2;o[1]=new Long(0);o[2]=new Long(s2.seqNr);
        s2.routingTable.put(s2,o);
        flooding();    
    }
    /**
     * First every route at s1 whose next hop is s2 (and the reverse at s2) becomes unreachable
     * with the sequence number raised by 1; e.g. {s2,3,4} becomes {null,INFINITE,5}. Because this
     * step adds 1 and the later self entries add 2, a node's fresh self entry (seq 6 from 4) beats
     * the broken one (5) once flooding spreads it.
     */
    public void linkRemoved(adhocNode s1,adhocNode s2){
        super.linkRemoved(s1,s2);
        for (int i=0;i<nodes.size();i++){
            adhocNode s=(adhocNode)nodes.elementAt(i);
            Object[] o1=(Object[])s1.routingTable.get(s);
            Object[] o2=(Object[])s2.routingTable.get(s);
            if (o1!=null)
                if (o1[0]==s2){
                    Object[] o3=new Object[3];
                    o3[0]=null;o3[1]=new Long(INFINITE);
                    o3[2]=new Long(((Long)o1[2]).longValue()+1);
                    s1.routingTable.put(s,o3);
                }
            if (o2!=null)
                if (o2[0]==s1){
                    Object[] o3=new Object[3];
                    o3[0]=null;o3[1]=new Long(INFINITE);
                    o3[2]=new Long(((Long)o2[2]).longValue()+1);
                    s2.routingTable.put(s,o3);
                }
        }
        // eigene Sequenznummern aller Knoten erhoehen
        for (int i=0;i<nodes.size();i++){
            adhocNode s=(adhocNode)nodes.elementAt(i);
            s.seqNr+=2;
            Object[] o=new Object[3];
            o[0]=s;o[1]=new Long(0);o[2]=new Long(s.seqNr);
            s.routingTable.put(s,o);
        }
        flooding();
    }
    /**
     * Prints every node's table to standard output in the same row format as printRoutingTable.
     */
    private void dumpTables(){
        for (int i=0;i<nodes.size();i++){
            adhocNode me=(adhocNode)nodes.elementAt(i);
            System.out.println(tableLabel+" "+me.name);
            for (int j=0;j<nodes.size();j++){
                adhocNode s=(adhocNode)nodes.elementAt(j);
                String str=s.name;
                Object[] o=(Object[])me.routingTable.get(s);
                if (o==null){
                    str=str+" ???";
                    System.out.println(str);continue;
                }
                if (o[0]==null) str=str+"->X (";else str=str+"->"+((adhocNode)o[0]).name+" (";
                if (((Long)o[1]).longValue()==INFINITE) str=str+"infinite";
                                                  else str=str+o[1];
                str=str+" hops seq#"+o[2]+")";           
                System.out.println(str);
            }
            System.out.println("-----------------");
        }
        System.out.println("================");
    }
    /**
     * Repeats full passes until one makes no change: for every node me, each neighbour connNode
     * and each destination s, the better of the two entries is copied to the other side. Copies
     * point their next hop at the sender and add one hop, except INFINITE entries, which stay
     * unreachable with a null next hop.
     */
    private void flooding(){
        while (true){// loop bis kein forwarding erfolgte
            boolean forwarded=false;
            for (int i=0;i<nodes.size();i++){
                adhocNode me=(adhocNode)nodes.elementAt(i);
                for (int j=0;j<me.connectedTo.size();j++){
                    adhocNode connNode=(adhocNode)me.connectedTo.elementAt(j);
                    for (int k=0;k<nodes.size();k++){
                        adhocNode s=(adhocNode)nodes.elementAt(k);
                        Object[] o1=(Object[])me.routingTable.get(s);    
                        Object[] o2=(Object[])connNode.routingTable.get(s);    
                        // noch kein Eintrag fuer s in me?
                        if (o1==null){
                            // Neither side knows s, so there is nothing to pass on.
                            if (o2==null) continue;
                            // wenn bekannt, Route via connNode eintragen
                            Object[] o=new Object[3];
                            long hops=((Long)o2[1]).longValue();
                            if (hops==INFINITE){
                                o[0]=null;
                                o[1]=new Long(hops);
                            }else{
                                o[0]=connNode;
                                o[1]=new Long(hops+1);
                            }
                            o[2]=o2[2];
                            me.routingTable.put(s,o);
                            forwarded=true;continue;
                        }
                        // connNode has no entry for s yet, so it takes me's route with me as next
                        // hop.
                        if (o2==null){// connNode unbekannt
                            Object[] o=new Object[3];
                            long hops=((Long)o1[1]).longValue();
                            if (hops==INFINITE){
                                o[0]=null;
                                o[1]=new Long(hops);
                            }else{
                                o[0]=me;
                                o[1]=new Long(hops+1);
                            }
                            o[2]=o1[2];
                            connNode.routingTable.put(s,o);
                            forwarded=true;continue;
                        }
                        long hops1,hops2,seq1,seq2;
                        hops1=((Long)o1[1]).longValue();
                        hops2=((Long)o2[1]).longValue();
                        seq1=((Long)o1[2]).longValue();
                        seq2=((Long)o2[2]).longValue();
                        // A higher sequence number always wins; on equal numbers the route must be
                        // shorter by at least one hop after forwarding. E.g. equal seq, hops1=1,
                        // hops2=3: 1+1<3, so connNode gets {me,2}; with hops2=2 nothing changes,
                        // so equal-cost routes do not keep swapping and the loop can end.
                        if ( (seq1>seq2) || (seq1==seq2 && hops1+1<hops2) ){
                            // connNode muss update bekommen
                            Object[] o=new Object[3];
                            if (hops1==INFINITE){
                                o[0]=null;
                                o[1]=new Long(hops1);
                            }else{
                                o[0]=me;
                                o[1]=new Long(hops1+1);
                            }
                            o[2]=o1[2];
                            connNode.routingTable.put(s,o);
                            forwarded=true;
                        }else if ( (seq2>seq1) || (seq1==seq2 && hops2+1<hops1)){
                            // me muss update bekommen
                            Object[] o=new Object[3];
                            if (hops2==INFINITE){
                                o[0]=null;
                                o[1]=new Long(hops2);
                            }else{
                                o[0]=connNode;
                                o[1]=new Long(hops2+1);
                            }
                            o[2]=o2[2];
                            me.routingTable.put(s,o);
                            forwarded=true;
                        } // end if bessere Route
                    } // end for adhocNode s in nodes
                } // end for connectedTo
            } // end for adhocNode me in nodes
            if (!forwarded) break; // loop verlassen, wenn kein forwarding erfolgte
        } // end while forwarded 
        // Refreshes the table display with the changed routes; see selectNode for how the
        // selection shifts.
        selectNode(null);
    }
    /**
     * Follows next hops in the tables from selectNode1 towards selectNode2, drawing each hop as a
     * route line. It stops at a missing entry, at a null next hop from a broken route, or on
     * reaching selectNode2.
     */
    public void paintData(Graphics g,boolean paintLifeData){
        super.paintData(g,paintLifeData);
        if (selectNode1==null) return;
        if (selectNode2==null) return;
        if (selectNode1==selectNode2) return;
        adhocNode curNode=selectNode1;
        while (true){
            adhocNode nextNode;
            Object[] o=(Object[])curNode.routingTable.get(selectNode2);
            if (o==null) nextNode=null;
                    else nextNode=(adhocNode)o[0];
            if (nextNode!=null) curNode.paintConnection(g,nextNode,true,false);
            if (nextNode==null) return;
            if (nextNode==selectNode2) return;
            curNode=nextNode;
        }
    }
    /**
     * Draws a 140x150 white box with a black border, then a sample node, a plain link and a route
     * line, each with its label; the route uses the same paintConnection flags as paintData.
     */
    protected void paintLegende(Graphics g){
        g.setColor(Color.white);
        g.fillRect(0,0,140,150);
        g.setColor(Color.black);
        g.drawRect(0,0,140,150);
        // Only the first legend node is checked because all five are created together.
        if (legende1Node==null){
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
}
