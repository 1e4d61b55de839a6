package ids;

import android.content.Context;

/**
 * Process-wide holder of the application context, set by the map screen on every start.
 */
public class IdsManager {
    private static final IdsManager INSTANCE = new IdsManager();

    private Context context;

    private IdsManager() {
    }

    public static IdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
