package obvatia.forms;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.Timer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;

/**
 * Test helper: finds the components of a Swing screen and the rows of its tables.
 */
public final class TestComponents {

  private TestComponents() {
  }

  /**
   * @return the components of this type in the container and, at any depth, in its children, in
   *         the order of the component tree
   */
  public static <T extends Component> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : container.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(find((Container) child, type));
    }
    return found;
  }

  /**
   * Runs the call and closes each dialog that it shows meanwhile, as the user's OK closes it: a
   * modal one waits for the user.
   * @return what the call returns
   */
  public static <T> T closingDialogs(Callable<T> call) throws Exception {
    Timer closer = new Timer(100, e -> {
      for (Window window : Window.getWindows())
        if (window instanceof Dialog && window.isShowing())
          window.dispose();
    });
    closer.start();
    try {
      return call.call();
    } finally {
      closer.stop();
    }
  }

  /**
   * @return the model of the table panel's table
   */
  public static IABSTableModel model(JABSTablePanel table) {
    return (IABSTableModel) table.getTable().getModel();
  }

  /**
   * @return the row of the model whose column holds the value, or -1
   */
  public static int findRow(IABSTableModel model, int column, Object value) {
    for (int row = 0; row < model.getRowCount(); row++)
      if (value.equals(model.getValueAt(row, column)))
        return row;
    return -1;
  }
}
