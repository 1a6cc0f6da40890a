/*
 * Callback that receives the new ESkinType when the skin changes.
 */
package at.jalbelix.pufpuf.listener;

import at.jalbelix.pufpuf.enums.ESkinType;

public interface ISkinChangedListener {
	void skinChanged(ESkinType skinType);
}
