/*
 * Tests the irda applet, where each node has a beam and, as these expectations show, a link needs
 * both nodes inside each other's beam. The beam helpers drag from a point beside a node and expect
 * its beam to turn rather than the node to move. CONNECT makes the pair Master (Primary) and Slave
 * (Secondary), while DISCONNECT and leaving range return both to NDM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class IrdaTest
{
	/**
	 * NDM, the state of a node in no connection, is typeIsolated here.
	 */
	private static final int NDM=adhocNode.typeIsolated;

	private final irda app=new irda();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	/** Turns N2's beam, which points right like all beams, back towards N1. */
	private void faceN1andN2()
	{
		h.drag(app.canvas,400,50,200,50);
		// A drag from (400,50), right of N2 at (300,50), to (200,50) must point N2's beam left, at
		// angle π.
		assertEquals(Math.PI,h.node("N2").angle,1e-9);
	}

	private void connectN1toN2()
	{
		faceN1andN2();
		h.clickAt(app.canvas,150,50);
		h.clickAt(app.canvas,300,50);
		h.click("IrLAP CONNECT N1->N2");
	}

	@Test
	public void beamsLinkThenConnectDiscoverAndDisconnect()
	{
		assertTrue(h.node("N1").connectedTo.isEmpty());
		connectN1toN2();
		assertEquals(adhocNode.typeMaster,h.node("N1").type);
		assertEquals(adhocNode.typeSlave,h.node("N2").type);
		assertTrue(h.list(0).contains("N1 führt CONNECT durch und wird Primary"));
		assertTrue(h.list(0).contains("N2 wird Secondary von N1"));

		h.clickAt(app.canvas,150,50);
		h.click("IrLAP DISCONNECT N1->N2");
		assertEquals(NDM,h.node("N1").type);
		assertEquals(NDM,h.node("N2").type);
		assertTrue(h.list(0).contains("N1 führt DISCONNECT durch mit N2"));

		h.clickAt(app.canvas,150,50);
		h.click("IrLAP DISCOVERY");
		assertTrue(h.list(0).contains("N1 führt DISCOVERY durch: N2"));
	}

	@Test
	public void nodeWithoutBeamDoesNotLinkToBeamingNode()
	{
		// A is built without a beam and B with one. Range must fail in both directions.
		adhocNode plain=new adhocNode("A",1,100,100,0,200,false);
		adhocNode beaming=new adhocNode("B",2,150,100,NDM,200,true);	// its beam points away from A
		assertFalse(plain.isInRangeTo(beaming));
		assertFalse(beaming.isInRangeTo(plain));
	}

	/** Moves N3 into N1's beam and turns N3's beam back towards N1. */
	private void n3FacesN1()
	{
		// The first drag moves N3 to (250,65). The second starts right of it and turns its beam
		// left towards N1.
		h.drag(app.canvas,450,50,250,65);
		h.drag(app.canvas,350,65,150,65);
		assertTrue(h.node("N3").connectedTo.contains(h.node("N1")));
	}

	@Test
	public void connectIsOfferedOnlyToNdmNodesInEachOthersBeams()
	{
		h.clickAt(app.canvas,150,50);
		h.clickAt(app.canvas,300,50);
		// Without the beam turn, N2 looks away from N1, so CONNECT stays disabled.
		assertFalse(h.button("IrLAP CONNECT").isEnabled());	// N2 looks away from N1

		connectN1toN2();
		n3FacesN1();
		h.clickAt(app.canvas,150,50);
		h.clickAt(app.canvas,250,65);
		assertFalse(h.button("IrLAP CONNECT").isEnabled());	// N1 is Primary already
		h.clickAt(app.canvas,150,50);
		// With N1 alone selected, and already Primary, neither CONNECT nor DISCOVERY is offered.
		assertFalse(h.button("IrLAP CONNECT").isEnabled());
		assertFalse(h.button("IrLAP DISCOVERY").isEnabled());
	}

	@Test
	public void discoveryReportsConnectedNodeInRangeAsDisturbing()
	{
		connectN1toN2();
		n3FacesN1();
		h.clickAt(app.canvas,250,65);
		h.click("IrLAP DISCOVERY");
		// The exact text, with its double and trailing spaces, is expected.
		assertEquals("N3 führt DISCOVERY durch:  störende Geräte in Reichweite ",h.list(0).get(h.list(0).size()-1));
	}

	@Test
	public void leavingRangeDisconnects()
	{
		connectN1toN2();
		// The link is lost by moving N2 alone, with no button involved.
		h.drag(app.canvas,300,50,600,400);
		assertEquals(NDM,h.node("N1").type);
		assertEquals(NDM,h.node("N2").type);
		assertTrue(h.node("N1").slaves.isEmpty());
		assertTrue(h.list(0).contains("N1 führt DISCONNECT durch mit N2"));
	}
}
