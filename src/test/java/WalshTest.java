import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WalshTest
{
	@Test
	public void mainPrintsTheFiveMatrices()
	{
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		// Captures standard output and restores it in finally even if main throws.
		System.setOut(new PrintStream(printed,true));
		try
		{
			walsh.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String[] lines=printed.toString().split("\\R");
		assertEquals("Walsh-Hadamard-Matrix 1",lines[0]);
		assertEquals(" 1 ",lines[1]);
		assertEquals("Walsh-Hadamard-Matrix 2",lines[3]);
		assertEquals(" 1  1 ",lines[4]);
		assertEquals(" 1 -1 ",lines[5]);
		assertEquals("Walsh-Hadamard-Matrix 16",lines[23]);
		assertEquals(" 1 -1 -1  1 -1  1  1 -1 -1  1  1 -1  1 -1 -1  1 ",lines[39]);
		assertEquals(40,lines.length);
	}

	@Test
	public void rowsAreOrthogonalAndTheFirstIsAllOnes()
	{
		for (int level=0;level<=5;level++)
		{
			int[][] m=walsh.matrix(level);
			assertEquals(1<<level,m.length);
			for (int j=0;j<m.length;j++) assertEquals(1,m[0][j]);
			for (int a=0;a<m.length;a++)
				for (int b=0;b<m.length;b++)
				{
					int dot=0;
					for (int j=0;j<m.length;j++) dot+=m[a][j]*m[b][j];
					// Distinct rows must have dot product 0, and each row with itself gives its
					// length.
					assertEquals(a==b ? m.length : 0,dot);
				}
		}
	}
}
