/*
 * Tests ChatPanel and ChatSession over a real loopback socket whose accepted end lets the test
 * read each line the session sends. The first test drives the panel on the Swing thread. It
 * receives room and private messages, double-clicks the notice in the main tab to open a private
 * tab, types into both tabs and closes tabs. The second test writes a line from the server end and
 * waits for the session to show it in the panel.
 */
package A.A.A.C.B;

import static org.junit.Assert.*;

import A.A.A.C.ChatTabs;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChatPanelTest {

    private ServerSocket server;
    private Socket peer;
    private BufferedReader fromAlice;
    private ChatSession session;
    private ChatPanel panel;
    private ChatTabs tabs;

    @Before
    public void connect() throws Exception {
        // Port 0 lets the system pick a free port. The socket listens only on the loopback
        // address.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        session = new ChatSession("localhost", server.getLocalPort(), "alice", "exam_1");
        // accept blocks until a client connects, so the ChatSession must be created on the line
        // before.
        peer = server.accept();
        fromAlice = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
        // The session first sends its user and room separated by a tab.
        assertEquals("alice\texam_1", fromAlice.readLine());
        panel = new ChatPanel("exam_1", "alice", session);
        // The panel's first child is the tab set that the helpers below read.
        tabs = (ChatTabs) panel.getComponent(0);
    }

    @After
    public void close() throws Exception {
        server.close();
        peer.close();
    }

    /**
     * Feeds a message from bob_exam_1 straight to onMessage without going through the socket.
     */
    private void receive(String target, String text) {
        ChatSession.Message m = new ChatSession.Message();
        m.target = target;
        m.key = "bob_exam_1";
        m.text = text;
        panel.onMessage(m);
    }

    private String text(int tab) throws Exception {
        return ((ChatPane) tabs.getComponentAt(tab)).textPane.getText();
    }

    private void doubleClick(int offset) throws Exception {
        // The text pane is given a size so that modelToView can map the offset to a point.
        panel.mainPane.textPane.setSize(600, 400);
        Rectangle r = panel.mainPane.textPane.modelToView(offset);
        // The click count of 2 makes this a double click, and the listeners are called directly
        // rather than through the event queue.
        MouseEvent e = new MouseEvent(panel.mainPane.textPane, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false);
        for (MouseListener l : panel.mainPane.textPane.getMouseListeners()) {
            l.mouseClicked(e);
        }
    }

    /**
     * Each tab's header is a panel whose second child is the close button.
     */
    private void closeTab(int tab) {
        ((JButton) ((JPanel) tabs.getTabComponentAt(tab)).getComponent(1)).doClick();
    }

    private void type(int tab, String text) throws Exception {
        ChatPane pane = (ChatPane) tabs.getComponentAt(tab);
        pane.input.setText(text);
        // postActionEvent runs the field's action listeners, as pressing Enter would.
        pane.input.postActionEvent();
    }

    // Swing is used from its own thread only, as the session does
    @Test
    public void chatsInMainAndPrivateTabs() throws Throwable {
        // Errors are caught inside the Swing task and rethrown here, so JUnit reports the original
        // assertion rather than a wrapped one.
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    chat();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private void chat() throws Exception {
        assertEquals("Main Chat", tabs.getTitleAt(0));
        // A target of *ALL*_exam_1 goes to the main tab, while a target of alice is a private
        // message to this user.
        receive("*ALL*_exam_1", "hi all");
        receive("alice", "psst");
        receive("alice", "again");
        String main = text(0);
        assertTrue(main.startsWith("bob: hi all\n"));
        // Two private messages from bob leave only one notice in the main text.
        assertEquals(main.indexOf("bob has sent"), main.lastIndexOf("bob has sent"));
        // Offset 0 lies in the room line, so nothing opens.
        doubleClick(0);
        assertEquals(1, tabs.getTabCount());
        doubleClick(main.indexOf("bob has sent"));
        assertEquals("bob", tabs.getTitleAt(1));
        assertEquals("bob: psst\nbob: again\n", text(1));

        type(1, "hello bob");
        // Sent lines read target, sender key and text, separated by tabs.
        assertEquals("bob\talice_exam_1\thello bob", fromAlice.readLine());
        assertTrue(text(1).endsWith("alice: hello bob\n"));
        type(0, "hello room");
        assertEquals("*ALL*_exam_1\talice_exam_1\thello room", fromAlice.readLine());

        // The main tab stays after its close button is pressed, while bob's tab goes, so one tab
        // is left.
        closeTab(0);
        closeTab(1);
        assertEquals(1, tabs.getTabCount());
        receive("alice", "still there?");
        assertTrue(text(0).endsWith("Double click here to accept.\n"));
        // openChat returns the new pane and selects it. The tab title is the part of the key
        // before the underscore.
        assertSame(panel.openChat("carol_exam_1"), tabs.getSelectedComponent());
        assertEquals("carol", tabs.getTitleAt(1));
    }

    @Test
    public void sessionHandsIncomingMessagesToPanel() throws Exception {
        session.setPanel(panel);
        // The text keeps everything after the second tab, including a tab of its own.
        new PrintWriter(peer.getOutputStream(), true).println("*ALL*_exam_1\tbob_exam_1\thi\tthere");
        // Messages arrive on another thread, so this polls for up to about 5 seconds (500 × 10
        // ms).
        for (int i = 0; i < 500 && text(0).length() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals("bob: hi\tthere\n", text(0));
    }
}
