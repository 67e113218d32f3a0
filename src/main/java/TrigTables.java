/**
 * Fills cosine and sine tables for whole degrees 0 to 359, scaled by 10000 and rounded half up, so
 * cosTable[60] is 5000.
 */
public final class TrigTables {

	// 按角度(0-359)存放的余弦、正弦值，乘以10000
	public static final int[] cosTable = new int[360];

	public static final int[] sinTable = new int[360];

	static {
		for (int i = 0; i < 360; i++) {
			double radians = Math.toRadians(i);
			cosTable[i] = (int) Math.floor(Math.cos(radians) * 10000 + 0.5);
			sinTable[i] = (int) Math.floor(Math.sin(radians) * 10000 + 0.5);
		}
	}
}
