/*
 * Runs the game's one activity, in three pages: 0 is the lobby, 1 the room and 2 the wait while
 * joining. onCreate builds the list adapters and two Sketchbooks, the board and the minimap, and
 * wires the pen tools. It then queues Connect and the name line on a single sender thread. Connect
 * starts a reader thread that posts each server line to the UI thread. There Receive dispatches it
 * by its three-character prefix to the lists, the pages or the board. Turn swaps the board between
 * a touch view and a viewing one, and both share one stroke list.
 */
package briletro.sketchquiz2;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import billing.Billing;

/**
 * The launcher activity: page 0 is the lobby, page 1 the room, page 2 the wait while joining.
 * Lines from the game server are handled on the UI thread by Receive.
 */
public class Main extends Activity {

	/**
	 * Set to the newest activity in onCreate, so it points at the last one created.
	 */
	static Main context;
	/**
	 * Static, so it outlives the activity; Main sets it only on a "/ca" line and never clears it.
	 */
	static boolean Admin = false;

	/**
	 * appcheck limits the billing check to the first OK tap in FriendClick, and SendPremium makes
	 * "/ce" go out at most once per activity.
	 */
	boolean Ring = true, PREMIUM = false, appcheck = false, SendPremium = false;
	/**
	 * "0" means no purchase; inAppLoad otherwise stores the order returned by Billing.
	 */
	String PremiumID = "0";
	int ViewPage = 0;
	/**
	 * Turn replaces sv with a new Sketchbook, so a reference to the old one held elsewhere goes
	 * stale; minimap only receives strokes at round end ("/cm").
	 */
	Sketchbook sv, minimap;
	View precolorback;

	GRoomAdapter roomAdapter;
	GChatAdapter chatAdapter;
	ArrayList<Friend> friends = new ArrayList<>();
	ArrayList<Rank> ranks = new ArrayList<>();
	ArrayList<User> users = new ArrayList<>();
	FriendAdapter friendAdapter;
	RankAdapter rankAdapter;
	UserAdapter userAdapter;
	FrameLayout sketchframe;
	ImageView pen;
	boolean penFlip = false;

	// The brush button steps through the codes Sketchbook.setBrush knows
	static final int[] BRUSHES = {0, 1, 2, 3, 4, 5, 9};
	/**
	 * The index into this array is the page number ChangePage takes.
	 */
	static final int[] PAGES = {R.id.page0, R.id.page1, R.id.page2};

	// One thread connects and then writes, so lines leave in the order Message was called
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * socket and out are written in Connect and read in Message tasks, both on the sender thread;
	 * out stays null until the connection is open.
	 */
	private Socket socket;
	private PrintWriter out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.main);

		roomAdapter = new GRoomAdapter(this);
		((ListView) findViewById(R.id.rooms)).setAdapter(roomAdapter);
		friendAdapter = new FriendAdapter(this, R.layout.friendlist, friends);
		((ListView) findViewById(R.id.friends)).setAdapter(friendAdapter);
		rankAdapter = new RankAdapter(this, R.layout.ranklist, ranks);
		((ListView) findViewById(R.id.ranks)).setAdapter(rankAdapter);
		userAdapter = new UserAdapter(this, R.layout.userlist, users);
		((ListView) findViewById(R.id.users)).setAdapter(userAdapter);
		chatAdapter = new GChatAdapter(this);
		((ListView) findViewById(R.id.chat)).setAdapter(chatAdapter);

		sketchframe = (FrameLayout) findViewById(R.id.sketchframe);
		sv = new Sketchbook(this, false);
		sketchframe.addView(sv);
		minimap = new Sketchbook(this, false);
		((FrameLayout) findViewById(R.id.minimapframe)).addView(minimap);
		pen = (ImageView) findViewById(R.id.pen);
		precolorback = findViewById(R.id.precolorback);
		// The swatch mirrors the board's paint colour; Turn refreshes it after a swap.
		precolorback.setBackgroundColor(sv.mPaint.getColor());

		findViewById(R.id.colorbtn).setOnClickListener(v -> new GColorPicker(this, sv, sv.mPaint.getColor()).show());
		findViewById(R.id.brushbtn).setOnClickListener(v -> {
			// Finds the current brush's index and steps to the next, wrapping: Brush 9 is index 6,
			// so (6 + 1) % 7 = 0 gives brush 0. sv.Brush must be one of BRUSHES, or i runs past
			// the end of the array.
			int i = 0;
			while (BRUSHES[i] != sv.Brush) i++;
			sv.setBrush(BRUSHES[(i + 1) % BRUSHES.length], sv.pWidth);
		});
		((SeekBar) findViewById(R.id.widthbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Progress 0 gives width 1, so the width is never zero; progress 11 gives 12.
				sv.setpWidth(progress + 1);
			}
			public void onStartTrackingTouch(SeekBar bar) {
			}
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		findViewById(R.id.backbtn).setOnClickListener(v -> {
			// The local board is undone first, then "/cb" is sent so the other players' boards,
			// which handle "/cb" in Receive, follow.
			sv.Backing();
			Message("/cb");
		});
		findViewById(R.id.clearbtn).setOnClickListener(v -> {
			sv.clearSkectch();
			Message("/cc");
		});
		final EditText input = (EditText) findViewById(R.id.chatinput);
		findViewById(R.id.chatsend).setOnClickListener(v -> {
			// The text goes out with no prefix; lines coming back that match no prefix in Receive
			// land in the chat list.
			Message(input.getText().toString());
			input.setText("");
		});
		((CheckBox) findViewById(R.id.ring)).setOnCheckedChangeListener((box, on) -> Ring = on);

		ChangePage(0);
		// Connect is queued before the name line on the single-thread sender, so "/cn" goes out
		// only after the socket is open, or is dropped if the connection failed.
		sender.execute(this::Connect);
		Message("/cn" + getString(R.string.player_name));
	}

	private void Connect() {
		try {
			// Host and port come from resources. The connect blocks, which is why it runs on the
			// sender thread and not the UI thread.
			socket = new Socket(getString(R.string.server_host), getResources().getInteger(R.integer.server_port));
			// Autoflush is on, so each println leaves at once instead of sitting in the buffer.
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// Posting each line in turn keeps the server's order on the UI thread; the loop ends
			// at end of stream or when onDestroy's close makes readLine throw.
			new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null; ) {
						final String received = line;
						runOnUiThread(() -> Receive(received));
					}
				} catch (IOException e) {
				}
			}).start();
		} catch (IOException e) {
			runOnUiThread(() -> new GToast(this, e.toString(), GToast.GToast_Type_Warring));
		}
	}

	@Override
	protected void onDestroy() {
		// The close is queued behind any pending sends, so they are written first; closing also
		// ends the reader thread.
		sender.execute(() -> {
			try {
				if (socket != null) socket.close();
			} catch (IOException e) {
			}
		});
		sender.shutdown();
		super.onDestroy();
	}

	/** Sends one line to the game server. */
	void Message(final String line) {
		sender.execute(() -> {
			// Lines queued before the connection opens, or after it failed, are not sent.
			if (out != null) out.println(line);
		});
	}

	void Receive(String line) {
		// Every command is three characters long, so "/cxThe room is full" gives the body "The
		// room is full"; lines shorter than three give an empty body.
		String body = line.length() >= 3 ? line.substring(3) : "";
		if (line.startsWith("/ca")) {
			Admin = true;
			roomAdapter.notifyDataSetChanged();
		} else if (line.startsWith("/cr")) {
			roomAdapter.Clear = true;
			roomAdapter.clear();
			// The room list is replaced whole; empty items are skipped, so "A\t\tB" adds only A
			// and B.
			for (String room : body.split("\t")) if (!room.isEmpty()) roomAdapter.add(room);
		} else if (line.startsWith("/cl")) {
			friends.clear();
			// Each item must have at least three ':' fields, or f[2] throws.
			for (String[] f : Fields(body)) friends.add(new Friend(f[0], f[1], f[2]));
			friendAdapter.notifyDataSetChanged();
		} else if (line.startsWith("/ck")) {
			ranks.clear();
			for (String[] f : Fields(body)) ranks.add(new Rank(f[0], f[1], f[2]));
			rankAdapter.notifyDataSetChanged();
		} else if (line.startsWith("/cu")) {
			users.clear();
			for (String[] f : Fields(body)) users.add(new User(f[0], f[1], f[2]));
			userAdapter.notifyDataSetChanged();
		} else if (line.startsWith("/cj")) {
			ChangePage(1);
		} else if (line.startsWith("/cx")) {
			ChangePage(0);
			new GToast(this, body, GToast.GToast_Type_Alret);
		} else if (line.startsWith("/cd")) {
			Turn(body);
		} else if (line.startsWith("/c@") || line.startsWith("/c#")) {
			// "@" starts a stroke (0) and "#" continues it (1); seven ':' fields are parsed in
			// order as float, float, int, float, float, float, int, so "/c@10:50:..." passes 10
			// and 50 first.
			String[] p = body.split(":");
			sv.onRecive(line.charAt(2) == '@' ? 0 : 1, Float.parseFloat(p[0]), Float.parseFloat(p[1]), Integer.parseInt(p[2]),
					Float.parseFloat(p[3]), Float.parseFloat(p[4]), Float.parseFloat(p[5]), Integer.parseInt(p[6]));
		} else if (line.equals("/cb")) {
			sv.Backing();
		} else if (line.equals("/cc")) {
			sv.clearSkectch();
		} else if (line.startsWith("/cm")) {
			// The round's strokes go to the minimap with the body, such as "cat", and only then is
			// the board cleared.
			minimap.minimapsketch(sv.mPathList, body);
			sv.clearSkectch();
		} else {
			chatAdapter.add(line);
		}
	}

	// Items split by tabs, their fields by ':'
	private static ArrayList<String[]> Fields(String body) {
		ArrayList<String[]> items = new ArrayList<>();
		// "a:1:2\tb:3:4" gives [a, 1, 2] and [b, 3, 4]; an empty body gives an empty list.
		for (String item : body.split("\t")) if (!item.isEmpty()) items.add(item.split(":"));
		return items;
	}

	// The drawer gets a touch Sketchbook that shares the strokes so far; everyone else a viewing one
	private void Turn(String name) {
		boolean mine = name.equals(getString(R.string.player_name));
		// The board is already the right kind, so it and its strokes stay.
		if (mine == sv.SketchBook) return;
		Sketchbook next = new Sketchbook(this, mine);
		// The same list object is handed over, so strokes drawn so far stay on the new board.
		next.mPathList = sv.mPathList;
		next.Lastsize = sv.Lastsize;
		sketchframe.removeView(sv);
		sketchframe.addView(sv = next);
		precolorback.setBackgroundColor(sv.mPaint.getColor());
	}

	void ChangePage(int page) {
		ViewPage = page;
		// All pages but the chosen one are hidden with GONE, so they take no layout space.
		for (int i = 0; i < PAGES.length; i++)
			findViewById(PAGES[i]).setVisibility(i == page ? View.VISIBLE : View.GONE);
	}

	void ButtonSound() {
		((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
	}

	/** Asks the billing service whether premium was bought. */
	void inAppLoad() {
		String order = Billing.purchase();
		// A null order from Billing means nothing was bought.
		PREMIUM = order != null;
		PremiumID = PREMIUM ? order : "0";
	}

	/** Asks whether to follow the friend into the friend's room, joining as a room tap does. */
	void FriendClick(final String name) {
		final GDialog dl = new GDialog(this, getString(R.string.Main_follow), GUtils.StringInParameter(getString(R.string.Main_follow2), name),
				GDialog.GType_Popup, GDialog.GButtonType_Two, R.layout.alretdialog);
		dl.setOkbutton.setText(getString(R.string.GDialog_ok));
		dl.setOkbutton.setOnClickListener(v -> {
			ButtonSound();
			// Billing is asked only on the first OK tap; a premium order is reported once with
			// "/ce".
			if (!appcheck) {
				appcheck = true;
				inAppLoad();
				if (!PremiumID.equals("0") && !SendPremium) {
					SendPremium = true;
					Message("/ce" + PremiumID);
				}
			}
			// Page 2 shows until the server answers with "/cj" (page 1) or "/cx" (page 0 with a
			// notice).
			ChangePage(2);
			Message("/cw" + name);
			dl.dismiss();
		});
		dl.setCanclebutton.setText(getString(R.string.GDialog_cancle));
		dl.setCanclebutton.setOnClickListener(v -> {
			ButtonSound();
			dl.dismiss();
		});
	}

	/** Shows a dot when a stroke starts. */
	void ButtonPen_Dot() {
		pen.setImageResource(R.drawable.pen_dot);
	}

	/** Alternates two pen images while a stroke goes on. */
	void ButtonPen() {
		penFlip = !penFlip;
		pen.setImageResource(penFlip ? R.drawable.pen2 : R.drawable.pen1);
	}
}
