/*
 * Pooled particle whose constructor loads the collision effect file and places it at the origin,
 * one effect per instance.
 */
package at.jalbelix.pufpuf.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class CollisionParticle extends AbstractPoolableParticle {
	private ParticleEffect pe;
	
	public CollisionParticle() {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/collision.particle"), Gdx.files.internal(""));
		pe.setPosition(0, 0);
	}
	
	@Override
	public ParticleEffect getParticleEffect() {
		return pe;
	}
	
}
