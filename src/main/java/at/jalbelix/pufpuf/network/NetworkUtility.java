package at.jalbelix.pufpuf.network;

import com.badlogic.gdx.utils.Array;

public class NetworkUtility {
	/**The system property naming the level server's request address, e.g. http://127.0.0.1:8080/request.php.*/
	public static final String SERVER_PROPERTY = "pufpuf.server";

	/**@return the request address of the level server: the system property SERVER_PROPERTY where it is
	 * given, else the given address of the calling code.*/
	public static String getServerUrl(String address) {
		return System.getProperty(SERVER_PROPERTY, address);
	}

	/**Uses the HTTP-Source Code and parses the data & the name.
	 * Description String in format according to:
	 * name1<br>data of level1<br>db_id1<br>score1<br>name2<br>data of level2
	 * P.S.: <br> is html tag for newline*/
	public static Array<NetworkLevel> getLevelsFromRequestString(String request) {
		Array<NetworkLevel> result = new Array<NetworkLevel>();
		try {
			String[] values = request.split("<br>");
			// Reads four fields per level; a trailing group with fewer than four values is
			// ignored.
			for (int i = 0; i < values.length-3; i+=4) {
				result.add(new NetworkLevel(values[i], values[i+1], Long.parseLong(values[i+2]), Integer.parseInt(values[i+3])));
			}
		} catch (Exception e) {
			System.out.println("Exception while parsing level: ");
			e.printStackTrace();
		}
		
		return result;
	}
}
