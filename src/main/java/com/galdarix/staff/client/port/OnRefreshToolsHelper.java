package com.galdarix.staff.client.port;

/**
 * Process-wide hook through which the IM socket tools of GetMsgService can be asked to restart:
 * the service registers its handler, refresh() runs it.
 */
public class OnRefreshToolsHelper {

    private static final OnRefreshToolsHelper INSTANCE = new OnRefreshToolsHelper();

    private OnRefreshToolsInterface onRefreshToolsInterface;

    private OnRefreshToolsHelper() {
    }

    public static OnRefreshToolsHelper getInstance() {
        return INSTANCE;
    }

    public void setOnRefreshToolsInterface(OnRefreshToolsInterface onRefreshToolsInterface) {
        this.onRefreshToolsInterface = onRefreshToolsInterface;
    }

    /**
     * Runs the registered handler, if any.
     */
    public void refresh() {
        OnRefreshToolsInterface handler = onRefreshToolsInterface;
        if (handler != null) {
            handler.onRefresh();
        }
    }

    public interface OnRefreshToolsInterface {
        void onRefresh();
    }
}
