/*
 * Abstract applet base for a network of nodes: init builds the UI first, then creates the starting
 * nodes, since adding a node logs to the event list and repaints the canvas. The shared nodes
 * Vector is edited by the add and remove buttons, mouse drags on the canvas and the auto-move
 * thread; after each change constructLinks rebuilds which nodes are in range of each other.
 * Painting and the event log are driven from here, and subclasses supply the legend and may swap
 * in their own canvas, extra controls, node count, connection drawing or 3D view.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/** Oberklasse für das adhoc Netzwerk Applet.
 */

public abstract class adhoc extends Applet implements ItemListener, ActionListener, Runnable
{
	private final static String appInfoStr="Mobile Computing Applet by Max Mustermann, (C) 2001";
	private final static String rangeLabel="Zeige Reichweite";
	private final static String connLabel="Zeige Verbindungen";
	private final static String legendLabel="Zeige Legende";
	private final static String moveLabel="Bewege Knoten";
	private final static String addLabel="Knoten hinzufügen";
	private final static String removeLabel1="Knoten";
	private final static String removeLabel2="löschen";
	private final static String eventLabel="Ereignisse";

	private final static String strAdded="hinzugefügt";
	private final static String strRemoved="gelöscht";
	private final static String strMoved="bewegt";
	private final static String linkaddedStr="Verbindung eingerichtet";
	private final static String linkremovedStr="Verbindung gelöscht";
	private final static String automoveStr="Automatische Bewegung gestartet";
	private final static String automovestopStr="Automatische Bewegung gestoppt";

	/**
	 * Number of nodes built by constructData, read through getInitialNodesCnt so subclasses can
	 * change it.
	 */
	private final static int initialNodes=3;

	private Panel controls;
	protected adhocCanvas canvas;
	private Checkbox checkboxRange;
	protected Checkbox checkboxConnections;
	private Checkbox checkboxLegende;
	private Checkbox checkboxMove;
	private Button buttonAdd;
	protected Button buttonRemove;
	private Label labelBlank;
	private Label labelEvents;
	private List listEvents;

	/**
	 * Both are volatile because the move thread reads them while the event thread sets them.
	 */
	private volatile Thread moveThread;
	protected volatile boolean moveThreadRun;

	public Vector nodes;
	/**
	 * Only ever grows, so removed node numbers and names are not reused.
	 */
	private int lastNr;

	/**
	 * The node named on the remove button and removed by it; null disables the button.
	 */
	protected adhocNode selectNode;


	/* Hilfsfunktionen für Applet */

	public String getAppletInfo()
	{
		return appInfoStr;
	}

	public void init()
	{
		constructUI();
		constructData();
	}

	public void start()
	{

	}

	public void stop()
	{
		// Checkbox.setState does not fire an item event, so the flag is cleared directly to end
		// the move thread.
		checkboxMove.setState(false);
		moveThreadRun=false;
	}

	protected void generateCanvas()
	{
		canvas=new adhocCanvas(this);
	}

	private void constructUI()
	{
		GridBagLayout g=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();

		setLayout(new BorderLayout());

		generateCanvas();
		add("Center", canvas );

		controls=new Panel();
		controls.setLayout(g);
		c.anchor=GridBagConstraints.WEST;
		c.fill=GridBagConstraints.BOTH;

		checkboxRange=new Checkbox(rangeLabel);
		checkboxRange.setState(true);
		checkboxRange.addItemListener(this);
		c.gridx=0;
		c.gridy=0;
		g.setConstraints(checkboxRange,c);
		controls.add(checkboxRange);

		checkboxConnections=new Checkbox(connLabel);
		checkboxConnections.setState(true);
		checkboxConnections.addItemListener(this);
		c.gridx=0;
		c.gridy=1;
		g.setConstraints(checkboxConnections,c);
		controls.add(checkboxConnections);

		checkboxLegende=new Checkbox(legendLabel);
		checkboxLegende.setState(false);
		checkboxLegende.addItemListener(this);
		c.gridx=0;
		c.gridy=2;
		g.setConstraints(checkboxLegende,c);
		controls.add(checkboxLegende);

		checkboxMove=new Checkbox(moveLabel);
		checkboxMove.setState(false);
		checkboxMove.addItemListener(this);
		c.gridx=0;
		c.gridy=3;
		g.setConstraints(checkboxMove,c);
		controls.add(checkboxMove);


		buttonAdd=new Button(addLabel);
		buttonAdd.setEnabled(true);
		buttonAdd.addActionListener(this);
		c.gridx=0;
		c.gridy=4;
		g.setConstraints(buttonAdd,c);
		controls.add(buttonAdd);

		buttonRemove=new Button(removeLabel1+" "+removeLabel2);
		buttonRemove.setEnabled(false);
		buttonRemove.addActionListener(this);
		c.gridx=0;
		c.gridy=5;
		g.setConstraints(buttonRemove,c);
		controls.add(buttonRemove);

		// Spacer in column 1 keeping the buttons apart from the event list in column 2.
		labelBlank=new Label("  ");
		c.gridx=1;
		c.gridy=4;
		g.setConstraints(labelBlank,c);
		controls.add(labelBlank);

		labelEvents=new Label(eventLabel);
		c.gridx=2;
		c.gridy=0;
		g.setConstraints(labelEvents,c);
		controls.add(labelEvents);

		listEvents=new List(5);
		c.gridx=2;
		c.gridy=1;
		// The event list spans ten rows and takes all extra width; the constraints are reset
		// afterwards so additionalUI starts from single cells with no weight.
		c.gridheight=10;
		c.weightx=1.0;
		g.setConstraints(listEvents,c);
		controls.add(listEvents);
		c.gridheight=1;
		c.weightx=0.0;

		additionalUI(controls,g,c);
		add("South", controls );
	}

	protected void additionalUI(Panel panel,GridBagLayout g,GridBagConstraints c)
	{}

	protected int getInitialNodesCnt()
	{
		return(initialNodes);
	}

	private void constructData()
	{
		nodes=new Vector();
		for (int i=0;i<getInitialNodesCnt();i++) addNode();
	}

	protected void addNode()
	{
		addNode(adhocNode.typeNormal,false);
	}

	protected void addNode(int kind,boolean beam)
	{
		adhocNode t;

		lastNr++;
		// Places nodes on a 3x3 grid, 150 px per column from x 150 and 100 px per row from y 50,
		// with each further group of nine shifted 30 px diagonally: node 5 lands at (300,150) and
		// node 10 at (180,80).
		t=new adhocNode("N"+lastNr,
				lastNr,
				(((lastNr-1)%9)%3)*150+150+((lastNr-1)/9)*30,
				((lastNr-1)%9)/3*100+50+((lastNr-1)/9)*30,kind,200,beam);
		nodes.addElement(t);
		addEvent(t.name+" "+strAdded);
		constructLinks(false);
		canvas.repaint();
	}

	protected void removeNode(adhocNode o)
	{
		adhocNode t;

		// Matches by identity and removes only the first hit; an unknown node changes nothing and
		// logs nothing.
		for (int i=0;i<nodes.size();i++)
		{
			t=(adhocNode)nodes.elementAt(i);
			if (t==o)
			{
				nodes.removeElementAt(i);
				constructLinks(false);
				canvas.repaint();
				// Always clears the selection, whichever node was removed.
				selectNode(null);
				addEvent(t.name+" "+strRemoved);
				return;
			}
		}
	}

	protected void movedNode(adhocNode o)
	{
		addEvent(o.name+" "+strMoved);
	}

	/**
	 * Rebuilds all links from current positions, each in-range pair linked both ways. With silent
	 * false the result is compared with the previous links to log additions and removals, and
	 * becomes the new baseline; with silent true the baseline is kept, so a drag reports only its
	 * net change on release.
	 */
	public void constructLinks(boolean silent)
	{
		adhocNode a,b;
		int i,j;

		for (i=0;i<nodes.size();i++)
		{
			a=(adhocNode)nodes.elementAt(i);
			// A new Vector rather than clearing the old one, so connectedOld still holds the
			// previous links for the comparison below.
			a.connectedTo=new Vector();
		}

		for (i=0;i<(nodes.size()-1);i++)
		{
			a=(adhocNode)nodes.elementAt(i);
			for (j=i+1;j<nodes.size();j++)
			{
				b=(adhocNode)nodes.elementAt(j);
				if (a.isInRangeTo(b))
				{
					a.connectedTo.addElement(b);
					b.connectedTo.addElement(a);
				}
			}
		}
		if (!silent)
		{
			for (i=0;i<nodes.size();i++)
			{
				a=(adhocNode)nodes.elementAt(i);
				for (j=0;j<a.connectedTo.size();j++)
				{
					b=(adhocNode)a.connectedTo.elementAt(j);
					// Each link sits in both ends' lists, so a new or lost link is logged once
					// from each side, e.g. N1-N2 and N2-N1.
					if (!a.connectedOld.contains(b)) linkAdded(a,b);
				}
				for (j=0;j<a.connectedOld.size();j++)
				{
					b=(adhocNode)a.connectedOld.elementAt(j);
					if (!a.connectedTo.contains(b)) linkRemoved(a,b);
				}
				a.connectedOld=a.connectedTo;
			}
		}
	}

	public void paintData3D(Graphics g,boolean drag,double xa,double xb,double xc)
	{
	}


	public void paintData(Graphics g,boolean drag)
	{
		boolean range,conn;
		int i,j;
		adhocNode t;

		range=checkboxRange.getState();
		conn=checkboxConnections.getState();

		// Drawn in three passes so that range marks lie under connections and nodes are drawn over
		// both; the last argument is true while a drag or auto move is under way.
		if (range)
		{
			for (i=0;i<nodes.size();i++)
			{
				t=(adhocNode)nodes.elementAt(i);
				t.paint(g,true,drag || moveThreadRun);
			}
		}

		if (conn)
		{
			for (i=0;i<nodes.size();i++)
			{
				t=(adhocNode)nodes.elementAt(i);
				// Each link is in both nodes' lists, so paintConnection is called once from each
				// end.
				for (j=0;j<t.connectedTo.size();j++)
				{
					adhocNode t1=(adhocNode)t.connectedTo.elementAt(j);
					paintConnection(g,t,t1,drag || moveThreadRun);
				}
			}
		}

		for (i=0;i<nodes.size();i++)
		{
			t=(adhocNode)nodes.elementAt(i);
			t.paint(g,false,drag || moveThreadRun);
		}
	}

	protected void privatePaintLegende(Graphics g,boolean drag)
	{
		// The legend is left out while dragging or moving automatically.
		if ((checkboxLegende.getState())&&(!drag)&&(!moveThreadRun)) paintLegende(g);
	}

	/**
	 * This default ignores slow; subclasses can override it to draw differently.
	 */
	protected void paintConnection(Graphics g,adhocNode a,adhocNode b,boolean slow)
	{
		a.paintConnection(g,b,false,true);
	}

	protected abstract void paintLegende(Graphics g);

	public adhocNode findNode(int x,int y)
	{
		adhocNode t;

		// Searches from the end so the node added last, which paintData draws on top, wins when
		// nodes overlap.
		for (int i=nodes.size()-1;i>=0;i--)
		{
			t=(adhocNode)nodes.elementAt(i);
			if (t.inDragPosition(x,y)) return t;
		}
		return null;
	}

	public adhocNode findBeamNode(int x,int y)
	{
		adhocNode t;

		// Same newest-first search, using inBeamPosition.
		for (int i=nodes.size()-1;i>=0;i--)
		{
			t=(adhocNode)nodes.elementAt(i);
			if (t.inBeamPosition(x,y)) return t;
		}
		return null;
	}

	public void selectNode(adhocNode o)
	{
		selectNode=o;
		if (selectNode!=null)
		{
			buttonRemove.setEnabled(true);
			buttonRemove.setLabel(removeLabel1+" "+o.name+" "+removeLabel2);
		}
		else
		{
			buttonRemove.setEnabled(false);
			buttonRemove.setLabel(removeLabel1+" "+removeLabel2);
		}
	}

	public void linkAdded(adhocNode a,adhocNode b)
	{
		addEvent(linkaddedStr+":"+a.name+"-"+b.name);
	}

	public void linkRemoved(adhocNode a,adhocNode b)
	{
		addEvent(linkremovedStr+":"+a.name+"-"+b.name);
	}


	/* Event-Handler */

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource()==checkboxRange)
		{
			canvas.repaint();
		}
		else if (e.getSource()==checkboxConnections)
		{
			canvas.repaint();
		}
		else if (e.getSource()==checkboxLegende)
		{
			canvas.repaint();
		}
		else if (e.getSource()==checkboxMove)
		{
			// Each start makes a new thread; stopping only clears the flag, and an older thread
			// still running quits because moveThread no longer names it.
			if (checkboxMove.getState())
			{
				addEvent(automoveStr);
				moveThreadRun=true;
				moveThread=new Thread(this);
				moveThread.start();
			}
			else
			{
				moveThreadRun=false;
			}
		}
	}


	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource()==buttonAdd)
		{
			addNode();
		}
		else if (e.getSource()==buttonRemove)
		{
			if (selectNode!=null) removeNode(selectNode);
		}
	}

	public void addEvent(String s)
	{
		// Nothing is logged while auto move runs, which would otherwise add an entry for every
		// node on each step.
		if (moveThreadRun) return;
		listEvents.add(s);
		// Keeps at most 100 entries by dropping the oldest, then scrolls to the newest.
		if (listEvents.getItemCount()>100) listEvents.remove(0);
		listEvents.makeVisible(listEvents.getItemCount()-1);
	}


	/* Hilfsthread zum Bewegen der Hosts */

	public void run()
	{
		// A thread replaced by a newer one ends, even if the flag was set again before it looked.
		while (moveThreadRun && moveThread==Thread.currentThread())
		{
			try
			{
				// Each pass runs on the event thread, so it never overlaps the user's edits or the
				// painting.
				EventQueue.invokeAndWait(() ->
				{
					adhocNode a;
					for (int i=0;i<nodes.size();i++)
					{
						a=(adhocNode)nodes.elementAt(i);
						// Bounces off a 20 px margin: with a canvas 400 wide, x 385 and moveX 10,
						// x becomes 395, is clamped to 380 and moveX turns to -10.
						a.x=a.x+a.moveX;
						a.y=a.y+a.moveY;
						if (a.x<20)
						{
							a.x=20;
							a.moveX=-a.moveX;
						}
						if (a.y<20)
						{
							a.y=20;
							a.moveY=-a.moveY;
						}
						if (a.x>canvas.getSize().width-20)
						{
							a.x=canvas.getSize().width-20;
							a.moveX=-a.moveX;
						}
						if (a.y>canvas.getSize().height-20)
						{
							a.y=canvas.getSize().height-20;
							a.moveY=-a.moveY;
						}
						movedNode(a);
					}
					// Non-silent, so the baseline follows every step; its link events are still
					// dropped by addEvent while the flag is set.
					constructLinks(false);
					canvas.repaint();
				});
				// Waits about 100 ms between steps; an exception from a step or the wait is
				// ignored and the loop tests its condition again.
				Thread.sleep(100);
			}
			catch (java.lang.Exception e)
			{

			}
		}
		// Logged after the loop ends, once moveThreadRun is false, so addEvent no longer
		// suppresses it; a replaced thread ends with the flag still set and logs nothing.
		addEvent(automovestopStr);
		canvas.repaint();
	}

}
