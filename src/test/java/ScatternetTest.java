import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScatternetTest
{
	private scatternet app;
	private AppletHarness h;

	@Before
	public void open()
	{
		app=new scatternet();
		h=new AppletHarness(app);
	}

	@After
	public void close()
	{
		h.close();
	}

	private adhocNode node(String name)
	{
		return AppletHarness.node(app,name);
	}

	@Test
	public void linkedNodesTakeMasterAndSlaveRoles()
	{
		assertEquals(adhocNode.typeMaster,node("N1").type);
		assertEquals(adhocNode.typeSlave,node("N2").type);
		assertEquals(adhocNode.typeMaster,node("N3").type);
		assertEquals(Arrays.asList(node("N1"),node("N3")),node("N2").masters);
		assertTrue(h.list(0).contains("N1  wird Master"));
		assertTrue(h.list(0).contains("N2  wird Slave von N1"));
		assertTrue(h.list(0).contains("N3  wird Master"));
	}

	@Test
	public void rolesFollowTheRoleTableAsLinksComeAndGo()
	{
		h.click("Knoten hinzufügen");	// N4 links to master N1 and slave N2
		assertEquals(adhocNode.typeMasterSlave,node("N4").type);
		assertEquals(Arrays.asList(node("N1")),node("N4").masters);
		assertEquals(Arrays.asList(node("N2")),node("N4").slaves);
		assertTrue(h.list(0).contains("N4  wird Master/Slave"));

		h.drag(app.canvas,450,50,700,400);
		assertEquals(adhocNode.typeIsolated,node("N3").type);
		assertTrue(h.list(0).contains("N3  verliert jede Verbindung"));
		assertEquals(adhocNode.typeSlave,node("N2").type);
		assertEquals(Arrays.asList(node("N1"),node("N4")),node("N2").masters);

		h.drag(app.canvas,150,50,700,100);	// N1 leaves: N4 keeps only its slave
		assertEquals(adhocNode.typeMaster,node("N4").type);
		assertTrue(h.list(0).contains("N4  wird Master"));
	}
}
