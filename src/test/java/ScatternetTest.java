/*
 * Checks role assignment in scatternet. A node becomes Master, Slave, Master/Slave or isolated
 * depending on its links. Each node keeps masters and slaves vectors, and every change is logged.
 * Adding N4 and dragging N3 and N1 away should reassign roles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class ScatternetTest
{
	private final scatternet app=new scatternet();
	@Rule
	public final AppletHarness h=new AppletHarness(app);

	@Test
	public void linkedNodesTakeMasterAndSlaveRoles()
	{
		assertEquals(adhocNode.typeMaster,h.node("N1").type);
		assertEquals(adhocNode.typeSlave,h.node("N2").type);
		assertEquals(adhocNode.typeMaster,h.node("N3").type);
		// N2 is linked to both masters, listed in the order N1, N3.
		assertEquals(Arrays.asList(h.node("N1"),h.node("N3")),h.node("N2").masters);
		assertTrue(h.list(0).contains("N1  wird Master"));
		assertTrue(h.list(0).contains("N2  wird Slave von N1"));
		assertTrue(h.list(0).contains("N3  wird Master"));
	}

	@Test
	public void rolesFollowTheRoleTableAsLinksComeAndGo()
	{
		h.click("Knoten hinzufügen");	// N4 links to master N1 and slave N2
		assertEquals(adhocNode.typeMasterSlave,h.node("N4").type);
		assertEquals(Arrays.asList(h.node("N1")),h.node("N4").masters);
		assertEquals(Arrays.asList(h.node("N2")),h.node("N4").slaves);
		assertTrue(h.list(0).contains("N4  wird Master/Slave"));

		// N3 moved to (700,400) loses every link. N2 then serves masters N1 and N4.
		h.drag(app.canvas,450,50,700,400);
		assertEquals(adhocNode.typeIsolated,h.node("N3").type);
		assertTrue(h.list(0).contains("N3  verliert jede Verbindung"));
		assertEquals(adhocNode.typeSlave,h.node("N2").type);
		assertEquals(Arrays.asList(h.node("N1"),h.node("N4")),h.node("N2").masters);

		h.drag(app.canvas,150,50,700,100);	// N1 leaves: N4 keeps only its slave
		assertEquals(adhocNode.typeMaster,h.node("N4").type);
		assertTrue(h.list(0).contains("N4  wird Master"));
	}
}
