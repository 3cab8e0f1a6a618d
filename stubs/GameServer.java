/*
 * Stand-in for the game server, which can't be had here: a plain line server that the client
 * connects to. It keeps the rooms and players of a data file, and what the clients did.
 *
 *   java stubs/GameServer.java <port> <data file>
 *
 * Lines, UTF-8, one message each:
 *   client to server: /cn<name> sign in; /cj<title> join a room; /cw<friend> follow a friend into
 *     the friend's room; /cy<title> (admins) delete a room; /c4<title> and /ce<premium id> are
 *     printed; from the drawer /c@ and /c# (stroke start and continuation), /cb (undo) and /cc
 *     (clear) go to the room's other members; any other line is chat to the room.
 *   server to client: /ca you are an admin; /cr rooms "cur / max=#=title=#=setting=#=order";
 *     /cl friends "level:name:connection" (0 offline, 1 in the lobby, 2 in a room);
 *     /ck ranks "place:name:level"; /cu the room's users "name:level:face" (items split by tabs);
 *     /cj<title> joined; /cx<reason> refused or put out; /cd<name> draws now; chat "name: text"
 *     and notices that begin "[in]" or "[out]".
 * Each line typed on standard input goes to every client: "/cm<caption>" ends a round, and
 * "/cd<name>" passes the turn in that player's room.
 *
 * Data file, tab-separated, '#' starts a comment:
 *   room    <title> <max players> <setting code> <order kind>
 *   player  <name>  <level 0-9>   <face>         <admin or ->  <friends, comma-separated>
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GameServer {

    static class Room {
        String title, setting, order;
        int max;
        List<Client> members = new ArrayList<>();
        Client drawer;
    }

    record Player(String name, int level, String face, boolean admin, List<String> friends) {
    }

    static class Client {
        String name = "";
        Room room;
        PrintWriter out;

        void send(String line) {
            out.println(line);
        }
    }

    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final Map<String, Player> players = new LinkedHashMap<>();
    static final List<Client> clients = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("room")) {
                Room r = new Room();
                r.title = f[1];
                r.max = Integer.parseInt(f[2]);
                r.setting = f[3];
                r.order = f[4];
                rooms.put(r.title, r);
            } else if (f[0].equals("player")) {
                List<String> friends = f.length > 5 && !f[5].isEmpty() ? Arrays.asList(f[5].split(",")) : List.of();
                players.put(f[1], new Player(f[1], Integer.parseInt(f[2]), f[3], f[4].equals("admin"), friends));
            }
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("listening on port " + args[0]);
        Thread typed = new Thread(GameServer::readTyped);
        typed.setDaemon(true);
        typed.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void readTyped() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) typed(line);
        } catch (IOException e) {
        }
    }

    static synchronized void typed(String line) {
        Client drawer = line.startsWith("/cd") ? byName(line.substring(3)) : null;
        if (drawer != null && drawer.room != null) drawer.room.drawer = drawer;
        for (Client c : clients) c.send(line);
    }

    static void serve(Socket socket) {
        Client c = new Client();
        try (socket) {
            c.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            synchronized (GameServer.class) {
                clients.add(c);
            }
            for (String line; (line = in.readLine()) != null; ) handle(c, line);
        } catch (IOException e) {
        }
        synchronized (GameServer.class) {
            clients.remove(c);
            if (c.room != null) {
                leave(c);
                sendAll(roomList());
            }
        }
    }

    static synchronized void handle(Client c, String line) {
        if (line.startsWith("/cn")) {
            c.name = line.substring(3);
            Player p = player(c.name);
            if (p.admin()) c.send("/ca");
            c.send(roomList());
            c.send("/cl" + items(p.friends().stream().map(f -> player(f).level() + ":" + f + ":" + connection(f))));
            List<Player> byLevel = new ArrayList<>(players.values());
            byLevel.sort((a, b) -> b.level() - a.level());
            c.send("/ck" + items(byLevel.stream().map(r -> (byLevel.indexOf(r) + 1) + ":" + r.name() + ":" + r.level())));
        } else if (line.startsWith("/cj")) {
            join(c, rooms.get(line.substring(3)));
        } else if (line.startsWith("/cw")) {
            Client friend = byName(line.substring(3));
            join(c, friend == null ? null : friend.room);
        } else if (line.startsWith("/cy")) {
            Room r = player(c.name).admin() ? rooms.remove(line.substring(3)) : null;
            if (r == null) return;
            for (Client m : r.members) {
                m.room = null;
                m.send("/cxThe room was deleted");
            }
            sendAll(roomList());
        } else if (line.startsWith("/c4") || line.startsWith("/ce")) {
            System.out.println(c.name + " " + line);
        } else if (line.startsWith("/c@") || line.startsWith("/c#") || line.equals("/cb") || line.equals("/cc")) {
            if (c.room == null || c.room.drawer != c) return;
            for (Client m : c.room.members) if (m != c) m.send(line);
        } else if (c.room != null) {
            sendRoom(c.room, c.name + ": " + line);
        }
    }

    static void join(Client c, Room r) {
        if (r == null) {
            c.send("/cxThere is no such room");
            return;
        }
        if (r.members.size() >= r.max) {
            c.send("/cxThe room is full");
            return;
        }
        if (c.room != null) leave(c);
        r.members.add(c);
        c.room = r;
        c.send("/cj" + r.title);
        sendRoom(r, users(r));
        sendRoom(r, "[in] " + c.name);
        if (r.drawer == null) {
            r.drawer = c;
            sendRoom(r, "/cd" + c.name);
        }
        sendAll(roomList());
    }

    static void leave(Client c) {
        Room r = c.room;
        r.members.remove(c);
        c.room = null;
        sendRoom(r, "[out] " + c.name);
        sendRoom(r, users(r));
        if (r.drawer == c) {
            r.drawer = r.members.isEmpty() ? null : r.members.get(0);
            if (r.drawer != null) sendRoom(r, "/cd" + r.drawer.name);
        }
    }

    static Player player(String name) {
        return players.getOrDefault(name, new Player(name, 0, "none", false, List.of()));
    }

    static Client byName(String name) {
        for (Client c : clients) if (c.name.equals(name)) return c;
        return null;
    }

    static int connection(String name) {
        Client c = byName(name);
        return c == null ? 0 : c.room == null ? 1 : 2;
    }

    static String items(Stream<String> items) {
        return items.collect(Collectors.joining("\t"));
    }

    static String roomList() {
        return "/cr" + items(rooms.values().stream()
                .map(r -> r.members.size() + " / " + r.max + "=#=" + r.title + "=#=" + r.setting + "=#=" + r.order));
    }

    static String users(Room r) {
        return "/cu" + items(r.members.stream().map(m -> m.name + ":" + player(m.name).level() + ":" + player(m.name).face()));
    }

    static void sendRoom(Room r, String line) {
        for (Client m : r.members) m.send(line);
    }

    static void sendAll(String line) {
        for (Client c : clients) c.send(line);
    }
}
