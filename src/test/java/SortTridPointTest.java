/*
 * Tests Sort's quicksort on TridPoint arrays by z, ascending with quicksort and descending with
 * quicksortInv, including sorting only a prefix. It also tests TridPoint's rotations and central
 * projection against worked numbers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class SortTridPointTest
{
	private static TridPoint[] points(Random r,int n)
	{
		TridPoint[] p=new TridPoint[n];
		// Depths 0 to 7 give many ties, and n runs from 0 to 39, so empty and single-element
		// arrays are covered.
		for (int i=0;i<n;i++) p[i]=new TridPoint(i,0,r.nextInt(8));	// many equal depths
		return p;
	}

	@Test
	public void quicksortOrdersNearToFarAndQuicksortInvFarToNear()
	{
		Random r=new Random(7);
		for (int n=0;n<40;n++)
		{
			TridPoint[] p=points(r,n);
			Sort.quicksort(p);
			for (int i=1;i<n;i++) assertTrue(p[i-1].z<=p[i].z);
			p=points(r,n);
			Sort.quicksortInv(p);
			for (int i=1;i<n;i++) assertTrue(p[i-1].z>=p[i].z);
		}
	}

	@Test
	public void sortingTheFirstNLeavesTheRest()
	{
		TridPoint[] p={ new TridPoint(0,0,3), new TridPoint(0,0,1), new TridPoint(0,0,2), new TridPoint(0,0,0) };
		// Only the first three sort, giving 1,2,3, and p[3] stays 0; after p[3] becomes 9,
		// quicksortInv(p,3) must leave it in place.
		Sort.quicksort(p,3);
		assertArrayEquals(new double[] { 1, 2, 3, 0 },new double[] { p[0].z, p[1].z, p[2].z, p[3].z },0);
		p[3].z=9;
		Sort.quicksortInv(p,3);
		assertArrayEquals(new double[] { 3, 2, 1, 9 },new double[] { p[0].z, p[1].z, p[2].z, p[3].z },0);
	}

	@Test
	public void turnsAndProjectsToKnownPoints()
	{
		TridPoint p=new TridPoint(1,2,3);
		// A quarter turn in the x-z plane maps (1,2,3) to (-3,2,1).
		p.turn0(Math.PI/2,0,0);	// x-z plane: x goes to z
		assertEquals(-3,p.x,1e-12);
		assertEquals(2,p.y,1e-12);
		assertEquals(1,p.z,1e-12);
		p.turn0(0,Math.PI/2,Math.PI/2);	// then y-z, then x-y
		assertEquals(1,p.x,1e-12);
		assertEquals(-3,p.y,1e-12);
		assertEquals(2,p.z,1e-12);

		TridPoint q=new TridPoint(11,12,13);
		// Relative to the centre (10,10,10) the point is (1,2,3), which the same three turns map
		// to (1,-3,2), so the result is (11,7,12).
		q.turn(new TridPoint(10,10,10),Math.PI/2,Math.PI/2,Math.PI/2);
		assertEquals(11,q.x,1e-12);	// the same turn about the centre
		assertEquals(7,q.y,1e-12);
		assertEquals(12,q.z,1e-12);

		// At z=1000, x and y halve and y flips sign; at z=0 only the sign flips. A width of 40 at
		// z=1000 becomes 20.
		assertArrayEquals(new int[] { 50, -25 },new TridPoint(100,50,1000).centralProjection());
		assertArrayEquals(new int[] { 100, -50 },new TridPoint(100,50,0).centralProjection());
		assertEquals(20,new TridPoint(0,0,1000).centralWidth(40));
	}
}
