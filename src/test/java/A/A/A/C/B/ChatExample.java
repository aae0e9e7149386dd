/*
 * Starts a chat window from command-line arguments: it opens a ChatSession, then on the Swing
 * thread builds a ChatPanel, links the two, and can open a private tab.
 */
package A.A.A.C.B;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A window holding the chat panel. Arguments: host port room user [other user, for a private tab].
 */
public class ChatExample {

    public static void main(final String[] args) throws Exception {
        // The session takes the user before the room, so args[3] comes ahead of args[2] here.
        final ChatSession session = new ChatSession(args[0], Integer.parseInt(args[1]), args[3], args[2]);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ChatPanel panel = new ChatPanel(args[2], args[3], session);
                session.setPanel(panel);
                if (args.length > 4) {
                    // The private chat key joins the other user and the room with an underscore,
                    // so bob in room exam_1 gives bob_exam_1.
                    panel.openChat(args[4] + "_" + args[2]);
                }
                JFrame frame = new JFrame(args[3] + " in " + args[2]);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(panel);
                frame.setSize(500, 400);
                frame.setVisible(true);
            }
        });
    }
}
