/*
 * Each nextRandom call scrambles the stored int seed with xor, shift and multiply steps, negates
 * it if negative, and returns it modulo 32769. The seed comes from GamePlatform when an instance
 * exists.
 */
package unnamed;

public class RandomGenerator
{
    public RandomGenerator()
    {
        if(GamePlatform.instance != null)
        {
        setSeed((int)GamePlatform.instance.getRandomSeed());
        }
    }
    public int nextRandom()
    {
        seed = ((seed ^ 61) ^ (seed >> 16));
        seed = seed + (seed << 3);
        seed = seed ^ (seed >> 4);
        seed = seed * 0x27d4eb2d;
        seed = seed ^(seed >>15);
        if (seed<0)seed=-seed;
        return seed%32769;
    }
    public void setSeed(int _seed){seed=_seed;}
    public int seed = 0;
}
