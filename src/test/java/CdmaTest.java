/*
 * Runs the same three tests against cdma and cdma2, each created by reflection from its class
 * name, with the parameter giving its number of text inputs. The tests type bit strings into the
 * inputs. They then read private arrays by reflection: finfilterN for the despread output of input
 * N, and resultSend for the summed channel signal. The expectations are that despreading returns
 * each input as ±1 levels, that the noise checkbox shifts the sum by at most 1 per sample, and
 * that invalid text is rolled back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/** cdma with four inputs and four-chip codes, cdma2 with two inputs and eight-chip codes. */
@RunWith(Parameterized.class)
@SuppressWarnings("removal")
public class CdmaTest
{
	@Parameters(name="{0}")
	public static Object[][] applets()
	{
		// Each row holds the class name and its input count; "{0}" labels each run with the class
		// name.
		return new Object[][] { { "cdma", 4 }, { "cdma2", 2 } };
	}

	private final int inputs;
	@Rule
	public final AppletHarness h;

	public CdmaTest(String name,int inputs) throws Exception
	{
		this.inputs=inputs;
		h=new AppletHarness((Applet)Class.forName(name).getDeclaredConstructor().newInstance());
	}

	/** The averaged output of input i, as drawn in the last row. */
	private float[] output(int i)
	{
		return (float[])AppletHarness.field(h.applet,"finfilter"+i);
	}

	private float[] sent()
	{
		return (float[])AppletHarness.field(h.applet,"resultSend");
	}

	/**
	 * Maps '1' to 1 and any other character to -1, the levels an output is expected to show; for
	 * example "10" gives {1,-1}.
	 */
	private static float[] levels(String bits)
	{
		float[] f=new float[bits.length()];
		for (int i=0;i<f.length;i++) f[i]=bits.charAt(i)=='1' ? 1 : -1;
		return f;
	}

	@Test
	public void despreadingGivesBackEachInputAndNoiseDisturbsTheSum()
	{
		String[] in={ "1011", "0110", "1100", "0001" };
		// cdma2 reads only the first two strings.
		for (int i=0;i<inputs;i++) h.type(i,in[i]);
		for (int i=0;i<inputs;i++) assertArrayEquals(levels(in[i]),output(i+1),0f);

		float[] clean=sent();
		h.check("Zufallsfehler",true);
		float[] noisy=sent();
		assertEquals(clean.length,noisy.length);
		boolean disturbed=false;
		for (int i=0;i<clean.length;i++)
		{
			// Every sample may move by at most 1, and at least one must differ. Switching the
			// noise off afterwards must restore the clean signal exactly.
			assertTrue(Math.abs(noisy[i]-clean[i])<=1);
			disturbed|=noisy[i]!=clean[i];
		}
		assertTrue(disturbed);
		h.check("Zufallsfehler",false);
		assertArrayEquals(clean,sent(),0f);
	}

	@Test
	public void emptyOrShorterInputsAddZeros()
	{
		// Input 0 gets one bit and the last input two. The first output is therefore {1,0}, with 0
		// standing for its missing second bit, the middle inputs give zeros, and the last gives
		// {1,-1}.
		h.type(0,"1");
		h.type(inputs-1,"10");
		assertArrayEquals(new float[] { 1, 0 },output(1),0f);
		for (int i=2;i<inputs;i++) assertArrayEquals(new float[] { 0, 0 },output(i),0f);
		assertArrayEquals(new float[] { 1, -1 },output(inputs),0f);

		// Once every input is empty, both the sent signal and the outputs have length 0.
		h.type(0,"");
		h.type(inputs-1,"");
		assertEquals(0,sent().length);
		assertEquals(0,output(1).length);
	}

	@Test
	public void invalidTextIsRefusedAndLastValidTextRestored()
	{
		h.type(0,"10");
		// A non-binary digit, a letter and a fifth bit are each refused, leaving the field text
		// and output at "10"; the four-bit "0101" is then accepted.
		for (String bad : new String[] { "102", "1a", "10101" })
		{
			h.type(0,bad);
			assertEquals("10",h.all(java.awt.TextField.class).get(0).getText());
			assertArrayEquals(levels("10"),output(1),0f);
		}
		h.type(0,"0101");
		assertArrayEquals(levels("0101"),output(1),0f);
	}
}
