/*
 * Draws list rows, giving NetworkLevel items a text area three line-heights narrower and filling
 * the freed strip at the right edge with that item's star drawables, one for each ELevelStar
 * constant in ordinal order. Items of any other type draw exactly as a plain List draws them.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import at.jalbelix.pufpuf.enums.ELevelStar;
import at.jalbelix.pufpuf.network.NetworkLevel;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A List that draws the three stars of each NetworkLevel item beside its text.
 */
public class StarList<T> extends List<T> {

	public StarList(Skin skin) {
		super(skin);
	}

	@Override
	protected GlyphLayout drawItem(Batch batch, BitmapFont font, int index, T item, float x, float y, float width) {
		if (!(item instanceof NetworkLevel)) {
			return super.drawItem(batch, font, index, item, x, y, width);
		}
		// Each star is a square one font line high, and the text width is cut by three of them to
		// make room.
		float starSize = font.getLineHeight();
		GlyphLayout layout = super.drawItem(batch, font, index, item, x, y, width - 3 * starSize);
		for (ELevelStar star : ELevelStar.values()) {
			Drawable drawable = ((NetworkLevel) item).getStar(star);
			// The star with ordinal 0 starts three sizes from the right edge: with size 20 and
			// width 300, ordinals 0, 1 and 2 start at x + 240, x + 260 and x + 280. Each spans one
			// line height below y.
			drawable.draw(batch, x + width - (3 - star.ordinal()) * starSize, y - starSize, starSize, starSize);
		}
		return layout;
	}
}
