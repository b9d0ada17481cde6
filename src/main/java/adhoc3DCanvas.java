/*
 * Canvas that, with mode3D set, turns drags into view rotation instead of moving nodes: horizontal
 * drags change turnA, vertical drags change turnB, and paint hands the angles to paintData3D; with
 * mode3D false every handler defers to adhocCanvas.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/** 3D-Malfläche für adhoc Netz: übernimmt hier das Malen und Behandeln von Ereignissen
  * Das Erste erledigt lokal die Applet-Instanz.
  */

class adhoc3DCanvas extends adhocCanvas
{
	adhoc3DCanvas(adhoc a)
	{
		super(a);
	}

	protected boolean mode3D=false;
	protected double turnA,turnB,turnC;

	public void paint(Graphics g)
	{
		if (!mode3D)
		{
			super.paint(g);
			return;
		}
		g.setFont(font);
		app.paintData3D(g,dragMode,turnA,turnB,turnC);
	}

	public void mousePressed(MouseEvent e)
	{
		if (!mode3D)
		{
			super.mousePressed(e);
			return;
		}
		dragMode=true;
		dragStartX=e.getX();
		dragStartY=e.getY();
	}

	public void mouseReleased(MouseEvent e)
	{
		if (!mode3D)
		{
			super.mouseReleased(e);
			return;
		}
		dragMode=false;
		repaint();
	}

	public void mouseDragged(MouseEvent e)
	{
		if (!mode3D)
		{
			super.mouseDragged(e);
			return;
		}
		// 0.015 rad per pixel since the last event: 100 px to the right adds 1.5 to turnA.
		turnA=turnA+0.015*(e.getX()-dragStartX);
		turnB=turnB-0.015*(e.getY()-dragStartY);
		dragStartX=e.getX();
		dragStartY=e.getY();
		repaint();
	}
}
