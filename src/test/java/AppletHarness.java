import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.rules.ExternalResource;

/**
 * Starts an applet before each test as its host does (added to a Frame, init(), shown, start()),
 * works it through its own controls on the event thread, as a user would, and closes it after.
 */
@SuppressWarnings("removal")
class AppletHarness extends ExternalResource
{
	final Applet applet;
	private Frame frame;

	AppletHarness(Applet applet)
	{
		this.applet=applet;
	}

	@Override
	protected void before() throws InterruptedException
	{
		// The frame title comes from getAppletInfo().
		frame=new Frame(applet.getAppletInfo());
		frame.add("Center",applet);
		// init() runs before the frame is shown, in the order the host uses.
		applet.init();
		frame.setSize(900,750);
		frame.setVisible(true);
		applet.start();
		// A window manager may still resize the frame for its decorations.
		Dimension size;
		// Loops until the size stays the same over 100 ms and an emptied event queue, because
		// clicks at fixed coordinates need the final layout.
		do
		{
			size=applet.getSize();
			Thread.sleep(100);
			// An empty task returns only once the events queued before it have run.
			onEventThread(() -> {});
		}
		while (!size.equals(applet.getSize()));
	}

	@Override
	protected void after()
	{
		// stop() before destroy() and both before dispose(), so threads the applet started end
		// while its window still exists.
		applet.stop();
		applet.destroy();
		frame.dispose();
	}

	/**
	 * Wraps checked failures, including exceptions thrown by listeners, in AssertionError. Must
	 * not be called from the event thread, where invokeAndWait throws an Error that is not caught
	 * here.
	 */
	static void onEventThread(Runnable r)
	{
		try
		{
			EventQueue.invokeAndWait(r);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/** The components of one type in the applet, in the order they were added. */
	<T extends Component> java.util.List<T> all(Class<T> type)
	{
		java.util.List<T> found=new ArrayList<T>();
		collect(applet,type,found);
		return found;
	}

	private <T extends Component> void collect(Container c,Class<T> type,java.util.List<T> found)
	{
		// Depth first, so a container's own children come before those of the next sibling.
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) collect((Container)child,type,found);
		}
	}

	Button button(String label)
	{
		// Trimmed and matched by prefix, so "IrLAP CONNECT" finds "IrLAP CONNECT N1->N2". The
		// first match wins.
		for (Button b : all(Button.class)) if (b.getLabel().trim().startsWith(label)) return b;
		throw new AssertionError("no button "+label);
	}

	Label label(String text)
	{
		for (Label l : all(Label.class)) if (l.getText().startsWith(text)) return l;
		throw new AssertionError("no label "+text);
	}

	/** The items of the n-th list: 0 is "Ereignisse", 1 the table beside it. */
	java.util.List<String> list(int n)
	{
		// Lists are counted in the order of all(), so adding a list before the event list shifts
		// every index.
		return java.util.Arrays.asList(all(List.class).get(n).getItems());
	}

	void click(String label)
	{
		Button b=button(label);
		// A user cannot press a disabled button, so the test fails instead of sending the event.
		assertTrue(label+" is disabled",b.isEnabled());
		onEventThread(() -> b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,b.getLabel())));
	}

	Checkbox checkbox(String label)
	{
		// Unlike buttons, checkbox labels must match exactly.
		for (Checkbox c : all(Checkbox.class)) if (c.getLabel().equals(label)) return c;
		throw new AssertionError("no checkbox "+label);
	}

	void check(String label,boolean on)
	{
		Checkbox c=checkbox(label);
		onEventThread(() ->
		{
			// setState() alone sends no ItemEvent, so the event is dispatched by hand after the
			// state is set, for listeners that read getState().
			c.setState(on);
			c.dispatchEvent(new ItemEvent(c,ItemEvent.ITEM_STATE_CHANGED,c,on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	/** Types text into the n-th text field, leaving the caret behind the last character. */
	void type(int n,String text)
	{
		TextField f=all(TextField.class).get(n);
		onEventThread(() ->
		{
			f.setText(text);
			f.setCaretPosition(text.length());
			f.dispatchEvent(new TextEvent(f,TextEvent.TEXT_VALUE_CHANGED));
		});
		// A second empty task lets events posted by the listener itself run before the test reads
		// the outcome.
		onEventThread(() -> {});
	}

	void mouse(Component c,int id,int x,int y)
	{
		onEventThread(() -> c.dispatchEvent(new MouseEvent(c,id,System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK,x,y,1,false,MouseEvent.BUTTON1)));
	}

	void clickAt(Component c,int x,int y)
	{
		mouse(c,MouseEvent.MOUSE_PRESSED,x,y);
		mouse(c,MouseEvent.MOUSE_RELEASED,x,y);
	}

	void drag(Component c,int x1,int y1,int x2,int y2)
	{
		mouse(c,MouseEvent.MOUSE_PRESSED,x1,y1);
		// One intermediate point, so listeners see at least one drag step between press and
		// release.
		mouse(c,MouseEvent.MOUSE_DRAGGED,(x1+x2)/2,(y1+y2)/2);
		mouse(c,MouseEvent.MOUSE_DRAGGED,x2,y2);
		mouse(c,MouseEvent.MOUSE_RELEASED,x2,y2);
	}

	/** Paints the component on a gray ground, as it is shown. */
	BufferedImage paint(Component c)
	{
		// A component with zero width or height makes this constructor throw
		// IllegalArgumentException.
		BufferedImage img=new BufferedImage(c.getWidth(),c.getHeight(),BufferedImage.TYPE_INT_RGB);
		onEventThread(() ->
		{
			Graphics g=img.getGraphics();
			g.setColor(Color.gray);
			g.fillRect(0,0,img.getWidth(),img.getHeight());
			g.setFont(c.getFont());
			// paint() is called directly, not update(), so only what paint draws covers the gray
			// ground.
			c.paint(g);
			g.dispose();
		});
		return img;
	}

	/** Whether a pixel of the colour lies within two pixels of (x,y). */
	static boolean hasColor(BufferedImage img,Color color,int x,int y)
	{
		// Checks a 5x5 square. (x,y) must lie at least two pixels inside the image, or getRGB
		// throws. Alpha is masked off.
		for (int i=x-2;i<=x+2;i++)
			for (int j=y-2;j<=y+2;j++)
				if ((img.getRGB(i,j)&0xffffff)==(color.getRGB()&0xffffff)) return true;
		return false;
	}

	static Object field(Object o,String name)
	{
		try
		{
			// getDeclaredField looks only at the runtime class itself, not at its superclasses.
			java.lang.reflect.Field f=o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The node of an ad-hoc applet by its name. */
	adhocNode node(String name)
	{
		// Returns null for an unknown name, so callers then fail with a NullPointerException or a
		// failed assertion.
		for (Object o : ((adhoc)applet).nodes) if (((adhocNode)o).name.equals(name)) return (adhocNode)o;
		return null;
	}
}
