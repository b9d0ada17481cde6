/*
 * Tests the link reversal applet. Node 0 is Dest, and every node carries refLevel, deltaLevel and
 * ID, compared by lowerLRRlevel. Each node that reaches Dest must keep a lower neighbour. Moves
 * that take away a node's last lower neighbour should raise its levels and log them. A partition
 * is reported, and Dest cannot be deleted. assertDownhill and turn3D are static so TestAppletTest
 * can reuse them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class ReversalTest
{
	private final reversal app=new reversal();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	/** Every node that reaches Dest has a lower neighbour. */
	static void assertDownhill(adhoc app)
	{
		// Starts at 1 to skip Dest; a node cut off from Dest is exempt.
		for (int i=1;i<app.nodes.size();i++)
		{
			adhocNode n=(adhocNode)app.nodes.elementAt(i);
			boolean lower=false;
			for (Object m : n.connectedTo) lower|=((adhocNode)m).lowerLRRlevel(n);
			assertTrue(n.name,lower||!n.connectedToDest);
		}
	}

	static int[] pixels(BufferedImage img)
	{
		// With a null array, getRGB allocates one; the scan width equals the image width, so rows
		// lie one after another.
		return img.getRGB(0,0,img.getWidth(),img.getHeight(),null,0,img.getWidth());
	}

	/** Switches to 3D, turns the view by dragging and switches back. */
	static void turn3D(AppletHarness h,adhoc app)
	{
		adhoc3DCanvas canvas=(adhoc3DCanvas)app.canvas;
		// This 2D snapshot must be reproduced pixel for pixel after switching back.
		int[] flat=pixels(h.paint(canvas));
		h.check("3D Modus",true);
		BufferedImage before=h.paint(canvas);
		// The centre of a black floor square in front, as seen before turning.
		assertEquals(0,before.getRGB(canvas.getWidth()/2-62,canvas.getHeight()/2+156)&0xffffff);
		int x=((adhocNode)app.nodes.elementAt(1)).x;
		// A drag of (+100,+50) should give turnA 1.5 and turnB -0.75, that is 0.015 rad per x
		// pixel and -0.015 per y pixel, and should move no node.
		h.drag(canvas,100,100,200,150);
		assertEquals(1.5,canvas.turnA,1e-9);
		assertEquals(-0.75,canvas.turnB,1e-9);
		assertEquals(x,((adhocNode)app.nodes.elementAt(1)).x);
		assertFalse(Arrays.equals(pixels(before),pixels(h.paint(canvas))));
		h.check("3D Modus",false);
		assertArrayEquals(flat,pixels(h.paint(canvas)));
	}

	@Test
	public void arrowsPointDownhillToDest()
	{
		assertEquals("Dest",((adhocNode)app.nodes.elementAt(0)).name);
		assertDownhill(app);
		assertEquals(1,h.node("N2").height);
		assertEquals(2,h.node("N3").height);
		BufferedImage shown=h.paint(app.canvas);
		// Arrow heads are expected at Dest's and N2's edges, with none in between at (273,47).
		assertTrue(AppletHarness.hasColor(shown,Color.blue,177,48));	// arrow head at Dest
		assertFalse(AppletHarness.hasColor(shown,Color.blue,273,47));
		assertTrue(AppletHarness.hasColor(shown,Color.blue,327,48));	// arrow head at N2

		h.clickAt(app.canvas,450,50);
		assertEquals("Knoteninformationen N3",h.label("Knoteninformationen").getText());
		assertEquals(Arrays.asList("refLevel=0","deltaLevel=0","ID=3"),h.list(1));
	}

	@Test
	public void nodeWithoutLowerNeighbourIsRaised()
	{
		h.click("Knoten hinzufügen");
		h.click("Knoten hinzufügen");
		h.drag(app.canvas,300,150,300,300);	// N5
		h.drag(app.canvas,150,150,440,390);	// N4, linked to N5 only
		h.drag(app.canvas,450,50,300,150);	// N3 joins Dest, N2 and N5
		// N4 is raised to refLevel 1 once N3's arrival leaves it with no lower neighbour.
		assertTrue(h.list(0).contains("N4:refLevel=1 deltaLevel=0"));
		h.drag(app.canvas,300,50,450,200);	// N2 loses Dest
		// N2 takes N4's refLevel 1 with deltaLevel -1, one below N4's 0.
		assertTrue(h.list(0).contains("N2:refLevel=1 deltaLevel=-1"));	// below N4 on refLevel 1
		assertDownhill(app);
		h.clickAt(app.canvas,450,200);
		assertEquals(Arrays.asList("refLevel=1","deltaLevel=-1","ID=2"),h.list(1));
	}

	@Test
	public void partitionIsReportedAndDestStays()
	{
		h.drag(app.canvas,450,50,700,400);
		assertEquals("Netzwerk partitioniert!",h.list(0).get(h.list(0).size()-1));
		assertFalse(h.node("N3").connectedToDest);
		assertTrue(h.node("N2").connectedToDest);

		h.clickAt(app.canvas,150,50);
		h.click("Knoten Dest löschen");
		// Deleting Dest is refused, so it stays at index 0, while deleting N2 leaves two nodes.
		assertEquals("Dest",((adhocNode)app.nodes.elementAt(0)).name);
		h.clickAt(app.canvas,300,50);
		h.click("Knoten N2 löschen");
		assertEquals(2,app.nodes.size());
	}

	@Test
	public void threeDModePaintsAndTurnsByDragging()
	{
		turn3D(h,app);
	}
}
