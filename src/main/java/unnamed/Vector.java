/*
 * Mutable pair of int coordinates; the no-argument constructor yields (0, 0).
 */
package unnamed;

public class Vector{
	public int x;
	public int y;
	public Vector(int _x, int _y)
	{
		x=_x;y=_y;
	}
	public Vector()
	{
		x=0;y=0;
	}
}
