/**
 * Lets objects be ordered by Sort through a single pairwise compare.
 */
public interface Comparable
{
	public int compare(Comparable o);
}
