/*
 * Static helpers that read display metrics from Main.context, so it must be set first, plus a
 * substitution that replaces every "n#m".
 */
package briletro.sketchquiz2;

import android.content.res.Resources;
import android.util.TypedValue;

public class GUtils {
	
	public static int PixelFromDP(float dp) { //DP를 Pixel로 바꾸기 [해상도지원]
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, Main.context.getResources().getDisplayMetrics());
	}
	
	public static int PixelFromSP(float sp) { //글씨크기를 Pixel로 바꾸기
		
		Resources r = Main.context.getResources();
	    float f = r.getDisplayMetrics().density;
	    // At density 3.5, 6sp becomes 3sp before scaling.
	    if(f > 3.0)	{
	    	sp = sp / 2.0f;
	    }
			
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				sp, r.getDisplayMetrics());
	}
	
	public static String StringInParameter(String str, String parameter)
	{
		return str.replace("n#m", parameter);
	}
}
