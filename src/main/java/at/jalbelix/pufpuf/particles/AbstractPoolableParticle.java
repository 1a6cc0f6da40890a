/*
 * Pool-ready base class: subclasses supply one ParticleEffect, and positioning, reset and disposal
 * all act on it.
 */
package at.jalbelix.pufpuf.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

public abstract class AbstractPoolableParticle implements Pool.Poolable {
	public abstract ParticleEffect getParticleEffect();
	
	public void setParticlePosition(float x, float y) {
		getParticleEffect().setPosition(x, y);
	}

	/**
	 * Runs when the pool takes the object back, restarting the effect for reuse.
	 */
	@Override
	public void reset() {
		getParticleEffect().reset();
	}
	
	public void dispose() {
		getParticleEffect().dispose();
	}
}
