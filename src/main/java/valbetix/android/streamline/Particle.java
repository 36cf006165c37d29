/*
 * One particle's position and its packed colour int, which ParticleAnimationTask uses as the paint
 * colour; y is flipped against the canvas height when drawn.
 */
package valbetix.android.streamline;

public class Particle
{
	double xPos;
	double yPos;
	int colour;
}
