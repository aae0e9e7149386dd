package A.A.A.C;

import java.awt.Component;

/**
 * Asked before a tab is closed; throwing a RuntimeException keeps the tab.
 */
public interface ComponentRemover
{
    void onTabClosed(int idx, Component c);
}
