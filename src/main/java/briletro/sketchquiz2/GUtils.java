package briletro.sketchquiz2;

import android.content.res.Resources;
import android.util.TypedValue;

public class GUtils {
	
	public static int DPFromPixel(float pixel) { //DP를 Pixel로 바꾸기 [해상도지원]
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pixel, Main.context.getResources().getDisplayMetrics());
	}
	
	public static int SPFromPixel(float pixel) { //글씨크기를 Pixel로 바꾸기
		
		Resources r = Main.context.getResources();
	    float f = r.getDisplayMetrics().density;
	    if(f > 3.0)	{
	    	pixel = pixel / 2.0f;
	    }
			
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				pixel, r.getDisplayMetrics());
	}
	
	public static String StringInParameter(String str, String parameter)
	{
		return str.replace("n#m", parameter);
	}
}
