/*
 * Holds one ranking row; the grade is parsed from text at construction.
 */
package briletro.sketchquiz2;

class Rank {

	String uRanking;
	String uName;
	int uRank;
	
	Rank (String Ranking, String name, String num)
	{
		uRanking = Ranking;
		uName = name;
		uRank = Integer.parseInt(num);
	}

}
