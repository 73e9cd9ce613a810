/* Stand-in for a particle: it moves by its speed each tick and is removed when its lifetime ends. */
package net.minecraft.client.particle;

public class Particle {
    private double x, y, z;
    private final double xd, yd, zd;
    private final int lifetime;
    private int age;

    public Particle(double x, double y, double z, double xd, double yd, double zd, int lifetime) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.lifetime = lifetime;
    }

    public void tick() {
        age++;
        x += xd;
        y += yd;
        z += zd;
    }

    public boolean isAlive() { return age < lifetime; }
}
