// Plain replacement written for this project, standing in for the date picker library's date types.
package com.example.timelibrary.bean;

public enum DateType {
    /** year, month and day */
    TYPE_YMD
}
