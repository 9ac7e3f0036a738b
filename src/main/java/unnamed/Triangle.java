package unnamed;

/**
 * Class for triangles.
 */
public class Triangle
{
        //Triangle description.
    public IntValueList vertexA;
    public IntValueList vertexB;
    public IntValueList vertexC;
    public int id;
    public double strength;
    
    public Triangle(IntValueList vertexA, IntValueList vertexB, IntValueList vertexC, int id)
    {
        this.vertexA = vertexA;
        this.vertexB = vertexB;
        this.vertexC = vertexC;
        this.id = id;
        strength = 30;
    }
    
        //Check if point is inside a triangle, points on an edge count as outside.
    public static boolean isPointInside(IntValueList _a, IntValueList _b, IntValueList _c, IntValueList _point)
    {
        Vector a,b,c,v0;
        v0 = new Vector(_a.x,_a.y);
        a = new Vector(_point.x-v0.x,_point.y-v0.y);
        b = new Vector(_b.x-v0.x,_b.y-v0.y);
        c = new Vector(_c.x-v0.x,_c.y-v0.y);
        double dotAB = (b.x*a.x)+(b.y*a.y);
        double dotAC = (c.x*a.x)+(c.y*a.y);
        double dotBC = (c.x*b.x)+(c.y*b.y);
        double dotBB = (b.x*b.x)+(b.y*b.y);
        double dotCC = (c.x*c.x)+(c.y*c.y);
        double invDenom = 1.0/((dotCC * dotBB) - (dotBC * dotBC));
        double u = ((dotCC * dotAB) - (dotBC * dotAC)) * invDenom;
        double v = ((dotBB * dotAC) - (dotBC * dotAB)) * invDenom;
        if(v > 0 && u > 0 && v+u < 1) return true;
        return false;
    }
    
        //Returns the triangle strength.
    public int getStrength()
    {
        return (int)strength;
    }
    
        //Returns the first vertex of the triangle.
    public IntValueList getVertexA()
    {
        return vertexA;
    }
    
        //Returns the second vertex of the triangle.
    public IntValueList getVertexB()
    {
        return vertexB;
    }
    
        //Returns the third vertex of the triangle.
    public IntValueList getVertexC()
    {
        return vertexC;
    }
    
        //Returns the triangle id.
    public int getId()
    {
        return id;
    }
    
        //Checks if triangle has a vertex in the given point.
    public boolean hasVertexAt(Vector v)
    {
        if(vertexA.x == v.x && vertexA.y == v.y) return true;
        if(vertexB.x == v.x && vertexB.y == v.y) return true;
        if(vertexC.x == v.x && vertexC.y == v.y) return true;
        return false;
    }
    
        //Adds to strength, capped at 200.
    public void addStrength(double d)
    {
        strength += d/10;
        if(strength > 200) strength = 200;
    }
}
