/*
 * Shows one room's chats as tabs. onMessage sends main-chat messages to the single main pane and
 * private ones to their open pane. A private message with no open pane is queued in
 * pendingMessages, and the first one for a key adds a notification to the main pane that carries
 * the message as a text attribute. Double-clicking that notification opens the private tab and
 * replays the queue through onMessage. ChatTabs calls onTabClosed so that closed panes leave the
 * panes map.
 */
package A.A.A.C.B;

import A.A.A.C.ChatTabs;
import A.A.A.C.ComponentRemover;
import A.A.A.C.FocusKeys;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * Chat panel for a room. Each chat is shown in its own tab. The first tab is opened
 * automatically as the main chat, which everyone in the room can write to and read.
 * Private chats are opened in further tabs.
 */
public class ChatPanel extends JPanel implements ComponentRemover
{

    private ChatTabs tabs;

    // keys are the room name for the main chat, otherwise the key attribute of the Message
    private HashMap<String, ChatPane> panes = new HashMap<String, ChatPane>(8);

    private ChatSession session;

    private String userName;

    private String roomName;

    ChatPane mainPane;

    /**
     * Attribute key under which the notification's message goes to showNotification and is read
     * back by DoubleClickHandler, so both places must use this same value.
     */
    private static final Integer MESSAGE_ATTRIBUTE = 1;

    // keys are Message.key's
    HashMap<String, ArrayList<ChatSession.Message>> pendingMessages = new HashMap<String, ArrayList<ChatSession.Message>>();

    public ChatPanel(String roomName, String userName, ChatSession session)
    {
        this.roomName = roomName;
        this.userName = userName;
        this.session = session;

        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, FocusKeys.FORWARD_KEYS);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, FocusKeys.BACKWARD_KEYS);

        tabs = new ChatTabs();
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        // ChatTabs reports closed tabs to onTabClosed through this; the tabs must exist before
        // openChat, which adds the main tab to them.
        tabs.setRemover(this);

        // The "*ALL*" prefix makes getOrCreatePane store this pane under roomName with the title
        // Main Chat, as the first tab added.
        mainPane = openChat("*ALL*_" + roomName);

        mainPane.textPane.addMouseListener(new DoubleClickHandler());
    }

    public ChatPane openChat(String chatKey)
    {
        ChatPane pane = getOrCreatePane(chatKey, chatKey);
        tabs.setSelectedComponent(pane);
        return pane;
    }

    /**
     * The sender is the part of m.key before its first underscore, so key "bob_42" shows as bob
     * and keys must contain an underscore. Every "*ALL*" target reaches the one main pane.
     */
    public void onMessage(ChatSession.Message m)
    {
        // targets starting with "*ALL*" go to the main chat
        if (m.target.startsWith("*ALL*"))
        {
            ChatPane pane = getOrCreatePane(m.key, m.target);
            try
            {
                pane.appendMessage(m.key.substring(0, m.key.indexOf("_")), m.text);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            ChatPane pane = panes.get(m.key);
            if (pane == null)
            {
                String nick = m.key.substring(0, m.key.indexOf("_"));
                try
                {
                    // Only the first queued message for a key raises a notification; later ones
                    // just join the queue.
                    if (pendingMessages.get(m.key) == null)
                    {
                        mainPane.showNotification("ETS CHAT", nick + " has sent a private message to you. Double click here to accept.", MESSAGE_ATTRIBUTE, m);
                    }
                    queuePending(m);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return;
            }
            try
            {
                pane.appendMessage(m.key.substring(0, m.key.indexOf("_")), m.text);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private ChatPane getOrCreatePane(String chatKey, String target)
    {
        ChatPane pane = null;
        // The main chat is keyed by room name and private chats by chatKey. This keeps one main pane
        // however many "*ALL*" targets arrive.
        String key = target.startsWith("*ALL*") ? this.roomName : chatKey;
        pane = panes.get(key);
        if (pane == null)
        {
            if (target.startsWith("*ALL*"))
            {
                pane = createPane(this.roomName);
                tabs.add("Main Chat", pane);
            }
            else
            {
                pane = createPane(chatKey);
                String nick = chatKey.substring(0, chatKey.indexOf("_"));
                tabs.add(nick, pane);
            }
            panes.put(key, pane);
        }
        return pane;
    }

    private ChatPane createPane(String title)
    {
        return new ChatPane(userName, title, session);
    }

    /**
     * Index 0, the main chat, can't be closed and throws. Otherwise each key whose pane is the
     * closed component, compared by identity, is removed through the iterator to avoid a
     * ConcurrentModificationException. A later private message on that key is then queued again
     * rather than shown.
     */
    public void onTabClosed(int idx, Component c)
    {
        if (idx == 0)
        {
            throw new RuntimeException();// the main chat tab can't be closed
        }
        Iterator it = panes.keySet().iterator();
        while (it.hasNext())
        {
            if (panes.get(it.next()) == c)
            {
                it.remove();
            }
        }
    }

    public void queuePending(ChatSession.Message m)
    {
        ArrayList<ChatSession.Message> pending = pendingMessages.get(m.key);
        if (pending == null)
        {
            pending = new ArrayList<ChatSession.Message>();
            pendingMessages.put(m.key, pending);
        }
        pending.add(m);
    }
    
    public class DoubleClickHandler extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            if(e.getClickCount() <= 1)
                return;
            
            try
            {
                JTextComponent tp = mainPane.textPane;
                StyledDocument doc = (StyledDocument) tp.getDocument();
                // viewToModel turns the click point into a document offset, and the character
                // element at that offset carries the notification's attributes.
                Element el = doc.getCharacterElement(tp.viewToModel(e.getPoint()));
                ChatSession.Message m = (ChatSession.Message) el.getAttributes().getAttribute(MESSAGE_ATTRIBUTE);
                if (m != null)
                {
                    // post pending messages
                    ArrayList<ChatSession.Message> pending = pendingMessages.remove(m.key);
                    // The queue was removed just above, so a second double-click on the same
                    // notification finds nothing and does nothing.
                    if (pending != null)
                    {
                        // open the tab
                        getOrCreatePane(m.key, m.target);
                        
                        // The pane now exists, so each replayed message is found in panes and
                        // appended rather than queued again.
                        for (ChatSession.Message ms : pending)
                        {
                            onMessage(ms);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };
}
