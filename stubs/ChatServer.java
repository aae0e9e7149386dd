/*
 * Stand-in for the chat server, which cannot be had here: a small relay on loopback for
 * A.A.A.C.B.ChatSession. Run: java stubs/ChatServer.java PORT
 * Each client first sends "user\troom", then "target\tkey\ttext" lines. A line for "*ALL*_room"
 * goes to the room's other users, one for a user name to that user.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ChatServer
{
    // user name -> its connection's writer
    private static final Map<String, PrintWriter> writers = new HashMap<String, PrintWriter>();

    // user name -> room
    private static final Map<String, String> rooms = new HashMap<String, String>();

    public static void main(String[] args) throws Exception
    {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("Chat server stand-in on " + server.getLocalSocketAddress());
        while (true)
        {
            final Socket s = server.accept();
            new Thread(new Runnable()
            {
                public void run()
                {
                    serve(s);
                }
            }).start();
        }
    }

    private static void serve(Socket s)
    {
        String user = null;
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
            String[] hello = in.readLine().split("\t", 2);
            user = hello[0];
            synchronized (writers)
            {
                writers.put(user, out);
                rooms.put(user, hello[1]);
            }
            String line;
            while ((line = in.readLine()) != null)
            {
                String target = line.split("\t", 2)[0];
                synchronized (writers)
                {
                    if (target.startsWith("*ALL*_"))
                    {
                        String room = target.substring("*ALL*_".length());
                        for (String other : writers.keySet())
                        {
                            if (!other.equals(user) && room.equals(rooms.get(other)))
                                writers.get(other).println(line);
                        }
                    }
                    else if (writers.containsKey(target))
                    {
                        writers.get(target).println(line);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            synchronized (writers)
            {
                if (user != null)
                {
                    writers.remove(user);
                    rooms.remove(user);
                }
            }
            try
            {
                s.close();
            }
            catch (Exception e)
            {
            }
        }
    }
}
