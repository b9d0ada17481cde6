/*
 * Checks the test applet's starting network of eight nodes against one string of name, position,
 * refLevel/deltaLevel and height. It then checks the reversals after Dest moves and the partition
 * handling, and reuses ReversalTest's downhill and 3D checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

/** The second link reversal applet, class test. */
public class TestAppletTest
{
	private final test app=new test();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	@Test
	public void startsWithEightNodesAtGivenLevels()
	{
		String shown="";
		for (Object o : app.nodes)
		{
			adhocNode n=(adhocNode)o;
			// Building one string makes a mismatch show every node at once.
			shown+=n.name+"("+n.x+","+n.y+") "+n.refLevel+"/"+n.deltaLevel+" h"+n.height+"; ";
		}
		assertEquals("Dest(350,200) 0/0 h0; N2(60,380) 2/1 h7; N3(50,200) 0/3 h5; N4(60,20) 0/1 h2; "
				+"N5(250,350) 1/3 h6; N6(150,200) 0/1 h3; N7(250,50) 0/0 h1; N8(120,80) 0/2 h4; ",shown);
		ReversalTest.assertDownhill(app);
		assertEquals(Arrays.asList(h.node("N5"),h.node("N7")),h.node("Dest").connectedTo);
	}

	@Test
	public void nodesLosingTheirLowerNeighbourAreRaised()
	{
		h.drag(app.canvas,350,200,400,300);	// N7 loses Dest
		assertTrue(h.list(0).contains("N7:refLevel=1 deltaLevel=0"));
		// N4 takes N7's refLevel 1 with deltaLevel -1, one below N7.
		assertTrue(h.list(0).contains("N4:refLevel=1 deltaLevel=-1"));	// one below N7 on its refLevel
		ReversalTest.assertDownhill(app);
		h.clickAt(app.canvas,250,50);
		// After the reversals, N7, selected at (250,50), shows refLevel 3.
		assertEquals(Arrays.asList("refLevel=3","deltaLevel=0","ID=7"),h.list(1));
	}

	@Test
	public void partitionIsReportedAndDestStays()
	{
		h.drag(app.canvas,350,200,700,500);
		assertEquals("Netzwerk partitioniert!",h.list(0).get(h.list(0).size()-1));
		assertFalse(h.node("N7").connectedToDest);
		h.clickAt(app.canvas,700,500);
		h.click("Knoten Dest löschen");
		// Dest survives the delete request, so all eight nodes remain.
		assertEquals(8,app.nodes.size());
	}

	@Test
	public void threeDModePaintsAndTurnsByDragging()
	{
		ReversalTest.turn3D(h,app);
	}
}
