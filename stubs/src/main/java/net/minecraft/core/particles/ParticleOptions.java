/* Stand-in for what kind of particle to create: a name and its lifetime in ticks. */
package net.minecraft.core.particles;

public record ParticleOptions(String name, int lifetime) {}
