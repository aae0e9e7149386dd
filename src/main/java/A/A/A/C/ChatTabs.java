/*
 * Tabbed pane that gives every inserted tab a header with its title and an "x" button. A click
 * first asks the remover, if one is set, and removes the tab only when that call returns normally.
 */
package A.A.A.C;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabs with a close control each. The remover is asked first, and the tab goes only when it does
 * not throw.
 */
public class ChatTabs extends JTabbedPane
{
    private ComponentRemover remover;

    public void setRemover(ComponentRemover remover)
    {
        this.remover = remover;
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index)
    {
        // The tab must exist before setTabComponentAt can attach the header at the same index.
        super.insertTab(title, icon, component, tip, index);
        final JPanel tab = new JPanel(new BorderLayout());
        tab.setOpaque(false);
        tab.add(new JLabel(title), BorderLayout.CENTER);
        JButton close = new JButton("x");
        close.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
        close.setContentAreaFilled(false);
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The index is looked up at click time because other tabs may have been added or
                // removed since; -1 means this tab is already gone.
                int idx = indexOfTabComponent(tab);
                if (idx < 0)
                    return;
                try
                {
                    // With no remover set, the tab closes without being asked about.
                    if (remover != null)
                        remover.onTabClosed(idx, getComponentAt(idx));
                }
                catch (RuntimeException ex)
                {
                    // A RuntimeException from the remover vetoes the close and leaves the tab in
                    // place.
                    return;
                }
                removeTabAt(idx);
            }
        });
        tab.add(close, BorderLayout.EAST);
        setTabComponentAt(index, tab);
    }
}
