/*
 * Checks a new option list before passing it to ChoicePart: a null list is ignored, more than one
 * correct option throws, and zero or one correct option is accepted.
 */
package A.A.A.D;

import java.util.Iterator;
import java.util.List;

public class SingleChoicePart extends ChoicePart implements Cloneable
{
    @Override
    public void setOptions(List<Option> options)
    {
        if (options == null)
            return;
        int correct = 0;
        Iterator<Option> it = options.iterator();
        while (it.hasNext())
        {
            Option o = it.next();
            if (o.isCorrect())
            {
                if (correct != 0)
                    throw new RuntimeException("Can't have multiple correct options in SCQ");
                correct++;
            }
        }
        super.setOptions(options);
    }
}
