/*
 * Builds and immediately shows a modal dialog from an inflated layout that must contain a title
 * view, a message view and a button row with the ids looked up here. The Type code picks the title
 * background, and the ButtonType code decides which of the three button factories run. Each
 * factory stores its new Button in the matching public field, so callers set text and listeners on
 * those fields after the constructor returns. Touching outside the dialog does not cancel it.
 */
package briletro.sketchquiz2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("CutPasteId")
public class GDialog extends Dialog{

	/**
	 * Title style codes checked in the constructors; a value matching neither keeps whatever
	 * background the layout defines.
	 */
	public static int GType_Popup = 0;
	public static int GType_Alret = 1;

	/**
	 * One adds OK; Two adds OK then Cancle; Three adds OK, Normal, Cancle in that order. None, or
	 * any other value, adds no button and leaves all three button fields null.
	 */
	public static int GButtonType_One = 0;
	public static int GButtonType_Two = 1;
	public static int GButtonType_Three = 2;
	public static int GButtonType_None = 3;

	/**
	 * The three sizes are in dp or sp and are converted to pixels through GUtils when used.
	 */
	private final int GButton_Height = 50;
	private final int GButton_Width = 100;
	private final int GButton_Textsize = 6;
	private LinearLayout ButtonLayout;
	public LinearLayout DialogLayout;
	public LinearLayout ADLayout;

	boolean top = false;

	public Button setOkbutton;
	public Button setCanclebutton;
	public Button setNormalbutton;

	public GDialog(Context context, String Title, String Message, int Type, int ButtonType, int Layout) {//일반팝업 생성자
		super(context, R.style.Theme_IAPTheme);

		setCanceledOnTouchOutside(false);

		// The layout is inflated with no parent, and its root must be a LinearLayout or the cast
		// throws.
		DialogLayout = (LinearLayout) LinearLayout.inflate(context, Layout, null); 
		TextView Dialogtitle = (TextView) DialogLayout.findViewById(R.id.alret_title);
		if(Type == GDialog.GType_Popup)
			Dialogtitle.setBackgroundResource(R.drawable.dialogtitleback);
		else if(Type == GDialog.GType_Alret)
			Dialogtitle.setBackgroundResource(R.drawable.dialogtitleback_red);
		Dialogtitle.setText(Title);

		TextView DialogTex = (TextView) DialogLayout.findViewById(R.id.alret_Message);
		DialogTex.setText(Message);

		ButtonLayout = (LinearLayout) DialogLayout.findViewById(R.id.alret_buttonlayout);

		// Every button shares these params: 100dp by 50dp, with 6dp as the left and right margin.
		// At density 2.0 that is 200 by 100 pixels with 12-pixel margins.
		LinearLayout.LayoutParams Blp = new LinearLayout.LayoutParams(GUtils.PixelFromDP(GButton_Width),GUtils.PixelFromDP(GButton_Height));
		Blp.setMargins(GUtils.PixelFromDP(GButton_Textsize),0, GUtils.PixelFromDP(GButton_Textsize), 0);

		if(ButtonType == GButtonType_One)
			ButtonLayout.addView(setOkbutton(context), Blp);
		else if(ButtonType == GButtonType_Two)
		{
			ButtonLayout.addView(setOkbutton(context), Blp);
			ButtonLayout.addView(setCanclebutton(context), Blp);
		}
		else if(ButtonType == GButtonType_Three)
		{
			ButtonLayout.addView(setOkbutton(context), Blp);
			ButtonLayout.addView(setNormalbutton(context), Blp);
			ButtonLayout.addView(setCanclebutton(context), Blp);
		}

		setContentView(DialogLayout);

		if(top)
			getWindow().getAttributes().gravity = Gravity.TOP;

		// show runs inside the constructor, so the dialog is visible as soon as it exists. If show
		// throws, the dialog is dismissed and the exception is dropped, and the caller still
		// receives the object with its button fields set.
		try{
			show();
		} catch(Exception e)	{
			dismiss();
		}
	}

	/**
	 * Same build as the first constructor, except that onTop chooses top gravity and an exception
	 * from show is not caught, so it reaches the caller.
	 */
	public GDialog(Context context, String Title, String Message, int Type, int ButtonType, int Layout, boolean onTop) {//일반팝업 생성자
		super(context, R.style.Theme_IAPTheme);

		setCanceledOnTouchOutside(false);

		DialogLayout = (LinearLayout) LinearLayout.inflate(context, Layout, null); 
		TextView Dialogtitle = (TextView) DialogLayout.findViewById(R.id.alret_title);
		if(Type == GDialog.GType_Popup)
			Dialogtitle.setBackgroundResource(R.drawable.dialogtitleback);
		else if(Type == GDialog.GType_Alret)
			Dialogtitle.setBackgroundResource(R.drawable.dialogtitleback_red);
		Dialogtitle.setText(Title);

		TextView DialogTex = (TextView) DialogLayout.findViewById(R.id.alret_Message);
		DialogTex.setText(Message);

		ButtonLayout = (LinearLayout) DialogLayout.findViewById(R.id.alret_buttonlayout);

		LinearLayout.LayoutParams Blp = new LinearLayout.LayoutParams(GUtils.PixelFromDP(GButton_Width),GUtils.PixelFromDP(GButton_Height));
		Blp.setMargins(GUtils.PixelFromDP(GButton_Textsize),0, GUtils.PixelFromDP(GButton_Textsize), 0);

		if(ButtonType == GButtonType_One)
			ButtonLayout.addView(setOkbutton(context), Blp);
		else if(ButtonType == GButtonType_Two)
		{
			ButtonLayout.addView(setOkbutton(context), Blp);
			ButtonLayout.addView(setCanclebutton(context), Blp);
		}
		else if(ButtonType == GButtonType_Three)
		{
			ButtonLayout.addView(setOkbutton(context), Blp);
			ButtonLayout.addView(setNormalbutton(context), Blp);
			ButtonLayout.addView(setCanclebutton(context), Blp);
		}

		setContentView(DialogLayout);

		// Gravity is written into the window attributes before show, so the dialog first appears
		// at the top.
		if(onTop)
			getWindow().getAttributes().gravity = Gravity.TOP;

		show();
	}

	/**
	 * Each call creates a new Button and overwrites the field, so the field refers to the most
	 * recently built OK button. Text size goes through GUtils.PixelFromSP, which halves the 6 on
	 * screens denser than 3.0.
	 */
	public Button setOkbutton(Context context) {//확인버튼 만들기
		setOkbutton = new Button(context); 
		setOkbutton.setTextSize(GUtils.PixelFromSP(GButton_Textsize));
		setOkbutton.setText("OK");
		setOkbutton.setTextColor(Color.WHITE);
		setOkbutton.setBackgroundResource(R.drawable.dialogokbutton);
		setOkbutton.setGravity(Gravity.CENTER);

		return setOkbutton;
	}

	/**
	 * Same pattern as the OK factory, with its own label and background.
	 */
	public Button setNormalbutton(Context context) {//보통버튼 만들기
		setNormalbutton = new Button(context); 
		setNormalbutton.setTextSize(GUtils.PixelFromSP(GButton_Textsize));
		setNormalbutton.setText("Normal");
		setNormalbutton.setTextColor(Color.WHITE);
		setNormalbutton.setBackgroundResource(R.drawable.dialognormalbutton);
		setNormalbutton.setGravity(Gravity.CENTER);

		return setNormalbutton;
	}

	/**
	 * Same pattern again; GButtonType_Two and GButtonType_Three add this button last.
	 */
	public Button setCanclebutton(Context context) {////취소버튼 만들기
		setCanclebutton = new Button(context);
		setCanclebutton.setTextSize(GUtils.PixelFromSP(GButton_Textsize));
		setCanclebutton.setText("Cancle");
		setCanclebutton.setTextColor(Color.WHITE);
		setCanclebutton.setBackgroundResource(R.drawable.dialogcanclebutton);
		setCanclebutton.setGravity(Gravity.CENTER);

		return setCanclebutton;
	}
}
