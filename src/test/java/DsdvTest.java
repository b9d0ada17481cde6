/*
 * Checks dsdv's routing tables. Two canvas clicks list the second node's table in list 1 and draw
 * the route in blue. Moving N3 out of range turns every route to it into infinite-hop entries with
 * new sequence numbers until it comes back. N1 to N3 sit at x 150, 300 and 450 on y 50.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class DsdvTest
{
	private final dsdv app=new dsdv();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	/** Selects the route's start, then the node whose table is listed. */
	private void select(int x1,int y1,int x2,int y2)
	{
		// The first click sets the route start and the second chooses the node whose table is
		// listed.
		h.clickAt(app.canvas,x1,y1);
		h.clickAt(app.canvas,x2,y2);
	}

	@Test
	public void selectingTwoNodesListsTableAndDrawsRoute()
	{
		select(150,50,450,50);
		assertEquals("Routing Tabelle N3",h.label("Routing Tabelle").getText());
		// Entries read "destination->next hop (hops Hops seq#n)".
		assertEquals(Arrays.asList("N1->N2 (2 Hops seq#2)","N2->N2 (1 Hops seq#4)","N3->N3 (0 Hops seq#2)"),h.list(1));
		BufferedImage shown=h.paint(app.canvas);
		assertTrue(AppletHarness.hasColor(shown,Color.blue,225,50));
		assertTrue(AppletHarness.hasColor(shown,Color.blue,375,50));
	}

	@Test
	public void brokenLinkMakesRoutesInfiniteUntilItReturns()
	{
		h.drag(app.canvas,450,50,700,300);
		select(150,50,700,300);
		// In these expectations, broken entries carry odd sequence numbers (3, 5) and reachable
		// ones even numbers (2, 4, 6, 8, 10).
		assertEquals(Arrays.asList("N1->X (infinite Hops seq#3)","N2->X (infinite Hops seq#5)","N3->N3 (0 Hops seq#6)"),h.list(1));
		assertFalse(AppletHarness.hasColor(h.paint(app.canvas),Color.blue,225,50));
		select(700,300,150,50);
		assertEquals("N3->X (infinite Hops seq#3)",h.list(1).get(2));

		h.drag(app.canvas,700,300,450,50);
		select(150,50,450,50);
		assertEquals(Arrays.asList("N1->N2 (2 Hops seq#6)","N2->N2 (1 Hops seq#10)","N3->N3 (0 Hops seq#8)"),h.list(1));
		assertTrue(AppletHarness.hasColor(h.paint(app.canvas),Color.blue,375,50));
	}
}
