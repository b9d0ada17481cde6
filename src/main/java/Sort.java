/**
 * Sorts arrays of Comparable in place with a recursive quicksort that takes each range's first
 * element as pivot. The public wrappers sort a whole array or its first n elements and skip ranges
 * under two; quicksortInv repeats the same partition with every comparison test mirrored.
 */
public class Sort
{
	public static void quicksort(Comparable[] a)
	{
		if (a.length > 1) quicksort(a, 0, a.length - 1);
	}
	
	public static void quicksort(Comparable[] a, int n)
	{
		if (n > 1) quicksort(a, 0, n - 1);
	}
	

	/**
	 * Needs last greater than first, since s starts at first+1 and a[s] is read after the loop;
	 * both recursive calls only take ranges of two or more.
	 */
	public static void quicksort(Comparable a[], int first, int last)
	{
		Comparable p = a[first];
		Comparable h;
		int s = first + 1;
		int d = last;

		while (s < d)
		{
			while ((s < d)&&(a[s].compare(p) >= 0)) s++;
			while ((s < d)&&(a[d].compare(p) <= 0)) d--;
			if (s < d)
			{
				h = a[s];
				a[s] = a[d];
				a[d] = h;
			}
		}

		if (a[s].compare(p) > 0)
		{
			h = a[s];
			a[s] = a[first];
			a[first] = h;
		}

		if ((s - first) > 1)
			quicksort(a, first, s - 1);

		if ((last - s) > 0)
			quicksort(a, s, last);
	}

	public static void quicksortInv(Comparable[] a)
	{
		if (a.length > 1) quicksortInv(a, 0, a.length - 1);
	}
	
	public static void quicksortInv(Comparable[] a, int n)
	{
		if (n > 1) quicksortInv(a, 0, n - 1);
	}
	

	public static void quicksortInv(Comparable a[], int first, int last)
	{
		Comparable p = a[first];
		Comparable h;
		int s = first + 1;
		int d = last;

		while (s < d)
		{
			while ((s < d)&&(a[s].compare(p) <= 0)) s++;
			while ((s < d)&&(a[d].compare(p) >= 0)) d--;
			if (s < d)
			{
				h = a[s];
				a[s] = a[d];
				a[d] = h;
			}
		}

		if (a[s].compare(p) < 0)
		{
			h = a[s];
			a[s] = a[first];
			a[first] = h;
		}

		if ((s - first) > 1)
			quicksortInv(a, first, s - 1);

		if ((last - s) > 0)
			quicksortInv(a, s, last);
	}
}
