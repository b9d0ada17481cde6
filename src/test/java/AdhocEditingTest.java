/*
 * Drives a dsdv applet through the shared harness to check the editing that the ad-hoc applets
 * have in common: adding, dragging and deleting nodes, switching the drawing checkboxes, and
 * starting and stopping automatic movement. Each test acts only through buttons, checkboxes and
 * synthetic mouse events on the canvas. It then reads the applet's node vector, the event log in
 * list 0 and pixels of a fresh paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;

/** Network editing, shared by all ad-hoc applets; worked here through dsdv. */
public class AdhocEditingTest
{
	/**
	 * Declared before the rule field, so it is initialised first and the harness receives this
	 * same instance, which the tests then read directly.
	 */
	private final dsdv app=new dsdv();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	/**
	 * Flattens the coordinates to x0,y0,x1,y1,… so that two snapshots can be compared with
	 * Arrays.equals to detect any movement at all.
	 */
	private int[] positions()
	{
		int[] p=new int[2*app.nodes.size()];
		for (int i=0;i<app.nodes.size();i++)
		{
			p[2*i]=((adhocNode)app.nodes.elementAt(i)).x;
			p[2*i+1]=((adhocNode)app.nodes.elementAt(i)).y;
		}
		return p;
	}

	@Test
	public void addDragAndRemoveNodes()
	{
		// The new node is expected to be named N4 and to be linked to N1 and N2 but not to N3.
		h.click("Knoten hinzufügen");
		adhocNode n4=h.node("N4");
		assertTrue(h.list(0).contains("N4 hinzugefügt"));
		assertTrue(h.list(0).contains("Verbindung eingerichtet:N1-N4"));
		assertTrue(n4.connectedTo.contains(h.node("N1")));
		assertTrue(n4.connectedTo.contains(h.node("N2")));
		assertFalse(n4.connectedTo.contains(h.node("N3")));

		// While dragging, links follow the node but nothing is logged until the release.
		int logged=h.list(0).size();
		// The press at (450,50) picks N3. The drag to (700,400) must already drop all its links,
		// yet the log size has to stay unchanged until the release.
		h.mouse(app.canvas,MouseEvent.MOUSE_PRESSED,450,50);
		h.mouse(app.canvas,MouseEvent.MOUSE_DRAGGED,700,400);
		assertTrue(h.node("N3").connectedTo.isEmpty());
		assertEquals(logged,h.list(0).size());
		h.mouse(app.canvas,MouseEvent.MOUSE_RELEASED,700,400);
		assertEquals(700,h.node("N3").x);
		assertTrue(h.list(0).contains("N3 bewegt"));
		assertTrue(h.list(0).contains("Verbindung gelöscht:N2-N3"));

		// The click at (150,150) selects N4 and names it in the delete button's label. Because
		// button() matches by prefix, "Knoten löschen" still finds the button once no node name
		// follows.
		h.clickAt(app.canvas,150,150);
		h.click("Knoten N4 löschen");
		assertFalse(app.nodes.contains(n4));
		assertFalse(h.node("N1").connectedTo.contains(n4));
		assertFalse(h.node("N2").connectedTo.contains(n4));
		assertTrue(h.list(0).contains("N4 gelöscht"));
		assertFalse(h.button("Knoten löschen").isEnabled());
	}

	@Test
	public void checkboxesSwitchRangeLinksAndLegend()
	{
		// Each probe checks a 5x5 patch: (150,250) lies on N1's range circle, (225,50) halfway
		// along the N1-N2 link, and (5,140) inside the legend box.
		BufferedImage shown=h.paint(app.canvas);
		assertTrue(AppletHarness.hasColor(shown,Color.black,150,250));	// range circle of N1
		assertTrue(AppletHarness.hasColor(shown,Color.green,225,50));	// link N1-N2
		assertFalse(AppletHarness.hasColor(shown,Color.white,5,140));	// legend box

		h.check("Zeige Reichweite",false);
		h.check("Zeige Verbindungen",false);
		h.check("Zeige Legende",true);
		shown=h.paint(app.canvas);
		assertFalse(AppletHarness.hasColor(shown,Color.black,150,250));
		assertFalse(AppletHarness.hasColor(shown,Color.green,225,50));
		assertTrue(AppletHarness.hasColor(shown,Color.white,5,140));
	}

	private void awaitLastEvent(String event) throws InterruptedException
	{
		// Polls up to 50 times at 50 ms, about 2.5 s, because the stop entry may be logged after
		// check() or stop() returns. The final assertEquals reports the actual last entry if it
		// never arrives.
		for (int i=0;i<50&&!h.list(0).get(h.list(0).size()-1).equals(event);i++) Thread.sleep(50);
		assertEquals(event,h.list(0).get(h.list(0).size()-1));
	}

	@Test
	public void automaticMovementIsSilentUntilItStops() throws Exception
	{
		int[] before=positions();
		int logged=h.list(0).size();
		h.check("Bewege Knoten",true);
		// Half a second of movement must change some position while adding exactly one log entry,
		// the start message.
		Thread.sleep(500);
		assertEquals(logged+1,h.list(0).size());
		assertEquals("Automatische Bewegung gestartet",h.list(0).get(logged));
		assertFalse(java.util.Arrays.equals(before,positions()));

		h.check("Bewege Knoten",false);
		awaitLastEvent("Automatische Bewegung gestoppt");

		// The host's stop() ends the movement too and clears the checkbox.
		h.check("Bewege Knoten",true);
		Thread.sleep(300);
		// Called from the test thread, as a host calls it, instead of through the checkbox.
		app.stop();
		assertFalse(h.checkbox("Bewege Knoten").getState());
		awaitLastEvent("Automatische Bewegung gestoppt");
	}
}
