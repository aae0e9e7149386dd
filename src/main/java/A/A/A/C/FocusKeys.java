package A.A.A.C;

import java.awt.AWTKeyStroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Set;

/**
 * Focus traversal keys for panels whose text components use a plain Tab themselves.
 */
public class FocusKeys
{
    public static final Set<AWTKeyStroke> FORWARD_KEYS = Collections.singleton(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,
            InputEvent.CTRL_DOWN_MASK));

    public static final Set<AWTKeyStroke> BACKWARD_KEYS = Collections.singleton(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,
            InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
}
