/*
 * Pooled particle that loads the collect effect with images from the shared asset atlas and places
 * it at the origin.
 */
package at.jalbelix.pufpuf.particles;

import at.jalbelix.pufpuf.PufPufGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class SingleStarParticle extends AbstractPoolableParticle {
	private ParticleEffect pe;
	
	public SingleStarParticle(PufPufGame game) {
		pe = new ParticleEffect();
		pe.load(Gdx.files.internal("particles/collect_particle_1"), game.getAssetProvider().getAtlas());
		
		// Scale to 0.5, adjusted for the resolution type
		float scale = 0.5f / PufPufGame.RESOLUTION_TYPE;
		// The scale shrinks as the resolution type grows: type 1 gives 0.5, type 2 gives 0.25.
		pe.scaleEffect(scale);
		pe.setPosition(0, 0);
	}
	
	@Override
	public ParticleEffect getParticleEffect() {
		return pe;
	}
}
