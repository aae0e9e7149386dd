package A.A.A.C.B;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.swing.SwingUtilities;

/**
 * Client of the chat server for one user in one room. Lines on the socket: first "user\troom",
 * then one "target\tkey\ttext" a message, each way.
 */
public class ChatSession
{
    public static class Message
    {
        // "*ALL*_" + room for the main chat, otherwise the receiving user's name
        public String target;

        // sender + "_" + room
        public String key;

        public String text;
    }

    private String user;

    String room;

    private PrintWriter out;

    private BufferedReader in;

    public ChatSession(String host, int port, String user, String room) throws IOException
    {
        this.user = user;
        this.room = room;
        Socket socket = new Socket(host, port);
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out.println(user + "\t" + room);
    }

    /**
     * Starts handing each incoming message to the panel on the Swing thread.
     */
    public void setPanel(final ChatPanel panel)
    {
        Thread reader = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    String line;
                    while ((line = in.readLine()) != null)
                    {
                        String[] parts = line.split("\t", 3);
                        if (parts.length < 3)
                            continue;
                        final Message m = new Message();
                        m.target = parts[0];
                        m.key = parts[1];
                        m.text = parts[2];
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                panel.onMessage(m);
                            }
                        });
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }, "chat-" + user);
        reader.setDaemon(true);
        reader.start();
    }

    public void send(String target, String text)
    {
        out.println(target + "\t" + user + "_" + room + "\t" + text);
    }
}
