package at.jalbelix.pufpuf.network;

/**Enum to know, which page should be downloaded*/
public enum EPage {
	/**
	 * Default asks for the first page; Next and Previous move relative to the current one.
	 */
	Default,
	Next, Previous;
}
