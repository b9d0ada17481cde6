/*
 * Canvas that paints by calling back the applet and lets the mouse edit nodes. A press on a node
 * starts moving it and selects it; a press on a node's beam starts turning its angle without
 * changing selection; elsewhere it clears the selection. Drags rebuild links silently, and the
 * release rebuilds them with logging so only the net change is reported.
 */
import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Malfläche für adhoc Netz: übernimmt hier das Malen und Behandeln von Ereignissen
  * Das Erste erledigt lokal die Applet-Instanz.
  */

class adhocCanvas extends Canvas implements MouseListener, MouseMotionListener
{
	protected adhoc app;
	protected Font font;

	// Verschieben eines Netzwerkknotens per Maus
	private adhocNode dragNode;
	private int dragDeltaX, dragDeltaY;
	protected int dragStartX, dragStartY;
	protected boolean dragMode=false;
	private boolean dragBeam=false;
	private double dragStartAngle,dragDeltaAngle;


	adhocCanvas(adhoc a)
	{
		app=a;
		addMouseListener(this);
		addMouseMotionListener(this);
		font=new Font("Serif",Font.PLAIN,12);
	}

	public void paint(Graphics g)
	{
		g.setFont(font);
		app.paintData(g,dragMode);
		app.privatePaintLegende(g,dragMode);
	}

	public void mouseClicked(MouseEvent e)
	{

	}

	public void mousePressed(MouseEvent e)
	{
		dragNode=app.findNode(e.getX(),e.getY());
		if (dragNode!=null)
		{
			// Keeps the grab offset so the node does not jump to the pointer.
			dragDeltaX=e.getX()-dragNode.x;
			dragDeltaY=e.getY()-dragNode.y;
			dragStartX=e.getX();
			dragStartY=e.getY();
			dragMode=true;
			dragBeam=false;
			app.selectNode(dragNode);
		}
		else
		{
			dragNode=app.findBeamNode(e.getX(),e.getY());
			if (dragNode!=null)
			{
				dragStartAngle=Math.atan2(e.getY()-dragNode.y,e.getX()-dragNode.x);
				// The difference between pointer angle and node angle is kept so the beam turns
				// relative to where it was grabbed.
				dragDeltaAngle=dragStartAngle-dragNode.angle;
				dragMode=true;
				dragBeam=true;
			}
			else app.selectNode(null);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (dragNode!=null)
		{
			// A move is logged only if the pointer ended away from where it was pressed; beam
			// turns are never logged as moves.
			if ( (!dragBeam)&&((e.getX()!=dragStartX)||(e.getY()!=dragStartY)) ) app.movedNode(dragNode);
			app.constructLinks(false);
		}
		if (dragMode) repaint();
		dragNode=null;
		dragMode=false;
	}

	public void mouseEntered(MouseEvent e)
	{

	}

	public void mouseExited(MouseEvent e)
	{

	}

	public void mouseDragged(MouseEvent e)
	{
		if (dragNode!=null)
		{
			if (dragBeam)
			{
				double angle=Math.atan2(e.getY()-dragNode.y,e.getX()-dragNode.x);
				dragNode.setAngle(angle-dragDeltaAngle);
			}
			else
			{
				dragNode.x=e.getX()-dragDeltaX;
				dragNode.y=e.getY()-dragDeltaY;
			}
			app.constructLinks(true);
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e)
	{

	}
}
