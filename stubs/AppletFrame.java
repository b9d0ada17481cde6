// Stand-in for the browser's applet host (applet plug-in or appletviewer), which this JDK no longer
// has. Usage: java -cp target/classes stubs/AppletFrame.java <applet class> [width height]
// It creates the applet by its class name, puts it in a Frame titled with getAppletInfo(), calls
// init(), shows the frame and calls start(); closing the window calls stop() and destroy().
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

@SuppressWarnings("removal")
public class AppletFrame
{
	public static void main(String[] args) throws Exception
	{
		final Applet applet=(Applet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final Frame frame=new Frame(applet.getAppletInfo());
		if (args.length>2) applet.setPreferredSize(new Dimension(Integer.parseInt(args[1]),Integer.parseInt(args[2])));
		frame.add("Center",applet);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		// No AppletStub is set, so getParameter throws NullPointerException here, unlike a browser
		// host.
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}
}
