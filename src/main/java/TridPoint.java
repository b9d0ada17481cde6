/**
 * Holds a 3D point or vector with the arithmetic and rotations used to place it, then projects it
 * onto a flat view with perspective set by screen. compare orders points by z for Sort and never
 * returns 0.
 */
public class TridPoint implements Comparable
{
	public double x,y,z;
	public static double epsilon = 1e-20;
	public static double screen = 1000.0;
	public Object attachedObject;


	public TridPoint()
	{
		x=0.0;
		y=0.0;
		z=0.0;
	}

	public TridPoint(double nx,double ny,double nz)
	{
		x=nx;
		y=ny;
		z=nz;
	}

	public TridPoint(TridPoint o)
	{
		x=o.x;
		y=o.y;
		z=o.z;
	}

	public void normalize()
	{
		double l;

		l=Math.sqrt(x*x+y*y+z*z);
		// A length at or below epsilon leaves the point unchanged, so a zero vector is never
		// divided by zero.
		if (Math.abs(l)>epsilon)
		{
			x=x/l;
			y=y/l;
			z=z/l;
		}
	}

	public static double scalar(TridPoint a,TridPoint b)
	{
		return(a.x*b.x+a.y*b.y+a.z*b.z);
	}

	public static TridPoint cross(TridPoint a,TridPoint b)
	{
		return(new TridPoint(	a.y*b.z-a.z*b.y,
					a.z*b.x-a.x*b.z,
					a.x*b.y-a.y*b.x));
	}

	/**
	 * The result runs from a to b, that is b minus a.
	 */
	public static TridPoint diff(TridPoint a,TridPoint b)
	{
		return(new TridPoint( b.x-a.x, b.y-a.y, b.z-a.z ));
	}

	/**
	 * Takes sines and cosines so one set can turn many points: first by a in the x-z plane, then b
	 * in y-z, then c in x-y, all around center.
	 */
	public void turn(TridPoint center,double sa,double ca,double sb,double cb,double sc,double cc)
	{
		double dx=x-center.x;
		double dy=y-center.y;
		double dz=z-center.z;
		double w,v,u,t;

		// turn in the x-z plane
		w = dx * ca - dz * sa;
		v = dx * sa + dz * ca;

		// turn in the y-z plane
		u = dy * cb - v * sb;
		t = dy * sb + v * cb;

		// turn in the x-y plane, then add center coordinates
		x = center.x + (w * cc - u * sc);
		y = center.y + (w * sc + u * cc);
		z = center.z + t;
	}


	/**
	 * Adds the offsets to the current coordinates.
	 */
	public void setLocation(double nx,double ny,double nz)
	{
		x=x+nx;
		y=y+ny;
		z=z+nz;
	}

	public void setLocation(TridPoint p)
	{
		x=x+p.x;
		y=y+p.y;
		z=z+p.z;
	}


	public void turn(TridPoint center,double a,double b,double c)
	{
		turn(center,Math.sin(a),Math.cos(a),Math.sin(b),Math.cos(b),Math.sin(c),Math.cos(c));
	}



	public void turn0(double sa,double ca,double sb,double cb,double sc,double cc)
	{
		double w,u;

		// turn in the x-z plane
		w = x * ca - z * sa;
		z = x * sa + z * ca;

		// turn in the y-z plane
		u = y * cb - z * sb;
		z = y * sb + z * cb;

		// turn in the x-y plane
		x = w * cc - u * sc;
		y = w * sc + u * cc;
	}

	public void turn0(double a,double b,double c)
	{
		turn0(Math.sin(a),Math.cos(a),Math.sin(b),Math.cos(b),Math.sin(c),Math.cos(c));
	}


	public int[] centralProjection()
	{
		int r[]=new int[2];
		double f;

		// Points farther in z shrink toward the origin: with screen 1000, z 1000 gives f 0.5, so
		// (200,100) maps to (100,-50); y is negated so that positive y points up on screen.
		f=screen/(z+screen);
		r[0]=(int)Math.round(x*f);
		r[1]=-(int)Math.round(y*f);

		return r;
	}

	public int centralWidth(double a)
	{
		return (int)Math.round(a*(screen/(z+screen)));
	}

	public int compare(Comparable a)
	{
		if (((TridPoint)a).z < z) return(-1);
		else return(1);
	}
}
