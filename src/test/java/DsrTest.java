/*
 * Exercises the dsr applet. Two clicks pick source and destination, which labels the discovery and
 * send buttons. cacheOf lists a node's route cache in list 1, where "Nk->path" is a cached route,
 * "Nk ???" an unknown one and "Nk -" the node itself. Message labels are found by colour: yellow
 * for replies and errors, green for sent packets. chain() builds N1-N2-N3-N4 along y=50 so that
 * later tests can break its last hop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class DsrTest
{
	private final dsr app=new dsr();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	/** Selects the node at (x,y) as destination and returns its cache as listed under "Cache". */
	private List<String> cacheOf(int x,int y)
	{
		h.clickAt(app.canvas,x,y);
		return h.list(1);
	}

	/** Whether a message label of the colour lies on the way from (x1,y1) to (x2,y2). */
	private boolean message(BufferedImage shown,Color c,int x1,int x2,int y)
	{
		// Probes a quarter of the way from x1 towards x2, 4 px above the line; for 450→300 that is
		// 450+(-150)/4 = 413, so (413,46).
		return AppletHarness.hasColor(shown,c,x1+(x2-x1)/4,y-4);
	}

	/** Adds N4 and drags it beside N3, giving the chain N1-N2-N3-N4. */
	private void chain()
	{
		h.click("Knoten hinzufügen");
		// The added N4 appears at (150,150) and is moved to (600,50), beyond N3.
		h.drag(app.canvas,150,150,600,50);
		h.clickAt(app.canvas,150,50);
		h.clickAt(app.canvas,600,50);
		// Only after the N1 and N4 clicks does the discovery button carry this pair in its label.
		h.click("ROUTE DISCOVERY N1->N4");
	}

	@Test
	public void discoveryThenSendAlongCachedRoute()
	{
		h.clickAt(app.canvas,150,50);
		h.clickAt(app.canvas,450,50);
		h.click("ROUTE DISCOVERY N1->N3");
		assertTrue(h.list(0).contains("N1 trägt Cache-Eintrag ein für N3"));
		assertTrue(message(h.paint(app.canvas),Color.yellow,450,300,50));	// REPLY N3->N2

		h.click("Sende Paket N1->N3");
		BufferedImage shown=h.paint(app.canvas);
		assertTrue(message(shown,Color.green,150,300,50));	// SEND N1->N2
		assertTrue(message(shown,Color.green,300,450,50));	// SEND N2->N3
		assertFalse(message(shown,Color.yellow,450,300,50));
		assertEquals(Arrays.asList("N1 -","N2->N2","N3->N2,N3"),cacheOf(150,50));
	}

	@Test
	public void discoveryCachesEveryLaterNodeOnTheReplyPath()
	{
		chain();
		// After a single N1->N4 discovery, every node on the reply path caches the rest of the
		// path, and nodes before it stay unknown.
		assertEquals(Arrays.asList("N1 ???","N2 ???","N3 -","N4->N4"),cacheOf(450,50));
		assertEquals(Arrays.asList("N1 ???","N2 -","N3->N3","N4->N3,N4"),cacheOf(300,50));
		assertEquals(Arrays.asList("N1 -","N2->N2","N3->N2,N3","N4->N2,N3,N4"),cacheOf(150,50));
	}

	@Test
	public void brokenHopSendsErrorBackAndPurgesCaches()
	{
		chain();
		// Moving N4 to (700,300) breaks only the N3-N4 hop. The send should detect this at N3 and
		// pass an error back, with each node dropping its entry for N4.
		h.drag(app.canvas,600,50,700,300);
		h.clickAt(app.canvas,150,50);
		h.clickAt(app.canvas,700,300);
		h.click("Sende Paket N1->N4");
		List<String> events=h.list(0);
		assertTrue(events.contains("Unterbrochene Verbindung entdeckt N3->N4"));
		assertTrue(events.contains("N3 löscht Cache-Eintrag für N4"));
		assertTrue(events.contains("N2 löscht Cache-Eintrag für N4"));
		assertTrue(events.contains("N1 löscht Cache-Eintrag für N4"));
		BufferedImage shown=h.paint(app.canvas);
		assertTrue(message(shown,Color.yellow,450,300,50));	// ERROR N3->N2
		assertTrue(message(shown,Color.yellow,300,150,50));	// ERROR N2->N1
		// Entries for other destinations survive the purge.
		assertEquals(Arrays.asList("N1 ???","N2 -","N3->N3","N4 ???"),cacheOf(300,50));
		assertEquals(Arrays.asList("N1 -","N2->N2","N3->N2,N3","N4 ???"),cacheOf(150,50));
	}

	@Test
	public void clearedCachesLeaveNoRouteToSend()
	{
		h.clickAt(app.canvas,150,50);
		h.clickAt(app.canvas,450,50);
		h.click("ROUTE DISCOVERY N1->N3");
		h.click("Lösche Caches");
		// After clearing, each cache knows only its own node. N3 is still the listed destination.
		assertEquals(Arrays.asList("N1 ???","N2 ???","N3 -"),h.list(1));
		// The new click makes N1 the destination and the earlier pick, N3, the source, which gives
		// the "Sende Paket N3->N1" button.
		assertEquals(Arrays.asList("N1 -","N2 ???","N3 ???"),cacheOf(150,50));
		h.click("Sende Paket N3->N1");
		assertTrue(h.list(0).contains("Unbekannte Route N3->N1"));
	}
}
