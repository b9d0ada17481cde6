/*
 * Checks olsr's per-node sets: the neighbours (N), two-hop neighbours (N2), multipoint relays
 * (MPR) and MPR selectors (MPRsel). These are listed for the selected node and held in olsr_n2,
 * olsr_mpr and olsr_mprsel. assertSetsHold recomputes the definitions from connectedTo alone and
 * checks every node across a dozen seeded random layouts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

public class OlsrTest
{
	private final olsr app=new olsr();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	@Test
	public void selectingNodeColoursRelationsAndListsSets()
	{
		h.clickAt(app.canvas,150,50);
		// Selection also recolours nodes by relation: MPR as master, two-hop as isolated,
		// neighbour as slave.
		assertEquals(Arrays.asList("N=N2","N2=N3","MPR=N2","MPRsel="),h.list(1));
		assertEquals(adhocNode.typeMaster,h.node("N2").type);	// MPR
		assertEquals(adhocNode.typeIsolated,h.node("N3").type);	// two hops away

		h.clickAt(app.canvas,300,50);
		assertEquals(Arrays.asList("N=N1,N3","N2=","MPR=","MPRsel=N1,N3"),h.list(1));
		assertEquals(adhocNode.typeSlave,h.node("N1").type);	// neighbour
		assertEquals(adhocNode.typeNormal,h.node("N2").type);
	}

	/** Checks N2, MPR and MPRsel of every node against their definitions. */
	private void assertSetsHold()
	{
		for (Object o : app.nodes)
		{
			adhocNode p=(adhocNode)o;
			// Rebuilds N2 as neighbours of neighbours, excluding p itself, p's direct neighbours
			// and duplicates.
			Vector<adhocNode> n2=new Vector<adhocNode>();
			for (Object n : p.connectedTo)
				for (Object m : ((adhocNode)n).connectedTo)
					if (m!=p && !p.connectedTo.contains(m) && !n2.contains(m)) n2.add((adhocNode)m);
			assertEquals(p.name,n2.size(),p.olsr_n2.size());
			assertTrue(p.name,p.olsr_n2.containsAll(n2));
			assertTrue(p.name,p.connectedTo.containsAll(p.olsr_mpr));
			// Every two-hop neighbour must be reached by some MPR. Each MPR must also be needed:
			// leaving it out uncovers at least one.
			assertTrue(p.name+" MPR covers N2",uncovered(p,null)==0);
			for (Object m : p.olsr_mpr)
				assertTrue(p.name+" needs MPR "+((adhocNode)m).name,uncovered(p,m)>0);
			for (Object n : p.connectedTo)
				assertEquals(((adhocNode)n).olsr_mpr.contains(p),p.olsr_mprsel.contains(n));
			assertTrue(p.connectedTo.containsAll(p.olsr_mprsel));
		}
	}

	/** How many of p's two-hop neighbours no MPR of p but the one left out reaches. */
	private int uncovered(adhocNode p,Object leftOut)
	{
		int count=0;
		for (Object t : p.olsr_n2)
		{
			boolean reached=false;
			// leftOut null equals no MPR, so uncovered(p,null) counts against the full MPR set.
			for (Object m : p.olsr_mpr) if (m!=leftOut && ((adhocNode)m).connectedTo.contains(t)) reached=true;
			if (!reached) count++;
		}
		return count;
	}

	@Test
	public void mprsCoverTwoHopNeighboursAndSelectorsInvertThem()
	{
		// Nine additions make 12 nodes, which the layout loop indexes 0 to 11.
		for (int i=0;i<9;i++) h.click("Knoten hinzufügen");
		assertSetsHold();
		assertEquals(Arrays.asList(h.node("N5")),h.node("N1").olsr_mpr);
		Random r=new Random(3);
		for (int layout=0;layout<12;layout++)
		{
			// Each node is dragged into its own cell of a 4x3 grid, so no two overlap.
			for (int i=0;i<12;i++)
			{
				adhocNode n=(adhocNode)app.nodes.elementAt(i);
				// Cell centres are (90+180·column, 70+160·row), jittered by at most ±50 and ±40.
				// For example, node 5 lands near (270,230), and neighbouring cells keep an 80 px
				// gap.
				h.drag(app.canvas,n.x,n.y,90+180*(i%4)+r.nextInt(100)-50,70+160*(i/4)+r.nextInt(80)-40);
			}
			assertSetsHold();
		}
	}
}
