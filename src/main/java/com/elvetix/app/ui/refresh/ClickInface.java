package com.elvetix.app.ui.refresh;

/**
 * A row button of ReleaseAdatper: type 1 view, 2 refresh, 3 delete.
 */
public interface ClickInface {

    void clickId(String id, int type);
}
