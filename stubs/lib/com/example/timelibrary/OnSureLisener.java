// Plain replacement written for this project, standing in for the date picker library's confirm callback.
package com.example.timelibrary;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
