// Plain replacement written for this project, standing in for the date picker library's change callback.
package com.example.timelibrary;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
