/* Stand-in for the esafirm image picker's return modes (not served). */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
