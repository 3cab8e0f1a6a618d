/*
 * Holds a friend's name, points and connection value, parsed from strings.
 */
package briletro.sketchquiz2;

class Friend{
	int uConn;
	String uName;
	int uPoint;
	
	// 점수, 친구, 현재
	Friend(String uPoint1, String uName1, String uConn1){
		uConn = Integer.parseInt(uConn1);
		uName = uName1;
		uPoint = Integer.parseInt(uPoint1);
	}
}
