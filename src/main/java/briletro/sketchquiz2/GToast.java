/*
 * Shows a custom toast built from the gtoast layout, tinted by one of four type codes and placed
 * near the top of the screen. Both constructors do all the work. They cast the context to Main,
 * and they build and show the toast only when its Ring flag is true; otherwise the object is
 * created but never shown.
 */
package briletro.sketchquiz2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class GToast extends Toast {

	public static final int GToast_Type_Infomation = 0;
	public static final int GToast_Type_Message = 1;
	public static final int GToast_Type_Alret = 2;
	public static final int GToast_Type_Warring = 3;

	Context context;

	public GToast(Context context, String text, int Type) {
		super(context);
		this.context = context;
		// A context that is not a Main throws ClassCastException here.
		if (((Main) context).Ring)
			show(this, ToastCreater(text, Type), Toast.LENGTH_LONG);

	}

	public GToast(Context context, String text, int Type, int ShowTime) {
		super(context);
		this.context = context;
		if (((Main) context).Ring)
			show(this, ToastCreater(text, Type), ShowTime);

	}

	private View ToastCreater(String text, int Type) {
		LinearLayout DialogLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.gtoast, null);
		LinearLayout toastback = (LinearLayout) DialogLayout.findViewById(R.id.gtoast_layout);

		// A type outside 0 to 3 keeps the layout's own background.
		if (Type == GToast_Type_Infomation)
			toastback.setBackgroundResource(R.drawable.gtoast_blue);
		else if (Type == GToast_Type_Message)
			toastback.setBackgroundResource(R.drawable.gtoast_green);
		else if (Type == GToast_Type_Alret)
			toastback.setBackgroundResource(R.drawable.gtoast_red);
		else if (Type == GToast_Type_Warring)
			toastback.setBackgroundResource(R.drawable.gtoast_orange);

		TextView tv = (TextView) DialogLayout.findViewById(R.id.text);
		tv.setText(text);
		return DialogLayout;
	}

	private void show(Toast toast, View view, int ShowTime) {
		// The toast sits 100dp below the top edge, which is 300 pixels at density 3.0.
		toast.setGravity(Gravity.TOP, 0, GUtils.PixelFromDP(100));
		toast.setDuration(ShowTime);
		toast.setView(view);
		toast.show();
	}
}
