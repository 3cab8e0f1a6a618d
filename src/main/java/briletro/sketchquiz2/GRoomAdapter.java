/*
 * Binds room list rows, where each item is one string whose parts are joined by "=#=": an
 * occupancy text such as "3 / 8", the room title, a numeric setting code and an order label.
 * getView splits the string, colours and formats the occupancy, picks the setting and order icons,
 * and attaches listeners to the row button. Tapping the button opens a two-button GDialog whose OK
 * handler moves to page 2 and passes a command with the title to Main.context.Message. Admins also
 * get a long-press dialog and a cancel path that send other commands with the title.
 */
package briletro.sketchquiz2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class GRoomAdapter extends ArrayAdapter<String> {
	
	Context context;
	private LayoutInflater Inflater;
	int Layout = R.layout.roomlist;
	/**
	 * When true, the next getView inflates a fresh row even if a recycled one is offered, then
	 * resets itself, so setting the flag once rebuilds only one row.
	 */
	boolean Clear = false;
	
	public GRoomAdapter(Context c) {
		super(c, R.layout.roomlist);
		context = c;
		Inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		if(convertView == null || Clear)	{
			Clear = false;
			view = Inflater.inflate(Layout, parent, false);
		}	else	{
			view = convertView;
		}
		
		final String message = getItem(position);
		// The code below assumes at least four fields. Fields 1 to 3 are read outside any try, so
		// a shorter string throws ArrayIndexOutOfBoundsException and a non-integer field 2 throws
		// NumberFormatException out of getView.
		final String[] fields = message.split("=#=");
		
		// 인원 수
		TextView number = (TextView) view.findViewById(R.id.number);
		try	{
						
			// "12 / 12" gives current 12 and max 12, so the count turns light red and, since max
			// is above 10, shows as "12/12" without spaces. "3 / 8" stays light blue as "3 / 8". A
			// missing " / " or non-integer parts fall to the catch, which shows the field
			// unchanged.
			int current = Integer.parseInt(fields[0].split(" / ")[0]);
			int max = Integer.parseInt(fields[0].split(" / ")[1]);
			
			if(current >= max)	{
				number.setTextColor(Color.rgb(255, 178, 178));
			}	else	{
				number.setTextColor(Color.rgb(200, 225, 255));
			}
			
			if(max > 10)	{
				number.setText(fields[0].split(" / ")[0] + "/" + fields[0].split(" / ")[1]); 
			}	else	{
				number.setText(fields[0].split(" / ")[0] + " / " + fields[0].split(" / ")[1]); 
			}
			
		}	catch(Exception e)	{
			number.setText(fields[0]);
		}
			
		// 방 제목
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(fields[1]); 
		
		// 방 세팅   10 : 인트로  9 : 월드컵 5 : 메달
		int setting = Integer.parseInt(fields[2]);
		ImageView settingIcon = (ImageView) view.findViewById(R.id.roomsetting);
		if(setting == 20)	{
			settingIcon.setBackgroundResource(R.drawable.tran);
		}	
		else if (setting == 15)
		{
			settingIcon.setBackgroundResource(R.drawable.joingw);
		}
		else if(setting == 10)	{
			settingIcon.setBackgroundResource(R.drawable.jointro);
		}	else if(setting == 9)	{
			settingIcon.setBackgroundResource(R.drawable.joinwkup);
		}	else if(setting == 5)	{
			settingIcon.setBackgroundResource(R.drawable.joinmedal);
		}	else	{
			// Any other code clears the icon by passing resource 0.
			settingIcon.setBackgroundResource(0);
		}

		// 글 순서 설정
		ImageView orderIcon = (ImageView) view.findViewById(R.id.roomsetting2);
		// Labels are compared with localized resource strings, so the item text must match the
		// current locale's wording exactly; anything unmatched gets the randomok icon.
		if(fields[3].equals(context.getResources().getString(R.string.GRoomAdapter_req)))	{  //신청순
			orderIcon.setBackgroundResource(R.drawable.ok);
		}	else if(fields[3].equals(context.getResources().getString(R.string.GRoomAdapter_order)))	{ //순서 추첨
			orderIcon.setBackgroundResource(R.drawable.order);
		}	else	{
			orderIcon.setBackgroundResource(R.drawable.randomok);
		}	
							
		
		ImageButton ib = (ImageButton) view.findViewById(R.id.btn);
		// The long-press listener is attached only if Main.Admin is true when the row is bound.
		// Returning true consumes the long press, so the click dialog does not also open.
		if(Main.Admin)	{
			ib.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					final GDialog dl = new GDialog(Main.context, "방삭제 및 방장차단", "방장삭제 및 차단할까요?",
							GDialog.GType_Popup, GDialog.GButtonType_Two, R.layout.alretdialog);
					dl.setOkbutton.setText(context.getResources().getString(R.string.GDialog_ok));
					dl.setOkbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Main.context.ButtonSound();
							Main.context.Message("/cy" + fields[1]);
							dl.dismiss();
						}
					});
					dl.setCanclebutton.setText(context.getResources().getString(R.string.GDialog_cancle));
					dl.setCanclebutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Main.context.ButtonSound();
							dl.dismiss();
						}
					});
					return true;
				}
			});
			
		}
		ib.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// GButtonType_Two creates both the OK and Cancle buttons, so the two fields used
				// below are non-null. The message inserts the title in place of "n#m".
				final GDialog dl = new GDialog(Main.context, context.getResources().getString(R.string.GRoomAdapter_ip), GUtils.StringInParameter(context.getResources().getString(R.string.GRoomAdapter_ip2), fields[1]),
						GDialog.GType_Popup, GDialog.GButtonType_Two, R.layout.alretdialog);
				dl.setOkbutton.setText(context.getResources().getString(R.string.GDialog_ok));
				dl.setOkbutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Main.context.ButtonSound();
						// appcheck makes the in-app load run only on the first confirmation.
						// SendPremium makes the premium id go out at most once, and only when it
						// is not "0".
						if(!Main.context.appcheck)	{
							Main.context.appcheck = true;
							Main.context.inAppLoad();
							if(!Main.context.PremiumID.equals("0") && Main.context.SendPremium == false)	{
								Main.context.SendPremium = true;
								Main.context.Message("/ce" + Main.context.PremiumID); // 프리미엄 아이디 보내기
							}
							
						}
						Main.context.ChangePage(2);
						Main.context.Message("/cj" + fields[1]);
						dl.dismiss();
					}
				});
				dl.setCanclebutton.setText(context.getResources().getString(R.string.GDialog_cancle));
				dl.setCanclebutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Main.context.ButtonSound();
						// For admins, cancelling also sends a command with the title.
						if(Main.Admin)	{
							Main.context.Message("/c4" + fields[1]);
						}
						dl.dismiss();
					}
				});
			}
		});
		
		
		return view;
	}


}
