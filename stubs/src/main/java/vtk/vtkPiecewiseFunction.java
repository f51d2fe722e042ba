// Stand-in for the native VTK Java wrapping (package vtk), which no Maven Central package serves. Only the
// members the viewer calls: objects keep what is set on them and hand it back, pipelines pass data along;
// nothing renders.

package vtk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its nodes (x, y, midpoint, sharpness) in order of x, as VTK does; without
 * AllowDuplicateScalars a new node replaces one at the same x.
 */
public class vtkPiecewiseFunction {

    private final Map<String, Object> values = new HashMap<>();
    private final List<double[]> nodes = new ArrayList<>();
    private boolean allowDuplicateScalars;

    public vtkPiecewiseFunction() {
    }

    public void AddPoint(double x, double y, long midpoint, double sharpness) {
        addNode(new double[] {x, y, midpoint, sharpness});
    }

    public void AllowDuplicateScalarsOn() {
        allowDuplicateScalars = true;
    }

    public void ClampingOff() {
        values.put("Clamping", Boolean.FALSE);
    }

    public void ClampingOn() {
        values.put("Clamping", Boolean.TRUE);
    }

    public void Delete() {
        values.clear();
        nodes.clear();
    }

    /**
     * @return 1, or -1 for an index with no node (the values are then left alone)
     */
    public int GetNodeValue(int index, double[] node) {
        if (index < 0 || index >= nodes.size()) {
            return -1;
        }
        System.arraycopy(nodes.get(index), 0, node, 0, 4);
        return 1;
    }

    public void RemoveAllPoints() {
        nodes.clear();
    }

    public void SetNodeValue(int index, double[] node) {
        if (index < 0 || index >= nodes.size()) {
            return;
        }
        nodes.set(index, java.util.Arrays.copyOf(node, 4));
        nodes.sort((p, q) -> Double.compare(p[0], q[0]));
    }

    private void addNode(double[] node) {
        if (!allowDuplicateScalars) {
            nodes.removeIf(p -> p[0] == node[0]);
        }
        int i = 0;
        while (i < nodes.size() && nodes.get(i)[0] <= node[0]) {
            i++;
        }
        nodes.add(i, node);
    }

}
