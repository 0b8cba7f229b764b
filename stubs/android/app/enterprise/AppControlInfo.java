// Stand-in for Samsung's AppControlInfo: not the real SDK; the package names of one app list.
package android.app.enterprise;

import java.util.List;

public class AppControlInfo {
    public List<String> entries;
}
