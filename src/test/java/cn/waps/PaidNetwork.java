package cn.waps;

/** Test-only: makes the ad network stand-in report points the user has paid for. */
public class PaidNetwork {
	public static void setPoints(int points) {
		AppConnect.points = points;
	}
}
