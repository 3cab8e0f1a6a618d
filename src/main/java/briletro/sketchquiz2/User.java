/*
 * Holds one player's name, Face tag and points, which are parsed from text.
 */
package briletro.sketchquiz2;

class User{
    String uName,Face;
    int uPoint;
    User(String uName,String uPoint,String Face){
        this.uName=uName;
        this.uPoint = Integer.parseInt(uPoint);
        this.Face = Face;
    }
}
