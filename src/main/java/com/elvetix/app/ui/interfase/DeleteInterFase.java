/*
 * Declares one callback that receives an int position to act on.
 */
package com.elvetix.app.ui.interfase;

public interface DeleteInterFase {

    void deleteSu(int position);
}
