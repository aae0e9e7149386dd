package A.A.A.C.B;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * One chat: the messages above, an input line below. The main chat's title is the session's room; a
 * private chat's is "nick_room" and its lines go to nick.
 */
public class ChatPane extends JPanel
{
    JTextPane textPane = new JTextPane();

    JTextField input = new JTextField();

    private String userName;

    private String target;

    public ChatPane(String userName, String title, final ChatSession session)
    {
        this.userName = userName;
        target = title.equals(session.room) ? "*ALL*_" + title : title.substring(0, title.indexOf("_"));
        textPane.setEditable(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(textPane), BorderLayout.CENTER);
        add(input, BorderLayout.SOUTH);
        input.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String text = input.getText();
                if (text.trim().length() == 0)
                    return;
                session.send(target, text);
                appendMessage(ChatPane.this.userName, text);
                input.setText("");
            }
        });
    }

    public void appendMessage(String nick, String text)
    {
        insert(nick + ": " + text + "\n", new SimpleAttributeSet());
    }

    /**
     * The text carries the attribute, so a click on it can read the value back.
     */
    public void showNotification(String title, String text, Object attributeKey, Object attributeValue)
    {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttribute(attributeKey, attributeValue);
        insert(title + ": " + text + "\n", attrs);
    }

    private void insert(String s, SimpleAttributeSet attrs)
    {
        StyledDocument doc = textPane.getStyledDocument();
        try
        {
            doc.insertString(doc.getLength(), s, attrs);
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
        }
    }
}
