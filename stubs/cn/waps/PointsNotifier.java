/*
 * Stand-in for the ad network's SDK: what AppConnect.getPoints reports the user's points to.
 */
package cn.waps;

public interface PointsNotifier {
	void onPoints(int points);
}
